/*
 * Shows a list already ordered by sort letter, one name per row, with a letter heading on the
 * first row of each letter group. Sections are char codes of the upper-cased first sort letter. A
 * SideBar letter's char therefore maps to a row through getPositionForSection, and getView uses
 * the same pair of methods to choose heading rows. upData swaps in a new list and refreshes the
 * view.
 */
package com.velnono.yxy.widget.sort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velnono.yxy.R;

import java.util.List;

/**
 * A list sorted by sort letter, each row showing a name; the first row of each letter also shows
 * the letter as a heading. Sections are the letters' first chars, as SideBar hands them over.
 */
public abstract class SortBaseAdapter<T> extends BaseAdapter implements SectionIndexer {
    private final LayoutInflater inflater;
    private List<T> list;

    public SortBaseAdapter(Context context, List<T> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * Must return a non-empty string, because getSectionForPosition reads its first char.
     */
    protected abstract String getSortLetters(T item);

    protected abstract String getName(T item);

    public void upData(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void updateListView(List<T> list) {
        upData(list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sort_list, parent, false);
        }
        TextView tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        T item = list.get(position);
        // A row gets a heading when it is the first position of its section. For sort letters "A",
        // "A", "B", positions 0 and 2 show a letter and position 1 hides it.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            tv_letter.setVisibility(View.VISIBLE);
            tv_letter.setText(getSortLetters(item));
        } else {
            tv_letter.setVisibility(View.GONE);
        }
        tv_name.setText(getName(item));
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * First position whose sort letter starts with the char section, or -1.
     */
    @Override
    public int getPositionForSection(int section) {
        // Scans from the top, so the first matching row wins. Returns -1 when no row starts with
        // that char, for example a SideBar letter with no entries.
        for (int i = 0; i < list.size(); i++) {
            if (getSectionForPosition(i) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Upper-casing puts "a" and "A" in one section. The result is a char code, so "B" gives
        // 66.
        return getSortLetters(list.get(position)).toUpperCase().charAt(0);
    }
}
