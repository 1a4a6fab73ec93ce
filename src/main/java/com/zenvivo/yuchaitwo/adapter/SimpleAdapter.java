/*
 * Binds a list of strings to rows inflated from a layout and writes each string into the row's
 * text view. Subclasses pass their own layout and can add to getView.
 */
package com.zenvivo.yuchaitwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvivo.yuchaitwo.R;

import java.util.List;

/**
 * One line of text per string. Import it explicitly: android.widget.SimpleAdapter has the same
 * simple name.
 */
public class SimpleAdapter extends BaseAdapter {
    private List<String> mItems;
    private LayoutInflater mInflater;
    /**
     * Layout inflated for each new row: item_simple unless a subclass passes another.
     */
    private int mLayoutId;

    public SimpleAdapter(List<String> items, Context context) {
        this(items, context, R.layout.item_simple);
    }

    /**
     * The row layout must hold a TextView with the id text.
     */
    protected SimpleAdapter(List<String> items, Context context, int layoutId) {
        mItems = items;
        mInflater = LayoutInflater.from(context);
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row to reuse, so scrolling does not create a
        // view per item.
        if (convertView == null) {
            convertView = mInflater.inflate(mLayoutId, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.text);
        text.setText(mItems.get(position));
        return convertView;
    }
}
