/*
 * Shows a bottom-sheet dialog for the number in the launching intent, with actions to call back,
 * text, report, add to contacts, or block and unblock that number. showCallIdleDialog runs from
 * both onCreate and onNewIntent, so each delivered intent builds a fresh dialog from its extras. A
 * missing intent or an empty number just finishes the activity. isBlocked is read from the block
 * list once per dialog and then flipped by the block button, which keeps the toggle and its
 * animation in step. A photo URL is looked up on a background executor, and the image is loaded on
 * the main thread through the handler, whose pending posts are dropped in onDestroy.
 */
package com.bridazo.test.module.callassistant.callidlealert;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.design.widget.BottomSheetBehavior;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.CallIdleDialog;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.TaskExecutor;
import com.drabevik.max.cleaner.booster.BlockListManager;
import com.drabevik.max.cleaner.booster.ActivityHelper;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.BitmapUtils;
import com.drabevik.max.cleaner.booster.StatusBarHelper;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.view.LottieView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CallIdleExternalActivity extends ExternalAppCompatActivity {

	/**
	 * Number from the latest intent. Every click listener reads this field rather than a captured
	 * copy, so any listener still attached acts on the most recently delivered number.
	 */
	private String phoneNumber;
	/**
	 * Set when the dialog is built from a match against the block list, then flipped locally on
	 * each block button click.
	 */
	private boolean isBlocked = false;

	/**
	 * Created while the activity is constructed on the main thread, so Runnables posted from the
	 * background photo lookup run where views may be touched.
	 */
	private Handler handler = new Handler();

	/**
	 * Expects the extra EXTRA_KEY_NUMBER to hold the number. EXTRA_KEY_USER_NAME is optional and
	 * decides how the name and number lines are laid out.
	 */
	private void showCallIdleDialog() {

		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}

		phoneNumber = intent.getStringExtra("EXTRA_KEY_NUMBER");
		if (!TextUtils.isEmpty(phoneNumber)) {
			String extraKeyUserName = intent.getStringExtra("EXTRA_KEY_USER_NAME");

			final CallIdleDialog callIdleDialog = new CallIdleDialog(this);
			// Inflated with no parent. The dialog's own container becomes the parent once
			// setContentView runs, and that container is read as the bottom sheet below, so this
			// order matters.
			View promoteContent = LayoutInflater.from(this).inflate(R.layout.tf, null);
			callIdleDialog.setContentView(promoteContent);

			// stay open when touched outside
			callIdleDialog.setCanceledOnTouchOutside(false);
			callIdleDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

					// Acts only on key release. Returning true consumes the press, so the dialog's
					// own back handling does not run and the whole activity finishes instead.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
						Analytics.logEvent("CallAss_Alert_TurnOff_Clicked", new String[]{"CloseMethod", "back"});
						AnalyticsTopicLogger.logTopicEvent("SPAM_CALL_REPORT_TOPIC_ID", "alert_back_click");

						finish();
						overridePendingTransition(0, 0);
						return true;
					}
					return false;
				}
			});

			// The cast and BottomSheetBehavior.from throw if the content's parent is not a
			// bottom-sheet child of a CoordinatorLayout. The exception is only logged, and the
			// dialog still shows without the drag lock.
			try {
				ViewGroup parent = (ViewGroup) promoteContent.getParent();
				parent.setBackgroundResource(R.color.p2);
				final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(parent);
				bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
					@Override
					public void onSlide(View bottomSheet, float slideOffset) {

					}

					@Override
					public void onStateChanged(View bottomSheet, int newState) {
						// Any drag is turned straight back into the expanded state, so the sheet
						// cannot be swiped down to dismiss it.
						if (newState == BottomSheetBehavior.STATE_DRAGGING) {
							bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			showDialog(callIdleDialog);

			Analytics.logEvent("CallAss_Alert_Viewed", new String[]{"UiType", "new"});
			AnalyticsTopicLogger.logTopicEvent("SPAM_CALL_REPORT_TOPIC_ID", "callass_alert_viewed");

			final ImageView iconIV = (ImageView) promoteContent.findViewById(R.id.g2);
			final ImageView addContactButton = (ImageView) promoteContent.findViewById(R.id.bhf);
			final TextView mainMessageText = (TextView) promoteContent.findViewById(R.id.bq2);
			final TextView subMessageText = (TextView) promoteContent.findViewById(R.id.bvs);

			final TextView timeTV = (TextView) promoteContent.findViewById(R.id.bj7);

			View closeIV = promoteContent.findViewById(R.id.sj);
			closeIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Analytics.logEvent("CallAss_Alert_TurnOff_Clicked", new String[]{"CloseMethod", "closebutton"});
					AnalyticsTopicLogger.logTopicEvent("SPAM_CALL_REPORT_TOPIC_ID", "alert_close_click");

					finish();
					overridePendingTransition(0, 0);
				}
			});

			View callButton = promoteContent.findViewById(R.id.bj6);
			// call click
			callButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Analytics.logEvent("CallAss_Alert_Button_Clicked", new String[]{"ButtonType", "call"});
					AnalyticsTopicLogger.logTopicEvent("SPAM_CALL_REPORT_TOPIC_ID", "alert_call_click");

					ActivityHelper.dialNumber(phoneNumber);
					finish();
					overridePendingTransition(0, 0);
				}
			});

			View messageButton = promoteContent.findViewById(R.id.bq5);
			// message click
			messageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Analytics.logEvent("CallAss_Alert_Button_Clicked", new String[]{"ButtonType", "message"});
					AnalyticsTopicLogger.logTopicEvent("SPAM_CALL_REPORT_TOPIC_ID", "alert_sms_click");

					// The smsto: URI makes the SENDTO intent open a messaging app addressed to
					// this number. If no app can handle it, startActivity throws, the exception is
					// logged, and the activity still finishes.
					Intent messageAppLaunchIntent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + phoneNumber));
					try {
						startActivity(messageAppLaunchIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					finish();
					overridePendingTransition(0, 0);
				}
			});

			View reportButton = promoteContent.findViewById(R.id.bth);
			// report click
			reportButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Analytics.logEvent("CallAss_Alert_Button_Clicked", new String[]{"ButtonType", "report"});
					AnalyticsTopicLogger.logTopicEvent("SPAM_CALL_REPORT_TOPIC_ID", "alert_report_click");

					Intent reportLaunchIntent = new Intent(CallIdleExternalActivity.this, CallIdleReportExternalActivity.class);
					reportLaunchIntent.putExtra("EXTRA_KEY_NUMBER", phoneNumber);
					// NEW_TASK lets the report screen start on its own, since this activity
					// finishes right after launching it.
					reportLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(reportLaunchIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					finish();
				}
			});

			// Name & Number
			if (TextUtils.isEmpty(extraKeyUserName)) {
				mainMessageText.setText(phoneNumber);
				subMessageText.setVisibility(View.GONE);
				addContactButton.setVisibility(View.VISIBLE);
				addContactButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Analytics.logEvent("CallAss_Alert_Button_Clicked", new String[]{"ButtonType", "contact"});
							AnalyticsTopicLogger.logTopicEvent("SPAM_CALL_REPORT_TOPIC_ID", "alert_contact_click");

							// Opens the system insert-contact screen with this number prefilled as
							// a mobile phone. A failure is logged and the activity closes either
							// way.
							Intent intent = new Intent("android.intent.action.INSERT", Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "contacts"));

							intent.setType("vnd.android.cursor.dir/person");
							intent.setType("vnd.android.cursor.dir/contact");
							intent.setType("vnd.android.cursor.dir/raw_contact");
							intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
							intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						finish();
						overridePendingTransition(0, 0);
					}
				});
			} else {
				addContactButton.setVisibility(View.GONE);
				subMessageText.setVisibility(View.VISIBLE);
				subMessageText.setText(phoneNumber);
				mainMessageText.setText(extraKeyUserName);
			}

			// Uses HH:mm in the default locale, e.g. 14:05. It is the time the dialog was built.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
			String time = sdf.format(System.currentTimeMillis());
			timeTV.setText(time);

			// PhoneNumberUtils.compare is used instead of equals so that formatting differences
			// still match, e.g. 555-1234 and 5551234 compare equal. An empty block list leaves the
			// number unblocked.
			List<String> blocked = BlockListManager.getBlockedNumbers();
			boolean blockedResult = false;
			for (String number : blocked) {
				if (PhoneNumberUtils.compare(number, phoneNumber)) {
					blockedResult = true;
					break;
				}
			}
			isBlocked = blockedResult;

			final LottieView lottieView = (LottieView) promoteContent.findViewById(R.id.bio);
			Logger.debug("CallIdleExternalActivity", "isNumberInBlockList: " + isBlocked);
			// Loads the clip for the state at build time. The click handler makes the same choice
			// again before playing it.
			lottieView.setLottiePath(isBlocked ? "lottie/switch_to_unblock.json" : "lottie/switch_to_block.json");

			// block / unblock click
			promoteContent.findViewById(R.id.bin).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Chosen before isBlocked is flipped below, so the clip matches the action
					// taken now: switch_to_unblock while unblocking, switch_to_block while
					// blocking.
					lottieView.setLottiePath(isBlocked ? "lottie/switch_to_unblock.json" : "lottie/switch_to_block.json");
					lottieView.show();

					if (isBlocked) {
						Analytics.logEvent("CallAss_Alert_Button_Clicked", new String[]{"ButtonType", "unblock"});
						AnalyticsTopicLogger.logTopicEvent("SPAM_CALL_REPORT_TOPIC_ID", "alert_unblock_click");
						BlockListManager.unblockNumber(phoneNumber);
					} else {
						Analytics.logEvent("CallAss_Alert_Button_Clicked", new String[]{"ButtonType", "block"});
						AnalyticsTopicLogger.logTopicEvent("SPAM_CALL_REPORT_TOPIC_ID", "alert_block_click");
						// blockNumbers takes a list, so the single number is wrapped in a
						// one-element list.
						List<String> blockList = new ArrayList<>();
						blockList.add(phoneNumber);
						BlockListManager.blockNumbers(blockList);
					}
					// Flipped without re-reading the block list, so repeated clicks alternate
					// between blocking and unblocking.
					isBlocked = !isBlocked;
				}
			});

			// getPhotoUrl runs off the main thread. Only a non-empty result schedules a Glide load
			// back through handler; otherwise iconIV keeps its layout image.
			TaskExecutor.getInstance().getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					final String photoUrl = ActivityHelper.getPhotoUrl(phoneNumber);
					if (!TextUtils.isEmpty(photoUrl)) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Loads through the application context, and the bitmap is cut to
								// a circle before it is set on iconIV.
								Glide.with(getApplicationContext()).load(photoUrl).asBitmap().into(new SimpleTarget<Bitmap>() {

									@Override
									public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
										showBitmap(resource, glideAnimation);
									}

									public void showBitmap(Bitmap loadedImage, GlideAnimation<? super Bitmap> glideAnimation) {
										iconIV.setImageBitmap(BitmapUtils.toCircleBitmap(loadedImage));
									}
								});
							}
						});
					}
				}
			});

		} else {
			// An empty or null number leaves nothing to show, so the activity closes.
			finish();
		}
	}

	@Override
	public int getThemeResId() {
		return R.style.e7;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The transparent status bar is only applied on KitKat and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StatusBarHelper.setTransparent(this);
		}
		// No enter animation. onCreate sets no layout of its own, so the dialog is the only
		// visible content.
		overridePendingTransition(0, 0);

		showCallIdleDialog();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Each new intent overwrites phoneNumber and isBlocked and shows another dialog for the
		// new number.
		showCallIdleDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any photo post not yet run, so it cannot touch views after the activity is gone.
		handler.removeCallbacksAndMessages(null);
	}
}
