/*
 * Binds a list of attachment items to recycled rows, showing each item's text and a status name
 * whose lookup depends on the item's type.
 */
package com.zenvivo.yuchaitwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.model.listitem.OrderDetailAttachmentListItem;
import com.zenvivo.yuchaitwo.util.ActivityUtil;
import com.zenvivo.yuchaitwo.util.Constant;

import java.util.List;

/**
 * Rows of a service order's failure reports (type 1001) and go-out orders (type 1002): the item's
 * text and the name of its status.
 */
public class OrderAttachmentAdapter extends BaseAdapter {
    /**
     * The caller's list is kept as passed in, so changes to it appear after notifyDataSetChanged.
     */
    private List<OrderDetailAttachmentListItem> mItems;
    private LayoutInflater mInflater;

    public OrderAttachmentAdapter(List<OrderDetailAttachmentListItem> items, Context context) {
        mItems = items;
        mInflater = LayoutInflater.from(context);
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
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; both text views are overwritten below, so no old
        // values remain.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_order_attachment, parent, false);
        }
        OrderDetailAttachmentListItem item = mItems.get(position);
        TextView text = (TextView) convertView.findViewById(R.id.text);
        TextView status = (TextView) convertView.findViewById(R.id.text_status);
        text.setText(item.getText());
        // Type 1001 looks its status up in Constant.troubleReportStatusMap. Every other type, such
        // as 1002, goes through ActivityUtil.getStatus.
        if (item.getType() == 1001) {
            status.setText(Constant.troubleReportStatusMap.get(item.getStatus()));
        } else {
            status.setText(ActivityUtil.getStatus(item.getStatus()));
        }
        return convertView;
    }
}
