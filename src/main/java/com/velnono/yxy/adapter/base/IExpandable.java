/*
 * Contract for list items that sit at a nesting level, hold child items and can be toggled open or
 * closed.
 */
package com.velnono.yxy.adapter.base;

import java.util.List;

public interface IExpandable<T> {

    int getLevel();

    List<T> getSubItems();

    boolean isExpanded();

    void setExpanded(boolean expanded);
}
