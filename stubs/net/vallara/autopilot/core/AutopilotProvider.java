// Stand-in for the maker's autopilot framework (not available): the provider that runs the
// autopilot engine of the app (AutopilotConfigManager, RemoteConfigManager2, SessionManager,
// EventLogger) and answers the calls of RemoteConfig, AnalyticsTopicLogger and Logger3. The
// topics come from the config shipped in the app's assets (autopilot.json); there is no remote
// config server, so the real-time-test, remote-config and audience calls change nothing.
package net.vallara.autopilot.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.drabevik.max.cleaner.booster.AutopilotConfigManager;
import com.drabevik.max.cleaner.booster.DebugLogger;
import com.drabevik.max.cleaner.booster.EventLogger;
import com.drabevik.max.cleaner.booster.Logger3;
import com.drabevik.max.cleaner.booster.RemoteConfigManager2;
import com.drabevik.max.cleaner.booster.SessionManager;

import net.vallara.autopilot.core.resource.Resource;

public class AutopilotProvider extends ContentProvider {
    public static final String CONFIG_FILE_NAME = "autopilot.json";

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".autopilot";
    }

    /** The engine's calls. */
    public static Uri q(Context context) {
        return context == null ? null : Uri.parse("content://" + getAuthority(context) + "/engine");
    }

    /** The activity start/stop calls that drive the autopilot session. */
    public static Uri d(Context context) {
        return context == null ? null : Uri.parse("content://" + getAuthority(context) + "/session");
    }

    @Override
    public boolean onCreate() {
        Context context = getContext().getApplicationContext() != null ? getContext().getApplicationContext() : getContext();
        SessionManager.getInstance().init(context);
        AutopilotConfigManager.getInstance().initialize(context, CONFIG_FILE_NAME);
        RemoteConfigManager2.getInstance().init(context);
        EventLogger.getInstance().init(context);
        return true;
    }

    private static Double value(Bundle extras) {
        return extras != null && extras.containsKey("EXTRA_KEY_EVENT_VALUE") ? extras.getDouble("EXTRA_KEY_EVENT_VALUE") : null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Context context = getContext();
        Bundle result = new Bundle();
        String topicId = extras == null ? null : extras.getString("EXTRA_KEY_TOPIC_ID");
        switch (method) {
            case "CALL_GET_VARIATION_TO_TEST_NOW": {
                String value = RemoteConfigManager2.getInstance().getVariationValue(topicId, extras.getString("EXTRA_KEY_VARIATION_NAME"));
                if (value != null) {
                    result.putString(method, value);
                }
                break;
            }
            case "CALL_GET_VARIATION_RESOURCE": {
                Resource resource = RemoteConfigManager2.getInstance().getVariationResource(topicId, extras.getString("EXTRA_KEY_VARIATION_NAME"));
                if (resource != null) {
                    result.putParcelable(method, resource);
                }
                break;
            }
            case "CALL_LOG_TOPIC_EVENT":
                EventLogger.getInstance().logTopicEvent(context, topicId, extras.getString("EXTRA_KEY_EVENT_NAME"), value(extras), null);
                break;
            case "CALL_LOG_APP_EVENT":
                EventLogger.getInstance().logEvent(context, extras.getString("EXTRA_KEY_EVENT_NAME"), value(extras));
                break;
            case "CALL_LOG_AD_CLICK":
                EventLogger.getInstance().logAdNetworkEvent(context, extras.getString("EXTRA_KEY_AD_TYPE"), null, extras.getString("EXTRA_KEY_AD_NETWORK"));
                break;
            case "CALL_LOG_EXTENDED_ACTIVE":
                EventLogger.getInstance().logActive(context, false);
                break;
            case "CALL_ON_ACTIVITY_START":
                SessionManager.getInstance().onActivityStart();
                break;
            case "CALL_ON_ACTIVITY_STOP":
                SessionManager.getInstance().onActivityStop();
                break;
            case "CALL_PRELOAD_RESOURCE":
                AutopilotConfigManager.getInstance().preloadTopic(topicId);
                break;
            case "CALL_SET_DEBUG_CONFIG":
                Logger3.setEnabled(extras.getBoolean("EXTRA_KEY_ENABLE_LOG"));
                DebugLogger.enabled = extras.getBoolean("EXTRA_KEY_ENABLE_LOG");
                break;
            default:
                // CALL_RTOT_INIT, CALL_ACTION_SHOW_RTOT_ALTER, CALL_REQUEST_REMOTE_CONFIG_DEFAULT,
                // CALL_AUDIENCE_INT_PROPERTY: nothing to do without a config server.
                break;
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
