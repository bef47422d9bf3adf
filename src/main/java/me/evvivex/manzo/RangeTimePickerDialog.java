/*
 * Time picker dialog with an optional floor: setMin stores it, and onTimeChanged snaps any earlier
 * pick back to it or passes the change on.
 */
package me.evvivex.manzo;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * A TimePickerDialog that, once setMin is called, moves any earlier time the user picks back to
 * that minimum.
 */
public class RangeTimePickerDialog extends TimePickerDialog {

    /**
     * -1 until setMin runs; no picker hour is below -1, so no time is moved before a floor is set.
     */
    private int minHour = -1;
    private int minMinute = -1;

    public RangeTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
        super(context, callBack, hourOfDay, minute, is24HourView);
    }

    public void setMin(int hour, int minute) {
        minHour = hour;
        minMinute = minute;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Hours decide first and minutes only within the same hour: with a floor of 9:30, both
        // 9:15 and 8:50 go back to 9:30, while 10:05 passes.
        if (hourOfDay < minHour || (hourOfDay == minHour && minute < minMinute)) {
            updateTime(minHour, minMinute);
        } else {
            super.onTimeChanged(view, hourOfDay, minute);
        }
    }
}
