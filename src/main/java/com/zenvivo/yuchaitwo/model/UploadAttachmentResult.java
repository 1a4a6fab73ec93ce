package com.zenvivo.yuchaitwo.model;

/**
 * Data block of attachment-upload: code "S" when the file was stored.
 */
public class UploadAttachmentResult {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
