/*
 * Sorts contacts by sort letter, and PinyinCityComparator reuses compareLetters, so contacts and
 * cities share one order.
 */
package com.velnono.yxy.widget.sort;

import com.velnono.yxy.bean.SContactBean;

import java.util.Comparator;

/**
 * Orders contacts by sort letter: "@" first, "#" last, A-Z between.
 */
public class PinyinComparator implements Comparator<SContactBean> {

    @Override
    public int compare(SContactBean o1, SContactBean o2) {
        return compareLetters(o1.getSortLetters(), o2.getSortLetters());
    }

    static int compareLetters(String a, String b) {
        if (a.equals(b)) {
            return 0;
        }
        // Runs before the "#"/"@" check, so comparing "@" with "#" gives -1; equal strings have
        // already returned 0.
        if (a.equals("@") || b.equals("#")) {
            return -1;
        }
        if (a.equals("#") || b.equals("@")) {
            return 1;
        }
        return a.compareTo(b);
    }
}
