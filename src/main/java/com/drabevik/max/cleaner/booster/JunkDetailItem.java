/*
 * Shows one junk entry (a JunkWrapper) as a row in a cleaning detail list, and lets the user
 * select it or ignore it for good. Binding fills in the name, size, icon and hint, and wires the
 * three-state checkbox. The checkbox writes the selection into the wrapper and has the owning
 * category refresh its own state. Clicking the row opens a confirm dialog, which can save an
 * ignore rule and remove the row, and its emptied category and group, from the adapter. The
 * category and the listeners are injected after construction, and the category must be set before
 * any checkbox click or ignore confirmation.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.junkclean.JunkDetailActivity;
import com.bridazo.test.module.junkclean.model.ApkJunkWrapper;
import com.bridazo.test.module.junkclean.model.AppJunkWrapper;
import com.bridazo.test.module.junkclean.model.JunkWrapper;
import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.List;

public class JunkDetailItem extends BaseItem2 implements ChildItem {
    private JunkWrapper junkWrapper;
    /**
     * Set through setParent from the ChildItem contract and returned by getParent; the tree walk
     * during removal goes through category.getParent() instead.
     */
    private CheckableParent parent;
    private JunkCategoryItem category;
    private JunkWrapperCallback removeListener;
    /**
     * Only asked when the user tries to check a box that is not yet checked; unchecking never asks
     * it.
     */
    private ReadyCondition selectionListener;
    private HSAppCompatActivity activity;


    public JunkDetailItem(HSAppCompatActivity activity, JunkWrapper junkWrapper) {
        this.activity = activity;
        this.junkWrapper = junkWrapper;
    }

    public boolean isChecked() {
        return junkWrapper.isSelected();
    }

    public long getSize() {
        return junkWrapper.getSize();
    }

    @Override
    public CheckableParent getParent() {
        return parent;
    }

    public JunkCategoryItem getCategory() {
        return category;
    }

    public JunkWrapper getJunkWrapper() {
        return junkWrapper;
    }

    /**
     * Equality is by identity, while the hash comes from the wrapper, so two items wrapping the
     * same wrapper are unequal but share a hash, which the equals/hashCode contract allows.
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int hashCode() {
        return junkWrapper.hashCode();
    }

    @Override
    public int getLayoutId() {
        return R.layout.jf;
    }

    @Override
    public JunkDetailViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new JunkDetailViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    public void setCategory(JunkCategoryItem category) {
        this.category = category;
    }

    public void setRemoveListener(JunkWrapperCallback removeListener) {
        this.removeListener = removeListener;
    }

    public void setSelectionListener(ReadyCondition selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void bindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int position, List list) {
        bindViewHolder(adapter, (JunkDetailViewHolder) holder, position, list);
    }

    /**
     * Each step sets visibility and content explicitly, because the holder may be recycled from a
     * row of another junk type.
     */
    public void bindViewHolder(final ItemAdapter2 adapter, JunkDetailViewHolder holder, int position, List payloads) {
        holder.sizeView.setText(new FileSizeFormatter(getSize()).formattedSize);
        holder.hintView.setVisibility(View.GONE);
        // Check box states: 2 = checked, 0 = unchecked
        holder.checkBox.setCheckedState(junkWrapper.isSelected() ? 2 : 0);
        // The tag links the recycled checkbox to the item bound now; the click listener and the
        // holder's onClick both read it back from here.
        holder.checkBox.setTag(this);
        holder.checkBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the ACTION_UP so the checkbox does not toggle, which
                // lets isReady() block a new selection; all other events and unchecking pass
                // through.
                if (event.getAction() == MotionEvent.ACTION_UP && selectionListener != null && !junkWrapper.isSelected()) {
                    return selectionListener.isReady();
                }
                return false;
            }
        });
        holder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckBoxClickListener() {
            @Override
            public void onCheckBoxClick(ThreeStatesCheckBox cb, int state) {
                // Unchecking while fake mode is on shows the toast once and clears the flag, so
                // later unchecks are silent.
                if (JunkDetailActivity.isFakeMode() && state == 0) {
                    Toast.makeText(HSApplication.p(), DimensionUtils.getString(R.string.hl), Toast.LENGTH_SHORT).show();
                    JunkDetailActivity.setFakeMode(false);
                }
                ((JunkDetailItem) cb.getTag()).setChecked(state == 2);
                // The whole list is redrawn because the category and group rows' checkboxes can
                // change along with this row.
                adapter.notifyDataSetChanged();
                String which = "";
                // System and APK junk both report "SystemCache"; any other category id logs an
                // empty "Which" value.
                switch (category.getCategoryId()) {
                    case "CATEGORY_CACHE_JUNK":
                        which = "AppJunk";
                        break;
                    case "CATEGORY_SYSTEM_JUNK":
                    case "CATEGORY_APK_JUNK":
                        which = "SystemCache";
                        break;
                    default:
                        break;
                }
                AnalyticsLogger.logEvent("Clean_DetailPage_Checkbox_Clicked",
                        new String[] {"Which", which});
            }
        });
        holder.nameView.setText(junkWrapper.getName());
        holder.iconView.setImageResource(R.drawable.kq);
        // Hides the hint again so a recycled APK row does not keep its hint; only the APK_JUNK
        // case below shows it.
        holder.hintView.setVisibility(View.GONE);

        AppJunkWrapper appJunkWrapper;

        // System junk loads the icon by package name, app junk swaps the name for its label, APK
        // junk shows a hint with its category and loads the icon from getDetails(); other types
        // keep the default icon.
        switch (junkWrapper.getType()) {
            case "SYSTEM_JUNK":
                ImageRequestFactory.createImageRequest(activity).load(
                        junkWrapper.getPackageName()).into(holder.iconView);
                break;
            case "APP_JUNK":
                appJunkWrapper = (AppJunkWrapper) junkWrapper;
                holder.nameView.setText(appJunkWrapper.getLabel());
                break;
            case "APK_JUNK":
                holder.hintView.setVisibility(View.VISIBLE);
                holder.hintView.setText(HSApplication.p().getString(R.string.ahg) + " " +
                        ((ApkJunkWrapper) junkWrapper).getCategory());
                ImageRequestFactory.createImageRequest(adapter.getRecyclerView().getContext()).
                        load(junkWrapper.getDetails()).into(holder.iconView);
                break;
            default:
                break;
        }
    }

    @Override
    public void setParent(CheckableParent parent) {
        this.parent = parent;
    }

    /**
     * The selection lives in the wrapper, so getters and later binds read it from there; without a
     * category only the wrapper changes.
     */
    public void setChecked(boolean checked) {
        junkWrapper.setSelected(checked);
        if (category != null) {
            category.refreshState();
        }
    }

    class JunkDetailViewHolder extends BaseViewHolder {
        TextView hintView;
        TextView nameView;
        AppCompatImageView iconView;
        TextView sizeView;
        ThreeStatesCheckBox checkBox;

        /**
         * Looks up the row views once so binding only sets their content.
         */
        public JunkDetailViewHolder(View itemView, ItemAdapter2 adapte) {
            super(itemView, adapte);
            hintView = (TextView) itemView.findViewById(R.id.aej);
            nameView = (TextView) itemView.findViewById(R.id.ae3);
            iconView = (AppCompatImageView) itemView.findViewById(R.id.ae7);
            sizeView = (TextView) itemView.findViewById(R.id.aeh);
            checkBox = (ThreeStatesCheckBox) itemView.findViewById(R.id.ae0);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);

            // Show AppDialog
            final JunkDetailItem item = (JunkDetailItem) checkBox.getTag();
            final JunkWrapper wrapper = item.getJunkWrapper();
            View customView = LayoutInflater.from(activity).inflate(R.layout.ga, null);
            FileSizeFormatter formatter = new FileSizeFormatter(item.getSize());
            ((TextView) customView.findViewById(R.id.b5b)).setText(formatter.formattedSize);
            ((TextView) customView.findViewById(R.id.an4)).setMovementMethod(new ScrollingMovementMethod());
            ((TextView) customView.findViewById(R.id.an4)).setText(wrapper.getDetails());

            // The positive button acts only if this box is ticked; otherwise it just dismisses
            // like the negative one.
            final CheckBox confirmCheckBox = (CheckBox) customView.findViewById(R.id.aa4);

            if (TextUtils.equals(wrapper.getType(), "SYSTEM_JUNK")
                    || TextUtils.equals(wrapper.getType(), "APP_JUNK")) {
                AppDialog.AppDialogBuilder builder = new AppDialog.AppDialogBuilder(adapter.getRecyclerView().getContext());
                builder.setTitle(wrapper.getName());
                builder.setView(customView);
                builder.setPositiveButton(HSApplication.p().getString(R.string.n2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (confirmCheckBox.isChecked()) {
                            // The callback gets the wrapper before it is taken out of the tree, so
                            // the listener can still find it.
                            if(item.removeListener != null) {
                                item.removeListener.onJunkWrapper(wrapper);
                            }
                            // The ignore rule is saved by type: system junk by package name, app
                            // junk as a CleanTarget keyed by package and name with the label added
                            // as a keyword.
                            if (TextUtils.equals(wrapper.getType(), "SYSTEM_JUNK")) {
                                CleanPrefs.addSystemJunkIgnore(wrapper.getPackageName());
                            } else if (TextUtils.equals(wrapper.getType(), "APP_JUNK")) {
                                CleanTarget group = new CleanTarget(wrapper.getPackageName(), wrapper.getName());
                                group.addKeyword(((AppJunkWrapper) wrapper).getLabel());
                                CleanPrefs.addCacheIgnoreItem(group);
                            }

                            // Removal goes bottom up. For example, confirming the last item of the
                            // only category in a group removes the group, then the category, then
                            // the item from the adapter. If the category still has other items,
                            // only the item row is removed.
                            item.getCategory().removeSubItem(item);
                            if (item.getCategory().getSubItems().isEmpty()) {
                                item.getCategory().getParent().removeSubItem(item.getCategory());
                                if (item.getCategory().getParent().getSubItems().isEmpty()) {
                                    adapter.removeItem(item.getCategory().getParent(), 0L, true);
                                }
                                adapter.removeItem(item.getCategory(), 0L, true);
                            }
                            adapter.removeItem(item, 0L, true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

                builder.setNegativeButton(HSApplication.p().getString(R.string.g_), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                Dialog dialog = builder.create();
                // The colors are applied in the show listener, once the dialog is on screen and
                // its buttons can be fetched.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        ((AppDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(DimensionUtils.getColor(R.color.cp));
                        ((AppDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeUtils.getAccentColor());
                    }

                });
                activity.showDialog(dialog);
            }
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int state, boolean forward) {
            // Adds a fade-in animation for this row, relative to the RecyclerView, with 0.2f
            // passed through to the helper; state and forward are not used.
            AnimationHelper.addFadeInAnimators(animators, itemView, adapter.getRecyclerView(), 0.2f);
        }
    }
}
