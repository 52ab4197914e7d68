package com.velnono.yxy.widget.sort;

import com.velnono.yxy.bean.City;

import java.util.Comparator;

/**
 * Orders cities by sort letter, the same rule as PinyinComparator.
 */
public class PinyinCityComparator implements Comparator<City> {

    @Override
    public int compare(City o1, City o2) {
        return PinyinComparator.compareLetters(o1.getSortLetters(), o2.getSortLetters());
    }
}
