package com.zenvivo.yuchaitwo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.zenvivo.yuchaitwo.R;

import java.util.List;

/**
 * Single-choice rows: the label and a radio button (id radio_button). Every row starts unchecked;
 * the screen checks the tapped row's button itself.
 */
public class SelectUtilAdapter extends SimpleAdapter {

    public SelectUtilAdapter(List<String> items, Context context) {
        super(items, context, R.layout.item_select_util);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((RadioButton) view.findViewById(R.id.radio_button)).setChecked(false);
        return view;
    }
}
