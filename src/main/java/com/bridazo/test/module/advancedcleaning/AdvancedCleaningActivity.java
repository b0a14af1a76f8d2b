/*
 * Runs a storage scan behind a looping Lottie animation, then turns the results into a scrolling
 * list of cleaning categories. Once storage permission is held, the animation starts; its start
 * callback begins loading sizes while a counter animates the used space. startResultAnimation
 * proceeds only after both the first loop repeat and the size results have arrived. An exit
 * animation then builds the list from the size array, inserts an ad row and highlights one card.
 * Back presses may show a one-time leave alert, onResume prunes emptied rows, and onDestroy
 * cancels the animators and logs a duration bucket.
 */
package com.bridazo.test.module.advancedcleaning;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.drabevik.max.cleaner.booster.AdCleaningItem;
import com.drabevik.max.cleaner.booster.AdManager;
import com.drabevik.max.cleaner.booster.AppCacheItem;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.drabevik.max.cleaner.booster.BaseDialog;
import com.drabevik.max.cleaner.booster.BigFilesItem;
import com.drabevik.max.cleaner.booster.CleanerHelper;
import com.drabevik.max.cleaner.booster.CleanerItem;
import com.drabevik.max.cleaner.booster.AppManagerItem;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.DownloadsItem;
import com.drabevik.max.cleaner.booster.DuplicatePhotosItem;
import com.drabevik.max.cleaner.booster.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.StoragePieItem;
import com.drabevik.max.cleaner.booster.ItemRemoveAnimator;
import com.drabevik.max.cleaner.booster.JunkItem;
import com.drabevik.max.cleaner.booster.JunkSizeLoader;
import com.drabevik.max.cleaner.booster.BaseRecyclerItem;
import com.drabevik.max.cleaner.booster.ItemAdapter2;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.PermissionRequestController;
import com.drabevik.max.cleaner.booster.PermissionUtils;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.StorageInfo;
import com.drabevik.max.cleaner.booster.SummaryItem;
import com.drabevik.max.cleaner.booster.ViewAnimator;
import com.drabevik.max.cleaner.booster.WhatsAppItem;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.OptimizerApplication;

import java.util.ArrayList;
import java.util.List;

public class AdvancedCleaningActivity extends HSAppCompatActivity {

    private static final String tag = AdvancedCleaningActivity.class.getSimpleName();

    private View contentView;
    private TextView valueText;
    private TextView subText;
    private TextView hintText;
    private LottieAnimationView animationView;
    /**
     * Backing list shared with itemAdapter; the methods here change it in place and then notify
     * the adapter by position.
     */
    private List<BaseRecyclerItem> itemList = new ArrayList<>();
    private ItemAdapter2<BaseRecyclerItem> itemAdapter = new ItemAdapter2<>(itemList);
    private RecyclerView recyclerView;
    private ValueAnimator progressAnimator;
    /**
     * Created when the animation starts; refreshItems later reuses it for per-type reloads.
     */
    private JunkSizeLoader cacheSizeLoader;
    /**
     * Per-category sizes from the first scan; it stays null until the results arrive, and onResume
     * uses that to tell whether the list exists yet.
     */
    private SparseArray<Long> sizeArray;
    private LinearLayoutManager layoutManager;
    private ValueAnimator translateAnimator;
    private ValueAnimator scaleAnimator;
    private AnimatorSet exitAnimatorSet;
    /**
     * These three flags gate startResultAnimation. loopCompleted is set after the first animation
     * repeat, dataReady after the sizes arrive, and scanDone once the exit animation has begun, so
     * it runs at most once.
     */
    private boolean loopCompleted;
    private boolean dataReady;
    private boolean scanDone;
    /**
     * Wall-clock bounds for the duration logged in onDestroy; startTime stays 0 if the animation
     * never started.
     */
    private long startTime;
    private long endTime;
    /**
     * Set once the leave alert has been shown, so a second back press leaves without asking again.
     */
    private boolean leaveAlertShown;

    /**
     * Alert shown when the user tries to leave the page.
     */
    private void showLeaveAlert() {
        BaseDialog.AlertBuilder alertBuilder = new BaseDialog.AlertBuilder(this);
        String message = getString(R.string.ajt);
        // One color span is reused for the title and for both button labels, each time covering
        // the whole string.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.kr));
        SpannableStringBuilder span = new SpannableStringBuilder(message);
        span.setSpan(colorSpan, 0, message.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        alertBuilder.setTitle(span);
        alertBuilder.setMessage(getString(R.string.ajs));

        String action = getString(R.string.a03);
        SpannableStringBuilder actionSpan = new SpannableStringBuilder(action);
        actionSpan.setSpan(colorSpan, 0, action.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The positive button only dismisses the dialog, keeping the user on the page.
        alertBuilder.setPositiveButton(actionSpan, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AutopilotLogger.logTopicEvent("topic-6xjv1w65n", "leave_alert_ok_clicked");
            }
        });

        String cancel = getString(R.string.g_);
        SpannableStringBuilder cancelSpan = new SpannableStringBuilder(cancel);
        cancelSpan.setSpan(colorSpan, 0, cancel.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The negative button dismisses the dialog and closes the activity.
        alertBuilder.setNegativeButton(cancelSpan, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        showDialog(alertBuilder.create());
        // The flag is set as soon as the dialog is shown, whichever button is chosen later.
        leaveAlertShown = true;
        AutopilotLogger.logTopicEvent("topic-6xjv1w65n", "leave_alert_viewed");
    }


    /**
     * Removes the first row whose hasContent is false, at most one per call, using the adapter's
     * remove animation. If that row is a CleanerItem, a size reload for its type is also
     * requested, and the reload's callback replaces row 0 with a new storage pie built from the
     * updated sizes. Example: if only the junk row at index 3 reports no content, that row is
     * removed now, and the pie row is refreshed once the reload returns.
     */
    private void refreshItems() {
        Logger.debug(tag, "update size: " + itemList.size());
        for (int i = 0; i < itemList.size(); i++) {
            Logger.debug(tag, "update " + i);
            // Rows that still report content are skipped; the first one that does not is the one
            // handled.
            if (itemList.get(i).hasContent()) {
                continue;
            }

            if (itemList.get(i) instanceof CleanerItem) {
                cacheSizeLoader.requestLoad(((CleanerItem) itemList.get(i)).getType(), new JunkSizeLoader.ResultCallback() {
                    @Override
                    public void onResults(final SparseArray<Long> updateSizeArray) {

                        StoragePieItem currentSize = new StoragePieItem(updateSizeArray);

                        // Row 0 holds the storage pie, so it is swapped in place and refreshed
                        // with notifyItemChanged rather than animated as a removal.
                        itemList.remove(0);
                        itemList.add(0, currentSize);
                        itemAdapter.notifyItemChanged(0);


                    }
                });
            }
            Logger.debug(tag, "remove " + i);
            // The removal happens at once, before the reload callback fires; break ends the loop
            // because the indexes after i have shifted.
            itemList.remove(i);
            itemAdapter.notifyItemRemoved(i);
            break;
        }
    }

    /**
     * Buckets a duration into an analytics label. The milliseconds are truncated to whole seconds
     * and matched against upper bounds of 10, 15, 20, 25, 30, 40 and 50; anything longer is
     * labelled 60S. Example: 12,500 ms gives 12 s, which maps to "15S"; 0 or a negative value
     * gives "10S".
     */
    private String formatDuration(long milliSeconds) {
        int seconds = (int) (milliSeconds / 1000);
        String key;
        if (seconds <= 10) {
            key = "10S";
        } else if (seconds <= 15) {
            key = "15S";
        } else if (seconds <= 20) {
            key = "20S";
        } else if (seconds <= 25) {
            key = "25S";
        } else if (seconds <= 30) {
            key = "30S";
        } else if (seconds <= 40) {
            key = "40S";
        } else if (seconds <= 50) {
            key = "50S";
        } else {
            key = "60S";
        }
        return key;
    }

    private void startResultAnimation() {
        // Both the loop-repeat and the results callbacks call this, so it proceeds only for
        // whichever arrives second; scanDone stops later repeats from starting it again.
        if (!loopCompleted || !dataReady || scanDone) {
            return;
        }
        scanDone = true;
        animationView.cancelAnimation();
        hintText.setVisibility(View.GONE);
        // Moves the value and unit texts down until subText's top edge sits at half the screen
        // height. For example, a 1920 px screen with subText at y 400 gives a 560 px shift.
        translateAnimator = ValueAnimator.ofFloat(0, (DimensionUtils.getScreenHeight() / 2 - subText.getY()));
        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                subText.setTranslationY((float) animation.getAnimatedValue());
                valueText.setTranslationY((float) animation.getAnimatedValue());

            }
        });
        // The Lottie view shrinks from full size to zero while the texts move.
        scaleAnimator = ValueAnimator.ofFloat(1, 0);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                animationView.setScaleX(scale);
                animationView.setScaleY(scale);
            }
        });

        exitAnimatorSet = new AnimatorSet();
        exitAnimatorSet.playTogether(translateAnimator, scaleAnimator);
        // Both animators share the set's 500 ms duration.
        exitAnimatorSet.setDuration(500);
        exitAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                super.onAnimationEnd(animation);
                // The list is built only after the exit animation ends, and the recycler stays
                // hidden until the posted runnable below has run.
                buildItemList();
                valueText.setVisibility(View.GONE);
                subText.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
                animationView.setVisibility(View.GONE);
                contentView.setBackgroundColor(Color.parseColor("#ecefee"));
                // Posting waits until the recycler has laid out the new rows, so that the last
                // visible position is known.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int lastPos = layoutManager.findLastVisibleItemPosition();
                        // When the last visible index is below 3, no card is highlighted and the
                        // list is simply shown.
                        if (lastPos < 3) {
                            recyclerView.setVisibility(View.VISIBLE);
                            return;
                        }
                        // The row at lastPos is cast to CleanerItem. If that last visible row is a
                        // JunkItem and another row follows it, the following row is highlighted
                        // instead; for example, a junk row at index 4 in a 7-row list highlights
                        // row 5.
                        CleanerItem item = (CleanerItem) itemList.get(lastPos);
                        if (item instanceof JunkItem && lastPos + 1 < layoutManager.getItemCount()) {
                            ((CleanerItem) itemList.get(lastPos + 1)).setHighlighted(true);
                            itemAdapter.updateItem(lastPos + 1, itemList.get(lastPos + 1), false);
                        } else {
                            item.setHighlighted(true);
                            itemAdapter.updateItem(lastPos, item, false);
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                });

                // endTime marks when the results became visible; onDestroy uses it once scanDone
                // is set.
                endTime = System.currentTimeMillis();
            }
        });
        exitAnimatorSet.start();

        // Ad content for this placement is preloaded as soon as the exit animation starts.
        AdManager.preload("AdvancedCleaning");
    }

    /**
     * Appends the storage pie and summary rows unconditionally, then adds each category row only
     * when its hasContent reports something to show; every row is built from the same sizeArray.
     */
    private void buildItemList() {
        Logger.debug(tag, "updateUI");
        itemList.add(new StoragePieItem(sizeArray));
        itemList.add(new SummaryItem(sizeArray));
        BaseRecyclerItem<JunkItem.JunkHolder> junkItem = new JunkItem(sizeArray);
        if (junkItem.hasContent()) {
            itemList.add(junkItem);
        }
        BaseRecyclerItem<BigFilesItem.BigFilesViewHolder> bigFilesItem = new BigFilesItem(sizeArray);
        if (bigFilesItem.hasContent()) {
            itemList.add(bigFilesItem);
        }
        BaseRecyclerItem<AppManagerItem.AppManagerViewHolder> appManagerItem = new AppManagerItem(sizeArray);
        if (appManagerItem.hasContent()) {
            itemList.add(appManagerItem);
        }
        BaseRecyclerItem<DownloadsItem.DownloadsHolder> downloadsItem = new DownloadsItem(sizeArray);
        if (downloadsItem.hasContent()) {
            itemList.add(downloadsItem);
        }
        BaseRecyclerItem<AppCacheItem.AppCacheViewHolder> appCacheItem = new AppCacheItem(sizeArray);
        if (appCacheItem.hasContent()) {
            itemList.add(appCacheItem);
        }
        BaseRecyclerItem<WhatsAppItem.WhatsAppHolder> whatsAppItem = new WhatsAppItem(sizeArray);
        if (whatsAppItem.hasContent()) {
            itemList.add(whatsAppItem);
        }
        BaseRecyclerItem<DuplicatePhotosItem.DuplicatePhotosHolder> duplicatePhotosItem = new DuplicatePhotosItem(sizeArray);
        if (duplicatePhotosItem.hasContent()) {
            itemList.add(duplicatePhotosItem);
        }

        // Because the pie and summary rows are always added, this condition always holds, and the
        // ad row lands at index 1, between the pie and the summary.
        if (itemList.size() > 1) {
            itemList.add(1, new AdCleaningItem());
        }
        // The adapter receives the list only after every insertion, so it sees the ad row already
        // in its final place.
        itemAdapter.setItems(itemList);
    }


    /**
     * Starts a fresh loader for the full scan; its listener stores the sizes and sets dataReady
     * before trying the result animation.
     */
    private void loadCacheSizes() {
        cacheSizeLoader = new JunkSizeLoader();
        cacheSizeLoader.start(new JunkSizeLoader.ResultListener() {
            @Override
            public void onResults(SparseArray<Long> sizes) {
                sizeArray = sizes;

                dataReady = true;
                startResultAnimation();

            }
        });
    }

    /**
     * Without storage permission, the permission flow runs first: granting it starts the animation
     * and the counter, and denying it finishes the activity. The scan only begins in the
     * animation's start callback, so nothing is scanned until permission is granted.
     */
    private void requestStoragePermissionAndAnimate() {
        if (!PermissionUtils.hasStoragePermission(this)) {
            Runnable grantedRunnable = new Runnable() {
                @Override
                public void run() {
                    animationView.playAnimation();
                    if (progressAnimator != null) {
                        progressAnimator.start();
                    }
                }
            };

            Runnable deniedRunnable = new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            };
            PermissionRequestController.getInstance().startStoragePermissionActivity(grantedRunnable, deniedRunnable,
                    false, getString(R.string.ao1), getString(R.string.anz),
                    "AdvancedCleaning");
        } else {
            // With permission already held, the animation and the counter start at once.
            animationView.playAnimation();
            progressAnimator.start();
        }
    }

    @Override
    public void onBackPressed() {
        // When storage is low, the first back press shows the leave alert instead of leaving.
        // After that, or when storage is not low, back works normally; the toolbar arrow follows
        // the same rule.
        if (CleanerHelper.isLowStorage() && !leaveAlertShown) {
            showLeaveAlert();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rp);

        Toolbar toolbar = (Toolbar) findViewById(com.drabevik.max.cleaner.booster.R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CleanerHelper.isLowStorage() && !leaveAlertShown) {
                    showLeaveAlert();
                } else {
                    finish();
                }
            }
        });
        contentView = findViewById(R.id.bq9);
        valueText = (TextView) findViewById(R.id.bvn);
        subText = (TextView) findViewById(R.id.b7p);
        hintText = (TextView) findViewById(R.id.bhi);
        contentView.setBackgroundColor(getResources().getColor(R.color.pf));

        // Used space is fixed once here as total minus free, and the counter animates up to that
        // value.
        final long usedStorage = StorageInfo.getTotalSpace() - StorageInfo.getFreeSpace();
        progressAnimator = ValueAnimator.ofFloat(0, 1);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example: an animated value of 0.25 with 64 GB used shows 16 GB, which
                // FileSizeFormatter splits into a number and a unit.
                long progress = (long) ((float) animation.getAnimatedValue() * usedStorage);
                FileSizeFormatter formatter = new FileSizeFormatter(progress);
                valueText.setText(formatter.size);
                String units = " " + formatter.unit + " " + getString(R.string.amd);
                subText.setText(units);
            }
        });
        // The counter climbs from zero to the used total over 4 seconds, independent of when the
        // scan finishes.
        progressAnimator.setDuration(4000);

        animationView = (LottieAnimationView) findViewById(R.id.bpn);
        animationView.setAnimation("lottie/advanced_cleaning_loading.json");
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // A repeat means one full loop has played; together with dataReady, it releases
                // the result animation.
                loopCompleted = true;
                startResultAnimation();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // The scan timer and the size loading both begin only when the animation actually
                // starts, which waits for permission.
                startTime = System.currentTimeMillis();
                loadCacheSizes();
            }
        });
        // Looping keeps the animation running, and repeat events arriving, until
        // startResultAnimation cancels it.
        animationView.loop(true);

        recyclerView = (RecyclerView) findViewById(R.id.bt9);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator itemAnimator = new ItemRemoveAnimator() {

            @Override
            protected void animateRemoveImpl(RecyclerView.ViewHolder viewHolder, int direction) {
                ViewAnimator.animate(viewHolder.itemView)
                        .translationX(-viewHolder.itemView.getRootView().getWidth())
                        .setInterpolator(interpolator)
                        .setListener(new ItemRemoveAnimator.RemoveListener(viewHolder))
                        .start();
            }
        };
        // All item animations share a 300 ms duration.
        itemAnimator.setAddDuration(300);
        itemAnimator.setChangeDuration(300);
        itemAnimator.setMoveDuration(300);
        itemAnimator.setRemoveDuration(300);
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setAdapter(itemAdapter);

        requestStoragePermissionAndAnimate();

        // The toast appears 5 s after creation through the application context, whatever state the
        // scan is in.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(OptimizerApplication.getContext(), R.string.ak0, Toast.LENGTH_LONG).show();
            }
        }, 5000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ad rows hold resources that are released here.
        for (BaseRecyclerItem item : itemList) {
            if (item instanceof AdCleaningItem) {
                ((AdCleaningItem) item).release();
            }
        }
        // Each animator is stopped and dropped, so no update callbacks keep writing to views after
        // destruction.
        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
            progressAnimator = null;
        }
        // Listeners are removed first because canceling an AnimatorSet still calls onAnimationEnd,
        // which would otherwise build the list on a destroyed page.
        if (exitAnimatorSet != null) {
            exitAnimatorSet.removeAllListeners();
            exitAnimatorSet.cancel();
            exitAnimatorSet = null;
        }

        if (translateAnimator != null) {
            translateAnimator.removeAllUpdateListeners();
            translateAnimator.removeAllListeners();
            translateAnimator.cancel();
            translateAnimator = null;
        }

        if (scaleAnimator != null) {
            scaleAnimator.removeAllUpdateListeners();
            scaleAnimator.cancel();
            scaleAnimator = null;
        }

        // A finished scan logs its measured duration. Otherwise the wait runs up to the current
        // time, or is 0 when the animation never started, which formatDuration buckets as 10S.
        if (scanDone) {
            Analytics.logEvent("Scan_Done_Time", new String[]{"EndTime", formatDuration(endTime - startTime)});
        } else {
            endTime = startTime > 0 ? System.currentTimeMillis() : 0;
            Analytics.logEvent("Scan_Wait_Time", new String[]{"EndTime", formatDuration(endTime - startTime)});
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // sizeArray is set only after the first scan result, so resumes before then skip pruning;
        // later resumes drop at most one emptied row.
        if (sizeArray != null) {
            refreshItems();
        }
        Analytics.logEvent("AdvancedCleaning_MainPage_Viewed");
        AutopilotLogger.logTopicEvent("topic-6xjv1w65n", "advanced_cleaning_main_page_viewed");
    }
}
