/*
 * Holds one report row as String fields with plain getters/setters and no checks.
 * SimpleReportAdapter shows First as a status icon chosen by exact text, shows Second through
 * Sixth, Nine and Date as text, and filters rows by Search. The adapter reads neither Seventh nor
 * Eight.
 */
package com.jallara.limousineservice.Views;

public class SimpleReportGS {
    public String getFirst() {
        return First;
    }

    public void setFirst(String first) {
        First = first;
    }

    /**
     * Only "Cancelled", "Equal", "NotEqual" and "Credit", matched case-sensitively, give this row
     * an icon in the adapter.
     */
    String First;

    public String getSecond() {
        return Second;
    }

    public void setSecond(String second) {
        Second = second;
    }

    String Second;

    public String getThird() {
        return Third;
    }

    public void setThird(String third) {
        Third = third;
    }

    String Third;

    public String getFourth() {
        return Fourth;
    }

    public void setFourth(String fourth) {
        Fourth = fourth;
    }

    String Fourth;

    public String getFifth() {
        return Fifth;
    }

    public void setFifth(String fifth) {
        Fifth = fifth;
    }

    String Fifth;

    public String getSixth() {
        return Sixth;
    }

    public void setSixth(String sixth) {
        Sixth = sixth;
    }

    String Sixth;

    public String getSeventh() {
        return Seventh;
    }

    public void setSeventh(String seventh) {
        Seventh = seventh;
    }

    String Seventh;

    public String getEight() {
        return Eight;
    }

    public void setEight(String eight) {
        Eight = eight;
    }

    String Eight;

    public String getSearch() {
        return Search;
    }

    public void setSearch(String search) {
        Search = search;
    }

    /**
     * Must be non-null on any row the adapter filters; it is matched without regard to case.
     */
    String Search;

    public String getNine() {
        return Nine;
    }

    public void setNine(String nine) {
        Nine = nine;
    }

    String Nine;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    /**
     * Text, not a java.util.Date; a null value hides the date view in the adapter's row.
     */
    String Date;
}
