/*
 * Shows a date dialog that starts at a date passed through the fragment arguments, or at the
 * current moment when none was passed. The chosen date goes back through a callback. create stores
 * the start date in the arguments and the callback in a field, onCreateDialog loads the date into
 * the calendar, and onDateSet changes only its day fields before reporting it.
 */
package com.talrolor.clipboardcontents.fragments.pickers;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment implements
        DatePickerDialog.OnDateSetListener {
    private static final String ARG_DATE = "arg_date";

    public static final String TAG = DatePickerFragment.class.getSimpleName();

    private final Calendar mDate = Calendar.getInstance();
    private OnDateChosenListener mListener;

    public interface OnDateChosenListener {
        void onDateChosen(Date date);
    }

    public static DatePickerFragment create(Date date,
                                            OnDateChosenListener listener) {
        Bundle args = new Bundle(1);
        args.putSerializable(ARG_DATE, date);

        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Date date = getArguments().containsKey(ARG_DATE)
                ? (Date) getArguments().getSerializable(ARG_DATE)
                : new Date();
        mDate.setTime(date);

        return new DatePickerDialog(getActivity(), this, mDate
                .get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate
                .get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        // Only the year, month and day are replaced, so the hour and minute of the start date
        // survive. A start of 14:35:22.500 is reported as 14:35:00.000 on the picked day.
        mDate.set(Calendar.YEAR, year);
        // The dialog's month is zero-based, as Calendar.MONTH expects, so it is stored unchanged.
        mDate.set(Calendar.MONTH, monthOfYear);
        mDate.set(Calendar.DATE, dayOfMonth);
        mDate.set(Calendar.SECOND, 0);
        mDate.set(Calendar.MILLISECOND, 0);

        mListener.onDateChosen(mDate.getTime());
    }

    private void setListener(OnDateChosenListener listener) {
        mListener = listener;
    }
}
