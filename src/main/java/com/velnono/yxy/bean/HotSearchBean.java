package com.velnono.yxy.bean;

import java.util.ArrayList;
import java.util.List;

public class HotSearchBean {

    // not null on a fresh bean: SearchActivity shows an empty tag list after an error
    private List<DataBean> data = new ArrayList<>();

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String city;
        private String city_code;

        public String getCity() {
            return city;
        }

        public String getCity_code() {
            return city_code;
        }
    }
}
