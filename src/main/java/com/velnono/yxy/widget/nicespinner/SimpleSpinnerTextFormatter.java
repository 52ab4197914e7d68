/*
 * Default formatter that wraps the text in a plain SpannableString with no spans added.
 */
package com.velnono.yxy.widget.nicespinner;

import android.text.Spannable;
import android.text.SpannableString;

public class SimpleSpinnerTextFormatter implements SpinnerTextFormatter {

    @Override
    public Spannable format(String text) {
        return new SpannableString(text);
    }

}
