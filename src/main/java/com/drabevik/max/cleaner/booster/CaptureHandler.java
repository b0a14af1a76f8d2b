package com.drabevik.max.cleaner.booster;

import android.os.Handler;
import android.os.Message;

import com.bridazo.test.module.qrcode.android.CaptureActivity;

import java.lang.ref.WeakReference;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */
public final class CaptureHandler extends Handler {

    private final WeakReference<CaptureActivity> activityRef;
    private final CameraManager2 cameraManager;
    private State state;

    /**
     * state starts as SUCCESS so requestPreview() below actually requests the first frame.
     */
    public CaptureHandler(CaptureActivity activity, CameraManager2 cameraManager) {
        activityRef = new WeakReference<>(activity);
        state = State.SUCCESS;
        this.cameraManager = cameraManager;
        requestPreview();//开始超找二维码/条形码
    }

    /**
     * Only a SUCCESS state asks for a frame. PREVIEW avoids a duplicate request, and DONE stops
     * scanning.
     */
    private void requestPreview() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(this, R.id.bkn);//让CameraManage-> Camera 回调onPreviewFrame
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.btj://请求预览
                requestPreview();
                break;
            case R.id.bkn://Camera回调onPreviewFrame,开始查找二维码/条形码；结果通过 R.id.bko/R.id.bkp 来回调
                CaptureActivity activity = activityRef.get();
                if (activity != null && state != State.DONE) {
                    activity.decodePreview((byte[]) message.obj, message.arg1, message.arg2);
                }
                break;
            // A failed decode asks for a new frame whatever the current state is.
            case R.id.bko:
                // We're decoding as fast as possible, so when one decode fails, start another.
                state = State.PREVIEW;
                cameraManager.requestPreviewFrame(this, R.id.bkn);
                break;
            // After a success no new frame is requested until another R.id.btj arrives.
            case R.id.bkp:
                state = State.SUCCESS;
                break;
        }
    }

    /**
     * Drops pending frame and result messages so no frame or decode result is handled after quitting.
     */
    public void quitSynchronously() {
        state = State.DONE;
        removeMessages(R.id.bkn);
        removeMessages(R.id.bkp);
        removeMessages(R.id.bko);
    }

    //处于什么状态
    enum State {
        PREVIEW,//预览中
        SUCCESS,//查成功
        DONE    //结束了
    }

}
