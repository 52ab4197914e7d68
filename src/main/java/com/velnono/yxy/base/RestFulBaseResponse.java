/*
 * Holds a list payload with its pagination block. Callers reach the page totals through
 * getMeta().getPagination(), and each step is null when its object was never set.
 */
package com.velnono.yxy.base;

// Fractal list answer: {"data":[...],"meta":{"pagination":{...}}}
public class RestFulBaseResponse<T> {

    private T data;
    private Meta meta;

    public T getData() {
        return data;
    }

    public Meta getMeta() {
        return meta;
    }

    public static class Meta {
        private Pagination pagination;

        public Pagination getPagination() {
            return pagination;
        }
    }

    public static class Pagination {
        private int total;
        private int total_pages;

        public int getTotal() {
            return total;
        }

        public int getTotal_pages() {
            return total_pages;
        }
    }
}
