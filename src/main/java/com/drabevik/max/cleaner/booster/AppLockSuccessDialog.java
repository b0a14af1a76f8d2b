/*
 * A dialog shown after apps are locked. It keeps up to appIconsCount package names from the given
 * list, shows a title whose wording depends on whether exactly one app was kept, and lists the
 * icons in a horizontal RecyclerView. The confirm view dismisses the dialog and then runs the
 * optional callback, and each start of the dialog logs a view event.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AppLockSuccessDialog extends BaseDialog {
    /**
     * Filled once in the constructor and then read by the adapter. Nothing changes it afterwards,
     * so the item count stays fixed.
     */
    private List<String> packageNames = new ArrayList<>();
    private Runnable onConfirmCallback;

    public AppLockSuccessDialog(Context context, List<ApplicationInfo> appInfos, int appIconsCount, Runnable onConfirm) {
        super(context);
        onConfirmCallback = onConfirm;
        // Keeps the first min(list size, appIconsCount) entries. For example, 8 apps with a limit
        // of 6 keeps the first 6; a limit of zero or less keeps none.
        for (int i = 0; i < appInfos.size() && i < appIconsCount; i++) {
            packageNames.add(appInfos.get(i).packageName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gb);
        ((TextView) findViewById(R.id.wq)).setText(getContext().getString(R.string.mb, packageNames.size() == 1 ? getContext().getString(R.string.lx) : getContext().getString(R.string.ly)));
        RecyclerView iconList = (RecyclerView) findViewById(R.id.ws);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        iconList.setLayoutManager(layoutManager);
        iconList.setHasFixedSize(true);
        AppIconAdapter adapter = new AppIconAdapter();
        iconList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        findViewById(R.id.vp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onConfirmCallback != null) {
                    onConfirmCallback.run();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.logEvent("AppLock_AlertLockSuccess_Viewed");
    }

    class AppIconAdapter extends RecyclerView.Adapter {
        class AppIconViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView;

            public AppIconViewHolder(View itemView) {
                super(itemView);
                iconView = (AppCompatImageView) itemView.findViewById(R.id.ace);
            }
        }

        private AppIconAdapter() {
        }

        @Override
        public int getItemCount() {
            return packageNames.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            if (viewHolder instanceof AppIconViewHolder) {
                AppIconViewHolder holder = (AppIconViewHolder) viewHolder;

                // Positions 0 to 4 load real app icons, and position 5 shows a fixed vector
                // drawable in place of a sixth icon. Any later position is cleared, which also
                // removes an icon left over from a recycled holder. So with 6 kept packages, the
                // row shows five app icons and then the drawable.
                if (i < 5) {
                    ImageRequestFactory.createImageRequest(getContext()).load(packageNames.get(i)).into(holder.iconView);
                } else if (i == 5) {
                    holder.iconView.setImageDrawable(VectorDrawableCompat.create(getContext().getResources(), R.drawable.a4a, null));
                } else {
                    holder.iconView.setImageDrawable(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated without a parent, the same way as the card holders.
            return new AppIconViewHolder(View.inflate(getContext(), R.layout.j1, null));
        }
    }
}
