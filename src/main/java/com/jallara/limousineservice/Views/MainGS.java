/*
 * Carries one trip row: trip id, status, customer name and phone, vehicle number and company,
 * driver, location, assigned date, and several time values. Every value, dates and times included,
 * is kept as a String, so no parsing, format check or ordering happens here. The getters and
 * setters only store and return values, and null is kept as is.
 */
package com.jallara.limousineservice.Views;

public class MainGS {

    String CustomerName;
    String CustomerPhoneNumber;
    String VehicleCompany;

    /**
     * Set on its own; no method here builds it from the customer, vehicle or trip fields.
     */
    String Search;



    /**
     * Kept as free text, so its format is whatever the caller wrote.
     */
    String AssignedDate;


    /**
     * A String, so ids compare as text if compareTo is used: "10" sorts before "9".
     */
    String TripId;
    String Status;
    String TimeStamps;
    String Location;
    String Time;
    String VehicleNumber;
    String Driver;
    /**
     * The getter and setter keep this spelling, so callers must use getExtimatedTime and
     * setExtimatedTime.
     */
    String ExtimatedTime;
    String StartingTime;

    public String getVehicleCompany() {
        return VehicleCompany;
    }

    public void setVehicleCompany(String vehicleCompany) {
        VehicleCompany = vehicleCompany;
    }



    public String getCustomerPhoneNumber() {
        return CustomerPhoneNumber;
    }

    public void setCustomerPhoneNumber(String customerPhoneNumber) {
        CustomerPhoneNumber = customerPhoneNumber;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getSearch() {
        return Search;
    }

    public void setSearch(String search) {
        Search = search;
    }



    public String getAssignedDate() {
        return AssignedDate;
    }

    public void setAssignedDate(String assignedDate) {
        AssignedDate = assignedDate;
    }

    public String getTripId() {
        return TripId;
    }

    public void setTripId(String tripId) {
        TripId = tripId;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getTimeStamps() {
        return TimeStamps;
    }

    public void setTimeStamps(String timeStamps) {
        TimeStamps = timeStamps;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getVehicleNumber() {
        return VehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        VehicleNumber = vehicleNumber;
    }

    public String getDriver() {
        return Driver;
    }

    public void setDriver(String driver) {
        Driver = driver;
    }

    public String getExtimatedTime() {
        return ExtimatedTime;
    }

    public void setExtimatedTime(String extimatedTime) {
        ExtimatedTime = extimatedTime;
    }

    public String getStartingTime() {
        return StartingTime;
    }

    public void setStartingTime(String startingTime) {
        StartingTime = startingTime;
    }
}
