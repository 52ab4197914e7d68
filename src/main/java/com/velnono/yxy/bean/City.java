/*
 * City whose name, province, pinyin and code are set once by the constructor; only sortLetters can
 * change later, through its setter.
 */
package com.velnono.yxy.bean;

public class City {

    private String name;
    private String province;
    private String pinyin;
    private String code;
    /**
     * Left null by the constructor until setSortLetters is called.
     */
    private String sortLetters;

    public City(String name, String province, String pinyin, String code) {
        this.name = name;
        this.province = province;
        this.pinyin = pinyin;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
