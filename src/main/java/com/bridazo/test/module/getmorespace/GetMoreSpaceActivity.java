/*
 * Lists the features that free storage, one row each, and opens the matching feature through
 * FeatureNavigator when a row is tapped. The rows are built once in onCreate: notification
 * organizer only on API 18 and up, then app manager, big files and duplicate photos, then WhatsApp
 * cleaning only when that package is installed. A header view shows the GoldManager total and
 * animates it whenever the observer registered in onCreate fires; onDestroy unregisters it. On
 * every resume NotificationCountTask counts blocked notifications on a new thread, and
 * NotificationCountUpdater rewrites the notification row's summary on the main thread.
 */
package com.bridazo.test.module.getmorespace;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.BaseActivity;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.bridazo.test.main.FeatureNavigator;
import com.bridazo.test.module.goldsystem.GoldAmountView;
import com.bridazo.test.module.goldsystem.GoldManager;
import com.bridazo.test.module.goldsystem.GoldBubbleView;

import java.util.ArrayList;
import java.util.List;

public class GetMoreSpaceActivity extends BaseActivity {

    private ListView listView;
    private Toolbar toolbar;
    private GoldAmountView goldAmountView;

    /**
     * Insertion order is display order; the list is filled only in onCreate and read by the
     * adapter by position.
     */
    private List<ListItem> items = new ArrayList<>();
    ItemAdapter adapter;
    /**
     * Stays null below API 18; onResume checks it before starting the count thread, and
     * NotificationCountUpdater writes its summary.
     */
    ListItem notificationItem;
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper. The gold observer's onChange and NotificationCountUpdater both run there.
     */
    Handler handler = new Handler();
    private ContentObserver goldObserver;

    @Override
    public final int getThemeResId() {
        return R.style.dl;
    }

    @Override
    protected final void applyToolbarColor() {
        // On API 19 and up the status bar is made transparent. Both views are then padded by its
        // height so their content starts below it.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTransparent(this);
            StatusBarUtils.setTransparent(this);
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            findViewById(R.id.o1).setPadding(0, statusBarHeight, 0, 0);
            findViewById(R.id.o4).setPadding(0, statusBarHeight, 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bc);

        toolbar = (Toolbar) findViewById(R.id.o2);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getString(R.string.nm));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.g2, null);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.o3);
        goldAmountView = (GoldAmountView) findViewById(R.id.o4);

        // The first value is set without animation; later changes go through animateAmount in the
        // observer.
        goldAmountView.setGoldAmount(GoldManager.getTotalGold());
        goldObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                goldAmountView.animateAmount(GoldManager.getTotalGold());
            }
        };
        // Registration here is paired with unregisterObserver in onDestroy, so the observer never
        // outlives the activity.
        GoldManager.registerObserver(this, goldObserver);

        // Below API 18 no notification row is added, and notificationItem stays null.
        boolean isAPI18Plus = Build.VERSION.SDK_INT >= 18;
        if (isAPI18Plus) {
            // Notifications
            notificationItem = new ListItem("NotificationOrganizer", R.drawable.u0, getString(R.string.fo),
                    getString(R.string.ns), new ListItem.Callback() {
                    }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeatureNavigator.openNotificationOrganizer(GetMoreSpaceActivity.this);
                    com.tormerio.app.a.a_2.a("GetSpacePage_Noti_Clicked");
                }
            });
            items.add(notificationItem);
        }

        items.add(new ListItem("AppManager", R.drawable.tw, getString(R.string.no),
                getString(R.string.nn), new ListItem.Callback() {
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeatureNavigator.openAppManager(GetMoreSpaceActivity.this);
                com.tormerio.app.a.a_2.a("GetSpacePage_AppManager_Clicked");
            }
        }));

        items.add(new ListItem("BigFile", R.drawable.tx, getString(R.string.hv),
                getString(R.string.np), new ListItem.Callback() {
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeatureNavigator.openBigFiles(GetMoreSpaceActivity.this);
                com.tormerio.app.a.a_2.a("GetSpacePage_BigFile_Clicked");
            }
        }));
        items.add(new ListItem("DuplicatePhotos", R.drawable.u1, getString(R.string.ue),
                getString(R.string.nu), new ListItem.Callback() {
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeatureNavigator.openPhotoManager(GetMoreSpaceActivity.this);
                com.tormerio.app.a.a_2.a("GetSpacePage_DuplicatePhotos_Clicked");
            }
        }));

        boolean whatsAppIsInstalled = false;
        try {
            PackageManager manager = getPackageManager();
            // getApplicationInfo throws NameNotFoundException when the package is absent. The
            // catch leaves whatsAppIsInstalled false, so the row is simply not added.
            ApplicationInfo info = manager.getApplicationInfo("com.whatsapp", PackageManager.GET_META_DATA);
            whatsAppIsInstalled = info != null;
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        if (whatsAppIsInstalled) {
            items.add(new ListItem("CleanWhatsApp", R.drawable.ty, getString(R.string.nr),
                    getString(R.string.nq), new ListItem.Callback() {
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeatureNavigator.openWhatsAppClean(GetMoreSpaceActivity.this);
                    com.tormerio.app.a.a_2.a("GetSpacePage_WhatsApp_Clicked");
                }
            }));
        }
        // The adapter is created only after every row is added; onResume, which runs after
        // onCreate, relies on it being non-null.
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GoldManager.unregisterObserver(this, goldObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (null != notificationItem) {
            // Each resume starts a fresh thread, so the count reflects notifications blocked while
            // the user was away.
            new Thread(new NotificationCountTask(this)).start();
        }

        // Refreshing here rebinds every row, which re-reads each row's gold from
        // GoldManager.getGoldFor in getView.
        adapter.notifyDataSetChanged();
        com.tormerio.app.a.a_2.a("GetSpacePage_Viewed");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    final class ItemAdapter extends BaseAdapter {

        private ListItem getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public final long getItemId(int position) {
            // Row ids are just positions; the list is never reordered after onCreate.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated only when there is none to reuse. The holder is kept in
            // the view's tag so recycled views skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gx, parent, false);
                holder = new ViewHolder();
                holder.icon = (AppCompatImageView) convertView.findViewById(R.id.agd);
                holder.title = (TextView) convertView.findViewById(R.id.agg);
                holder.summary = (TextView) convertView.findViewById(R.id.agi);
                holder.arrow = (AppCompatImageView) convertView.findViewById(R.id.agh);
                holder.goldView = (GoldBubbleView) convertView.findViewById(R.id.agj);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ListItem item = getItemAt(position);
            holder.icon.setImageResource(item.iconRes);
            holder.title.setText(item.title);
            holder.summary.setText(item.summary);
            // The arrow is hidden on every row, recycled or new.
            holder.arrow.setVisibility(View.INVISIBLE);
            // Gold is looked up by the row's key on each bind rather than stored in the item, so
            // it follows GoldManager changes.
            holder.goldView.setGoldNumber(GoldManager.getGoldFor(item.key));
            // The listener is set on each bind because a recycled view may still carry the
            // listener of the row it showed before.
            convertView.setOnClickListener(item.clickListener);
            return convertView;
        }
    }

    private static final class ViewHolder {
        AppCompatImageView icon;
        TextView title;
        TextView summary;
        AppCompatImageView arrow;
        GoldBubbleView goldView;
    }

    /**
     * One feature row. The key identifies the feature to GoldManager.getGoldFor, and summary
     * can be replaced later by NotificationCountUpdater.
     */
    static final class ListItem {
        CharSequence title;
        CharSequence summary;
        int iconRes;
        View.OnClickListener clickListener;
        String key;
        private Callback callback;

        public ListItem(String key, int iconRes, CharSequence title, CharSequence summary, Callback callback, View.OnClickListener clickListener) {
            this.key = key;
            this.iconRes = iconRes;
            this.title = title;
            this.summary = summary;
            this.callback = callback;
            this.clickListener = clickListener;
        }

        private interface Callback {
        }
    }
}
