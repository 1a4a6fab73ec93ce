/*
 * Data holder for one trouble report, read and written through its public fields and stored as
 * JSON inside TroubleReportFormCache drafts.
 */
package com.zenvivo.yuchaitwo.troubleReport;

public class TroubleReport {

    public String id;

    public String serviceOrderId;

    public String engineId;

    public String supplierCode;

    public String partDrawingNum;

    public String partName;

    public String usage;

    public String inWarranty;

    public String failurePhenomenon;

    public String reasonAnalysis;

    public String approach;

    public String exchangeFeeChecked;

    public String exchangeFee;

    public String spreadId;

    public String spreadFeeChecked;

    public String spreadFee;

    public String spreadDeclaration;

    public String purchasedPartFeeChecked;

    public String purchasedPartFee;

    public String purchasedPartDeclaration;

    public String otherFeeChecked;

    public String otherFee;

    public String trailerFeeChecked;

    public String trailerFee;

    public String remark;

    public String miles;

    public String mileUnit;

    public String purchaseDate;

    /**
     * Set only through composePostBody and with no accessors, so these two values leave the object
     * only when it is serialized.
     */
    private String app_token;

    private String opinion;

    public String orgName;

    public String supplierName;

    public String bussinessArea;
    public String status;

    public String tradeTypeDesc;

    public String serviceType;



    /**
     * Fills in token and opinion on this same instance and returns it, so calls can be chained and
     * a later call overwrites earlier values.
     */
    public TroubleReport composePostBody(String token, String opinion) {
        app_token = token;
        this.opinion = opinion;
        return this;
    }
}
