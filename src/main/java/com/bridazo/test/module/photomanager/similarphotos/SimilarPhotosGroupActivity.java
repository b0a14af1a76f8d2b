/*
 * Full-screen viewer for one group of similar photos. It has a swipeable pager of
 * SimilarPhotosFragment pages, a horizontal thumbnail strip and a toggle that adds or removes the
 * shown photo from PhotoManager's shared selection. The intent supplies the group id and the photo
 * to open. On every page change, showPhoto updates the size text, the "n of total" title, the
 * thumbnail highlight and the toggle icon for currentIndex. Tapping a photo flips barsHidden and
 * animates the title bar, bottom bar and toggle out or back in.
 */
package com.bridazo.test.module.photomanager.similarphotos;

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

import com.drabevik.max.cleaner.booster.FormattedSize;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.PhotoManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import com.drabevik.max.cleaner.booster.PhotoPickerAdapter;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ThemeUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.photomanager.PhotoManagerViewPager;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class SimilarPhotosGroupActivity extends HSAppCompatActivity {

    private PhotoManagerViewPager photoPager;
    private PhotoPickerAdapter thumbnailAdapter;
    private RecyclerView thumbnailList;
    private View bottomBar;
    private View titleView;
    private TextView titleText;
    private RelativeLayout favoriteButton;
    private ImageView favoriteIcon;
    /**
     * The group's images from PhotoManager. The pager count, the thumbnail strip and every index
     * lookup come from this list.
     */
    private List<ImageInfo> photos;
    private int currentIndex;
    /**
     * Starts false, meaning the bars are shown. Each tap on a photo flips it.
     */
    private boolean barsHidden;

    @Override
    public int getThemeResId() {
        return R.style.a0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dn);
        // A missing extra falls back to group id 0.
        int groupId = getIntent().getIntExtra("NAME_SIMILAR_PHOTOS_GROUP_ID", 0);
        photos = PhotoManager.getInstance().getGroupImagesById(groupId);
        final ImageInfo selected = getIntent().getParcelableExtra("NAME_SIMILAR_PHOTOS_SELECTED_IMAGES");
        // indexOf compares with equals. If the requested photo is not in the group, it returns -1
        // and the activity finishes before any view is set up.
        currentIndex = photos.indexOf(selected);
        if (currentIndex < 0) {
            finish();
            return;
        }
        // initTitleBar and initBottomBar must run before showPhoto below, which uses
        // titleText, thumbnailAdapter, thumbnailList and favoriteIcon.
        initTitleBar();
        // initBottomBar's thumbnail click uses photoPager only at click time, so looking the pager
        // up here is early enough.
        photoPager = (PhotoManagerViewPager) findViewById(R.id.b53);
        initBottomBar();
        photoPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Fragment getItem(int pos) {
                SimilarPhotosFragment fragment = SimilarPhotosFragment.newInstance(photos.get(pos));
                fragment.setListener(new SimilarPhotosFragment.OnTapListener() {
                    @Override
                    public void onTap() {
                        toggleBars();
                    }
                });
                return fragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int pos) {
                // Fragments restored from saved state come through here without a getItem call.
                // Their tap listener is not part of the arguments, so it is set again.
                SimilarPhotosFragment fragment = (SimilarPhotosFragment) super.instantiateItem(container, pos);
                fragment.setListener(new SimilarPhotosFragment.OnTapListener() {
                    @Override
                    public void onTap() {
                        toggleBars();
                    }
                });
                return fragment;
            }
        });
        photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                showPhoto(position);
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }
        });
        // Setting the first item may not fire onPageSelected, for example when currentIndex is
        // already 0, so showPhoto is called directly.
        photoPager.setCurrentItem(currentIndex);
        showPhoto(currentIndex);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    private void showPhoto(int position) {
        currentIndex = position;
        // The size text shows the current photo's size as formatted by FormattedSize.
        titleText.setText(new FormattedSize(photos.get(position).size).displaySize);

        // The title uses a 1-based position. Showing index 2 of a five-photo group passes 3 and 5.
        getSupportActionBar().setTitle(getResources().getString(R.string.a19, position + 1, photos.size()));
        thumbnailAdapter.setSelectedPosition(position);
        thumbnailList.scrollToPosition(position);

        // Uses the same icon rule as the toggle's click handler: the themed icon when the photo is
        // in the shared selection, t3 otherwise.
        favoriteIcon.setImageResource(PhotoManager.getInstance().getCacheSelection().contains(photos.get(position))
                ? ThemeUtils.getThemeResourceId(this, R.attr.jo) : R.drawable.t3);
    }

    private void initTitleBar() {
        titleView = findViewById(com.drabevik.max.cleaner.booster.R.id.title_view);

        Toolbar toolbar = (Toolbar) findViewById(com.drabevik.max.cleaner.booster.R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        titleText = (TextView) findViewById(R.id.bb0);
    }

    /**
     * Over 300 ms, the title slides up by its own height while the bottom bar and toggle slide
     * down by theirs, all fading out. The heights are read when the method runs.
     */
    private void hideBars() {
        PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("translationY", 0, -titleView.getHeight());
        PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("alpha", 1, 0);

        ObjectAnimator titleAnimator = ObjectAnimator.ofPropertyValuesHolder(titleView, p1, p2);

        PropertyValuesHolder p3 = PropertyValuesHolder.ofFloat("translationY", 0, bottomBar.getHeight());
        PropertyValuesHolder p4 = PropertyValuesHolder.ofFloat("alpha", 1, 0);

        ObjectAnimator bottomBarAnimator = ObjectAnimator.ofPropertyValuesHolder(bottomBar, p3, p4);

        PropertyValuesHolder p5 = PropertyValuesHolder.ofFloat("translationY", 0, favoriteButton.getHeight());
        PropertyValuesHolder p6 = PropertyValuesHolder.ofFloat("alpha", 1, 0);

        ObjectAnimator favoriteButtonAnimator = ObjectAnimator.ofPropertyValuesHolder(favoriteButton, p5, p6);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(titleAnimator, bottomBarAnimator, favoriteButtonAnimator);
        animatorSet.setDuration(300);
        favoriteButtonAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE once faded, so the hidden toggle no longer takes clicks.
                favoriteButton.setVisibility(View.INVISIBLE);
            }
        });

        animatorSet.start();
    }

    private void showBars() {
        // Reverses hideBars from the same height-based offsets. The toggle is made visible at the
        // start so its fade-in is drawn.
        PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("translationY", -titleView.getHeight(), 0);
        PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("alpha", 0, 1);

        ObjectAnimator titleAnimator = ObjectAnimator.ofPropertyValuesHolder(titleView, p1, p2);

        PropertyValuesHolder p3 = PropertyValuesHolder.ofFloat("translationY", bottomBar.getHeight(), 0);
        PropertyValuesHolder p4 = PropertyValuesHolder.ofFloat("alpha", 0, 1);

        ObjectAnimator bottomBarAnimator = ObjectAnimator.ofPropertyValuesHolder(bottomBar, p3, p4);

        PropertyValuesHolder p5 = PropertyValuesHolder.ofFloat("translationY", favoriteButton.getHeight(), 0);
        PropertyValuesHolder p6 = PropertyValuesHolder.ofFloat("alpha", 0, 1);

        ObjectAnimator favoriteButtonAnimator = ObjectAnimator.ofPropertyValuesHolder(favoriteButton, p5, p6);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(titleAnimator, bottomBarAnimator, favoriteButtonAnimator);
        animatorSet.setDuration(300);
        favoriteButtonAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                favoriteButton.setVisibility(View.VISIBLE);
            }
        });

        animatorSet.start();
    }

    private void toggleBars() {
        // The flag is flipped before choosing, so the first tap hides the bars and the next shows
        // them.
        barsHidden = !barsHidden;

        if (barsHidden) {
            hideBars();
        } else {
            showBars();
        }
    }

    private void initBottomBar() {
        bottomBar = findViewById(R.id.a9f);
        thumbnailList = (RecyclerView) findViewById(R.id.b52);
        thumbnailList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // With no item animator, notifyItemChanged redraws a thumbnail without the default change
        // animation.
        thumbnailList.setItemAnimator(null);
        // The adapter gets its own copy of photos. Its positions match the pager's because both
        // lists start in the same order.
        thumbnailAdapter = new PhotoPickerAdapter(this, new ArrayList<>(photos));
        thumbnailAdapter.setOnItemClickListener(new PhotoPickerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A smooth scroll to the tapped thumbnail. onPageSelected then calls showPhoto,
                // which moves the highlight.
                photoPager.setCurrentItem(position, true);
            }
        });
        thumbnailList.setAdapter(thumbnailAdapter);

        favoriteButton = (RelativeLayout) findViewById(R.id.b51);
        favoriteIcon = (ImageView) findViewById(R.id.b50);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo is taken from the pager's current item. The icon is chosen from
                // toggle's result, with true read as "now selected", the same way showPhoto reads
                // contains.
                favoriteIcon.setImageResource(PhotoManager.getInstance().getCacheSelection().toggle(photos.get(photoPager.getCurrentItem()))
                        ? ThemeUtils.getThemeResourceId(SimilarPhotosGroupActivity.this, R.attr.jo) : R.drawable.t3);
                // Redraws only that thumbnail so its mark matches the new selection state.
                thumbnailAdapter.notifyItemChanged(photoPager.getCurrentItem());

                AnalyticsLogger.logEvent("BestPhoto_SinglePhotoSwitch_Clicked");
            }
        });
    }
}
