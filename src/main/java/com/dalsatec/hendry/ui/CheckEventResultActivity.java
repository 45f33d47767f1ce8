/*
 * Shows a static event-result screen: it only inflates its layout, with no data, listeners or
 * title of its own.
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.widget.ModelActivity;

/** 活动结果 */
public class CheckEventResultActivity extends ModelActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_event_result_layout);
	}
}
