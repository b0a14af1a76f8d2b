/*
 * Shows an entrance card and, once it is tapped, a result card whose action turns the shortcut
 * center on. Tapping the action stores the setting, logs whether overlay permission is held,
 * closes the screen and reports the click. Both cards are created in onCreate and released in
 * onDestroy. Layout and entrance callbacks check isFinishing first, because they can arrive after
 * the screen has started closing.
 */
package com.bridazo.test.module.systemshortcutcenter.recommendrule;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.module.donepage.recommendrule.donepage.DonePageContentBaseActivity;
import com.drabevik.max.cleaner.booster.EntranceView;
import com.drabevik.max.cleaner.booster.EntranceClickListener;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceSmileAnimationView;
import com.bridazo.test.module.donepage.donepageresult.donepagecontent.contentview.ContentStampView;
import com.bridazo.test.module.setting.SettingProvider;
import com.drabevik.max.cleaner.booster.PermissionUtils;
import com.drabevik.max.cleaner.booster.StatusBarUtils;

import net.vallara.autopilot.c_2;

public class PromoteSystemShortcutCenterActivity
  extends DonePageContentBaseActivity
{
  /**
   * Both cards stay null if onCreate did not reach the point where they are created, which is why
   * onDestroy checks them.
   */
  private EntranceView entranceCard;
  private ContentStampView resultCard;
  
  @Override
  protected final void applyToolbarColor()
  {
    // Below API 19 nothing changes. From 19 on, the status bar is made transparent and the root
    // layout gets its status bar height added to its existing top padding, so the content is not
    // drawn under the bar.
    if (Build.VERSION.SDK_INT >= 19)
    {
      StatusBarUtils.setTransparent(this);
      StatusBarUtils.setTransparent(this);
      RelativeLayout rootLayout = (RelativeLayout)findViewById(R.id.vw);
      rootLayout.setPadding(rootLayout.getPaddingLeft(), rootLayout.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this), rootLayout.getPaddingRight(), rootLayout.getPaddingBottom());
    }
  }
  
  @Override
  public final String getContent()
  {
    return "FullSystemShortCutCenter";
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.cb);
    Toolbar toolbar = (Toolbar)findViewById(R.id.ek);
    // toolbarTitle, title and subtitle are not declared in this class, so they are inherited from
    // DonePageContentBaseActivity or one of its ancestors.
    toolbar.setTitle(toolbarTitle);
    setSupportActionBar(toolbar);
    android.support.v7.app.ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    FrameLayout contentFrame = (FrameLayout)findViewById(R.id.mu);
    contentFrame.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.i3));
    entranceCard = new EntranceSmileAnimationView(this);
    resultCard = new ContentStampView(this);
    resultCard.getIconView().setImageResource(R.drawable.jd);
    // Converts 4 dp to pixels, truncating the result; at density 2.0 this gives 8 px of padding on
    // each side.
    int iconPadding = (int)(4.0F * getResources().getDisplayMetrics().density);
    resultCard.getIconView().setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
    resultCard.getPrimaryView().setImageResource(R.drawable.a1r);
    resultCard.setContentTitle(getString(R.string.ws));
    resultCard.setContentBody(getString(R.string.wr));
    resultCard.setContentAction(getString(R.string.ti));
    resultCard.setActiveClickListener(new View.OnClickListener()
    {
      public final void onClick(View v)
      {
        // The setting is saved before the permission check, so it is stored whether or not overlay
        // permission is held; only the logged label differs.
        SettingProvider.setShortcutCenterEnabled(PromoteSystemShortcutCenterActivity.this, true);
        if (PermissionUtils.hasOverlayPermission()) {
          net.vallara.common.analytics.a_2.a("ControlCenter_Enabled", "checkPermit", "with");
        } else {
          net.vallara.common.analytics.a_2.a("ControlCenter_Enabled", "checkPermit", "without");
        }
        // finish only schedules the close, so reportFullPageClicked below still runs in this same
        // click.
        PromoteSystemShortcutCenterActivity.this.finish();
        PromoteSystemShortcutCenterActivity.this.reportFullPageClicked();
      }
    });
    resultCard.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
    {
      public final void onGlobalLayout()
      {
        // The listener removes itself first so its body runs only once. Below API 16 the older
        // removeGlobalOnLayoutListener name is used, because removeOnGlobalLayoutListener does not
        // exist there.
        if (Build.VERSION.SDK_INT < 16) {
          PromoteSystemShortcutCenterActivity.this.resultCard.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
          PromoteSystemShortcutCenterActivity.this.resultCard.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        // hide is skipped when the activity is already finishing, so a late layout pass does not
        // touch a closing screen.
        if (!PromoteSystemShortcutCenterActivity.this.isFinishing()) {
          PromoteSystemShortcutCenterActivity.this.resultCard.hide();
        }
      }
    });
    entranceCard.setLabelTitle(title);
    entranceCard.setLabelSubtitle(subtitle);
    entranceCard.setEntranceListener(new EntranceClickListener()
    {
      @Override
      public final void onEntranceShown()
      {
        // Same finishing guard as the layout listeners; refresh runs only while the screen is
        // live.
        if (!PromoteSystemShortcutCenterActivity.this.isFinishing()) {
          PromoteSystemShortcutCenterActivity.this.entranceCard.refresh();
        }
      }
      
      @Override
      public final void onEntranceClicked()
      {
        // The result card's view is added to the vy container only here, on an entrance click, and
        // a view event is logged with it.
        if (!PromoteSystemShortcutCenterActivity.this.isFinishing())
        {
          ((ViewGroup)PromoteSystemShortcutCenterActivity.this.findViewById(R.id.vy)).addView(PromoteSystemShortcutCenterActivity.this.resultCard.getContentView());
          c_2.a("donepage_viewed");
        }
      }
    });
    entranceCard.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
    {
      public final void onGlobalLayout()
      {
        if (Build.VERSION.SDK_INT < 16) {
          PromoteSystemShortcutCenterActivity.this.entranceCard.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
          PromoteSystemShortcutCenterActivity.this.entranceCard.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        if (!PromoteSystemShortcutCenterActivity.this.isFinishing()) {
          PromoteSystemShortcutCenterActivity.this.entranceCard.onDetach();
        }
      }
    });
    ((ViewGroup)findViewById(R.id.n1)).addView(entranceCard.getEntranceView());
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    // The entrance card gets onAttach and the result card is recycled once the activity is
    // destroyed.
    if (entranceCard != null) {
      entranceCard.onAttach();
    }
    if (resultCard != null) {
      resultCard.recycle();
    }
  }
  
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    // This is the up arrow enabled in onCreate; it closes the screen and consumes the event.
    case android.R.id.home:
      finish();
      return true;
    default: 
      return super.onOptionsItemSelected(item);
    }
  }
}
