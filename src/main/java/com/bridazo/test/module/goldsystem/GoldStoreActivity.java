/*
 * Runs the gold store screen: a balance label driven by an AnimatedGoldCounter, two tap targets
 * that request a reward video, and a feature list grouped under two headers. A ContentObserver
 * registered with GoldManager in onCreate animates the balance on each change and is unregistered
 * in onDestroy. onDestroy also sets the destroyed flag that late video callbacks check. Both video
 * tap targets share videoRequest, rewardAd and lastRewardClickTime, so a tap on either replaces a
 * result held from the other. The list is built once into items by addItem, and the adapter and
 * the click switch both index it by position.
 */
package com.bridazo.test.module.goldsystem;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.main.FeatureNavigator;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.bridazo.test.view.AnimatedGoldCounter;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.m;

public class GoldStoreActivity extends BaseActivity {
    private TextView goldText;
    private AnimatedGoldCounter goldCounter;

    private ContentObserver goldObserver;

    @Override
    protected final void applyToolbarColor() {
        // On API 19 and up the status bar is made transparent, so the view R.id.o5 gets top
        // padding equal to the status bar height to keep its content below the bar.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTransparent(this);
            StatusBarUtils.setTransparent(this);
            findViewById(R.id.o5).setPadding(0, StatusBarUtils.getStatusBarHeight((Context) this), 0, 0);
        }

    }

    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.bd);

        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.fi));

        Toolbar toolbar = (Toolbar) findViewById(R.id.o6);
        toolbar.setTitle(R.string.o2);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.g2, null));
        setSupportActionBar(toolbar);
        // The up arrow enabled here is handled by the android.R.id.home case in
        // onOptionsItemSelected, which finishes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        goldText = (TextView) findViewById(R.id.o8);
        // Uses the same thresholds as GoldAmountView, so 150000 is shown as "150k" and 1000000 as
        // "1m".
        goldCounter = new AnimatedGoldCounter(new AnimatedGoldCounter.ValueListener() {
            @Override
            public void onValueChanged(final int amount) {
                goldText.setText(amount >= 999000000 ? "999m+"
                        : amount >= 1000000 ? (amount / 1000000 + "m")
                        : amount >= 100000 ? (amount / 1000 + "k")
                        : String.valueOf(amount));
            }
        });
        goldCounter.setValue(GoldManager.getTotalGold());
        // The full total is written directly after seeding the counter, so the label shows plain
        // digits until the counter's listener next rewrites it.
        goldText.setText(String.valueOf(GoldManager.getTotalGold()));

        // The Handler is created on the thread running onCreate, which is the main thread, so
        // onChange can update the label directly.
        goldObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(final boolean selfChange) {
                super.onChange(selfChange);
                // Each change animates from the current counter value to the new total rather than
                // jumping.
                goldCounter.animateTo(GoldManager.getTotalGold());
            }
        };
        GoldManager.registerObserver(this, goldObserver);

        ((RelativeLayout) findViewById(R.id.oe)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A result still held from an earlier tap on either target is passed to m() and
                // cleared before a new request starts.
                if (rewardAd != null) {
                    rewardAd.m();
                    rewardAd = null;
                }
                // The tap time is kept so that a request without a result can report how long it
                // took, in whole seconds.
                final long startTime = System.currentTimeMillis();
                videoRequest = net.vallara.ads.c.b_2.a("RewardVideo");
                videoRequest.g_3 = 1000;
                // The callback has two a overloads: one receives a list of results, the other
                // takes no arguments and, when no result is held, shows a toast and logs an event.
                videoRequest.a(new net.vallara.ads.c.a_2.a_3() {
                    @Override
                    public void a(final List<m> list) {
                        videoRequest = null;
                        // Results that arrive after the screen started finishing or was destroyed
                        // are handed back. Only the first entry is used, so the list must not be empty.
                        if (rewardAd != null) {
                            rewardAd.m();
                            rewardAd = null;
                        }
                        // destroyed is set in onDestroy, and isFinishing covers the time between
                        // finish() and destruction.
                        if (!isFinishing() && !destroyed) {
                            rewardAd = list.get(0);
                            // The listener credits gold under the "Ad" key, which is the same key
                            // whose amount the bubble R.id.og shows at the end of onCreate.
                            rewardAd.a = new m.a_2() {
                                @Override
                                public void a() {
                                    GoldManager.rewardGold("Ad");
                                }
                            };
                            rewardAd.b();
                            com.tormerio.app.a.a_2.a("CoinStorePage_Video_Viewed");
                        } else {
                            list.get(0).m();
                        }
                    }

                    @Override
                    public void a() {
                        if (rewardAd == null) {
                            // Show the toast at most once per two seconds
                            long now = SystemClock.elapsedRealtime();
                            long sinceLast = now - lastRewardClickTime;
                            boolean block;
                            // lastRewardClickTime starts at 0, so the first call has a large
                            // difference and shows the toast. A second call 1500 ms later is
                            // blocked and keeps the old timestamp. A call 2000 ms or more later
                            // shows the toast again and becomes the new reference.
                            if (0L < sinceLast && sinceLast < 2000L) {
                                block = true;
                            } else {
                                lastRewardClickTime = now;
                                block = false;
                            }
                            if (!block) {
                                Toast.makeText(getApplicationContext(), getString(R.string.nz), Toast.LENGTH_SHORT).show();
                            }
                            // Logged even when the toast is blocked. For example, 3700 ms after
                            // the tap it reports "3".
                            net.vallara.common.analytics.a_2.a("Premium_Video_Toast_NoVideo", "duration", String.valueOf((System.currentTimeMillis() - startTime) / 1000));
                        }
                    }
                });
                // Logged on every tap before either callback runs. This target reports entrance
                // "down", and the image target reports "up".
                net.vallara.common.analytics.a_2.a("CoinStorePage_Video_Clicked", "entrance", "down");
            }
        });

        ((ImageView) findViewById(R.id.ob)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Same flow as the other target's listener, using the same shared fields.
                if (rewardAd != null) {
                    rewardAd.m();
                    rewardAd = null;
                }
                final long startTime = System.currentTimeMillis();
                videoRequest = net.vallara.ads.c.b_2.a("RewardVideo");
                videoRequest.g_3 = 1000;
                videoRequest.a(new net.vallara.ads.c.a_2.a_3() {
                    @Override
                    public void a(final List<m> list) {
                        videoRequest = null;
                        if (rewardAd != null) {
                            rewardAd.m();
                            rewardAd = null;
                        }
                        // As above, a result arriving after onDestroy or during finishing is
                        // passed to m() rather than kept in rewardAd.
                        if (!isFinishing() && !destroyed) {
                            rewardAd = list.get(0);
                            rewardAd.a = new m.a_2() {
                                @Override
                                public void a() {
                                    GoldManager.rewardGold("Ad");
                                }
                            };
                            rewardAd.b();
                            com.tormerio.app.a.a_2.a("CoinStorePage_Video_Viewed");
                        } else {
                            list.get(0).m();
                        }
                    }

                    @Override
                    public void a() {
                        if (rewardAd == null) {
                            // Show the toast at most once per two seconds
                            long now = SystemClock.elapsedRealtime();
                            long sinceLast = now - lastRewardClickTime;
                            boolean block;
                            // The same two-second window and the same timestamp field as the other
                            // listener, so a toast shown from either target blocks both.
                            if (0L < sinceLast && sinceLast < 2000L) {
                                block = true;
                            } else {
                                lastRewardClickTime = now;
                                block = false;
                            }
                            if (!block) {
                                Toast.makeText(getApplicationContext(), getString(R.string.nz), Toast.LENGTH_SHORT).show();
                            }
                            net.vallara.common.analytics.a_2.a("Premium_Video_Toast_NoVideo", "duration", String.valueOf((System.currentTimeMillis() - startTime) / 1000));
                        }
                    }
                });
                net.vallara.common.analytics.a_2.a("CoinStorePage_Video_Clicked", "entrance", "up");
            }
        });

        // The two headers go in first at indexes 0 and 1, and position points at the second
        // header. Features with no gold reward are inserted just above it in call order, and
        // features with a positive reward are appended after it.
        items = new ArrayList<>();
        items.add(new StoreItem(R.string.o0));
        items.add(new StoreItem(R.string.ny));
        int position = 1;
        position = addItem(position, new StoreItem("DuplicatePhotos", R.drawable.eq, R.string.ue, GoldManager.getGoldFor("DuplicatePhotos")));
        position = addItem(position, new StoreItem("BigFile", R.drawable.l3, R.string.hv, GoldManager.getGoldFor("BigFile")));
        position = addItem(position, new StoreItem("AppManager", R.drawable.an, R.string.no, GoldManager.getGoldFor("AppManager")));
        position = addItem(position, new StoreItem("FileScan", R.drawable.nh, R.string.ro, GoldManager.getGoldFor("FileScan")));
        position = addItem(position, new StoreItem("MaxBoost", R.drawable.lm, R.string.a3o, GoldManager.getGoldFor("MaxBoost")));
        position = addItem(position, new StoreItem("Memory", R.drawable.gn, R.string.tw, GoldManager.getGoldFor("Memory")));
        position = addItem(position, new StoreItem("Cpu", R.drawable.mf, R.string.rn, GoldManager.getGoldFor("Cpu")));
        position = addItem(position, new StoreItem("Battery", R.drawable.b3, R.string.rl, GoldManager.getGoldFor("Battery")));
        position = addItem(position, new StoreItem("Security", R.drawable.f8, R.string.ci, GoldManager.getGoldFor("Security")));
        position = addItem(position, new StoreItem("Junk", R.drawable.f7, R.string.q8, GoldManager.getGoldFor("Junk")));

        // The notification organizer entry is added only on API 18 and up.
        if (Build.VERSION.SDK_INT >= 18) {
            position = addItem(position, new StoreItem("NotificationOrganizer", R.drawable.m7, R.string.fo, GoldManager.getGoldFor("NotificationOrganizer")));
        }

        boolean hasWhatsApp = false;
        try {
            // getApplicationInfo throws NameNotFoundException when the named package is not
            // installed, leaving the flag false, so the related entry appears only when that
            // package is present.
            hasWhatsApp = getPackageManager().getApplicationInfo("com.whatsapp", PackageManager.GET_META_DATA) != null;
        } catch (PackageManager.NameNotFoundException ignored) {
            // Do nothing
        }
        if (hasWhatsApp) {
            position = addItem(position, new StoreItem("CleanWhatsApp", R.drawable.f9, R.string.i3, GoldManager.getGoldFor("CleanWhatsApp")));
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.oc);
        recyclerView.setLayoutManager(new LinearLayoutManager(GoldStoreActivity.this));
        StoreAdapter adapter = new StoreAdapter();
        // The switch keys on titleRes, so header rows, whose titles match no case, do nothing when
        // tapped. A new feature entry also needs a case here before it opens anything.
        adapter.clickListener = new ItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                final StoreItem item = items.get(position);
                switch (item.titleRes) {
                    case R.string.hv:
                        FeatureNavigator.openBigFiles(GoldStoreActivity.this);
                        break;
                    case R.string.fo:
                        FeatureNavigator.openNotificationOrganizer(GoldStoreActivity.this);
                        break;
                    case R.string.no:
                        FeatureNavigator.openAppManager(GoldStoreActivity.this);
                        break;
                    case R.string.ro:
                        FeatureNavigator.openFileScan(GoldStoreActivity.this);
                        break;
                    case R.string.a3o:
                        FeatureNavigator.openPowerBoost(GoldStoreActivity.this);
                        break;
                    case R.string.tw:
                        FeatureNavigator.openMemoryBoost(GoldStoreActivity.this);
                        break;
                    case R.string.rn:
                        FeatureNavigator.openCpuCooler(GoldStoreActivity.this);
                        break;
                    case R.string.rl:
                        FeatureNavigator.openBatterySaver(GoldStoreActivity.this);
                        break;
                    case R.string.ci:
                        FeatureNavigator.openSecurityScan(GoldStoreActivity.this);
                        break;
                    case R.string.q8:
                        FeatureNavigator.openJunkClean(GoldStoreActivity.this);
                        break;
                    case R.string.i3:
                        FeatureNavigator.openWhatsAppClean(GoldStoreActivity.this);
                        break;
                    case R.string.ue:
                        FeatureNavigator.openPhotoManager(GoldStoreActivity.this);
                        break;
                }
            }
        };
        // The adapter reads the same items list built above, so entries have to be added before
        // this point.
        recyclerView.setAdapter(adapter);

        ((GoldBubbleView) findViewById(R.id.og)).setGoldNumber(GoldManager.getGoldFor("Ad"));
    }

    /**
     * videoRequest holds the pending request and is cleared when results arrive. rewardAd is the
     * single result this screen holds at a time.
     */
    net.vallara.ads.c.a_2 videoRequest;
    m rewardAd;
    /**
     * The elapsedRealtime of the last shown no-video toast, starting at 0.
     */
    long lastRewardClickTime ;
    /**
     * Checked by the result callbacks so that results arriving after destruction are not kept.
     */
    private boolean destroyed;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set before rewardAd is released, so any later callback takes the branch that
        // passes its own result to m().
        destroyed = true;
        if (rewardAd != null) {
            rewardAd.m();
            rewardAd = null;
        }
        // Unregisters the same observer instance registered in onCreate.
        GoldManager.unregisterObserver(this, goldObserver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so the view event is logged each time the screen returns to the
        // foreground. An absent extra is logged as "UnknownActivity".
        final String where = getIntent().getStringExtra("EXTRA_ENTRANCE_ACTIVITY_NAME");
        net.vallara.common.analytics.a_2.a("CoinStorePage_Viewed", "whichfunc", where == null ? "UnknownActivity" : where);
    }

    private List<StoreItem> items;

    /**
     * Worked example: starting from [H0, H1] with position 1, a zero-reward item goes to index 1,
     * giving [H0, A, H1] with position 2. A rewarded item B is appended, giving [H0, A, H1, B].
     * Another zero-reward item C lands at index 2, giving [H0, A, C, H1, B] with position 3.
     */
    private int addItem(int position, StoreItem item) {
        if (GoldManager.getGoldFor(item.key) > 0) {
            items.add(item);
        } else {
            items.add(position, item);
            position++;
        }
        return position;
    }

    /**
     * viewType 200 marks a title-only header and 201 a feature row. The adapter maps these values
     * to its two layouts.
     */
    private final class StoreItem {
        int titleRes;
        String key;
        int iconRes;
        int goldNumber;
        int viewType;

        private StoreItem(int titleRes) {
            this.titleRes = titleRes;
            viewType = 200;
        }

        private StoreItem(String key, int iconRes, int titleRes, int goldNumber) {
            this.key = key;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.goldNumber = goldNumber;
            viewType = 201;
        }
    }

    private final class StoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ItemClickListener clickListener;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            RecyclerView.ViewHolder holder = null;
            // StoreItem only produces types 200 and 201, and each has a matching case here.
            switch (viewType) {
                case 200:
                    holder = new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.g0, parent, false));
                    break;
                case 201:
                    holder = new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fz, parent, false));
                    break;
            }
            return holder;
        }

        @Override
        public int getItemViewType(final int position) {
            return items.get(position).viewType;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Rows read straight from items at the bound position. For a zero reward the badge
            // hides itself through setGoldNumber.
            if (holder instanceof ItemViewHolder) {
                ((ItemViewHolder) holder).icon.setImageResource(items.get(position).iconRes);
                ((ItemViewHolder) holder).title.setText(items.get(position).titleRes);
                ((ItemViewHolder) holder).goldBadge.setGoldNumber(items.get(position).goldNumber);
            } else if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).title.setText(items.get(position).titleRes);
                // The first header hides its divider. The second header keeps its divider as a
                // line separating it from the zero-reward rows above.
                if (position == 0) {
                    ((HeaderViewHolder) holder).divider.setVisibility(View.INVISIBLE);
                } else {
                    ((HeaderViewHolder) holder).divider.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Forwards taps with getAdapterPosition to clickListener, which onCreate assigns before
         * the adapter is attached.
         */
        private final class ItemViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView title;
            GoldBubbleView goldBadge;

            private ItemViewHolder(final View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        clickListener.onItemClick(getAdapterPosition());
                    }
                });

                icon = (ImageView) itemView.findViewById(R.id.ad6);
                title = (TextView) itemView.findViewById(R.id.ad7);
                goldBadge = (GoldBubbleView) itemView.findViewById(R.id.ad8);
            }
        }

        /**
         * Headers forward clicks too, but the switch in onCreate has no case for their titles.
         */
        private final class HeaderViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            View divider;

            private HeaderViewHolder(final View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        clickListener.onItemClick(getAdapterPosition());
                    }
                });

                title = (TextView) itemView.findViewById(R.id.ad_);
                divider = itemView.findViewById(R.id.ad9);
            }
        }
    }

    /**
     * Receives the adapter position of a tapped row, which is used directly as an index into
     * items.
     */
    private interface ItemClickListener {
        void onItemClick(int position);
    }
}
