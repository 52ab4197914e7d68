// Stand-in for TimePickerDialog (not served by the registry): which fields the picker shows.
package com.jzxiang.pickerview.data;

public enum Type {
    ALL
}
