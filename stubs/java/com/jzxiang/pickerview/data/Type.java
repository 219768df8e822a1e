// Stand-in for the time picker library's Type: which fields the TimePickerDialog offers.
package com.jzxiang.pickerview.data;

public enum Type {
    YEAR_MONTH_DAY,
    HOURS_MINS
}
