/*
 * Stand-in for the TimePickerDialog library (wheel date/time picker), which no registry here serves:
 * receives the time the user confirmed.
 */
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {

    /** millseconds: the picked time, in milliseconds since the epoch, at second 0. */
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
