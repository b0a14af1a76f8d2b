package com.drabevik.max.cleaner.booster;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;

public class ToastUtils {

    // It's safe to call this method without null check. If exception happens, just skip the toast.
    public static void showToast(String message) {
        try {
            // The null root means root layout params are not applied; the layout keeps its own.
            View view = LayoutInflater.from(HSApplication.p()).inflate(R.layout.fi, null);
            TextView textView = (TextView) view.findViewById(R.id.sw);
            textView.setText(message);
            // Showing from a thread without a Looper throws, and the catch below skips the toast.
            Toast toast = new Toast(HSApplication.p());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(view);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
