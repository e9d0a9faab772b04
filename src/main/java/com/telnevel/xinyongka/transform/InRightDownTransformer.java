package com.telnevel.xinyongka.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 动画从右下角进入
 */
public class InRightDownTransformer implements ViewPager.PageTransformer{
    @Override
    public void transformPage(View view, float position) {
        int pageHeight = view.getHeight();
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(1);
            view.setTranslationY(0);
        } else if (position <= 0) { // [-1,0]
            // A negative position moves the leaving page up by its share of the height, e.g. -0.5
            // on a 800px page gives -400px, while it fades out.
            view.setTranslationY(pageHeight * (position));
            view.setAlpha(1 + position);
        } else if (position <= 1) { // (0,1]
            // The entering page starts a full height below and rises to 0 as position falls to 0,
            // fading in as it comes.
            view.setTranslationY(view.getHeight() * (position));
            view.setAlpha(1 - position);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setTranslationY(0);
            view.setAlpha(1);
        }
    }
}
