/*
 * Row of a multi-type attachment list, built as a divider or button row from a type alone, a label
 * row with a title, or a row holding a list of grid cells; getItemType returns the code given to
 * the constructor.
 */
package com.zenvivo.yuchaitwo.model.listitem;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class AttachmentListItem implements MultiItemEntity {

    public static final int TYPE_ATTACHMENTS = 1000;
    public static final int TYPE_LABEL = 1001;

    public static final int TYPE_DIVIDER = 1002;

    public static final int TYPE_BTN = 1006;

    private int itemType;
    private String title;
    /**
     * Starts as an empty list, so rows built without items return an empty list instead of null;
     * the list constructor keeps the caller's list itself, so a null argument makes getItems
     * return null.
     */
    private List<AttachmentImageGridItem> items = new ArrayList<>();

    //分隔符
    public AttachmentListItem(int itemType) {
        this.itemType = itemType;
    }

    //标题
    public AttachmentListItem(int itemType, String title) {
        this.itemType = itemType;
        this.title = title;
    }

    //图片列表
    public AttachmentListItem(int itemType, List<AttachmentImageGridItem> items) {
        this.itemType = itemType;
        this.items = items;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public List<AttachmentImageGridItem> getItems() {
        return items;
    }


}
