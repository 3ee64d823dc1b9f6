/*
 * Text holder for one trip row with numbered cells and no logic. TripHistoryNew fills the date
 * into the index cell, the driver name into VehicleCompany, the pick-up time into H1 and a joined
 * search text into Search. Every value is a String, even amounts and epoch times.
 */
package com.jallara.limousineservice.Views;

/**
 * Holds one trip row as text cells. Only the cells that DriverMyTrips and TripHistoryNew fill have
 * setters; the others read as null, which the row adapters show as empty text. The index cell keeps
 * its callers' spelling: getinde and setInde.
 */
public class Table15 {

    /**
     * Fields are package-private, so code in this package can also set the cells that have only a
     * getter.
     */
    String C,C1,C2,C3,C4,C5,C6,C7,C8,C9,C10,C11,C12,C13,C14,C15,C16,C17,C18,C19,C20,C21,C22,C23,C24,C111,C201,C211,Ccmt,H1,Search,VehicleCompany,inde;

    public String getC() {
        return C;
    }

    public void setC(String c) {
        C = c;
    }

    public String getC1() {
        return C1;
    }

    public void setC1(String c1) {
        C1 = c1;
    }

    /**
     * In TripHistoryNew this cell holds the trip's TripID value.
     */
    public String getC2() {
        return C2;
    }

    public void setC2(String c2) {
        C2 = c2;
    }

    public String getC3() {
        return C3;
    }

    public void setC3(String c3) {
        C3 = c3;
    }

    public String getC4() {
        return C4;
    }

    public String getC5() {
        return C5;
    }

    public void setC5(String c5) {
        C5 = c5;
    }

    public String getC6() {
        return C6;
    }

    public String getC7() {
        return C7;
    }

    public void setC7(String c7) {
        C7 = c7;
    }

    public String getC8() {
        return C8;
    }

    public String getC9() {
        return C9;
    }

    public void setC9(String c9) {
        C9 = c9;
    }

    public String getC10() {
        return C10;
    }

    public void setC10(String c10) {
        C10 = c10;
    }

    public String getC11() {
        return C11;
    }

    public void setC11(String c11) {
        C11 = c11;
    }

    public String getC12() {
        return C12;
    }

    public String getC13() {
        return C13;
    }

    public String getC14() {
        return C14;
    }

    public String getC15() {
        return C15;
    }

    public String getC16() {
        return C16;
    }

    public String getC17() {
        return C17;
    }

    public String getC18() {
        return C18;
    }

    public String getC19() {
        return C19;
    }

    public void setC19(String c19) {
        C19 = c19;
    }

    public String getC20() {
        return C20;
    }

    public void setC20(String c20) {
        C20 = c20;
    }

    public String getC21() {
        return C21;
    }

    public void setC21(String c21) {
        C21 = c21;
    }

    public String getC22() {
        return C22;
    }

    public void setC22(String c22) {
        C22 = c22;
    }

    public String getC23() {
        return C23;
    }

    public String getC24() {
        return C24;
    }

    /**
     * In TripHistoryNew C111 holds TotalAmount, C20 the received amount and C211 the payment
     * status.
     */
    public String getC111() {
        return C111;
    }

    public void setC111(String c111) {
        C111 = c111;
    }

    public String getC201() {
        return C201;
    }

    public String getC211() {
        return C211;
    }

    public void setC211(String c211) {
        C211 = c211;
    }

    public String getCcmt() {
        return Ccmt;
    }

    public void setCcmt(String ccmt) {
        Ccmt = ccmt;
    }

    /**
     * In TripHistoryNew H1 holds PickUpTime as text, e.g. epoch milliseconds, which the history
     * sort uses.
     */
    public String getH1() {
        return H1;
    }

    public void setH1(String h1) {
        H1 = h1;
    }

    /**
     * In TripHistoryNew this holds vehicle number, driver, customer, date, pick-up and drop-off
     * joined by spaces, for text filtering.
     */
    public String getSearch() {
        return Search;
    }

    public void setSearch(String search) {
        Search = search;
    }

    /**
     * Despite its name, in TripHistoryNew this cell holds the driver's name.
     */
    public String getVehicleCompany() {
        return VehicleCompany;
    }

    public void setVehicleCompany(String vehicleCompany) {
        VehicleCompany = vehicleCompany;
    }

    /**
     * In TripHistoryNew the index cell holds the trip's Date value.
     */
    public String getinde() {
        return inde;
    }

    public void setInde(String inde) {
        this.inde = inde;
    }
}
