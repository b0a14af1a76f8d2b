/*
 * Runs a full-screen charging check that slides its content up, scans app usage behind a timed
 * progress display, then shows either a no-problem result or a count of apps with a button that
 * hands them to MainActivity. Control moves in one chain: onCreate and initViews start the entry
 * animation, its end calls startScanAnimation, the scan callback starts finishProgressAnimator,
 * its end starts fadeOutAnimator, and that animator's end calls showScanResult. packageNameList
 * and batterySaveTime are filled in the scan callback and read when the result is shown, and
 * progressValue carries the first progress animation's stopping point into the second. Back is
 * ignored, the home key finishes the screen, and onDestroy cancels the animators and unregisters
 * the receiver.
 */
package com.bridazo.test.module.chargingimprover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormerio.device.common.HSAppUsageInfo;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.AdPlacementUtils;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AppUsageManager;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.drabevik.max.cleaner.booster.BezierInterpolators;
import com.drabevik.max.cleaner.booster.ChargingImproverPrefs;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.ScanOptions;
import com.drabevik.max.cleaner.booster.SpannableUtils;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.chargingimprover.setting.ChargingImproverSettingActivity;

import java.util.ArrayList;
import java.util.List;

public class ChargingImproverGuideActivity extends ExternalAppCompatActivity {
	// System dialog receiver
	private BroadcastReceiver systemDialogReceiver;

	/**
	 * Drives the first part of the progress display, from 0 to 80 percent over 5000 ms, until the
	 * scan reports back.
	 */
	private ValueAnimator progressAnimator;
	private ValueAnimator fadeOutAnimator;
	/**
	 * Carries progress from wherever progressAnimator stopped up to 100 percent, with a duration
	 * chosen once the scan answers.
	 */
	private ValueAnimator finishProgressAnimator;
	/**
	 * Spins the scan icon, one turn per 1500 ms, while the scan runs.
	 */
	private ValueAnimator rotateAnimator;
	/**
	 * Package names of the apps the scan counted; cleared when a scan starts and passed to
	 * MainActivity by the improve button.
	 */
	private ArrayList<String> packageNameList = new ArrayList<>();
	/**
	 * Sum of getSaveableTime over every app added to packageNameList, sent to MainActivity as an
	 * extra.
	 */
	private int batterySaveTime;

    /**
     * While false, showScanResult resets the later-button consecutive click count stored in
     * ChargingImproverPrefs to zero.
     */
    private boolean resultShown;
    private int progressPercent;
    /**
     * Unrounded progress in the range 0 to 80; finishProgressAnimator starts from this value after
     * progressAnimator stops.
     */
    private float progressValue;
    private TextView laterButton;
    private TextView titleText;

	@Override
	public int getThemeResId() {
		return R.style.js;
	}

	/**
	 * Back is swallowed, so the screen closes only through the later, OK or improve buttons or the
	 * home key.
	 */
	@Override
	public void onBackPressed() {
		//do nothing
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.a5, R.anim.a5);
		StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.ch));
		setContentView(R.layout.rx);
        initViews();
		// System dialog receiver
		if (systemDialogReceiver == null) {
			// ACTION_CLOSE_SYSTEM_DIALOGS is also sent for reasons other than the home key, so the
			// reason extra is checked before finishing.
			systemDialogReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
						String reason = intent.getStringExtra("reason");
						if (!TextUtils.isEmpty(reason) && reason.equals("homekey")) {
							finish();
						}
					}
				}
			};
			// Registered here and unregistered in onDestroy, so the screen only reacts to the home
			// key while it exists.
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			registerReceiver(systemDialogReceiver, intentFilter);
		}
	}

	private void initViews() {
		ImageView lowBatteryText = (ImageView) findViewById(R.id.bwa);
        lowBatteryText.setImageResource(R.drawable.iw);
        lowBatteryText.setColorFilter(getResources().getColor(R.color.qy), PorterDuff.Mode.SRC_IN);

        laterButton = (TextView) findViewById(R.id.mp);
        ImageView setting = (ImageView) findViewById(R.id.bwd);
        setting.setImageResource(R.drawable.aeg);
        setting.setColorFilter(getResources().getColor(R.color.cf), PorterDuff.Mode.SRC_IN);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChargingImproverGuideActivity.this, ChargingImproverSettingActivity.class);
                startActivity(intent);
            }
        });

        // Finishes first and then logs both analytics events; the click never returns to the scan.
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AutopilotLogger.logTopicEvent("topic-6zah8l052", "charge_improver_btn_later_clicked");
                AnalyticsLogger.logEvent("ChargeImprover_Clicked", new String[]{"BTN", "later"});
            }
        });
        titleText = (TextView) findViewById(R.id.bj0);
        final View contentView = findViewById(R.id.bjk);
        // Starts invisible so the content does not show at its resting place before the slide-in
        // has been set up.
        contentView.setAlpha(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so this runs only for the first layout; otherwise each later
                // layout pass would restart the entry animation and the scan.
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                contentView.setTranslationY(contentView.getHeight());
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // Distance over which the animation runs, the screen height minus the status bar;
                // since it is usually larger than the content height, the content reaches its
                // place well before the 300 ms end.
                final float deltaY = wm.getDefaultDisplay().getHeight() - StatusBarUtils.getStatusBarHeight(ChargingImproverGuideActivity.this);
                ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
                va.setDuration(300);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                        float time = (Float) animation.getAnimatedValue();
                        // Alpha reaches 1 exactly when translation reaches 0. With height 600 and
                        // deltaY 1800, the fade ends at t = 1/3; after that the translation stays
                        // at 0.
                        if (time <= ((float) contentView.getHeight()) / deltaY) {
                            contentView.setAlpha(time * deltaY / contentView.getHeight());
                        } else {
                            contentView.setAlpha(1);
                        }
                        contentView.setTranslationY(Math.max(0f, contentView.getHeight() - time * deltaY));
                    }
                });

                // The scan only starts once the content has finished sliding in.
                va.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        startScanAnimation();
                    }
                });
                va.start();
            }
        });
    }

    private void showScanResult(boolean noProblem) {
        // Called only from the fade-out end listener, once per scan result.
        if(!resultShown) {
            ChargingImproverPrefs.setLaterButtonContinuousClickedCount(0);
        }

        final ViewGroup scanDoneContainer = (ViewGroup) findViewById(R.id.bl_);
        scanDoneContainer.setVisibility(View.VISIBLE);

        Button button = (Button) findViewById(R.id.bl8);
        button.setVisibility(View.VISIBLE);
        TextView resultText = (TextView) findViewById(R.id.btm);
        AppCompatImageView appCompatImageView = (AppCompatImageView) findViewById(R.id.bl9);

        // The no-problem result has one OK button that just finishes, so the later button is
        // hidden.
        if(noProblem) {
            appCompatImageView.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.aej, null));
            resultText.setText(R.string.aly);
            titleText.setText(R.string.a03);
            laterButton.setVisibility(View.INVISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutopilotLogger.logTopicEvent("topic-6zah8l052", "charge_improver_btn_ok_clicked");
                    AnalyticsLogger.logEvent("ChargeImprover_Clicked", new String[]{"BTN", "OK"});
                    finish();
                }
            });
        } else {
            appCompatImageView.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.aek, null));
            // Builds the plural message for the counted apps and colors the formatted count red;
            // with 3 apps the count text is the localized form of 3.
            resultText.setText(SpannableUtils.spanText(getResources().getQuantityString(R.plurals.ai, packageNameList.size(), packageNameList.size()),
                    SpannableUtils.formatLocalized(this, "%d", packageNameList.size()),
                    new ForegroundColorSpan(Color.parseColor("#f44336")), 17));
            titleText.setText(R.string.an4);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdPlacementUtils.preloadInterstitialAd(true);
                    Intent intentJunkClean = new Intent(ChargingImproverGuideActivity.this, MainActivity.class);
                    // NEW_TASK with CLEAR_TOP and SINGLE_TOP lets an existing MainActivity be
                    // reused from this screen; the extras tell it to open battery saving with the
                    // counted apps.
                    intentJunkClean.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentJunkClean.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BATTERY_SAVE");
                    intentJunkClean.putStringArrayListExtra("INTENT_EXTRA_BATTERY_CLEAN_PACKAGE_NAME_LIST", packageNameList);
                    intentJunkClean.putExtra("INTENT_EXTRA_BATTERY_CLEAN_SAVE_ABLE_TIME", batterySaveTime);
                    intentJunkClean.putExtra("EXTRA_ORIGIN_NAME", "ChargingImprover");
                    startActivity(intentJunkClean);
                    AutopilotLogger.logTopicEvent("topic-6zah8l052", "charge_improver_btn_improve_clicked");
                    AnalyticsLogger.logEvent("ChargeImprover_Clicked", new String[]{"BTN", "improve"});
                    finish();
                }
            });
        }

        // The result container fades in over 100 ms.
        ValueAnimator va = ValueAnimator.ofFloat(0, 1);
        va.setDuration(100);
        va.setInterpolator(BezierInterpolators.create(0.33f, 0f, 0.67f, 1f));
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                scanDoneContainer.setAlpha(alpha);
            }
        });
        va.start();

        AutopilotLogger.logTopicEvent("topic-6zah8l052", noProblem ?  "charge_improver_scan_no_problem" : "charge_improver_scan_problematic");
        AnalyticsLogger.logEvent("ChargeImprover_Scan_Result", new String[]{"Result", noProblem ? "no_problem" : "problematic"});
    }

	private void startScanAnimation() {
		final ViewGroup group = (ViewGroup) findViewById(R.id.az2);
		final ImageView iconView = (ImageView) group.findViewById(R.id.bu0);
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.ar2);
		// A repeat count of 1000 means 1001 plays of 1500 ms each, enough to keep spinning for any
		// scan length this screen waits for.
		rotateAnimator = ValueAnimator.ofFloat(0, 1);
		rotateAnimator.setDuration(1500);
		rotateAnimator.setInterpolator(new LinearInterpolator());
		rotateAnimator.setRepeatCount(1000);
		rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
		rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float rotation = (float) animation.getAnimatedValue() * 360f;
				iconView.setRotation(rotation);
			}
		});

		// Start of the scan, used to give the whole progress display about 5000 ms in total.
		final long startTime = System.currentTimeMillis();
		rotateAnimator.start();
		// With the default ValueAnimator interpolator the fraction eases in and out; times 80 it
		// leaves the last 20 percent for finishProgressAnimator.
		progressAnimator = ValueAnimator.ofFloat(0, 1);
		progressAnimator.setDuration(5000);
		progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progressValue = (Float) animation.getAnimatedValue() * 80f;
                progressPercent = Math.round(progressValue);
                titleText.setText(progressPercent + "%");
				progressBar.setProgress(progressPercent);
			}
		});
		progressAnimator.start();
		finishProgressAnimator = ValueAnimator.ofFloat(0, 1);
		finishProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction = (float) animation.getAnimatedValue();
				// Interpolates linearly from the frozen progressValue to 100; with progressValue
				// 50 and fraction 0.5 this gives round(50 + 0.5 × 50) = 75.
				progressPercent = Math.round(progressValue + fraction * (100f - progressValue));
                titleText.setText(progressPercent + "%");
				progressBar.setProgress(progressPercent);
			}
		});

		// Hiding the progress group waits until the bar has reached 100 percent.
		finishProgressAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				fadeOutAnimator.start();
			}
		});

		// Created here but only started by finishProgressAnimator's end listener, after the scan
		// callback has added its end listener.
		fadeOutAnimator = ValueAnimator.ofFloat(1, 0);
		fadeOutAnimator.setDuration(100);
		fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float alpha = (float) animation.getAnimatedValue();
				group.setAlpha(alpha);
			}
		});
		// The list is shared with the callback below and with the improve button, so it starts
		// empty for this scan.
		packageNameList.clear();
		AppUsageManager.getInstance().setScanOptions(ScanOptions.create(false));
		AppUsageManager.getInstance().startScan(new AppUsageManager.AppUsageCallback() {
			@Override
			public void onFailed(int i, String s) {
				Logger.d("ChargingImproverCleanActivityLog", "onFailed i" + i + " s" + s);
				// A failed scan is shown as the no-problem result once the fade-out ends.
				fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						group.setVisibility(View.INVISIBLE);
						progressBar.setVisibility(View.INVISIBLE);
						showScanResult(true);
					}
				});

				// Update listeners are removed before cancel so progressValue stays at the point
				// reached and is not overwritten.
				progressAnimator.removeAllUpdateListeners();
				progressAnimator.cancel();

                // Spends the rest of the 5000 ms on the finish animation, at least 500 ms; a scan
                // of 1200 ms gives 3800 ms, and one of 4800 ms or 6000 ms gives 500 ms.
                finishProgressAnimator.setDuration(Math.max(5000L - (System.currentTimeMillis() - startTime), 500L));
                finishProgressAnimator.start();
            }

			@Override
			public void onSucceeded(List<HSAppUsageInfo> list) {
				fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						group.setVisibility(View.INVISIBLE);
						progressBar.setVisibility(View.INVISIBLE);
						Logger.d("ChargingImproverCleanActivityLog", "showDoneView packageNameList.size() = " + packageNameList.size());
						if(packageNameList.size() == 0) {
                            showScanResult(true);
                        } else {
                            showScanResult(false);
                        }
					}
				});

				progressAnimator.removeAllUpdateListeners();
				progressAnimator.cancel();
                finishProgressAnimator.setDuration(Math.max(5000L - (System.currentTimeMillis() - startTime), 500L));
                finishProgressAnimator.start();
				// The list is filled after the finish animation is started; showScanResult reads
				// it only when the fade-out ends, after the finish animation's minimum 500 ms.
				if (list == null || list.isEmpty()) {
					Logger.d("ChargingImproverCleanActivityLog", "onSucceeded but list is empty");
				} else {
					for (HSAppUsageInfo appUsageInfo : list) {
						// Below Android O only apps with getPowerUsage at least 1 are counted;
						// from O on every returned app is counted, so apps with saveable times 10
						// and 25 add 35 to batterySaveTime.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
							if (appUsageInfo.getPowerUsage() >= 1) {
								batterySaveTime += appUsageInfo.getSaveableTime();
								packageNameList.add(appUsageInfo.getPackageName());
							}
						} else {
							batterySaveTime += appUsageInfo.getSaveableTime();
							packageNameList.add(appUsageInfo.getPackageName());
						}
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the scan so its callbacks no longer start animators for this screen.
		AppUsageManager.getInstance().release();
		// Listeners are removed before cancel because cancel also fires onAnimationEnd, which
		// would otherwise start the next animator in the chain or call showScanResult on a
		// destroyed screen.
		if (rotateAnimator != null) {
			rotateAnimator.removeAllListeners();
			rotateAnimator.cancel();
		}
		if (fadeOutAnimator != null) {
			fadeOutAnimator.removeAllListeners();
			fadeOutAnimator.cancel();
		}
		if (progressAnimator != null) {
			progressAnimator.removeAllListeners();
			progressAnimator.cancel();
		}
		if (finishProgressAnimator != null) {
			finishProgressAnimator.removeAllListeners();
			finishProgressAnimator.cancel();
		}

		// The null check skips unregistering when onCreate never created the receiver.
		if (systemDialogReceiver != null) {
			unregisterReceiver(systemDialogReceiver);
		}
	}
}
