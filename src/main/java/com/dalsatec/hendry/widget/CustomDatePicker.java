/*
 * Every constructor calls init, which hides the calendar view so the picker shows only its year,
 * month and day spinners.
 */
package com.dalsatec.hendry.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

/**
 * 只显示年月日滚轮、不显示日历的DatePicker
 */
public class CustomDatePicker extends DatePicker {

	public CustomDatePicker(Context context) {
		super(context);
		init();
	}

	public CustomDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomDatePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		setCalendarViewShown(false);
	}
}
