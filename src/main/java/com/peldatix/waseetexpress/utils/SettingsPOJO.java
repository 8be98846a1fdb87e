/*
 * Holds a named setting with an id and two lists of colour ids and colour names, exposed through
 * plain getters and setters. Both lists start empty, and each setter replaces its list with the
 * object it is given.
 */
package com.peldatix.waseetexpress.utils;

import java.util.ArrayList;

public class SettingsPOJO {

    ArrayList<String> colorsId = new ArrayList<>();

    ArrayList<String> colorsName = new ArrayList<>();

    String Name;

    String id;

    public ArrayList<String> getColorsId() {
        return colorsId;
    }

    public void setColorsId(ArrayList<String> colorsId) {
        this.colorsId = colorsId;
    }

    public ArrayList<String> getColorsName() {
        return colorsName;
    }

    public void setColorsName(ArrayList<String> colorsName) {
        this.colorsName = colorsName;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
