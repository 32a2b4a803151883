/*
 * Stand-in for the TimePickerDialog library (wheel date/time picker), which no registry here serves:
 * which fields the picker offers. The app picks month, day, hour and minute; the year stays that of the
 * time the picker opens at.
 */
package com.jzxiang.pickerview.data;

public enum Type {
    MONTH_DAY_HOUR_MIN
}
