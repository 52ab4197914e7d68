/*
 * Feeds SContactBean items to SortBaseAdapter, which reads each item's sort letters for headings
 * and sections and its name for the row text.
 */
package com.velnono.yxy.widget.sort;

import android.content.Context;

import com.velnono.yxy.bean.SContactBean;

import java.util.List;

/**
 * Contacts by sort letter (see SortBaseAdapter).
 */
public class SortAdapter extends SortBaseAdapter<SContactBean> {

    public SortAdapter(Context context, List<SContactBean> list) {
        super(context, list);
    }

    @Override
    protected String getSortLetters(SContactBean item) {
        return item.getSortLetters();
    }

    @Override
    protected String getName(SContactBean item) {
        return item.getName();
    }
}
