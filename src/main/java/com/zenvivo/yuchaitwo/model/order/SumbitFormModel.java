/*
 * Realm-persisted record of an outing form, keyed by orderGooutOrderID. It stores start time and
 * location, destination, arrival date and time, end location, the actual person count, appealed,
 * actual and theoretical mileage, a finished flag and a working id, each reached through its own
 * getter and setter. Because it extends RealmObject, a managed instance's accessors read and write
 * the database directly and must be used on the Realm's own thread, with writes inside a
 * transaction.
 */
package com.zenvivo.yuchaitwo.model.order;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class SumbitFormModel extends RealmObject {


    /**
     * Each stored form has a distinct id: writing a second object with the same id through
     * copyToRealm fails, while copyToRealmOrUpdate replaces the stored one.
     */
    @PrimaryKey
    private String orderGooutOrderID;
    private String startTime;

    /**
     * Start and end locations are each held as a single string rather than separate coordinate
     * fields.
     */
    private String locationPoint;
    private String destination;
    private String arrivalDate;
    private String arrivalTime;
    private String endLocationPoint;

    /**
     * Primitive fields default to 0, 0.0 or false when a record is saved without setting them;
     * person count and appealed mileage are int, so they hold whole numbers only, while real and
     * theoretical mileage are float and keep fractions.
     */
    private int realMemberCount;
    private int appealRouteMileage;
    private float realRouteMileage;
    private float theoryMileage;
    private boolean isFinished;
    private String workingID;



    public String getWorkingID() {
        return workingID;
    }

    public void setWorkingID(String workingID) {
        this.workingID = workingID;
    }

    public float getTheoryMileage() {
        return theoryMileage;
    }

    public void setTheoryMileage(float theoryMileage) {
        this.theoryMileage = theoryMileage;
    }

    public float getRealRouteMileage() {
        return realRouteMileage;
    }

    public void setRealRouteMileage(float realRouteMileage) {
        this.realRouteMileage = realRouteMileage;
    }

    public String getLocationPoint() {
        return locationPoint;
    }

    public void setLocationPoint(String locationPoint) {
        this.locationPoint = locationPoint;
    }

    public String getOrderGooutOrderID() {
        return orderGooutOrderID;
    }

    public void setOrderGooutOrderID(String orderGooutOrderID) {
        this.orderGooutOrderID = orderGooutOrderID;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public int getRealMemberCount() {
        return realMemberCount;
    }

    public void setRealMemberCount(int realMemberCount) {
        this.realMemberCount = realMemberCount;
    }

    public int getAppealRouteMileage() {
        return appealRouteMileage;
    }

    public void setAppealRouteMileage(int appealRouteMileage) {
        this.appealRouteMileage = appealRouteMileage;
    }

    public String getEndLocationPoint() {
        return endLocationPoint;
    }

    public void setEndLocationPoint(String endLocationPoint) {
        this.endLocationPoint = endLocationPoint;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }
}
