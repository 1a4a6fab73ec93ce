package com.zenvivo.yuchaitwo.model.listitem;

/**
 * Row of a service order's linked items: a failure report (type 1001) or a go-out order (1002),
 * with its id, its status code and the text shown for it.
 */
public class OrderDetailAttachmentListItem {
    private int type;
    private String id;
    private String status;
    private String text;

    public OrderDetailAttachmentListItem(int type, String id, String status, String text) {
        this.type = type;
        this.id = id;
        this.status = status;
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }
}
