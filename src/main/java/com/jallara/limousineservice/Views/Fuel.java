/*
 * Holds one fuel record: vehicle, pump, driver, litres, amount, rate per litre, odometer reading,
 * workshop, notes, and who updated it and when. Every field is package-private with a plain
 * getter/setter pair that has no checks, defaults or derived values, so callers read back exactly
 * what they set, including null.
 */
package com.jallara.limousineservice.Views;

import java.util.Date;

public class Fuel {
    String Category;
    String SubCategory;
    String VehicleNumber;
    String Pumb;
    /**
     * Boxed Double, so an unset quantity stays null rather than 0.0; unboxing it into a double
     * while it is null throws NullPointerException.
     */
    Double litre;
    String Driver;
    /**
     * Set on its own: nothing here computes Amount from litre and RatePerLiter or checks it
     * against them.
     */
    Double Amount;
    String UpdatedBy;

    public Date getDate() {
        return Date;
    }

    public void setDate(Date date) {
        // Stores the caller's Date object itself, so later changes to that object show through
        // getDate.
        Date = date;
    }

    /**
     * The field has the same name as the java.util.Date type; Java tells them apart by context, so
     * this declares a field named Date of type Date.
     */
    Date Date;
    Date UpdatedTime;

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

    String Notes;

    public String getWorkshop() {
        return Workshop;
    }

    public void setWorkshop(String workshop) {
        Workshop = workshop;
    }

    String Workshop;


    Double KMReading;
    Double RatePerLiter;

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getSubCategory() {
        return SubCategory;
    }

    public void setSubCategory(String subCategory) {
        SubCategory = subCategory;
    }

    public Double getLitre() {
        return litre;
    }

    public void setLitre(Double litre) {
        this.litre = litre;
    }

    public String getDriver() {
        return Driver;
    }

    public void setDriver(String driver) {
        Driver = driver;
    }

    public String getPumb() {
        return Pumb;
    }

    public void setPumb(String pumb) {
        Pumb = pumb;
    }

    public String getUpdatedBy() {
        return UpdatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        UpdatedBy = updatedBy;
    }

    public String getVehicleNumber() {
        return VehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        VehicleNumber = vehicleNumber;
    }

    public Double getAmount() {
        return Amount;
    }

    public void setAmount(Double amount) {
        Amount = amount;
    }

    public Double getKMReading() {
        return KMReading;
    }

    public void setKMReading(Double KMReading) {
        this.KMReading = KMReading;
    }

    public Double getRatePerLiter() {
        return RatePerLiter;
    }

    public void setRatePerLiter(Double ratePerLiter) {
        RatePerLiter = ratePerLiter;
    }

    public Date getUpdatedTime() {
        return UpdatedTime;
    }

    /**
     * The fully qualified java.util.Date is the same type as the imported Date used elsewhere in
     * this class.
     */
    public void setUpdatedTime(java.util.Date updatedTime) {
        UpdatedTime = updatedTime;
    }
}
