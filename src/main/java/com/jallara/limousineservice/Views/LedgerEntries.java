/*
 * Carries one ledger entry: invoice and serial numbers, group and subgroup, type, amount, date,
 * comments, vehicle, driver, and who updated it. Fields are package-private with unchecked
 * getters/setters. SortWithDate orders these entries by DATE, so every entry in a list being
 * sorted needs a non-null DATE.
 */
package com.jallara.limousineservice.Views;

import java.util.Date;

public class LedgerEntries {

    String INVOICE_NO;

    public String getDriverName() {
        return DriverName;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    public String getVehicleNo() {
        return VehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        VehicleNo = vehicleNo;
    }

    String VehicleNo;
    String DriverName;
    String SERIAL_NO;

    public String getSERIAL_NO() {
        return SERIAL_NO;
    }

    public void setSERIAL_NO(String SERIAL_NO) {
        this.SERIAL_NO = SERIAL_NO;
    }

    public String getINVOICE_NO() {
        return INVOICE_NO;
    }

    public void setINVOICE_NO(String INVOICE_NO) {
        this.INVOICE_NO = INVOICE_NO;
    }

    public String getGROUP() {
        return GROUP;
    }

    public void setGROUP(String GROUP) {
        this.GROUP = GROUP;
    }

    public Double getAMOUNT() {
        return AMOUNT;
    }

    public void setAMOUNT(Double AMOUNT) {
        this.AMOUNT = AMOUNT;
    }

    String GROUP;
    /**
     * Boxed Double, so it may be null; nothing here keeps a sign or range rule.
     */
    Double AMOUNT;

    public String getSUBGROUP() {
        return SUBGROUP;
    }

    public void setSUBGROUP(String SUBGROUP) {
        this.SUBGROUP = SUBGROUP;
    }

    String SUBGROUP;

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    String TYPE;

    public String getUPDATED_BY() {
        return UPDATED_BY;
    }

    public void setUPDATED_BY(String UPDATED_BY) {
        this.UPDATED_BY = UPDATED_BY;
    }

    String UPDATED_BY;

    public String getCOMMENTS() {
        return COMMENTS;
    }

    public void setCOMMENTS(String COMMENTS) {
        this.COMMENTS = COMMENTS;
    }

    String COMMENTS;

    public Date getDATE() {
        return DATE;
    }

    public void setDATE(Date DATE) {
        // Keeps the caller's Date instance itself, so changing that object later also changes how
        // SortWithDate orders this entry.
        this.DATE =  DATE;
    }

    Date DATE;
}
