package com.telnevel.xinyongka.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 *  旋转动画
 */
public class RotateTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        // Off-screen pages are left untouched, so scale and rotation keep whatever value they had
        // when they left the visible range.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
        } else if (position <= 0) { // [-1,0]
            // Shrinks while turning: at -0.5 the page is half size and rotated -180 degrees; at -1
            // it is scaled to nothing.
            ViewHelper.setScaleX(view, 1 + position);
            ViewHelper.setScaleY(view, 1 + position);
            ViewHelper.setRotation(view, 360 * position);
        } else if (position <= 1) { // (0,1]
            // At 0.5 the page is half size and rotated 180 degrees, so the turn runs the other way
            // from the left page.
            ViewHelper.setScaleX(view, 1 - position);
            ViewHelper.setScaleY(view, 1 - position);
            ViewHelper.setRotation(view, 360 * position);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
        }
    }
}
