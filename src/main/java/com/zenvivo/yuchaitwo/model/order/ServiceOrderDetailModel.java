/*
 * Holds one service order as strings. Only id, engineId, name, customerName, phone and address
 * have setters, which is what the list screen uses to fill its own row; every other field is set
 * only when a reply is parsed, with the field names acting as the reply's keys.
 */
package com.zenvivo.yuchaitwo.model.order;

/**
 * One service order, as a row of service-order-list and as the list screen's own row.
 * serviceStartDatetime is "yyyyMMddHHmmss" in UTC; tradeType is a "YGxx" code and
 * serviceOrderState an "E00xx" code.
 */
public class ServiceOrderDetailModel {
    private String id;
    private String engineId;
    private String name;
    private String customerName;
    private String phone;
    private String address;
    private String tradeType;
    private String serviceOrderState;
    private String serviceStartDatetime;
    private String company;
    /**
     * Spelled with two s, unlike businessArea in RequestOrderDetailModel; the name is the key read
     * from the reply, so correcting it here alone would leave the value null.
     */
    private String bussinessArea;
    private String usage;
    private String series;
    private String officeId;
    private String officeName;
    private String stationId;
    private String stationName;
    /**
     * inWarranty and warranty are separate keys, both kept as text, so any test on them has to
     * compare strings.
     */
    private String inWarranty;
    private String warranty;
    private String serviceRequestOrderId;
    private String serviceRequestOrderCallType;
    private String description;
    private String remark;

    /**
     * Empty constructor so a row can be created before the setters fill it; fields without setters
     * then stay null.
     */
    public ServiceOrderDetailModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEngineId() {
        return engineId;
    }

    public void setEngineId(String engineId) {
        this.engineId = engineId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * No setter: a row built through the setters reports null here and for every getter below.
     */
    public String getTradeType() {
        return tradeType;
    }

    public String getServiceOrderState() {
        return serviceOrderState;
    }

    public String getServiceStartDatetime() {
        return serviceStartDatetime;
    }

    public String getCompany() {
        return company;
    }

    public String getBussinessArea() {
        return bussinessArea;
    }

    public String getUsage() {
        return usage;
    }

    public String getSeries() {
        return series;
    }

    public String getOfficeId() {
        return officeId;
    }

    public String getOfficeName() {
        return officeName;
    }

    public String getStationId() {
        return stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public String getInWarranty() {
        return inWarranty;
    }

    public String getWarranty() {
        return warranty;
    }

    public String getServiceRequestOrderId() {
        return serviceRequestOrderId;
    }

    public String getServiceRequestOrderCallType() {
        return serviceRequestOrderCallType;
    }

    public String getDescription() {
        return description;
    }

    public String getRemark() {
        return remark;
    }
}
