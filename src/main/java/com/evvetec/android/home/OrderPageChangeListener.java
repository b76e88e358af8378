/*
 * When the pager settles on a page, slides the tab indicator from the old tab to the new one,
 * swaps the title colors and records the new currentPage.
 */
package com.evvetec.android.home;

import android.support.v4.view.ViewPager;
import android.view.animation.TranslateAnimation;

import com.evvetec.android.R;

final class OrderPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private OrderFragment fragment;

    OrderPageChangeListener(OrderFragment ofFragment)
    {
        fragment = ofFragment;
    }

    @Override
    public void onPageSelected(int index) {
        // For example, with a 360 px tab, moving from page 0 to page 2 slides from 0 to 720 px. If
        // the page is unchanged, the last animation is replayed.
        if(index!= fragment.currentPage) {
            fragment.indicatorAnimation=new TranslateAnimation(
                    fragment.tabWidth * fragment.currentPage, fragment.tabWidth * index, 0, 0);
        }
        if(fragment.indicatorAnimation!=null) {
            fragment.indicatorAnimation.setFillAfter(true);
            fragment.indicatorAnimation.setDuration(150);
            fragment.tabIndicator.startAnimation(fragment.indicatorAnimation);
        }
        fragment.tabTitles[fragment.currentPage].setTextColor(fragment.getResources().getColor(R.color.OrderUnselectedTitleColor));
        fragment.tabTitles[index].setTextColor(fragment.getResources().getColor(R.color.purple_main));

        // currentPage is updated last because the lines above need the old value.
        fragment.currentPage=index;
    }
}
