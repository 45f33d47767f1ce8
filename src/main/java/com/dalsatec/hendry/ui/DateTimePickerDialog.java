/*
 * Date-and-time picker dialog that puts a DatePicker and a 24-hour TimePicker in an AlertDialog.
 * Its title always shows the current choice, redrawn through the date and time change callbacks.
 * Each call to dateTimePicKDialog inflates new pickers and replaces the datePicker, timePicker and
 * ad fields, so the callbacks and format() work on the most recently opened dialog. format() reads
 * the fields, so it must not run before they are assigned.
 */
package com.dalsatec.hendry.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import com.dalsatec.hendry.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * @描述 : 日期时间选择对话框，选好后把 "yyyy-MM-dd HH:mm" 写进传入的 TextView
 */
public class DateTimePickerDialog implements OnDateChangedListener, OnTimeChangedListener {

	private static final String PATTERN = "yyyy-MM-dd HH:mm";

	private Activity activity;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private AlertDialog ad;

	public DateTimePickerDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Opens the dialog at the time already in target (if it parses as yyyy-MM-dd HH:mm),
	 * otherwise at now. "设置" writes the chosen time into target; "取消" leaves it as it was.
	 */
	public AlertDialog dateTimePicKDialog(final TextView target) {
		LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(
				R.layout.datetime, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);

		// Starts at now; it is overwritten only when the target holds parseable text.
		Calendar calendar = Calendar.getInstance();
		String initText = target.getText() == null ? "" : target.getText().toString().trim();
		if (!initText.equals("")) {
			try {
				calendar.setTime(new SimpleDateFormat(PATTERN).parse(initText));
			} catch (ParseException e) {
				// Unparseable text falls back to now instead of a partly set calendar.
				calendar = Calendar.getInstance();
			}
		}
		// Calendar.MONTH and DatePicker both count months from 0, so no adjustment is needed.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), this);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		// The listener is attached after the initial values are set, and the ad checks below also
		// skip updates made before the dialog exists.
		timePicker.setOnTimeChangedListener(this);

		// The title is computed from the pickers just set up, so it matches the starting value.
		ad = new AlertDialog.Builder(activity)
				.setTitle(format())
				.setView(dateTimeLayout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// An AlertDialog button dismisses the dialog by itself after this runs.
						target.setText(format());
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).show();
		return ad;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		if (ad != null) {
			ad.setTitle(format());
		}
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		if (ad != null) {
			ad.setTitle(format());
		}
	}

	/**
	 * 两个选择器当前的时间，格式 yyyy-MM-dd HH:mm
	 */
	private String format() {
		Calendar calendar = Calendar.getInstance();
		// Seconds are set to 0; milliseconds keep their current value but do not appear in the
		// pattern.
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
		return new SimpleDateFormat(PATTERN).format(calendar.getTime());
	}
}
