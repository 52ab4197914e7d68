/*
 * Turns a spinner item's text into a Spannable for display.
 */
package com.velnono.yxy.widget.nicespinner;

import android.text.Spannable;

public interface SpinnerTextFormatter {
    Spannable format(String text);
}
