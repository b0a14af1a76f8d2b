/*
 * Pages one screenshot at a time through PhotoManager's junk image list, starting at the image
 * passed in the intent. A thumbnail strip and a select button that toggles the shared selection
 * sit below the pager. Each page change runs showPage, which updates the title counter, size
 * label, thumbnail highlight and select icon together. Tapping a page hides or shows the toolbar
 * and both bottom bars with a slide-and-fade animation. onCreate sets up the toolbar and bottom
 * bar before the pager, because paging calls into those views.
 */
package com.bridazo.test.module.photomanager.screenshots;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.FormattedSize;
import com.drabevik.max.cleaner.booster.ImageSelectAdapter;
import com.drabevik.max.cleaner.booster.PhotoManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ThemeUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.photomanager.PhotoManagerViewPager;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.List;

public class ScreenshotsGroupActivity extends HSAppCompatActivity {

    private static final int ANIM_DURATION = 300;

    /**
     * Tracks the visible page; it is set by showPage.
     */
    private int currentIndex;
    private List<ImageInfo> images;
    private View titleView;
    private PhotoManagerViewPager viewPager;
    private View bottomBar;
    private RelativeLayout selectBar;
    private RecyclerView thumbnailList;
    private ImageSelectAdapter thumbnailAdapter;
    /**
     * False at start, so the first tap hides the bars.
     */
    private boolean barsHidden;
    private TextView sizeText;
    private ImageView selectIcon;

    @Override
    public int getThemeResId() {
        return R.style.a0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd);

        // The pager reads this shared list directly, so its size and order define the pages.
        images = PhotoManager.getInstance().getJunkImages();
        ImageInfo selected = getIntent().getParcelableExtra("NAME_SCREENSHOTS_SELECTED_IMAGES");
        // indexOf relies on ImageInfo equality. If the passed image is not in the list, the
        // activity closes before any view is set up.
        currentIndex = images.indexOf(selected);
        if (currentIndex < 0) {
            finish();
            return;
        }

        initToolbar();
        viewPager = findViewById(R.id.azn);
        initBottomBar();
        // FragmentStatePagerAdapter can restore fragments from saved state without calling
        // getItem, so the tap listener is also attached in instantiateItem. Without that, restored
        // pages would ignore taps.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Fragment getItem(int i) {
                ScreenshotsFragment fragment = ScreenshotsFragment.newInstance(images.get(i));
                fragment.setTapListener(new ScreenshotsFragment.TapListener() {
                    @Override
                    public void onTap() {
                        toggleBars();
                    }
                });
                return fragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int i) {
                ScreenshotsFragment fragment = (ScreenshotsFragment) super.instantiateItem(container, i);
                fragment.setTapListener(new ScreenshotsFragment.TapListener() {
                    @Override
                    public void onTap() {
                        toggleBars();
                    }
                });
                return fragment;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        });
        // setCurrentItem does not report onPageSelected when the page stays the same, as for index
        // 0, so showPage is called directly. For other indexes it may run twice, which only
        // repeats the same updates.
        viewPager.setCurrentItem(currentIndex);
        showPage(currentIndex);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initToolbar() {
        titleView = findViewById(R.id.title_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sizeText = findViewById(R.id.bb0);
    }

    private void initBottomBar() {
        bottomBar = findViewById(R.id.a9f);

        thumbnailList = findViewById(R.id.azi);
        thumbnailList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // With no item animator, notifyItemChanged from the select bar redraws the thumbnail
        // without a change animation.
        thumbnailList.setItemAnimator(null);
        thumbnailAdapter = new ImageSelectAdapter(this);
        thumbnailAdapter.setOnItemClickListener(new ImageSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Smooth-scrolls the pager; the page listener then brings the rest of the screen
                // in line.
                viewPager.setCurrentItem(position, true);
            }
        });
        thumbnailList.setAdapter(thumbnailAdapter);

        selectBar = findViewById(R.id.azb);
        selectIcon = findViewById(R.id.aza);
        selectBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle returns the image's new state, which picks the checked or unchecked icon;
                // the matching thumbnail is then refreshed to show it.
                boolean selected = PhotoManager.getInstance().getImageSelection()
                        .toggle(images.get(viewPager.getCurrentItem()));
                selectIcon.setImageResource(selected ? ThemeUtils.getThemeResourceId(ScreenshotsGroupActivity.this,
                        R.attr.jo) : R.drawable.t3);
                thumbnailAdapter.notifyItemChanged(viewPager.getCurrentItem());
                AnalyticsLogger.logEvent("DuplicatePhotos_ScreenshotDetail_SeletePhoto_Clicked");
            }
        });
    }

    /**
     * Over ANIM_DURATION milliseconds, slides the title down from one title-height above and both
     * bars up from their own heights below, while fading them in. The select bar is made visible
     * when its animation starts, so it can be seen during the slide.
     */
    private void showBars() {
        PropertyValuesHolder titlePvhTY = PropertyValuesHolder.ofFloat("translationY", -titleView.getHeight(), 0);
        PropertyValuesHolder titlePvhA = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator titleAnimator = ObjectAnimator.ofPropertyValuesHolder(titleView, titlePvhTY, titlePvhA);
        PropertyValuesHolder bottomPvhTY = PropertyValuesHolder.ofFloat("translationY", bottomBar.getHeight(), 0);
        PropertyValuesHolder bottomPvhA = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator bottomAnimator = ObjectAnimator.ofPropertyValuesHolder(bottomBar, bottomPvhTY, bottomPvhA);
        PropertyValuesHolder selectPvhTY = PropertyValuesHolder.ofFloat("translationY", selectBar.getHeight(), 0);
        PropertyValuesHolder selectPvhA = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator selectAnimator = ObjectAnimator.ofPropertyValuesHolder(selectBar, selectPvhTY, selectPvhA);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(titleAnimator, bottomAnimator, selectAnimator);
        animatorSet.setDuration(ANIM_DURATION);
        selectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                selectBar.setVisibility(View.VISIBLE);
            }
        });
        animatorSet .start();
    }

    /**
     * Runs showBars in reverse, using heights read at call time. Only the select bar is set
     * INVISIBLE at the end, which stops it receiving touches; the title and bottom bar stay
     * VISIBLE, just moved away and fully transparent.
     */
    private void hideBars() {
        PropertyValuesHolder titlePvhTY = PropertyValuesHolder.ofFloat("translationY", 0, -titleView.getHeight());
        PropertyValuesHolder titlePvhA = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        ObjectAnimator titleAnimator = ObjectAnimator.ofPropertyValuesHolder(titleView, titlePvhTY, titlePvhA);
        PropertyValuesHolder bottomPvhTY = PropertyValuesHolder.ofFloat("translationY", 0, bottomBar.getHeight());
        PropertyValuesHolder bottomPvhA = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        ObjectAnimator bottomAnimator = ObjectAnimator.ofPropertyValuesHolder(bottomBar, bottomPvhTY, bottomPvhA);
        PropertyValuesHolder selectPvhTY = PropertyValuesHolder.ofFloat("translationY", 0, selectBar.getHeight());
        PropertyValuesHolder selectPvhA = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        ObjectAnimator selectAnimator = ObjectAnimator.ofPropertyValuesHolder(selectBar, selectPvhTY, selectPvhA);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(titleAnimator, bottomAnimator, selectAnimator);
        animatorSet.setDuration(ANIM_DURATION);
        selectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                selectBar.setVisibility(View.INVISIBLE);
            }
        });
        animatorSet .start();
    }

    private void toggleBars() {
        // The flag is flipped first, so it records the state being moved to.
        barsHidden = !barsHidden;
        if (barsHidden) {
            hideBars();
        } else {
            showBars();
        }
    }

    /**
     * Refreshes everything tied to page i. The title formats i + 1 and the total, so index 0 of 12
     * images gives 1 and 12. The icon shows whether PhotoManager's selection holds this image.
     */
    private void showPage(int i) {
        currentIndex = i;

        sizeText.setText(new FormattedSize(images.get(i).size).displaySize);
        getSupportActionBar().setTitle(getResources().getString(R.string.a16, i + 1, images.size()));

        thumbnailAdapter.setSelectedPosition(i);
        // Keeps the highlighted thumbnail in view.
        thumbnailList.scrollToPosition(i);

        selectIcon.setImageResource(PhotoManager.getInstance().getImageSelection().contains(images.get(i)) ?
                ThemeUtils.getThemeResourceId(this, R.attr.jo) : R.drawable.t3);
    }
}
