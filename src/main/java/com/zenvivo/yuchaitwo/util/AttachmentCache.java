/*
 * Stores a list of attachment items per id in preferences as JSON, and can wipe that stored data
 * along with the cache files. Saving and loading both go through GsonUtils, so a cache built with
 * the same id reads back what was saved.
 */
package com.zenvivo.yuchaitwo.util;

import com.google.gson.reflect.TypeToken;
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.model.listitem.AttachmentListItem;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AttachmentCache {

    private String id;

    public AttachmentCache(String id) {
        this.id = id;
    }

    public void saveAttachments(List<AttachmentListItem> attachments) {
        List<AttachmentListItem> save = new ArrayList<>();

        // Copies items in order up to, but not including, the first whose title equals the fixed
        // marker; everything from that marker on is dropped.
        for (AttachmentListItem item : attachments) {
            if ("已有附件".equals(item.getTitle())) {
                break;
            } else {
                save.add(item);
            }
        }

        PreferenceHelper.getInstance().putAttachmentList(id, GsonUtils.toJsonList(save));
    }

    public List<AttachmentListItem> getAttachments() {
        String v = PreferenceHelper.getInstance().getAttachmentList(id);

        // An empty stored string gives null rather than an empty list; any other value is parsed
        // as a JSON list.
        if (v != null && v.isEmpty()) {
            return null;
        } else {
            // 强转成集合并获取集合的结构
            Type type = new TypeToken<List<AttachmentListItem>>() {
            }.getType();
            return GsonUtils.fromJsonToList(v, type);
        }
    }

    /**
     * clearAttachmentList takes no id, then only files directly inside the cache directory are
     * deleted, without recursing into subdirectories.
     */
    public void clearCache() {
        PreferenceHelper.getInstance().clearAttachmentList();
        deleteFilesByDirectory(new File(Constant.Path.CACHE_PATH));
    }

    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }
}
