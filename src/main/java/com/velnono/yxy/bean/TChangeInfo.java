/*
 * Holds eight TBean slots, one through eight, plus an int type; each getter substitutes a new
 * TBean when its slot is null, so callers never receive null but the substitute is not stored.
 */
package com.velnono.yxy.bean;

public class TChangeInfo {
    private TBean one;
    private TBean two;
    private TBean three;
    private TBean four;
    private TBean five;
    private TBean six;
    private TBean seven;
    private TBean eight;
    /**
     * 0 when never set or absent from parsed JSON.
     */
    private int type;

    public TBean getOne() {
        // On a null slot every call builds a fresh TBean, so getOne() == getOne() is false and
        // changes made to the returned object are lost unless passed back through setOne.
        return one == null ? new TBean() : one;
    }

    public void setOne(TBean one) {
        this.one = one;
    }

    public TBean getTwo() {
        return two == null ? new TBean() : two;
    }

    public void setTwo(TBean two) {
        this.two = two;
    }

    public TBean getThree() {
        return three == null ? new TBean() : three;
    }

    public void setThree(TBean three) {
        this.three = three;
    }

    public TBean getFour() {
        return four == null ? new TBean() : four;
    }

    public void setFour(TBean four) {
        this.four = four;
    }

    public TBean getFive() {
        return five == null ? new TBean() : five;
    }

    public void setFive(TBean five) {
        this.five = five;
    }

    public TBean getSix() {
        return six == null ? new TBean() : six;
    }

    public void setSeven(TBean seven) {
        this.seven = seven;
    }

    public TBean getSeven() {
        return seven == null ? new TBean() : seven;
    }

    public void setEight(TBean eight) {
        this.eight = eight;
    }

    public TBean getEight() {
        return eight == null ? new TBean() : eight;
    }

    public void setSix(TBean six) {
        this.six = six;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
