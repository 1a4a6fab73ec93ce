// Stand-in for the FlowLayout library's TagAdapter (com.zhy.view.flowlayout): the items of a
// TagFlowLayout and the view made for each.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    T getItem(int position) {
        return mTagDatas.get(position);
    }

    /**
     * Makes the tag view for the item at this position.
     */
    public abstract View getView(FlowLayout parent, int position, T t);
}
