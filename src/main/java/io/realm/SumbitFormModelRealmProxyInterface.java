package io.realm;

/**
 * One getter and setter for each persisted field of the model. Realm reads and writes the fields
 * through these, so names and types must match the model exactly.
 */
public interface SumbitFormModelRealmProxyInterface {
    public String realmGet$orderGooutOrderID();
    public String realmGet$workingID();
    public String realmGet$endLocationPoint();
    public String realmGet$locationPoint();
    public String realmGet$destination();
    public int realmGet$realMemberCount();
    public float realmGet$theoryMileage();
    public float realmGet$realRouteMileage();
    public String realmGet$startTime();
    public String realmGet$arrivalDate();
    public String realmGet$arrivalTime();
    public int realmGet$appealRouteMileage();
    public boolean realmGet$isFinished();
    public void realmSet$orderGooutOrderID(String value);
    public void realmSet$workingID(String value);
    public void realmSet$endLocationPoint(String value);
    public void realmSet$locationPoint(String value);
    public void realmSet$destination(String value);
    public void realmSet$realMemberCount(int value);
    public void realmSet$theoryMileage(float value);
    public void realmSet$realRouteMileage(float value);
    public void realmSet$startTime(String value);
    public void realmSet$arrivalDate(String value);
    public void realmSet$arrivalTime(String value);
    public void realmSet$appealRouteMileage(int value);
    public void realmSet$isFinished(boolean value);
}
