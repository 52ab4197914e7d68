/*
 * Spinner built from a TextView and a ListPopupWindow anchored to it. attachDataSource passes each
 * item through the formatter into items, which both backs the popup's adapter and supplies the
 * shown text. A click on the view opens the popup, and picking a row there sets the text, closes
 * the popup and notifies the listener.
 */
package com.velnono.yxy.widget.nicespinner;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.ListPopupWindow;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner drawn as a TextView: it shows the selected item's text, and a click opens a drop-down
 * list of all items. Picking one shows it and calls the OnItemSelectedListener with its position.
 * attachDataSource selects item 0 without calling the listener.
 */
public class NiceSpinner extends AppCompatTextView {
    private final SpinnerTextFormatter formatter = new SimpleSpinnerTextFormatter();
    private final List<CharSequence> items = new ArrayList<>();
    private final ListPopupWindow popup;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        popup = new ListPopupWindow(context);
        popup.setAnchorView(this);
        // Modal makes the popup take outside touches for itself and close, instead of passing them
        // on to the views underneath.
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes items, the same list the adapter shows, so the shown text
                // matches the row that was picked.
                setText(items.get(position));
                popup.dismiss();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No popup opens while the view is disabled or before any data has been attached,
                // so the list never opens empty.
                if (isEnabled() && !items.isEmpty()) {
                    popup.show();
                }
            }
        });
    }

    public <T> void attachDataSource(List<T> list) {
        items.clear();
        for (T item : list) {
            // Each item goes through String.valueOf first, so a null item becomes the text "null"
            // and any other object uses its toString.
            items.add(formatter.format(String.valueOf(item)));
        }
        // A new adapter is made on each call; ArrayAdapter keeps the items list itself, so the
        // popup and onItemClick read one list.
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        // An empty source list clears the text.
        setText(items.isEmpty() ? "" : items.get(0));
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }
}
