/*
 * Caches the three child views of an app lock issue card when the item view is created, so that
 * AppLockUnauthorizedCard can attach its click listeners to them on each bind.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class AppLockCardHolder extends RecyclerView.ViewHolder {
    TextView primaryView;
    TextView giveUpView;
    View infoView;
    AppLockCardHolder(View itemView) {
        super(itemView);
        primaryView = (TextView) itemView.findViewById(R.id.b9f);
        giveUpView = (TextView) itemView.findViewById(R.id.b9e);
        infoView = itemView.findViewById(R.id.b3i);
    }
}
