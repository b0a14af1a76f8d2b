/*
 * Pages full-screen through PhotoManager's unused images, opening on the image passed in the
 * intent. The screen has a toolbar, a horizontal thumbnail strip and a button that toggles the
 * current photo in the shared unused selection. Each page is a BlurryPhotosFragment whose taps
 * call toggleBars, which animates the toolbar, the bottom bar and the button out or back in.
 * updatePage keeps the title, size label, thumbnail highlight and button icon in step with the
 * current page. It runs from the pager's page-change listener and once at the end of onCreate. The
 * photos list is read once and indexes the pager and thumbnails alike.
 */
package com.bridazo.test.module.photomanager.blurryphotos;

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

import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.FormattedSize;
import com.drabevik.max.cleaner.booster.PhotoManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import com.drabevik.max.cleaner.booster.PhotoThumbnailAdapter;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ThemeColors;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.photomanager.PhotoManagerViewPager;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.List;

public class BlurryPhotosGroupActivity extends HSAppCompatActivity {

    private PhotoManagerViewPager viewPager;
    private ImageView favoriteIcon;
    private RelativeLayout favoriteButton;
    private PhotoThumbnailAdapter thumbnailAdapter;
    private RecyclerView thumbnailList;
    private TextView sizeText;
    private View titleView;
    private View bottomBar;
    /**
     * Index into photos of the page being shown; set by updatePage.
     */
    private int currentIndex;
    private List<ImageInfo> photos;
    /**
     * True while the bars are hidden; toggleBars flips it before choosing which animation to run.
     */
    private boolean barsHidden;

    /**
     * Over 300 ms, slides the toolbar down from one title-height above, and slides the bottom bar
     * and button up from their own heights below, fading all three in. The button becomes visible
     * as its animation starts, so it can be seen and tapped during the slide.
     */
    private void showBars() {
        PropertyValuesHolder titleHolderY = PropertyValuesHolder.ofFloat("translationY", -titleView.getHeight(), 0);
        PropertyValuesHolder titleHolderAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator animTitle = ObjectAnimator.ofPropertyValuesHolder(titleView, titleHolderY, titleHolderAlpha);

        PropertyValuesHolder bottomHolderY = PropertyValuesHolder.ofFloat("translationY", bottomBar.getHeight(), 0);
        PropertyValuesHolder bottomHolderAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator animBottom = ObjectAnimator.ofPropertyValuesHolder(bottomBar, bottomHolderY, bottomHolderAlpha);

        PropertyValuesHolder iconHolderY = PropertyValuesHolder.ofFloat("translationY", favoriteButton.getHeight(), 0);
        PropertyValuesHolder iconHolderAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator animIcon = ObjectAnimator.ofPropertyValuesHolder(favoriteButton, iconHolderY, iconHolderAlpha);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(animTitle, animBottom, animIcon);
        animSet.setDuration(300);
        animIcon.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                favoriteButton.setVisibility(View.VISIBLE);
            }
        });
        animSet.start();
    }

    /**
     * Needs initToolbar and initBottomBar to have run first. The title gets a 1-based position;
     * for example, position 2 of 7 photos passes 3 and 7. The icon uses the theme's selected
     * drawable when the photo is in the unused selection, and the plain drawable otherwise.
     */
    private void updatePage(int position) {
        currentIndex = position;
        sizeText.setText(new FormattedSize(photos.get(position).size).displaySize);
        getSupportActionBar().setTitle(getResources().getString(R.string.a0t, position + 1, photos.size()));
        thumbnailAdapter.setSelectedPosition(position);
        thumbnailList.scrollToPosition(position);
        favoriteIcon.setImageResource(PhotoManager.getInstance().getUnusedSelection().contains(photos.get(position)) ? ThemeColors.getThemeResourceId(this, R.attr.jo) : R.drawable.t3);
    }

    private void initToolbar() {
        titleView = findViewById(com.drabevik.max.cleaner.booster.R.id.title_view);
        Toolbar toolbar = (Toolbar) findViewById(com.drabevik.max.cleaner.booster.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sizeText = (TextView) findViewById(R.id.bb0);
    }

    /**
     * Reverse of showBars. The button is set INVISIBLE only after its slide ends, so it keeps its
     * place in the layout but no longer receives taps.
     */
    private void hideBars() {
        PropertyValuesHolder titleHolderY = PropertyValuesHolder.ofFloat("translationY", 0, -titleView.getHeight());
        PropertyValuesHolder titleHolderAlpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        ObjectAnimator animTitle = ObjectAnimator.ofPropertyValuesHolder(titleView, titleHolderY, titleHolderAlpha);

        PropertyValuesHolder bottomHolderY = PropertyValuesHolder.ofFloat("translationY", 0, bottomBar.getHeight());
        PropertyValuesHolder bottomHolderAlpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        ObjectAnimator animBottom = ObjectAnimator.ofPropertyValuesHolder(bottomBar, bottomHolderY, bottomHolderAlpha);

        PropertyValuesHolder iconHolderY = PropertyValuesHolder.ofFloat("translationY", 0, favoriteButton.getHeight());
        PropertyValuesHolder iconHolderAlpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        ObjectAnimator animIcon = ObjectAnimator.ofPropertyValuesHolder(favoriteButton, iconHolderY, iconHolderAlpha);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(animTitle, animBottom, animIcon);
        animSet.setDuration(300);
        animIcon.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                favoriteButton.setVisibility(View.INVISIBLE);
            }
        });
        animSet.start();
    }

    /**
     * Each tap flips the state, so taps alternate between hiding and showing even while an earlier
     * animation is still running.
     */
    private void toggleBars() {
        barsHidden = !barsHidden;
        if (barsHidden) {
            hideBars();
        } else {
            showBars();
        }
    }

    private void initBottomBar() {
        bottomBar = findViewById(R.id.a9f);
        thumbnailList = (RecyclerView) findViewById(R.id.kq);
        thumbnailList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // With no item animator, notifyItemChanged from the selection button redraws a thumbnail
        // without a change animation.
        thumbnailList.setItemAnimator(null);
        thumbnailAdapter = new PhotoThumbnailAdapter(this);
        thumbnailAdapter.setOnItemClickListener(new PhotoThumbnailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Thumbnail clicks only move the pager; updatePage then runs from onPageSelected.
                viewPager.setCurrentItem(position, true);
            }
        });
        thumbnailList.setAdapter(thumbnailAdapter);

        favoriteButton = (RelativeLayout) findViewById(R.id.kl);
        favoriteIcon = (ImageView) findViewById(R.id.kk);

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result of toggle picks the icon, and that page's thumbnail is then redrawn.
                // The index comes from the pager rather than currentIndex.
                favoriteIcon.setImageResource(PhotoManager.getInstance().getUnusedSelection().toggle(photos.get(viewPager.getCurrentItem())) ? ThemeColors.getThemeResourceId(BlurryPhotosGroupActivity.this, R.attr.jo) : R.drawable.t3);
                thumbnailAdapter.notifyItemChanged(viewPager.getCurrentItem());
                Analytics.logEvent("DuplicatePhotos_BlurryPhotosDetail_SeletePhoto_Clicked");
            }
        });
    }

    @Override
    public int getThemeResId() {
        return R.style.a0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.as);

        photos = PhotoManager.getInstance().getUnusedImages();
        ImageInfo selectedImage = getIntent().getParcelableExtra("NAME_BLURRY_PHOTOS_SELECTED_IMAGES");
        currentIndex = photos.indexOf(selectedImage);

        // indexOf returns -1 when the passed image is not in the list. The activity then closes
        // before any view is set up, so none of the init methods run.
        if (currentIndex < 0) {
            this.finish();
            return;
        }

        initToolbar();
        viewPager = (PhotoManagerViewPager) findViewById(R.id.ku);
        initBottomBar();

        // getCount and getItem index the same photos list as the thumbnail strip, so page N and
        // thumbnail N show the same image.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Fragment getItem(int position) {
                BlurryPhotosFragment fragment = BlurryPhotosFragment.newInstance((photos).get(position));
                fragment.setTapListener(new BlurryPhotosFragment.PhotoTapListener() {
                    @Override
                    public void onTap() {
                        toggleBars();
                    }
                });
                return fragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                BlurryPhotosFragment fragment = (BlurryPhotosFragment) super.instantiateItem(container, position);
                // Pages restored from saved state skip getItem, so the listener is set here too.
                fragment.setTapListener(new BlurryPhotosFragment.PhotoTapListener() {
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
                updatePage(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Before the first layout, moving to index 0 is no change and fires no onPageSelected, so
        // updatePage is also called directly.
        viewPager.setCurrentItem(currentIndex);
        updatePage(currentIndex);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
