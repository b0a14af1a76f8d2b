/*
 * Checks for a new virus database through EngineManager and guides the user with dialogs. A
 * waiting dialog covers the check, a download progress dialog follows when bb() is true, and a
 * version dialog then offers a security scan. Every shown dialog passes through trackDialog so
 * dismissAll can close those still open. Two one-element flags are shared with the nested
 * listeners: the waiting dialog's button stops the flow at the check, and the download dialog's
 * button cancels the download and silences later progress and completion.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.DialogInterface;

import com.tormerio.device.clean.security.HSSecurityEngineInfo;

import java.util.ArrayList;
import java.util.List;

public class VirusDatabaseUpdater {

	/**
	 * Hosts the dialogs and formats their strings, and is passed on to start the security scan.
	 */
	private Activity activity;
	/**
	 * Holds dialogs shown and not yet known to be closed; trackDialog prunes it and dismissAll
	 * empties it.
	 */
	private List<ManagedDialog> dialogs = new ArrayList<>();

	public VirusDatabaseUpdater(Activity activity) {
		this.activity = activity;
	}

	private void trackDialog(final ManagedDialog dialog) {
		// Collects closed entries and removes them after the loop, since removing inside the
		// for-each would throw ConcurrentModificationException; the new dialog is then added once.
		List<ManagedDialog> current = new ArrayList<>();
		for (ManagedDialog each : dialogs) {
			if (!each.isShowing()) {
				current.add(each);
			}
		}
		dialogs.removeAll(current);
		current.clear();

		if (!dialogs.contains(dialog)) {
			dialogs.add(dialog);
		}
	}

	/**
	 * Shows the version string in a non-cancelable dialog. Its positive button closes it and
	 * starts the security scan, and the negative one only closes it.
	 */
	private void showVersionDialog(String version) {
        final MessageDialog messageDialog = new MessageDialog(activity,
                activity.getString(R.string.acw),
                activity.getString(R.string.acv, version),
                activity.getString(R.string.acp),
                activity.getString(R.string.g_));
        messageDialog.setNegativeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                messageDialog.dismiss();
            }
        });
        messageDialog.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                messageDialog.dismiss();
                SecurityNavigator.startSecurityScan(activity);
            }
        });
        messageDialog.setCancelable(false);
        messageDialog.show();
        trackDialog(messageDialog);
	}

	/**
	 * Closes each tracked dialog and empties the list; dismiss on an already closed dialog does
	 * nothing.
	 */
	public void dismissAll() {
		for (ManagedDialog dialog : dialogs) {
			dialog.dismiss();
		}
		dialogs.clear();
	}

	/**
	 * Starts the check behind a waiting dialog. Calling it again, as the retry button does,
	 * repeats the whole check with fresh flags.
	 */
	public void startUpdateCheck() {
        // Set by the waiting dialog's button, after which onScanCompleted does nothing; onFailed
        // still reports errors.
        final boolean[] confirmed = {false};
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setCancelable(false);
        dialog.setConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                confirmed[0] = true;
                dialog.dismiss();
            }
        });
        dialog.show();
        trackDialog(dialog);

        // Set when the download dialog's button is pressed, after which progress and completion
        // are ignored; onFailed does not check it.
        final boolean[] cancel = {false};

        EngineManager.getInstance().checkEngineUpdate(new EngineManager.EngineCheckListener() {
            @Override
            public void onFailed(int errorCode, String message) {
                Logger.log("VirusDatabaseUpdater", "checkEngineUpdateInfo onFailed(), code = " + errorCode + ", msg = " + message);
                dialog.dismiss();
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
                if (!confirmed[0]) {
                    dialog.dismiss();
                    // When bb() is false no download is started, and the version from b() is shown
                    // straight away.
                    if (!engineInfo.bb()) {
                        showVersionDialog(engineInfo.b());
                        Logger.log("VirusDatabaseUpdater", "start(), current engine version = " + engineInfo.b());
                    } else {
                        // Divides bp() by 1024 twice: 5,242,880 gives 5.0.
                        final float sizeMB = engineInfo.bp() / 1024f / 1024f;

                        final ProgressBarDialog downloadDialog = new ProgressBarDialog(activity, activity.getString(R.string.act));
                        downloadDialog.setCancelable(false);
                        downloadDialog.setConfirmListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                cancel[0] = true;
                                downloadDialog.dismiss();
                                EngineManager.getInstance().cancelDownload();
                            }
                        });
                        downloadDialog.show();
                        trackDialog(downloadDialog);
                        // These updates right after show only land if the show listener has
                        // already found the views; otherwise the first onProgress call fills in
                        // the title and message.
                        downloadDialog.setTitleText(activity.getString(R.string.acr, 0f));
                        downloadDialog.setMessage(activity.getString(R.string.acs, sizeMB));
                        EngineManager.getInstance().startDownload(true, new EngineManager.EngineDownloadListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onProgress(int progress) {
                                if (!cancel[0]) {
                                    downloadDialog.setProgress(progress);
                                    // Shows the total scaled by the percentage, so sizeMB 5.0 at
                                    // progress 40 shows 5.0 * 40 / 100 = 2.0.
                                    downloadDialog.setTitleText(activity.getString(R.string.acr, 1f * sizeMB * progress / 100));
                                    downloadDialog.setMessage(activity.getString(R.string.acs, sizeMB));
                                }
                            }

                            @Override
                            public void onFailed(int errorCode, String message) {
                                Logger.log("VirusDatabaseUpdater", "checkToUpdate onFailed(), code = " + errorCode + ", msg = " + message);
                                downloadDialog.dismiss();
                                // Other codes offer a retry whose positive button restarts
                                // startUpdateCheck from the waiting dialog; code 1 only closes the
                                // download dialog.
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
                                            startUpdateCheck();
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
                            public void onComplete(long bytes) {
                                if (!cancel[0]) {
                                    downloadDialog.dismiss();
                                    // bd() is checked before d(), so bq() is shown when both hold;
                                    // if neither holds, the download dialog closes with no dialog
                                    // after it.
                                    if (engineInfo.bd()) {
                                        showVersionDialog(engineInfo.bq());
                                    } else if (engineInfo.d()) {
                                        showVersionDialog(engineInfo.p());
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
	}

}
