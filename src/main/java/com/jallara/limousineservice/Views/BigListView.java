/*
 * Holds seven text values for one row of the big list; BigListViewAdapter shows six of them and
 * uses the colour only as a highlight flag.
 */
package com.jallara.limousineservice.Views;

public class BigListView {
    public String getHeadText() {
        return HeadText;
    }

    public String getSubText1() {
        return SubText1;
    }

    public String getSubText2() {
        return SubText2;
    }

    public String getRightText() {
        return RightText;
    }

    public String getH1() {
        return H1;
    }

    public String getDriver() {
        return Driver;
    }

    public String getColor() {
        return Color;
    }

    public void setHeadText(String headText) {
        HeadText = headText;
    }

    public void setSubText1(String subText1) {
        SubText1 = subText1;
    }

    public void setSubText2(String subText2) {
        SubText2 = subText2;
    }

    public void setRightText(String rightText) {
        RightText = rightText;
    }

    public void setH1(String h1) {
        H1 = h1;
    }

    public void setDriver(String driver) {
        Driver = driver;
    }

    public void setColor(String color) {
        Color = color;
    }

    /**
     * All fields start null; the adapter calls equals on the right text and toLowerCase on the
     * head text, so both must be set before a row is shown or filtered.
     */
    String HeadText,SubText1,SubText2,RightText,H1, Driver,Color;

}
