/*
 * A date-picker callback that combines the picked date with the time of day of the shown calendar
 * and passes the result to the consumer as epoch milliseconds.
 */
package com.quadefen.quick_accounting_pro.helpers;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.function.Consumer;

/** Hands the picked day, at the time of day of the shown date, to the consumer. */
public class DatePickedListener implements DatePickerDialog.OnDateSetListener {
    private final Consumer<Long> consumer;
    private final Calendar newCalendar;
    private final Calendar shown;

    public DatePickedListener(boolean isEnglishOrTurkish, Context context, Consumer<Long> consumer,
                              Calendar newCalendar, Calendar shown) {
        this.consumer = consumer;
        this.newCalendar = newCalendar;
        this.shown = shown;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Copying shown first keeps its hour, minute, second and millisecond; set then replaces
        // only the year, month and day. With shown at 14:30 on 3 March and 10 May picked, the
        // result is 10 May at 14:30. The month is zero-based, as both DatePicker and Calendar use
        // it. newCalendar is changed in place.
        newCalendar.setTimeInMillis(shown.getTimeInMillis());
        newCalendar.set(year, month, dayOfMonth);
        consumer.accept(newCalendar.getTimeInMillis());
    }
}
