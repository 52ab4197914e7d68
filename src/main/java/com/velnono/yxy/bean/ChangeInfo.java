/*
 * Mutable value object in which every field has a getter and a setter, so grid rows can be built
 * in code cell by cell instead of only being parsed.
 */
package com.velnono.yxy.bean;

// One row of the legacy timetable grid: one = period label, two..six = Monday..Friday; type 1 = divider row.
public class ChangeInfo {

    /**
     * Cells that are never set stay null.
     */
    private String one;
    private String two;
    private String three;
    private String four;
    private String five;
    private String six;
    /**
     * Defaults to 0, so a row counts as a divider only after setType(1) is called explicitly.
     */
    private int type;

    public String getOne() {
        return one;
    }

    public void setOne(String one) {
        this.one = one;
    }

    public String getTwo() {
        return two;
    }

    public void setTwo(String two) {
        this.two = two;
    }

    public String getThree() {
        return three;
    }

    public void setThree(String three) {
        this.three = three;
    }

    public String getFour() {
        return four;
    }

    public void setFour(String four) {
        this.four = four;
    }

    public String getFive() {
        return five;
    }

    public void setFive(String five) {
        this.five = five;
    }

    public String getSix() {
        return six;
    }

    public void setSix(String six) {
        this.six = six;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
