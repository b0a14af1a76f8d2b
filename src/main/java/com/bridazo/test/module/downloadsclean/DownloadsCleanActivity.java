/*
 * Scans for downloaded files through a CommonFileScanTask and shows them in five ViewPager tabs
 * (all, media, document, zip, apk), each backed by a TabPage whose RecyclerView groups that tab's
 * files by age. The task reports back through SizeCallback: onDataChanged marks every tab stale
 * and updates the clean button, onFinish reveals the pager and refreshes all tabs, and
 * onSizeChanged opens the done page. The tabNeedsRefresh flags are shared between those callbacks,
 * the page-change listener and TabPage.refresh. tabPages must exist before the pager adapter
 * instantiates pages and before scanning starts, because both read it.
 */
package com.bridazo.test.module.downloadsclean;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.DialogHelper;
import com.drabevik.max.cleaner.booster.CommonCacheScanner;
import com.drabevik.max.cleaner.booster.CommonFileScanTask;
import com.drabevik.max.cleaner.booster.FeatureFlags;
import com.drabevik.max.cleaner.booster.DownloadsDataSource;
import com.drabevik.max.cleaner.booster.EmptyItem;
import com.drabevik.max.cleaner.booster.CategoryItem;
import com.drabevik.max.cleaner.booster.FileItem;
import com.drabevik.max.cleaner.booster.PermissionRequestController;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.TimeUtils;
import com.drabevik.max.cleaner.booster.SizeFormatter;
import com.drabevik.max.cleaner.booster.PermissionUtils;
import com.drabevik.max.cleaner.booster.StatusBarHelper;
import com.drabevik.max.cleaner.booster.ItemAdapter2;
import com.drabevik.max.cleaner.booster.BaseRecyclerItem;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.drabevik.max.cleaner.booster.ColorHelper;
import com.drabevik.max.cleaner.booster.PagerAdapterBase;
import com.drabevik.max.cleaner.booster.AppDialog;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.view.RobotoMediumTextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DownloadsCleanActivity extends HSAppCompatActivity implements CommonCacheScanner.SizeCallback {

	/**
	 * Indexed by tab position, the same index TabPage passes to getFilesByType; used only as the
	 * analytics "which_tab" value.
	 */
	public static final String[] tabTypes = new String[] {"all","media","document","zip","apk"};
	private TabLayout tabLayout;
	private ViewPager viewPager;
	public CommonFileScanTask downloadsManager;
	private RobotoMediumTextView cleanButton;

	private boolean showHint;
	private View loadingView;
	private List<TabPage> tabPages;
	/**
	 * One stale flag per tab: onDataChanged sets all of them, TabPage.refresh clears its own, and
	 * page selection refreshes only a flagged tab.
	 */
	private boolean [] tabNeedsRefresh = new boolean[]{true,true,true,true,true};
	private AppCompatTextView tipView;

	@Override
	protected void applyToolbarColor() {
		// From API 23 the status bar gets its own colour; older versions keep the base class
		// behaviour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.le));
		} else {
			super.applyToolbarColor();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bf);

		showHint = FeatureFlags.isManyInOneEnabled();

		// The callback is set before start() further down, so no result from the task is reported
		// before this activity is listening.
		downloadsManager = new CommonFileScanTask();
		downloadsManager.setCallback(this);



		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.ni));
		setSupportActionBar(toolbar);


		tipView = (AppCompatTextView)findViewById(R.id.ba7);
		loadingView = findViewById(R.id.ar6);
		viewPager = (ViewPager) findViewById(R.id.bdq);
		tabLayout = (TabLayout) findViewById(R.id.b8e);
		// Runs before setupWithViewPager so the reflected width is in place when the tabs are
		// built.
		setTabIndicatorWidth();
		tabLayout.setupWithViewPager(viewPager);
		cleanButton = (RobotoMediumTextView) findViewById(R.id.r2);
		cleanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Analytics.logEvent("Download_CleanButton_Clicked");
				AnalyticsTopicLogger.logTopicEvent("topic-1533107908526-511", "download_cleanbutton_clicked");
				// A new confirm dialog is built on every click, so its title always reflects the
				// current selection count.
				showDialog(showConfirmDialog());
			}
		});
		setupTabs();
		Analytics.logEvent("Download_MainPage_Viewed");
		AnalyticsTopicLogger.logTopicEvent("topic-1533107908526-511", "download_mainpage_viewed");

		// Started only after setupTabs, because onFinish iterates tabPages.
		downloadsManager.start();
		DialogHelper.preloadAd("DownloadsClean");

		// Scanning has already started; the supplied Runnable finishes the activity if the
		// permission controller runs it.
		if(!PermissionUtils.hasStoragePermission(this)) {
			PermissionRequestController.getInstance().startStoragePermissionActivity(null, new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, true, getString(R.string.ni), getString(R.string.amx), "DownloadsClean");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching the callback stops later task results from reaching this destroyed activity.
		downloadsManager.setCallback(null);
		if (viewPager != null) {
			viewPager.clearOnPageChangeListeners();
		}
		// The bound 5 matches the five pages created in setupTabs.
		for(int i=0;i<5;i++){
			tabPages.get(i).dataSource.releaseAds();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		// Home finishes the activity but the event is still passed on to the base class.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSizeChanged (final long size) {
		Analytics.logEvent("Download_DonePage_Viewed");
		AnalyticsTopicLogger.logTopicEvent("topic-1533107908526-511", "download_donepage_viewed");
		// Records that a clean happened in this session before the done page is opened.
		FeatureFlags.setCleanedInCurrentSession(true);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SizeFormatter sf = new SizeFormatter(size);
				DialogHelper.startDonePage(DownloadsCleanActivity.this, "DownloadsClean", getString(R.string.ni), getString(R.string.nd), getString(R.string.nc, sf.text));
			}
		});
	}

	/**
	 * Flags are set on the calling thread; only the button update is posted to the UI thread, and
	 * no tab is rebuilt here, only on selection or onFinish.
	 */
	@Override
	public void onDataChanged () {
		for(int i=0;i<5;i++){
			tabNeedsRefresh [i] = true;
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
		            // The button is disabled only when both the size and the file count are zero;
		            // selected files totalling zero bytes still enable it because the count is
		            // non-zero.
		            if (downloadsManager.getSelectedSize() == 0 && downloadsManager.getSelectedFiles().size() == 0) {
						cleanButton.setText(getString(R.string.n7, ""));
						cleanButton.setEnabled(false);
					} else {
						SizeFormatter sf = new SizeFormatter(downloadsManager.getSelectedSize());
						cleanButton.setText(getString(R.string.n7, sf.text));
						cleanButton.setEnabled(true);
					}
			}
		});
	}

	@Override
	public void onFinish () {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadingView.setVisibility(View.GONE);
				viewPager.setVisibility(View.VISIBLE);
				for (TabPage tabPage : tabPages) {
					tabPage.refresh();
				}
				// The tip appears only when the first tab (index 0) has files;
				// checkAndClearFirstEnter lets it show once, after which it fades out over 1 s
				// starting 3 s later, and any later onFinish hides it.
				if(downloadsManager.getFilesByType(0).size() > 0){
					if( FeatureFlags.checkAndClearFirstEnter()){
						tipView.setBackgroundDrawable(VectorDrawableCompat.create(getResources(), R.drawable.gq, null));

						tipView.setVisibility(View.VISIBLE);
						tipView.postDelayed(new Runnable() {
							@Override
							public void run() {
								tipView.animate().alpha(0).setDuration(1000).start();
							}
						}, 3000);
					}else{
						if( tipView.getVisibility() == View.VISIBLE)
						tipView.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	private Dialog showConfirmDialog () {
		final AppDialog.AppDialogBuilder builder = new AppDialog.AppDialogBuilder(this);
		View contentView = getLayoutInflater().inflate(R.layout.gz, null);
		RobotoMediumTextView titleView = (RobotoMediumTextView) contentView.findViewById(R.id.title);
		RobotoMediumTextView buttonNo = (RobotoMediumTextView) contentView.findViewById(R.id.o_);
		RobotoMediumTextView buttonYes = (RobotoMediumTextView) contentView.findViewById(R.id.r2);
		builder.setView(contentView);
		final Dialog dialog = builder.create();

		// The count digits are searched for in the formatted title so they can be coloured;
		// indexOf finds the first match, and pos of -1 leaves the title uncoloured.
		String countString = String.valueOf(downloadsManager.getSelectedFiles().size());
		String text = String.format(Locale.ENGLISH, getString(R.string.nu), downloadsManager.getSelectedFiles().size());
		int pos = text.indexOf(countString);
		SpannableString ss = new SpannableString(text);
		// Highlight the file count in the title
		if (pos >= 0) {
			ss.setSpan(new ForegroundColorSpan(ColorHelper.getColor(this, R.color.g1)), pos, pos + countString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		titleView.setText(ss);
		buttonNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});
		buttonYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A copy of the selection is handed to deleteFiles, so the list passed in is not
				// the one the task keeps as its selection.
				downloadsManager.deleteFiles(new ArrayList<>(downloadsManager.getSelectedFiles()));
				dialog.dismiss();
			}
		});
		return dialog;
	}

	// Sets TabLayout's private width field by reflection so each of the five tabs gets a fifth of the screen
	private void setTabIndicatorWidth () {
		try {
			int totalWidth = FeatureFlags.getScreenSize(this)[0];
			int indicatorPaddingPx = totalWidth / 5;
			Field tabStripField = TabLayout.class.getDeclaredField("pb");
			tabStripField.setAccessible(true);

			tabStripField.set(tabLayout, indicatorPaddingPx);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds all five pages up front, because the pager adapter hands out these same views instead
	 * of creating new ones.
	 */
	private void setupTabs () {
		tabPages = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			tabPages.add(new TabPage(i, this,showHint));
		}

		TabPagerAdapter adapter = new TabPagerAdapter(this);
		viewPager.setAdapter(adapter);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(final int pagePosition) {
				// A tab already refreshed since the last data change is shown as is.
				if (tabNeedsRefresh[pagePosition]) {
					tabPages.get(pagePosition).refresh();
				}

				tabPages.get(pagePosition).dataSource.onShown();
				Analytics.logEvent("Download_DetailPage_Tab_Clicked", new String[]{"which_tab", tabTypes[pagePosition]});
			}

			@Override
			public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// onPageSelected does not fire for the initial page, so tab 0's view event and onShown are
		// issued here by hand.
		Analytics.logEvent("Download_DetailPage_Tab_Clicked", new String[]{"which_tab", tabTypes[0]});

		tabPages.get(0).dataSource.onShown();

		// Tabs 1–4 are refreshed now; tab 0 keeps its stale flag until onFinish or its selection.
		for (int i = 1; i < 5; i++) {
			tabPages.get(i).refresh();
		}
	}

	/**
	 * Page count comes from the five titles, which must stay in the same order as tabTypes and
	 * tabPages.
	 */
	static class TabPagerAdapter extends PagerAdapterBase {

		private String[] titles;
		private DownloadsCleanActivity activity;

		TabPagerAdapter (DownloadsCleanActivity activity) {
			titles = new String[] {
					activity.getString(R.string.nm),
					activity.getString(R.string.np),
					activity.getString(R.string.no),
					activity.getString(R.string.nq),
					activity.getString(R.string.nn)
			};

			this.activity = activity;
		}

		@Override
		public void destroyItem (ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount () {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle (int position) {
			return titles[position];
		}

		@Override
		public Object instantiateItem (ViewGroup container, int position) {
			// Each position always returns its TabPage's single view, so destroyItem only detaches
			// it and the page state survives.
			View view = activity.tabPages.get(position).itemView;
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject (View view, Object object) {
			return view == object;
		}

	}

	/**
	 * Owns one tab's list view, adapter and DownloadsDataSource; the activity reaches its
	 * dataSource directly for onShown and releaseAds.
	 */
	static class TabPage {

		public View itemView;
		public RecyclerView recyclerView;
		public int tabIndex;

		private List<BaseRecyclerItem> items = new ArrayList<>();
		private ItemAdapter2 adapter;
		private DownloadsDataSource dataSource;
		private DownloadsCleanActivity activity;
		private EmptyItem footer = new EmptyItem();

		TabPage (int tabIndex, DownloadsCleanActivity activity,boolean showhint) {
			this.tabIndex = tabIndex;
			this.activity = activity;
			this.dataSource = new DownloadsDataSource(this.tabIndex,showhint);

			initView();
		}

		private void initView () {
			itemView = LayoutInflater.from(activity).inflate(R.layout.h0, null);
			recyclerView = (RecyclerView) itemView.findViewById(R.id.awa);
			adapter = new ItemAdapter2(null);
			adapter.expandItemsAtStartUp();
			adapter.setAutoCollapseOnExpand(true);
			// Zero animation durations make each setItems call show its new grouping at once.
			recyclerView.getItemAnimator().setAddDuration(0);
			recyclerView.getItemAnimator().setChangeDuration(0);
			recyclerView.getItemAnimator().setMoveDuration(0);
			recyclerView.getItemAnimator().setRemoveDuration(0);
			recyclerView.setLayoutManager(new LinearLayoutManager(activity));
			recyclerView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch (View v, MotionEvent event) {
					// Any touch switches off selectable mode; returning false lets the
					// RecyclerView still scroll and handle clicks.
					adapter.setSelectable(false);
					return false;
				}

			});
			// Show the empty footer only while the list has no content
			adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
				@Override
				public void onChanged () {
					// Footer is added at one item or fewer with nothing selected and removed above
					// two items with a selection; a count of exactly two, or mismatched
					// conditions, leaves it as is.
					if (adapter.getItemCount() <= 1 &&
							adapter.getSelectedItems().size() == 0) {
						adapter.setFooter(footer);
					} else if (adapter.getItemCount() > 2 &&
							adapter.getSelectedItems().size() > 0) {
						adapter.removeFooter(footer);
					}
				}
			});
			recyclerView.setAdapter(adapter);
			adapter.addDataSource(dataSource);
			// Footer is set at creation so an empty tab shows it before any data arrives.
			adapter.setFooter(footer);
		}

		// Groups files into older than 7 days, within the past 7 days and today
		private List<BaseRecyclerItem> groupFiles(List<HSCommonFileCache> files){
			List<BaseRecyclerItem> results = new ArrayList<>();
			CategoryItem more7Days = new CategoryItem(0,true);
			CategoryItem past7Days = new CategoryItem(1,true);
			CategoryItem today = new CategoryItem(2,true);
			for (HSCommonFileCache path : files) {
				if ( TimeUtils.daysSince(path.bp () ) > 7 ) {
					// The category id passed to FileItem matches its parent CategoryItem's id.
					FileItem fileItem = new FileItem(activity,0,path);
					more7Days.addSubItem(fileItem);
					fileItem.setParent(more7Days);
				} else if ( TimeUtils.daysSince(path.bp () ) > 0 ) {
					FileItem fileItem = new FileItem(activity,1,path);
					past7Days.addSubItem(fileItem);
					fileItem.setParent(past7Days);
				} else {
					FileItem fileItem = new FileItem(activity,2,path);
					today.addSubItem(fileItem);
					fileItem.setParent(today);
				}
			}
			if( more7Days.getSubItemCount() > 0 ){
				results.add( more7Days );
			}
			if( past7Days.getSubItemCount() > 0){
				results.add(past7Days);
			}
			if( today.getSubItemCount() > 0)
				results.add(today);
			return results;

		}
		/**
		 * groupFiles builds new CategoryItem objects on every refresh, so each new category copies
		 * the checked state of the old one with the same id; file items are not matched.
		 */
		private void restoreSelection(List<BaseRecyclerItem> currentData, List<BaseRecyclerItem> newData) {
			for (BaseRecyclerItem newItem : newData) {
				if(newItem instanceof CategoryItem) {
					int category = ((CategoryItem)newItem).getCategory();
					for (BaseRecyclerItem currentItem : currentData) {
						if (currentItem instanceof CategoryItem &&
								((CategoryItem) currentItem).getCategory() == category) {
							((CategoryItem) newItem).setChecked(((CategoryItem) currentItem).isChecked());
						}
					}
				}
			}
		}

		/**
		 * The flag is cleared first, the files are regrouped, selection is carried over from the
		 * previous items, and the same items list instance is refilled before being passed to the
		 * adapter.
		 */
		public void refresh () {
			activity.tabNeedsRefresh[tabIndex] = false;
			List<HSCommonFileCache> filesByType = activity.downloadsManager.getFilesByType(tabIndex);
				List<BaseRecyclerItem>  newItems = groupFiles(filesByType);
				restoreSelection(items, newItems);
				items.clear();
				items.addAll(newItems);
			adapter.setItems(items);
		}

	}
}
