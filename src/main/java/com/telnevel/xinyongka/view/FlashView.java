/*
 * Image carousel: a ViewPager fills the frame, setImageUris builds one Glide-loaded ImageView per
 * URI, and the next Runnable advances the page every INTERVAL ms, wrapping to the first page. The
 * Runnable reschedules itself only while there are at least two images, and it is removed before
 * each restart and when the view is detached.
 */
package com.telnevel.xinyongka.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telnevel.xinyongka.transform.AccordionTransformer;
import com.telnevel.xinyongka.transform.InRightDownTransformer;
import com.telnevel.xinyongka.transform.InRightUpTransformer;
import com.telnevel.xinyongka.transform.RotateTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：按图片地址逐页显示，每 3 秒翻到下一页
 */
public class FlashView extends FrameLayout {

    private static final long INTERVAL = 3000;
    private final ViewPager pager;
    private final List<ImageView> images = new ArrayList<>();

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                // The modulo wraps the last page to the first: with three images, page 2 goes to
                // (2 + 1) % 3 = 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
                postDelayed(this, INTERVAL);
            }
        }
    };

    public FlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 翻页效果：0 手风琴，1 右下进入，2 右上进入，3 旋转；其他值无特效
     */
    public void setEffect(int effect) {
        ViewPager.PageTransformer[] effects = {new AccordionTransformer(), new InRightDownTransformer(),
                new InRightUpTransformer(), new RotateTransformer()};
        // An index outside 0 to 3 passes null, which clears any transformer set before.
        pager.setPageTransformer(true, effect >= 0 && effect < effects.length ? effects[effect] : null);
    }

    public void setImageUris(List<String> uris) {
        images.clear();
        for (String uri : uris) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Loads are bound to the application context, not to the hosting activity.
            Glide.with(getContext().getApplicationContext()).load(uri).into(iv);
            images.add(iv);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page view is created once in setImageUris and reused, so destroyItem must
                // remove it before the same ImageView can be added again.
                container.addView(images.get(position));
                return images.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Removing the pending Runnable first keeps a repeated call from starting a second timer.
        removeCallbacks(next);
        postDelayed(next, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
