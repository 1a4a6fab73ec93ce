/*
 * Serves a fixed list of prebuilt views as pager pages: a page's view is added to the container
 * when the pager asks for it and removed when the page leaves.
 */
package com.zenvivo.yuchaitwo.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages made of ready views, one title each. The titles are what TabLayout.setupWithViewPager
 * puts on the tabs.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private List<View> mViews;
    private List<String> mTitles;

    public ViewPagerAdapter(List<View> views, List<String> titles) {
        mViews = views;
        mTitles = titles;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so a view matches only itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view can have only one parent, so destroyItem has to remove it before the same page is
        // instantiated again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles list must be at least as long as the views list, because it is indexed by the
        // same page position.
        return mTitles.get(position);
    }
}
