/*
 * One cell in a multi-type attachment grid from the BaseRecyclerViewAdapterHelper library:
 * getItemType returns the type code fixed at construction, which the adapter uses to choose a
 * layout. Each constructor fills a different subset: a bare type, a type with a level, a type with
 * a title, a requirement slot with title, required flag, level and file description, or a
 * read-only cell copied from an attachment's file name and URL. After construction only title,
 * file Uri, thumbnail Uri, the photo flag and the custom flag can change; url, level, isRequire
 * and fileDesc stay as built.
 */
package com.zenvivo.yuchaitwo.model.listitem;

import android.net.Uri;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenvivo.yuchaitwo.model.Attachments;

public class AttachmentImageGridItem implements MultiItemEntity {
    /**
     * TYPE_ATTACHMENT has the same value, 1000, as AttachmentListItem.TYPE_ATTACHMENTS, while 1001
     * and 1002 are taken there by labels and dividers.
     */
    public static final int TYPE_ATTACHMENT = 1000;
    public static final int TYPE_VIDEO = 1003;

    public static final int TYPE_BTN_ADD = 1004;
    public static final int TYPE_ATTACHMENT_READ = 1005;


    private int itemType;
    /**
     * Stays 0 unless a constructor that takes a level is used.
     */
    private int level = 0;
    private String title;
    private String url;
    private boolean isRequire;
    /**
     * No constructor sets this, so it is false until setCustom(true) is called.
     */
    private boolean isCustom = false;

    private Uri fileUri;
    private Uri thumbPicUri;

    /**
     * False until setPhoto is called; no constructor sets it.
     */
    private boolean isPhoto;

    private String fileDesc;

    public AttachmentImageGridItem(int itemType) {
        this.itemType = itemType;
    }

    public AttachmentImageGridItem(int itemType,int level){
        this.itemType = itemType;
        this.level = level;
    }

    public AttachmentImageGridItem(int itemType, String title) {
        this.itemType = itemType;
        this.title = title;
    }

    public AttachmentImageGridItem(int itemType, String title, boolean isRequire, int level, String fileDesc) {
        this.itemType = itemType;
        this.title = title;
        this.isRequire = isRequire;
        this.level = level;
        this.fileDesc = fileDesc;
    }


    //阅读单个附件
    public AttachmentImageGridItem(int itemType, Attachments.AttachmentItem.Item item) {
        // Only the file name and URL are copied; a null item throws NullPointerException here.
        this.itemType = itemType;
        this.title = item.getFileName();
        this.url = item.getUrl();
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
    }

    public String getTitle() {
        return title;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public boolean isRequire() {
        return isRequire;
    }

    public int getLevel() {
        return level;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    public String getUrl() {
        return url;
    }

    public Uri getThumbPicUri() {
        return thumbPicUri;
    }

    public void setThumbPicUri(Uri thumbPicUri) {
        this.thumbPicUri = thumbPicUri;
    }

    public boolean isPhoto() {
        return isPhoto;
    }

    public void setPhoto(boolean photo) {
        isPhoto = photo;
    }

    public String getFileDesc() {
        return fileDesc;
    }
}
