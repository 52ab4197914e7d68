/*
 * Pairs an rfid string with a name. Both stay null unless assigned from outside the class.
 */
package com.velnono.yxy.bean;

public class THistoryAttendanceFridBean {

    private String rfid;
    private String name;

    public String getRfid() {
        return rfid;
    }

    public String getName() {
        return name;
    }
}
