/*
 * Lists images from the media store on a new thread and reports each one to the listener, followed
 * by onFinish. The running flag allows one scan at a time. finishScan, failScan and cancelScan
 * each flip it with compareAndSet, so at most one terminal callback fires, and dispatchStart and
 * dispatchResult send nothing once it is false. cancelScan does not stop the thread; it only turns
 * that thread's later callbacks into no-ops.
 */
package com.drabevik.max.cleaner.booster;

import android.os.RemoteException;

import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.module.photomanager.utils.ImageUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImageScanTask {
	private ImageScanListener listener;
	private final AtomicBoolean running = new AtomicBoolean(false);

	private void dispatchStart() {
		// The listener is read once, so the check and the call use the same reference while
		// cancelScan may clear the field.
		ImageScanListener current = listener;
		if (running.get() && current != null) {
			try {
				current.onStart();
			} catch (RemoteException e) {
				Logger.e("ImageScanTask", "exception:" + e.getMessage());
			}
		}
	}

	private void finishScan() {
		if (running.compareAndSet(true, false) && listener != null) {
			try {
				listener.onFinish();
				listener = null;
			} catch (RemoteException e) {
				Logger.e("ImageScanTask", "exception:" + e.getMessage());
			}
		}
	}

	private void failScan(int errorCode, String message) {
		if (running.compareAndSet(true, false) && listener != null) {
			try {
				listener.onError(errorCode, message);
				listener = null;
			} catch (RemoteException e) {
				Logger.e("ImageScanTask", "exception:" + e.getMessage());
			}
		}
	}

	/**
	 * After a cancel, running is false, so results that the scan thread is still producing are
	 * dropped here.
	 */
	private void dispatchResult(ImageInfo imageInfo) {
		ImageScanListener current = listener;
		if (running.get() && current != null) {
			try {
				current.onImageFound(imageInfo);
			} catch (RemoteException e) {
				Logger.e("ImageScanTask", "exception:" + e.getMessage());
			}
		}
	}

	public void cancelScan() {
		if (running.compareAndSet(true, false) && listener != null) {
			try {
				listener.onError(1, "Cancelled");
				listener = null;
			} catch (RemoteException e) {
				Logger.e("ImageScanTask", "exception:" + e.getMessage());
			}
		}
		Logger.i("ImageScanTask", "cancel scan");
	}

	/**
	 * mode selects the scan; only 1 does any work.
	 */
	public void startScan(int mode, ImageScanListener listenerIn) {
		if (!this.running.compareAndSet(false, true)) {
			// This runs on the caller's thread. The running scan goes on; the new listener is not
			// stored and receives code 2.
			try {
				listenerIn.onError(2, "Scan is Running");
			} catch (RemoteException e) {
				Logger.e("ImageScanTask", "exception:" + e.getMessage());
			}
		} else {
			this.listener = listenerIn;
			new Thread(new Runnable() {
				@Override
				public void run() {
					switch (mode) {
						// media store scan
						case 1:
							// onStart is sent from the new thread, not the caller's.
							dispatchStart();
							try {
								List<ImageInfo> imageInfos = ImageUtils.getImageInfos();
								for (ImageInfo imageInfo : imageInfos) {
									dispatchResult(imageInfo);
								}
								// Runs after every image has been offered; if the scan was
								// cancelled meanwhile, compareAndSet fails and onFinish is not
								// sent.
								finishScan();
								Logger.d("ImageScanTask", "SCAN_MODE_MEDIA_STORE succeeded");
							} catch (Exception e) {
								e.printStackTrace();
								failScan(4, e.getMessage());
							}
							break;
						default:
							break;
					}
				}
			}).start();
		}
	}
}
