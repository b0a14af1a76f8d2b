/*
 * Builds analytics events as JSON objects and hands them to an EventQueue, as a process-wide
 * singleton. init creates the queue and registers session listeners, so that session start logs
 * main_app_open and session end logs main_app_close. The public log methods post their work to
 * MainThreadExecutor. App events carry the case ids from RemoteConfigManager2 under "data", and
 * topic events carry fields from that topic's JSON. logEventInternal drops everything when GDPR
 * consent is refused, makes sure the one-time "active" event is requested, and then assembles the
 * id, name, server timestamp, session id and value. init must run before any posted task reaches
 * the queue.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class EventLogger {
    /**
     * Assigned only by init. Every posted logging task uses it to enqueue or flush, so init has to
     * come first.
     */
    private EventQueue eventQueue;

    private EventLogger() {

    }

    public static EventLogger getInstance() {
        return EventLogger.InstanceHolder.instance;
    }

    /**
     * Delegates to logActive, which logs "active" only while DeviceInfo reports that it was not
     * logged yet.
     */
    public void activateByEventManager(Context context) {
        logActive(context, false);
    }

    public void logAdNetworkRequest(Context context) {
        logEvent(context, "ad_network_request", null);
    }

    public void activateOnResume(Context context) {
        logActive(context, false);
    }

    public void logAdShow(Context context) {
        logEvent(context, "ad_show", null);
    }

    public void logAdNetworkMatched(Context context) {
        logEvent(context, "ad_network_matched", null);
    }

    /**
     * Logs main_app_open. In debuggable builds it also prints the stored GDPR consent and country.
     * It then resets the daily cases when DeviceInfo says the day has changed.
     */
    public void onAppOpen(Context context) {
        logEvent(context, "main_app_open", null);

        if (AppUtils.isDebuggable(context)) {

            if (DeviceInfo.getGdprConsent(context)!= null) {
                Logger3.debug("Autopilot-GDPR", "result - " + DeviceInfo.getGdprConsent(context));
                Logger3.debug("Autopilot-GDPR", "country - " + CountryCodeProvider.getInstance().getCountryCode());

            }

        }
        if (!DeviceInfo.isSameDay(context)) {
            // Removes case_id from cached one_day topics and clears the one-day case ids in the
            // config store.
            RemoteConfigManager2.getInstance().clearDailyCases();
        }
    }

    public void logAppClose(Context context) {
        // A duration of zero is sent as a null value, so the event gets no "value" field; a
        // duration of 12.5 is sent as value 12.5.
        double sessionDuration = SessionManager.getInstance().getSessionDuration();
        logEvent(context, "main_app_close", sessionDuration == 0 ? null : sessionDuration);


        if (AppUtils.isDebuggable(context)) {

            if (DeviceInfo.getGdprConsent(context) != null ) {
                Logger3.debug("Autopilot-GDPR", "result - " + DeviceInfo.getGdprConsent(context));
                Logger3.debug("Autopilot-GDPR", "country - " + CountryCodeProvider.getInstance().getCountryCode());

            }

        }


    }

    /**
     * Runs once at startup. The listeners capture this context and use it for every session start
     * and end that follows.
     */
    public void init(Context context) {
        this.eventQueue = new EventQueue(context);

        SessionManager.getInstance().addSessionStartListener(new SessionManager.SessionStartListener() {
            @Override public void onSessionStart() {
                onStartupInit(context);
            }
        });
        SessionManager.getInstance().addSessionEndListener(new SessionManager.SessionEndListener() {
            @Override public void onSessionEnd() {
                onAppCloseTask(context);
            }
        });
    }

    /**
     * The app's own analytics events (Analytics), for callers that log through this class.
     */
    public static void logEvent(String eventName, String... parameters) {
        Analytics.logEvent(eventName, parameters);
    }

    public void logIap(Context context, double price) {
        logEvent(context, "iap", price);
    }


    /**
     * Runs on MainThreadExecutor. When buildCasesJson returns null, nothing is logged, but a
     * main_app_close still flushes the queue. Otherwise the case JSON is wrapped under "data" and
     * sent as an app event.
     */
    public void logEvent(final Context context, final String eventName, final Double eventValue) {
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override public void run() {
                JsonObject caseJSON = buildCasesJson(context);
                if (caseJSON == null) {
                    if (TextUtils.equals(eventName, "main_app_close")) {
                        eventQueue.flush();
                    }
                } else {
                    JsonObject extraProperties = new JsonObject();
                    extraProperties.add("data", caseJSON);

                    logEventInternal(context, true, null, eventName, eventValue, extraProperties);
                }

                // This runs after logEventInternal in the same task, so the close event still
                // carries the session_id it was created with.
                if (TextUtils.equals(eventName, "main_app_close")) {
                    //when the event of app_close finish, clear sessionUUId
                    SessionManager.getInstance().clearSessionUuid();
                }
            }
        });
    }

    /**
     * Unlike logEvent, a null case JSON only drops the event, with no flush. The network name goes
     * at the top level of the event as "ad_network".
     */
    public void logAdNetworkEvent(final Context context, final String eventName, final Double eventValue, final String networkName) {
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override public void run() {
                JsonObject caseJSON = buildCasesJson(context);
                if (caseJSON == null) {
                    return;
                }

                JsonObject extraProperties = new JsonObject();
                extraProperties.add("data", caseJSON);
                extraProperties.addProperty("ad_network", networkName);

                logEventInternal(context, true, null, eventName, eventValue, extraProperties);
            }
        });

    }

    /**
     * A topic that cannot be resolved is reported and dropped. When case consent is explicitly
     * false, the event is also dropped if the topic has no case_id or its case_id is a rule id, so
     * only ordinary cases are logged.
     */
    public void logTopicEvent(final Context context, final String topicId, final String eventName, final Double eventValue, final JsonObject extraProperties) {
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override public void run() {
                JsonObject topicJson = RemoteConfigManager2.getInstance().getTopicJson(topicId);

                Boolean consent = DeviceInfo.getCaseConsent(context);

                if (topicJson == null) {
                    DebugLogger.error(context, "topicJson is null");
                    return;
                } else if (consent != null && !consent) {
                    if (!(topicJson.has("case_id")) || AppUtils.isRuleId(topicJson.get("case_id").getAsString())) {
                        return;
                    }
                }


                Logger3.debug("Aptest", "topicID :" + topicId + ",eventName :" + eventName + ",eventValue :" + eventValue);

                logEventInternal(context, false, topicJson, eventName, eventValue, extraProperties);
            }
        });

    }

    /**
     * With case consent explicitly false, ids containing "rule-" are removed: ["c1","rule-7"]
     * gives {"cases":["c1"]}, and ["rule-7"] alone gives null. With consent null or true, the full
     * array is used unfiltered.
     */
    private JsonObject buildCasesJson(Context context) {
        JsonObject data = new JsonObject();
        JsonArray allCaseIds = RemoteConfigManager2.getInstance().getAllCaseIds();

        Boolean consent = DeviceInfo.getCaseConsent(context);


        JsonArray normal_allCase = new JsonArray();
        if (consent != null && !consent) {
            if (allCaseIds != null) {

                Iterator allCaseIterator = allCaseIds.iterator();
                while (allCaseIterator.hasNext()) {
                    JsonElement next = (JsonElement) allCaseIterator.next();
                    if (next.getAsString().contains("rule-")) {

                    } else {
                        normal_allCase.add(next);
                    }
                }

            }
            if (normal_allCase.size() == 0) {
                data = null;

            } else {
                data.add("cases", normal_allCase);

            }
        } else {
            data.add("cases", allCaseIds);
        }

        return data;
    }

    /**
     * callByFramework only changes the debug message. The flag is set right after the post rather
     * than when the event is enqueued, so repeated calls before the task runs do not log "active"
     * twice.
     */
    public void logActive(Context context, boolean callByFramework) {
        if (callByFramework) {
            Logger3.debug("Autopilot-Active", "active by Framework");
        } else {
            Logger3.debug("Autopilot-Active", "active by EventManager ");
        }

        if (!DeviceInfo.isActiveLogged(context)) {
            logEvent(context, "active", null);
            DeviceInfo.setActiveLogged(context);
        }

    }

    /**
     * Null GDPR consent is treated as allowed. Only an explicit false clears the stored events and
     * stops the event.
     */
    private void logEventInternal(Context context, boolean isAppEvent, JsonObject topicJson, String eventName, Double eventValue, JsonObject extraProperties) {
        Boolean consent = DeviceInfo.getGdprConsent(context);


        if (consent != null && !consent) {

            // consent refused: discard stored events and log nothing
            EventDatabase eventDatabase = new EventDatabase(context);
            eventDatabase.clearEvents();

            return;
        }

        eventName = eventName.trim();

        Logger3.debug("Autopilot-Event", "eventName=" + eventName + " eventValue=" + eventValue + " topicJson=" + topicJson + " extraJson=" + extraProperties);

        // Every other event first requests "active". logActive posts it as a separate task, so it
        // is not part of this event object.
        if (!TextUtils.equals(eventName, "active")) {
            logActive(context, false);
        }

        // While server time is unsynced, events are marked needToFix. Local time and the server
        // offset go into the data object alongside the server timestamp.
        boolean isNeedFixState = !DeviceInfo.isServerTimeSynced(context);


        DebugLogger.log("isNeedFixState:" + isNeedFixState + " isAppEvent:" + isAppEvent + " eventName:" + eventName + " eventValue:" + eventValue);


        JsonObject eventObj = new JsonObject();
        eventObj.addProperty("id", UUID.randomUUID().toString());
        eventObj.addProperty("name", eventName);
        eventObj.addProperty("timestamp", DeviceInfo.getServerTime(context));
        String sessionUuid = SessionManager.getInstance().getSessionUuid();
        if (!TextUtils.isEmpty(sessionUuid)) {
            eventObj.addProperty("session_id", sessionUuid);
        }
        if (eventValue != null) {
            eventObj.addProperty("value", eventValue);
        }
        if (isNeedFixState) {
            eventObj.addProperty("needToFix", true);
        }

        JsonObject extData = new JsonObject();
        extData.addProperty("local_timestamp", System.currentTimeMillis());
        extData.addProperty("local_ServerTime_Offset", DeviceInfo.getServerTimeOffset(context));



        // Topic events take topic_id, topic_type and case_id from the topic JSON. A topic without
        // topic_id is reported and still enqueued without those fields.
        if (!isAppEvent) {
            if (topicJson == null) {
                DebugLogger.error(context, "currentTopicJson is null");
                return;
            }

            if (topicJson.has("topic_id")) {
                extData.add("topic_id", topicJson.get("topic_id"));

                // The name matches only if the topic's "events" array holds an object exactly
                // equal to {"name": eventName}. JsonArray.contains uses equals, so entries with
                // extra fields never match.
                if (AppUtils.isDebuggable(context)) {
                    boolean isContained = false;
                    try {
                        if (topicJson.has("events")) {
                            JsonArray jsonArray = topicJson.getAsJsonArray("events");
                            JsonObject jsonObj = new JsonObject();
                            jsonObj.addProperty("name", eventName);
                            isContained = jsonArray.contains(jsonObj);
                        }
                    } catch (Exception e) {
                        DebugLogger.log("err:" + e.getMessage());
                    }
                    DebugLogger.assertTrue(context, isContained, "LogTopicEvent Error:  TopicID:" + topicJson.get("topic_id") + "TopicEventName:" + eventName + " not found");
                }


                if (topicJson.has("topic_type")) {
                    extData.addProperty("topic_type", topicJson.get("topic_type") != null ? topicJson.get("topic_type").getAsString() : "");
                } else {
                    DebugLogger.error(context, "topic_type not found");
                }

                if (topicJson.has("case_id")) {
                    extData.add("case_id", topicJson.get("case_id"));
                }
            } else {
                DebugLogger.error(context, "topic_id not found");
            }
        } else {
            // App event names unknown to the config are dropped. An error is reported only when
            // the name is also absent from the other-app list.
            if (!AutopilotConfigManager.getInstance().isAppEvent(eventName)) {
                if (!AutopilotConfigManager.getInstance().isOtherAppEvent(eventName)) {
                    DebugLogger.error(context, "app event:" + eventName + " not found");
                }

                return;
            }
        }

        // When extraProperties has "data" (the cases JSON), the local fields are merged into that
        // object, and every extraProperties key is then copied to the top level. An ad network
        // event ends up as data {cases, local_timestamp, local_ServerTime_Offset} with ad_network
        // beside it.
        if (extraProperties != null) {
            if (extraProperties.has("data")) {
                JsonObject extraData = extraProperties.getAsJsonObject("data");

                for (Map.Entry<String, JsonElement> ent : extData.entrySet()) {
                    extraData.add(ent.getKey(), ent.getValue());
                }
            } else {
                eventObj.add("data", extData);
            }

            if (extraProperties.size() > 0) {
                for (Map.Entry<String, JsonElement> ent : extraProperties.entrySet()) {
                    eventObj.add(ent.getKey(), ent.getValue());
                }
            }
        } else {
            eventObj.add("data", extData);
        }

        eventQueue.enqueue(eventObj);
    }

    /**
     * In debuggable builds, shows a short toast with the first two characters of the device id,
     * posted to the main looper, before logging the app open.
     */
    private void onStartupInit(Context context) {
        if (AppUtils.isDebuggable(context)) {
            final String deviceId = DeviceInfo.getDeviceId(context);

            Handler mainHandler = new Handler(context.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override public void run() {

                    Toast.makeText(context, "device_id前两位为: " + deviceId.substring(0, 2) + "...", Toast.LENGTH_SHORT).show();
                }
            });
        }

        onAppOpen(context);
    }

    private void onAppCloseTask(Context context) {
        logAppClose(context);
    }

    public void logAdAppRequest(Context context) {
        logEvent(context, "ad_app_request", null);
    }

    /**
     * The holder class creates the single instance on first access to getInstance, and JVM class
     * initialisation guarantees it is created once.
     */
    static class InstanceHolder {

        private static final EventLogger instance = new EventLogger();
    }
}
