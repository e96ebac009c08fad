/*
 * Full-screen pager over image URLs passed in the extras. onCreate reads pictureList, the start
 * position and the tapped image's rectangle, clamps the position, and wires the adapter and the
 * page listener. It then plays a zoom-in from that rectangle. Each page is a new ImageView loaded
 * by Glide and removed when the pager destroys it, and tapping any page finishes the activity.
 * onPageSelected keeps the "n/total" counter current and is also called directly, because
 * setCurrentItem(0) reports no change and would leave the counter unset.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.misanix.xiamen.findcouponsnet.R;

import java.util.ArrayList;

/**
 * 查看大图：全屏左右滑动浏览 pictureList，从 position 开始，单击关闭
 */
public class ViewPictureActivity extends BaseParentActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private TextView indexTv;
    private ArrayList<String> pictureList = new ArrayList<>();
    /**
     * Zero-based; a value outside the list resets to 0, so position 5 with 3 pictures starts at
     * the first picture.
     */
    private int position;
    /**
     * 被点击图片在窗口中的 {x, y, width, height}，打开时从这里放大
     */
    private int[] attrs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the window is fullscreen before any
        // content is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_picture);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Keeps the empty default list when the extra is absent, so getCount and the counter
            // never see null.
            if (bundle.getStringArrayList("pictureList") != null) {
                pictureList = bundle.getStringArrayList("pictureList");
            }
            position = bundle.getInt("position");
            attrs = bundle.getIntArray("attrs");
        }
        if (position < 0 || position >= pictureList.size()) {
            position = 0;
        }

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indexTv = (TextView) findViewById(R.id.picture_index);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(position);
        onPageSelected(position);
        startEnterAnimation();
    }

    /**
     * 从被点击图片的位置和大小放大到全屏
     */
    private void startEnterAnimation() {
        // Skips the animation unless all four values exist and both sizes are positive; a zero
        // size would scale the pager down to nothing.
        if (attrs == null || attrs.length < 4 || attrs[2] <= 0 || attrs[3] <= 0) return;
        // post runs after layout, when the pager has its real size and window position.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (viewPager.getWidth() == 0 || viewPager.getHeight() == 0) return;
                int[] location = new int[2];
                viewPager.getLocationInWindow(location);
                // A top-left pivot makes scale plus translation map the pager's corner onto the
                // thumbnail's corner. For example, a 270×480 thumbnail at (100, 300) in a
                // 1080×1920 pager at (0, 0) starts at scale 0.25 with offset (100, 300) and grows
                // to scale 1 at (0, 0) over 300 ms.
                viewPager.setPivotX(0);
                viewPager.setPivotY(0);
                viewPager.setScaleX(attrs[2] / (float) viewPager.getWidth());
                viewPager.setScaleY(attrs[3] / (float) viewPager.getHeight());
                viewPager.setTranslationX(attrs[0] - location[0]);
                viewPager.setTranslationY(attrs[1] - location[1]);
                viewPager.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(300).start();
            }
        });
    }

    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pictureList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are identified by the views themselves, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is made per page and destroyItem removes it, so only the pages near the
            // current one stay alive.
            ImageView imageView = new ImageView(ViewPictureActivity.this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView);
            RequestOptions options = new RequestOptions()
                    .fitCenter()
                    .placeholder(R.mipmap.icon_picture_default)
                    .error(R.mipmap.icon_picture_default);
            // fitCenter shows the whole image, and the same default icon covers both loading and
            // failed loads.
            Glide.with(ViewPictureActivity.this).load(pictureList.get(position)).apply(options).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Shown one-based: page index 0 of 5 reads "1/5".
        indexTv.setText((position + 1) + "/" + pictureList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
