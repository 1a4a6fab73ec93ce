// Stand-in for the Android-PullToRefresh library's PullToRefreshListView
// (com.handmark.pulltorefresh.library): a PullToRefreshBase around a ListView, usable in layouts.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The wrapped ListView is made with this view's XML attributes (so divider, selector and the like
 * apply to it) and has the id {@code android.R.id.list}. See {@link PullToRefreshBase} for how a
 * pull-down and a pull-up are triggered.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }
}
