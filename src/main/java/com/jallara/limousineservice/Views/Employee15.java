/*
 * Plain text holder for one person row: an image location, a display cell H1, a search string and
 * the designation, id, name and number. Every field is a String with a getter and setter and no
 * logic.
 */
package com.jallara.limousineservice.Views;

/**
 * Holds one employee or customer row as text. The accessor names keep the lower-case spelling
 * their callers use (getid, setname, getdesignation, ...).
 */
public class Employee15 {

    /**
     * Fields are package-private, so classes in this package can read or set them directly as well
     * as through the accessors.
     */
    String H1,ImageLoc,SearchString,designation,id,name,number;

    public String getH1() {
        return H1;
    }

    public void setH1(String h1) {
        H1 = h1;
    }

    public String getImageLoc() {
        return ImageLoc;
    }

    public void setImageLoc(String imageLoc) {
        ImageLoc = imageLoc;
    }

    public String getSearchString() {
        return SearchString;
    }

    public void setSearchString(String searchString) {
        SearchString = searchString;
    }

    public String getdesignation() {
        return designation;
    }

    public void setdesignation(String designation) {
        this.designation = designation;
    }

    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public String getname() {
        return name;
    }

    public void setname(String name) {
        this.name = name;
    }

    public String getnumber() {
        return number;
    }

    public void setnumber(String number) {
        this.number = number;
    }
}
