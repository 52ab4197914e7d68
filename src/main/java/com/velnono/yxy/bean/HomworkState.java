/*
 * Supplies an int item type through MultiItemEntity and has no setter.
 */
package com.velnono.yxy.bean;

import com.velnono.yxy.adapter.base.MultiItemEntity;

public class HomworkState implements MultiItemEntity {

    private int itemType;

    public int getItemType() {
        return itemType;
    }
}
