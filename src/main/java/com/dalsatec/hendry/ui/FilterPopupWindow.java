/*
 * Popup that shows the room filter layout at the width it is given and as tall as its content. Its
 * four filter entries all report clicks to the single listener passed in, so that listener must
 * tell them apart by view id.
 */
package com.dalsatec.hendry.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalsatec.hendry.R;

@SuppressLint("ViewConstructor")
public class FilterPopupWindow extends PopupWindow{
	private View popView;
	private View.OnClickListener listener;
	public FilterPopupWindow(Context context, int displayWidth,	View.OnClickListener listener) {
		super(context);
		// The listener must be stored before initView runs, because initView attaches it to each
		// entry.
		this.listener = listener;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		popView = inflater.inflate(R.layout.pop_room_filter, null);
		initView(popView);
		this.setContentView(popView);
		this.setWidth(displayWidth);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);  
		// A background drawable is set so that outside touches, turned on next, can dismiss the
		// popup.
		this.setBackgroundDrawable(new BitmapDrawable()); 
		this.setOutsideTouchable(true);
	}
	private void initView(View popView) {
		popView.findViewById(R.id.tvCouponFilter).setOnClickListener(listener);
		popView.findViewById(R.id.tvCardFilter).setOnClickListener(listener);
		popView.findViewById(R.id.tvBookFilter).setOnClickListener(listener);
		popView.findViewById(R.id.tvdistanceFilter).setOnClickListener(listener);
	}
}
