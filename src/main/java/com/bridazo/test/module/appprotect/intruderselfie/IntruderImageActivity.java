/*
 * Takes a list of image paths from the launching intent and shows them full screen, one page per
 * path, on a black ViewPager. The pages come from an anonymous PagerAdapter that loads each path
 * with Glide, and the pager then jumps to the index given in the intent.
 */
package com.bridazo.test.module.appprotect.intruderselfie;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bridazo.test.module.appprotect.HSAppLockActivityWithLock;

import java.util.ArrayList;

/**
 * Full view of the intruder photos, paged, starting at the one tapped.
 */
public class IntruderImageActivity extends HSAppLockActivityWithLock {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> paths = getIntent().getStringArrayListExtra("INTENT_EXTRA_IMAGE_LIST");
        // With no list, or an empty one, there is nothing to page, so the activity closes before
        // any view is set.
        if (paths == null || paths.isEmpty()) {
            finish();
            return;
        }
        ViewPager viewPager = new ViewPager(this);
        viewPager.setBackgroundColor(Color.BLACK);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The key object of each page is the ImageView itself, as returned by
                // instantiateItem, so an identity check matches a page to its view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Glide is tied to this activity and decodes the file off the page-building path.
                // The adapter only hands it the path for this position.
                Glide.with(IntruderImageActivity.this).load(paths.get(position)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The object is the ImageView that instantiateItem added, so removing it undoes
                // that add.
                container.removeView((View) object);
            }
        });
        setContentView(viewPager);
        // This runs after the adapter is set, so the index refers to a page that exists. With no
        // index extra, the pager starts at page 0.
        viewPager.setCurrentItem(getIntent().getIntExtra("INTENT_EXTRA_IMAGE_INDEX", 0));
    }
}
