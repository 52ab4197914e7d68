/*
 * Wraps a list of chart entries, each with signed, losted and total counts as ints that default to
 * 0 when unset.
 */
package com.velnono.yxy.bean;

import java.util.List;

public class CounselorStatisticsChartBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int signed;
        private int losted;
        private int total;

        public int getSigned() {
            return signed;
        }

        public int getLosted() {
            return losted;
        }

        public int getTotal() {
            return total;
        }
    }
}
