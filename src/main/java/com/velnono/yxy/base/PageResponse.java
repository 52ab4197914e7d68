/*
 * One page of results: the list payload plus the total page count.
 */
package com.velnono.yxy.base;

public class PageResponse<T> {

    private T list;
    private int page_count;

    public T getList() {
        return list;
    }

    public int getPage_count() {
        return page_count;
    }
}
