/*
 * Binds the cells of one attachment grid: editable attachment, video, add button and read-only
 * attachment. Both attachment types share one layout but are filled from different fields: file
 * URI for editable cells, URL for read-only ones. Images load through Glide, center-cropped, with
 * a placeholder while loading. Cells that have no file yet show the add-photo icon.
 */
package com.zenvivo.yuchaitwo.attachment;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.glide.GlideApp;
import com.zenvivo.yuchaitwo.model.listitem.AttachmentImageGridItem;

public class AttachmentImageGridAdapter
        extends BaseMultiItemQuickAdapter<AttachmentImageGridItem, BaseViewHolder> {

    public AttachmentImageGridAdapter() {
        // Starts empty; cells arrive through the base adapter's data methods, as AttachmentAdapter
        // does with setNewData.
        super(null);
        addItemType(AttachmentImageGridItem.TYPE_ATTACHMENT, R.layout.item_attachment);
        addItemType(AttachmentImageGridItem.TYPE_VIDEO, R.layout.item_video_cell);
        addItemType(AttachmentImageGridItem.TYPE_BTN_ADD, R.layout.item_btn_add);
        // Reuses the editable attachment layout, but convert binds only the title and the URL for
        // it.
        addItemType(AttachmentImageGridItem.TYPE_ATTACHMENT_READ, R.layout.item_attachment);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttachmentImageGridItem item) {
        switch (item.getItemType()) {
            case AttachmentImageGridItem.TYPE_ATTACHMENT:
                helper.setText(R.id.text_title, item.getTitle());
                // The required dot is visible when isRequire() is true and gone otherwise.
                helper.setGone(R.id.must_fill_dot, item.isRequire());
                // A null or empty file URI means nothing has been attached yet, so the add-photo
                // icon stands in for the image.
                if (item.getFileUri() == null || item.getFileUri().toString().isEmpty()) {
                    GlideApp.with(mContext).load(R.drawable.ic_add_photo).centerCrop()
                            .placeholder(R.drawable.ic_attachment_placeholder)
                            .into((ImageView) helper.getView(R.id.image));
                } else {
                    GlideApp.with(mContext).load(item.getFileUri()).centerCrop()
                            .placeholder(R.drawable.ic_attachment_placeholder)
                            .into((ImageView) helper.getView(R.id.image));
                }
                break;
            case AttachmentImageGridItem.TYPE_VIDEO:
                // A video cell needs both a file URI and a thumbnail URI; if either is missing it
                // shows the add-photo icon, and otherwise the thumbnail, never the video itself.
                if (item.getFileUri() == null || item.getThumbPicUri() == null) {
                    GlideApp.with(mContext).load(R.drawable.ic_add_photo).centerCrop()
                            .placeholder(R.drawable.ic_attachment_placeholder)
                            .into((ImageView) helper.getView(R.id.image));
                } else {
                    GlideApp.with(mContext).load(item.getThumbPicUri()).centerCrop()
                            .placeholder(R.drawable.ic_attachment_placeholder)
                            .into((ImageView) helper.getView(R.id.image));
                }
                break;
            case AttachmentImageGridItem.TYPE_ATTACHMENT_READ:
                helper.setText(R.id.text_title, item.getTitle());
                // Read-only cells load from the item's URL and never set the required dot.
                GlideApp.with(mContext).load(item.getUrl()).centerCrop()
                        .placeholder(R.drawable.ic_attachment_placeholder)
                        .into((ImageView) helper.getView(R.id.image));
                break;
            // Add-button cells reach here; their layout needs no binding.
            default:
                break;
        }

    }

}
