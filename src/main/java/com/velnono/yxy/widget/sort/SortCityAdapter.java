/*
 * Feeds City items to SortBaseAdapter, which reads each city's sort letters for headings and
 * sections and its name for row text.
 */
package com.velnono.yxy.widget.sort;

import android.content.Context;

import com.velnono.yxy.bean.City;

import java.util.List;

/**
 * Cities by sort letter (see SortBaseAdapter).
 */
public class SortCityAdapter extends SortBaseAdapter<City> {

    public SortCityAdapter(Context context, List<City> list) {
        super(context, list);
    }

    @Override
    protected String getSortLetters(City item) {
        return item.getSortLetters();
    }

    @Override
    protected String getName(City item) {
        return item.getName();
    }
}
