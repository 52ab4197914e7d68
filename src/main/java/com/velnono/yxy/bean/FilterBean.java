/*
 * Mutable row in which id, name, image, owner and the group flag each have a getter and a setter,
 * so rows can be filled field by field from other records.
 */
package com.velnono.yxy.bean;

// A chat contact or group row of the sorted and filtered lists.
public class FilterBean {

    private String id;
    private String name;
    private String image;
    private String sortLetters;
    private String owner;
    /**
     * Defaults to false, so a row counts as a contact rather than a group until setGroup(true) is
     * called.
     */
    private boolean group;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }
}
