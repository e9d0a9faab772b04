package com.telnevel.xinyongka.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 动画从右上角进入
 */
public class InRightUpTransformer implements ViewPager.PageTransformer{
    @Override
    public void transformPage(View view, float position) {
        int pageHeight = view.getHeight();
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(1);
            view.setTranslationY(0);
        } else if (position <= 0) { // [-1,0]
            // The sign is flipped against the down-entry variant: at -0.5 on an 800px page the
            // leaving page moves down 400px.
            view.setTranslationY(pageHeight * -(position));
            view.setAlpha(1 + position);
        } else if (position <= 1) { // (0,1]
            // The entering page starts a full height above (negative translation) and drops into
            // place.
            view.setTranslationY(view.getHeight() * -(position));
            view.setAlpha(1 - position);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setTranslationY(0);
            view.setAlpha(1);
        }
    }
}
