package com.welvivio.ui.langquat;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker for the birthday of UpdateInfoUser: the picked date goes into the screen's fields
 * and is written as dd/MM/yyyy into the text view.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	private final TextView textView;
	private final UpdateInfoUser screen;

	public DatePickerFragment(TextView textView, UpdateInfoUser screen) {
		this.textView = textView;
		this.screen = screen;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		if (screen.year > 0)
			c.set(screen.year, screen.month - 1, screen.day);
		return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		screen.day = day;
		screen.month = month + 1;
		screen.year = year;
		textView.setText(String.format(Locale.US, "%02d/%02d/%04d", day, month + 1, year));
	}
}
