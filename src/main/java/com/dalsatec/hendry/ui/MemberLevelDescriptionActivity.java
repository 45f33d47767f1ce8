/*
 * Static screen that shows the member level rules layout under a fixed title.
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.widget.ModelActivity;

/**
 * 会员等级制度说明
 */
public class MemberLevelDescriptionActivity extends ModelActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.member_level_description_layout);
		
		setTitle("会员等级制度说明");

	}

}
