package com.zenvivo.yuchaitwo.model;

import java.util.List;

/**
 * Data block of attachment-download: {code, message, attachments: {items: [...]}}.
 */
public class Attachments {
    private String code;
    private String message;
    private AttachmentItem attachments;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public AttachmentItem getAttachments() {
        return attachments;
    }

    public static class AttachmentItem {
        private List<Item> items;

        public List<Item> getItems() {
            return items;
        }

        /**
         * One uploaded file. fileDesc is the photo slot code ("00".."07"), or null for a custom
         * photo; url is where the file can be loaded from.
         */
        public static class Item {
            private String fileDesc;
            private String fileName;
            private String url;

            public String getFileDesc() {
                return fileDesc;
            }

            public String getFileName() {
                return fileName;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
