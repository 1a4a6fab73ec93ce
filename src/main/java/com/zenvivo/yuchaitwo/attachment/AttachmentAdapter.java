/*
 * Outer list adapter with four row types: a nested attachment grid, a label, a divider and a
 * button. Each grid row holds a 4-column RecyclerView backed by AttachmentImageGridAdapter. On
 * every bind, this adapter registers itself as that grid's click and long-click listener. Grid
 * taps are forwarded to onGridItemClickListener, and long presses on custom attachments to
 * onCustomItemLongClickListener. Both listeners are called without a null check, so they must be
 * set before the user can touch a grid cell.
 */
package com.zenvivo.yuchaitwo.attachment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.model.listitem.AttachmentImageGridItem;
import com.zenvivo.yuchaitwo.model.listitem.AttachmentListItem;

public class AttachmentAdapter extends BaseMultiItemQuickAdapter<AttachmentListItem, BaseViewHolder>
    implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {

    private onGridItemClickListener mOnGridItemClickListener = null;
    private onCustomItemLongClickListener mOnCustomItemLongClickListener;

    public AttachmentAdapter() {
        // Starts with no data; rows are supplied later through the base adapter's data methods.
        super(null);
        addItemType(AttachmentListItem.TYPE_ATTACHMENTS, R.layout.item_list_container);
        addItemType(AttachmentListItem.TYPE_LABEL, R.layout.item_label);
        addItemType(AttachmentListItem.TYPE_DIVIDER, R.layout.item_divider);
        addItemType(AttachmentListItem.TYPE_BTN, R.layout.item_add_more_cell);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttachmentListItem item) {
        // Divider rows fall to the default case because their layout needs no binding.
        switch (item.getItemType()) {
            case AttachmentListItem.TYPE_ATTACHMENTS:
                RecyclerView recyclerView = ((RecyclerView)helper.getView(R.id.recycler_view));
                // A new 4-column layout manager is set on every bind, including when a recycled
                // row is bound again.
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
                AttachmentImageGridAdapter attachmentAdapter;
                // A recycled row keeps its nested adapter, so only the data and listeners are
                // refreshed rather than a new adapter being created.
                if (recyclerView.getAdapter() == null) {
                    attachmentAdapter = new AttachmentImageGridAdapter();
                    recyclerView.setAdapter(attachmentAdapter);
                } else {
                    attachmentAdapter = (AttachmentImageGridAdapter) recyclerView.getAdapter();
                }
                // Listeners are set again on each bind so reused nested adapters always report to
                // this instance.
                attachmentAdapter.setOnItemClickListener(this);
                attachmentAdapter.setOnItemLongClickListener(this);
                // The row item's own list becomes the grid's data, one cell per element.
                attachmentAdapter.setNewData(item.getItems());
                break;
            case AttachmentListItem.TYPE_LABEL:
                helper.setText(R.id.text_title, item.getTitle());
                break;
            case AttachmentListItem.TYPE_BTN:
                // Button rows bind only their title, the same way label rows do.
                helper.setText(R.id.text_title, item.getTitle());
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // adapter is the nested grid adapter and position is the cell's index inside that grid,
        // not the outer row index.
        AttachmentImageGridItem item = (AttachmentImageGridItem) adapter.getItem(position);
        if (item != null) {
            // All four cell types are forwarded identically, leaving the listener to tell them
            // apart by item type; any other type is ignored.
            switch (item.getItemType()) {
                case AttachmentImageGridItem.TYPE_BTN_ADD:
                    mOnGridItemClickListener.onGridItemClick((AttachmentImageGridAdapter) adapter, position);
                    break;
                case AttachmentImageGridItem.TYPE_ATTACHMENT:
                    mOnGridItemClickListener.onGridItemClick((AttachmentImageGridAdapter) adapter, position);
                    break;
                case AttachmentImageGridItem.TYPE_VIDEO:
                    mOnGridItemClickListener.onGridItemClick((AttachmentImageGridAdapter) adapter, position);
                    break;
                case AttachmentImageGridItem.TYPE_ATTACHMENT_READ:
                    mOnGridItemClickListener.onGridItemClick((AttachmentImageGridAdapter) adapter, position);
                    break;
            }
            return;
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast assumes the long press came from a nested grid adapter, which is the only
        // adapter this class registers with.
        AttachmentImageGridItem item = (AttachmentImageGridItem) adapter.getItem(position);
        if (item == null) {
            return false;
        }

        // Only editable attachments marked custom reach the callback; any existing cell still
        // consumes the long press by returning true, and false is returned only when no item
        // exists at that position.
        if (item.getItemType() == AttachmentImageGridItem.TYPE_ATTACHMENT) {
            if (item.isCustom()) {
                mOnCustomItemLongClickListener.onCustomItemLongClick((AttachmentImageGridAdapter) adapter, position);
            }
        }

        return true;
    }

    /**
     * Receives the nested grid adapter and the cell index so the host can read or replace that
     * cell.
     */
    public interface onGridItemClickListener {
        void onGridItemClick(AttachmentImageGridAdapter adapter, int position);
    }

    /**
     * Same arguments as the click callback, but fired only for long presses on custom attachments.
     */
    public interface onCustomItemLongClickListener {
        void onCustomItemLongClick(AttachmentImageGridAdapter adapter, int position);
    }

    public void setOnGridItemClickListener(onGridItemClickListener onGridItemClickListener) {
        this.mOnGridItemClickListener = onGridItemClickListener;
    }

    public void setOnCustomItemLongClickListener(onCustomItemLongClickListener onCustomItemLongClickListener) {
        this.mOnCustomItemLongClickListener = onCustomItemLongClickListener;
    }

}
