/*
 * Shows a small popup next to an anchor view with two actions: one runs a caller's callback at
 * once, the other asks for confirmation in a dialog before running a second callback. Only one
 * popup is kept per instance, and showing again dismisses the previous one first.
 */
package com.drabevik.max.cleaner.booster;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bridazo.test.HSAppCompatActivity;

public class ResultPopupWindow {
    private HSAppCompatActivity activity;
    private PopupWindow popupWindow;

    public ResultPopupWindow(HSAppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * The negative button only closes the dialog; the positive one closes it and then runs
     * onConfirm when that is not null.
     */
    private void showConfirmDialog(final Runnable onConfirm) {
        BaseDialog.AlertBuilder builder = new BaseDialog.AlertBuilder(activity);
        builder.setMessage(activity.getString(R.string.xi))
                .setNegativeButton(activity.getString(R.string.g_), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(activity.getString(R.string.jd), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (onConfirm != null) {
                            onConfirm.run();
                        }
                    }
                });
        activity.showDialog(builder.create());
    }

    public void show(View anchor, final Runnable onPrimaryClick, final Runnable onConfirm) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        View contentView = LayoutInflater.from(activity).inflate(R.layout.qr, null);
        // Measuring before display supplies the measured width used below for the horizontal
        // offset.
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.findViewById(R.id.aa6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener reads the field at click time, so it closes the popup created
                // further down in this call.
                popupWindow.dismiss();
                if (onPrimaryClick != null) {
                    onPrimaryClick.run();
                }
            }
        });
        contentView.findViewById(R.id.aji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // This popup closes before the confirm dialog opens, so the two never show
                // together.
                showConfirmDialog(onConfirm);
            }
        });

        popupWindow = new PopupWindow(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so touches outside can close the popup, which older
        // platform versions need alongside setOutsideTouchable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.setElevation(DimensionUtils.dpToPx(6));
        }
        // showAsDropDown puts the popup's top-left at the anchor's bottom-left plus these offsets,
        // so subtracting the measured width moves it left by its own width. With the two
        // dimensions at 16 and 40 px and content 200 px wide, xOffset is 16 + 40 - 200 = -144.
        int xOffset = activity.getResources().getDimensionPixelOffset(R.dimen.rf)
                + activity.getResources().getDimensionPixelOffset(R.dimen.rd) - contentView.getMeasuredWidth();
        int yOffset = - activity.getResources().getDimensionPixelOffset(R.dimen.rf)
                - activity.getResources().getDimensionPixelOffset(R.dimen.re);
        popupWindow.showAsDropDown(anchor, xOffset, yOffset);
    }
}
