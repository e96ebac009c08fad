/*
 * Shows a full-screen pager of guide pages, one per drawable in imageArr, whose last page has a
 * button that opens MainActivity and closes this screen. onCreate sets the full-screen flag before
 * super, initData inflates every page up front into viewList, and the PagerAdapter only attaches
 * and detaches those prebuilt views. With imageArr as declared, holding no entries, the loop
 * builds no pages and the pager is empty.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.widget.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseParentActivity {
    private static int[] imageArr = {};
    private List<View> viewList;
    private ViewPager guiderViewpager;
    private CircleIndicator indicator;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the window is laid out full-screen from
        // the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initData();
        // initData has to run first because pagerAdapter reads viewList, which is null until
        // initData creates it.
        guiderViewpager.setAdapter(pagerAdapter);
        indicator.setViewPager(guiderViewpager);
    }
    private void initData() {
        guiderViewpager = (ViewPager) findViewById(R.id.guider_viewpager);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        viewList = new ArrayList<>();

        // Each page is inflated once and kept in viewList; the pager later reuses these same
        // views.
        for (int i = 0; i < imageArr.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.welcome_page, null);
            ImageView welcome_image = (ImageView) view.findViewById(R.id.welcome_image);
            final Button welcome_button = (Button) view.findViewById(R.id.welcome_button);
            welcome_image.setBackgroundResource(imageArr[i]);
            viewList.add(view);

            // Only the last page shows the enter button; e.g. with three images index 2 gets it
            // and indices 0 and 1 hide theirs.
            if (i == imageArr.length - 1) {
                welcome_button.setVisibility(View.VISIBLE);
                welcome_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(GuideActivity.this, MainActivity.class));
                        // Closing the guide keeps it off the back stack once the main screen is
                        // open.
                        finish();
                    }
                });
            } else {
                welcome_button.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Serves the prebuilt views by position: instantiateItem attaches a view and returns it as the
     * page key, isViewFromObject matches that key by identity, and destroyItem removes the same
     * view.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {//    适配器
        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem( ViewGroup container, int position,  Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem( ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page reports the same fixed title.
            return "title";
        }

        @Override
        public boolean isViewFromObject( View view,  Object object) {
            return view == object;
        }
    };
}
