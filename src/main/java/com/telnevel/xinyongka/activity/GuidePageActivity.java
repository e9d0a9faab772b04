/*
 * Shows a three-page intro that can be swiped. Each page is a plain coloured view built when the
 * pager asks for it. A start button appears only on the last page; it opens the login screen and
 * closes this one.
 */
package com.telnevel.xinyongka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.base.BaseActivity;

/**
 * 首次启动引导页，最后一页进入登录
 */
public class GuidePageActivity extends BaseActivity {

    /**
     * The page count and page order come from this array. Adding a colour adds a page and moves
     * the button to the new last page.
     */
    private final int[] pages = {android.R.color.holo_blue_light, android.R.color.holo_green_light,
            android.R.color.holo_orange_light};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        final View btn_start = findViewById(R.id.guide_btn_start);
        ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key object, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(GuidePageActivity.this);
                page.setBackgroundResource(pages[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same view that instantiateItem added, so the container does not pile
                // up pages that were discarded.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // onPageSelected does not fire for the first page shown, so until the first swipe
                // the button's visibility comes from the layout.
                btn_start.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuidePageActivity.this, LoginActivity.class));
                // finish() removes the guide from the back stack, so Back from the login screen
                // does not return here.
                finish();
            }
        });
    }
}
