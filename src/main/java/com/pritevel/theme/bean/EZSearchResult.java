/*
 * Plain holder for one caller-number search result, filled field by field through its setters.
 */
package com.pritevel.theme.bean;

/**
 * Result of a caller-number search: name, spam flag with its label, icon URL and location.
 */
public class EZSearchResult {
    private String name;
    /**
     * False by default, so a result built without setSpam reads as not spam.
     */
    private boolean spam;
    /**
     * When SearchNumberTask fills it, this holds the label after Utils.getLabel has mapped the
     * server's value, not the raw value.
     */
    private String type_label;
    private String icon;
    private String location;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSpam() {
        return spam;
    }

    public void setSpam(boolean spam) {
        this.spam = spam;
    }

    public String getType_label() {
        return type_label;
    }

    public void setType_label(String type_label) {
        this.type_label = type_label;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
