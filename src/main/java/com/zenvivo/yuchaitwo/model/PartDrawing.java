package com.zenvivo.yuchaitwo.model;

/**
 * One row of failure-part-detail: a part looked up by its drawing number, with one of its
 * suppliers. inWarranty is "Y", "N" or null.
 */
public class PartDrawing {
    private String partName;
    private String inWarranty;
    private String supplierCode;
    private String supplierName;

    public String getPartName() {
        return partName;
    }

    public String getInWarranty() {
        return inWarranty;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public String getSupplierName() {
        return supplierName;
    }
}
