/*
 * Holds a list of year strings, read-only once it is filled.
 */
package com.velnono.yxy.bean;

import java.util.List;

public class CounselorStaticsDateBean {

    private List<String> year;

    public List<String> getYear() {
        return year;
    }
}
