/*
 * Drives the dialogs around switching the security engine. startOpen asks the user first, and
 * switchToAvtAbilityMode shows a waiting dialog, runs EngineManager's update check and, once that
 * completes, calls switchEngine(2) behind a progress dialog. startClose calls switchEngine(1)
 * directly. Each shown dialog goes through trackDialog, which keeps the dialogs list down to those
 * still showing so dismissAll can close them. The UpdateCallback gets true after the switch(2)
 * completes and false after the switch(1) completes, and every failure with an error code other
 * than 1 shows a message.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.tormerio.device.clean.security.HSSecurityEngineInfo;

import java.util.ArrayList;
import java.util.List;

public class AvtEngineUpdater {

	/**
	 * Holds dialogs this updater has shown and not yet seen closed; trackDialog prunes it and
	 * dismissAll empties it.
	 */
	private List<ManagedDialog> dialogs = new ArrayList<>();
	/**
	 * Receives the end result of a switch; it is called without a null check, so it must be set
	 * before any switch can complete.
	 */
	UpdateCallback listener;
	/**
	 * Hosts every dialog and supplies strings and the toast context; if it is finishing,
	 * ManagedDialog.show skips showing and returns false.
	 */
	Activity activity;

	public AvtEngineUpdater(Activity activity, UpdateCallback listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/* package */final void switchToAvtAbilityMode() {
		// The waiting dialog's button only sets isConfirmed, and a press before the check returns
		// makes onScanCompleted skip the switch entirely. A failure still shows its message
		// whether or not the button was pressed.
		Logger.log("AvtEngineUpdater", "switchToAvtAbilityMode");
		// Uses a one-element array so the anonymous listeners can change a flag captured from this
		// method, since Java requires captured locals to be effectively final.
		final boolean[] isConfirmed = {false};
		final ConfirmDialog dialog = new ConfirmDialog(activity);
		// The back key cannot close it, so only its button or a check result dismisses it.
		dialog.setCancelable(false);
		dialog.setConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                isConfirmed[0] = true;
                dialog.dismiss();
            }
        });
		dialog.show();
		// Tracked after show; if the activity was finishing, show returned false and this entry is
		// pruned on the next trackDialog call.
		trackDialog(dialog);

		EngineManager.getInstance().checkEngineUpdate(new EngineManager.EngineCheckListener() {
            @Override
            public void onFailed(int errorCode, String message) {
                Logger.log("AvtEngineUpdater", "checkEngineUpdateInfo onFailed: code = " + errorCode + ", msg = " + message);
                dialog.dismiss();
                // Error code 1 closes the waiting dialog silently. Any other code shows a
                // one-button message, because the null negative text leaves MessageDialog without
                // a second button.
                if (errorCode != 1) {
                    final MessageDialog messageDialog = new MessageDialog(activity,
                            activity.getString(R.string.ach),
                            activity.getString(R.string.acg),
                            activity.getString(R.string.a03), null);
                    messageDialog.setPositiveListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            messageDialog.dismiss();
                        }
                    });
                    messageDialog.show();
                    trackDialog(messageDialog);
                }
            }

            @Override
            public void onScanCompleted(HSSecurityEngineInfo engineInfo) {
                Logger.log("AvtEngineUpdater", "checkEngineUpdateInfo onScanCompleted");
                dialog.dismiss();
                // Skipped when the waiting dialog's button was already pressed, so that press ends
                // the flow with no switch and no callback.
                if (!isConfirmed[0]) {
                    EngineManager.getInstance().switchEngine(2, new EngineManager.EngineSwitchListener() {
                        // Holds per-switch state shared by this listener's callbacks: the lazily
                        // made progress dialog, whether its button was pressed, and the loading
                        // dialog shown after that press.
                        private ProgressBarDialog progressDialog;
                        private boolean switchConfirmed;
                        private LoadingDialog loadingDialog;

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgressUpdated(int percent) {
                            Logger.log("AvtEngineUpdater", "checkEngineUpdateInfo onScanCompleted switchToAbilityMode: progress=" + percent);
                            // Once the progress dialog's button is pressed, updates are ignored
                            // and only the loading dialog stays on screen.
                            if (!switchConfirmed) {
                                // Created on the first update rather than in onStart, so a switch
                                // that fails or finishes before any progress never shows it.
                                if (progressDialog == null) {
                                    progressDialog = new ProgressBarDialog(activity, activity.getString(R.string.acd));
                                    progressDialog.setCancelable(false);
                                    progressDialog.setConfirmListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            // Pressing the button cancels the switch. The flag
                                            // turns later updates into no-ops and sends
                                            // onScanCompleted into its first branch, and the
                                            // loading dialog stays up until onFailed or
                                            // onScanCompleted dismisses it.
                                            switchConfirmed = true;
                                            progressDialog.dismiss();
                                            loadingDialog = new LoadingDialog(activity);
                                            loadingDialog.setCancelable(false);
                                            loadingDialog.show();
                                            trackDialog(loadingDialog);
                                            EngineManager.getInstance().cancelSwitch();
                                        }
                                    });
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                    trackDialog(progressDialog);
                                }
                                // Message and bar only change once the show listener has found the
                                // views. For example, percent 40 sets the bar to 40 of the 100
                                // maximum set at show time.
                                progressDialog.setMessage(activity.getString(R.string.aco, percent));
                                progressDialog.setProgress(percent);
                            }
                        }

                        @Override
                        public void onFailed(int errorCode, String message) {
                            Logger.log("AvtEngineUpdater", "checkEngineUpdateInfo onScanCompleted switchToAbilityMode onFailed: code = " + errorCode + ", msg = " + message);
                            // Either dialog may be null here, because failure can arrive before
                            // any progress or before the button was pressed.
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // Other codes offer a retry whose positive button restarts
                            // switchToAvtAbilityMode from the waiting dialog and update check, not
                            // just the switch.
                            if (errorCode != 1) {
                                final MessageDialog messageDialog = new MessageDialog(activity,
                                        activity.getString(R.string.aca),
                                        activity.getString(R.string.ac9),
                                        activity.getString(R.string.ac_),
                                        activity.getString(R.string.g_));
                                messageDialog.setPositiveListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        messageDialog.dismiss();
                                        switchToAvtAbilityMode();
                                    }
                                });
                                messageDialog.setNegativeListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        messageDialog.dismiss();
                                    }
                                });
                                messageDialog.setCancelable(false);
                                messageDialog.show();
                                trackDialog(messageDialog);
                            }
                        }

                        @Override
                        public void onScanCompleted(final HSSecurityEngineInfo newEngineInfo) {
                            Logger.log("AvtEngineUpdater", "checkEngineUpdateInfo onScanCompleted switchToAbilityMode onScanCompleted");
                            // Both branches report true. After a press on the progress dialog, the
                            // loading dialog closes and a toast shows at once; otherwise the
                            // message with newEngineInfo.q() must be acknowledged first.
                            if (switchConfirmed) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.acm), Toast.LENGTH_LONG).show();
                                listener.onResult(true);
                            } else {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                final MessageDialog messageDialog = new MessageDialog(activity,
                                        activity.getString(R.string.acw),
                                        activity.getString(R.string.acv, newEngineInfo.q()),
                                        activity.getString(R.string.a03), null);
                                messageDialog.setCancelable(false);
                                messageDialog.setPositiveListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        messageDialog.dismiss();
                                        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.acu, activity.getString(R.string.adc)), Toast.LENGTH_LONG).show();
                                        listener.onResult(true);
                                    }
                                });
                                messageDialog.show();
                                trackDialog(messageDialog);
                            }
                        }
                    });
                }
            }
        });

    }

	/* package */final void trackDialog(final ManagedDialog dialog) {
		// Collects entries no longer showing and removes them after the loop, since removing
		// inside the for-each would throw ConcurrentModificationException; the new dialog is then
		// added once. For example, [loading (closed), message (open)] plus progress becomes
		// [message, progress].
		List<ManagedDialog> current = new ArrayList<>();
		for (ManagedDialog each : dialogs) {
			if (!each.isShowing()) {
				current.add(each);
			}
		}
		dialogs.removeAll(current);

		// The contains check keeps a dialog that is passed twice from being listed twice.
		if (!dialogs.contains(dialog)) {
			dialogs.add(dialog);
		}
	}

	/**
	 * Switches with switchEngine(1), with no update check or waiting dialog, and uses the same
	 * lazy progress dialog and press-to-cancel handling as the switch in switchToAvtAbilityMode.
	 */
	public void startClose() {
		Logger.log("AvtEngineUpdater", "startClose");
		EngineManager.getInstance().switchEngine(1, new EngineManager.EngineSwitchListener() {
            private ProgressBarDialog progressDialog;
            private boolean switchConfirmed;
            private LoadingDialog loadingDialog;

            @Override
            public void onStart() {

            }

            @Override
            public void onProgressUpdated(int percent) {
                Logger.log("AvtEngineUpdater", "startClose switchToAbilityMode onProgressUpdated: progress=" + percent);
                if (!switchConfirmed) {
                    if (progressDialog == null) {
                        // Setting cancelable before show is enough, because ManagedDialog.show
                        // applies the stored flag to each newly created Dialog.
                        progressDialog = new ProgressBarDialog(activity, activity.getString(R.string.acf));
                        progressDialog.setCancelable(false);
                        progressDialog.setConfirmListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                switchConfirmed = true;
                                progressDialog.dismiss();
                                loadingDialog = new LoadingDialog(activity);
                                loadingDialog.setCancelable(false);
                                loadingDialog.show();
                                trackDialog(loadingDialog);
                                EngineManager.getInstance().cancelSwitch();
                            }
                        });
                        progressDialog.show();
                        trackDialog(progressDialog);
                    }
                    progressDialog.setMessage(activity.getString(R.string.aco, percent));
                    progressDialog.setProgress(percent);
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                Logger.log("AvtEngineUpdater", "startClose switchToAbilityMode onFailed:");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // No retry is offered here: codes other than 1 get a one-button message.
                if (errorCode != 1) {
                    final MessageDialog messageDialog = new MessageDialog(activity,
                            activity.getString(R.string.ach),
                            activity.getString(R.string.acg),
                            activity.getString(R.string.a03), null);
                    messageDialog.setPositiveListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            messageDialog.dismiss();
                        }
                    });
                    messageDialog.show();
                    trackDialog(messageDialog);
                }
            }

            @Override
            public void onScanCompleted(final HSSecurityEngineInfo engineInfo) {
                Logger.log("AvtEngineUpdater", "startClose switchToAbilityMode onScanCompleted:");
                // Reported as false before the branch, so the callback fires whether or not the
                // progress dialog's button was pressed.
                listener.onResult(false);
                if (switchConfirmed) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.acm), Toast.LENGTH_LONG).show();
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
	}

	/**
	 * Closes each tracked dialog and forgets them all; ManagedDialog.dismiss does nothing for one
	 * already closed.
	 */
	public void dismissAll() {
		for (ManagedDialog dialog : dialogs) {
			dialog.dismiss();
		}
		dialogs.clear();
	}

	/**
	 * The button given the g_ string only closes this prompt, while the one given ace closes it
	 * and starts switchToAvtAbilityMode.
	 */
	public void startOpen() {
		Logger.log("AvtEngineUpdater", "startOpen");
		final MessageDialog messageDialog = new MessageDialog(activity,
				activity.getString(R.string.acb, "Max"),
				activity.getString(R.string.acc, "Max"),
				activity.getString(R.string.g_),
				activity.getString(R.string.ace));
		messageDialog.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                messageDialog.dismiss();
            }
        });
		messageDialog.setNegativeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                messageDialog.dismiss();
                switchToAvtAbilityMode();
            }
        });
		messageDialog.show();
		trackDialog(messageDialog);
	}

    /**
     * Reports which switch completed: true from the switch in switchToAvtAbilityMode, false from
     * startClose.
     */
    public static interface UpdateCallback {
        public void onResult(boolean abilityEngine);
    }

}
