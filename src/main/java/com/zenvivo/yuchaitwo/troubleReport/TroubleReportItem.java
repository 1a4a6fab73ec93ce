/*
 * One labelled row of the trouble report form, holding its display text and two flags that
 * TroubleReportAdapter reads to show a required marker and a selection icon.
 */
package com.zenvivo.yuchaitwo.troubleReport;

public class TroubleReportItem {

    /**
     * Both flags default to false, which the two-argument constructor keeps.
     */
    private Boolean mustFill = false;
    private Boolean editable = false;
    private String label;
    private String content;

    /**
     * Constructors are package-private, so rows are built only inside this package.
     */
    TroubleReportItem(String label, String content) {
        this.label = label;
        this.content = content;
    }

    TroubleReportItem(String label, String content, Boolean mustFill, Boolean editable) {
        this.label = label;
        this.content = content;
        this.mustFill = mustFill;
        this.editable = editable;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Boolean isMustFill() {
        return mustFill;
    }

    public void setMustFill(Boolean mustFill) {
        this.mustFill = mustFill;
    }

    public Boolean getEditable() {
        return editable;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }
}
