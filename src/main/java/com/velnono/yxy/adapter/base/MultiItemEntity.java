/*
 * Contract for list items that report an integer view type, so one list can mix row layouts.
 */
package com.velnono.yxy.adapter.base;

public interface MultiItemEntity {

    int getItemType();
}
