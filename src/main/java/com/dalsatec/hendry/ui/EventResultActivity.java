/*
 * Defines a screen that runs only the ModelActivity startup and sets no layout.
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;

import com.dalsatec.hendry.widget.ModelActivity;

public class EventResultActivity extends ModelActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
