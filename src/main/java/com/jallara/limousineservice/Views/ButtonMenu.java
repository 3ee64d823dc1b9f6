/*
 * Holds four text values for one menu button, a code, a name, a colour and a status, each with its
 * own getter and setter; all start null.
 */
package com.jallara.limousineservice.Views;

public class ButtonMenu {
    public String getCode() {
        return Code;
    }

    public String getName() {
        return Name;
    }

    public String getColor() {
        return Color;
    }

    public String getStatus() {
        return Status;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setColor(String color) {
        Color = color;
    }

    public void setStatus(String status) {
        Status = status;
    }

    String Code,Name,Color,Status;

}
