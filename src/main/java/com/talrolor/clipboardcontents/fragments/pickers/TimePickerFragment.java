/*
 * Shows a time dialog that starts at a time passed through the fragment arguments, or at now when
 * none was passed, and hands the chosen time to the callback that create set. The date part of the
 * calendar is kept, so only the clock fields change.
 */
package com.talrolor.clipboardcontents.fragments.pickers;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerFragment extends DialogFragment implements
		TimePickerDialog.OnTimeSetListener {
	private static final String ARG_TIME = "arg_time";

    public static final String TAG = TimePickerFragment.class.getSimpleName();

    private final Calendar mTime = Calendar.getInstance();
	private OnTimeChosenListener mListener;

	public interface OnTimeChosenListener {
		void onTimeChosen(Date time);
	}

	public static TimePickerFragment create(Date time,
                                            OnTimeChosenListener listener) {
		Bundle args = new Bundle(1);
		args.putSerializable(ARG_TIME, time);

		TimePickerFragment fragment = new TimePickerFragment();
		fragment.setArguments(args);
		fragment.setListener(listener);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Date time = getArguments().containsKey(ARG_TIME)
				? (Date) getArguments().getSerializable(ARG_TIME)
				: new Date();
		mTime.setTime(time);

		// The 12- or 24-hour layout follows the device's setting for this activity.
		return new TimePickerDialog(getActivity(), this,
				mTime.get(Calendar.HOUR_OF_DAY), mTime.get(Calendar.MINUTE),
				DateFormat.is24HourFormat(getActivity()));
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Hour and minute come from the dialog and seconds and milliseconds are cleared, while the
		// year, month and day stay those of the start time.
		mTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
		mTime.set(Calendar.MINUTE, minute);
		mTime.set(Calendar.SECOND, 0);
		mTime.set(Calendar.MILLISECOND, 0);

		mListener.onTimeChosen(mTime.getTime());
	}

	private void setListener(OnTimeChosenListener listener) {
		mListener = listener;
	}
}
