/*
 * A LinearLayout holding an inflated GridView that shows its items as one horizontal row. The
 * constructor inflates the layout, registers a pre-draw listener that sets the item width to a
 * quarter of the measured width, then installs the click handler. After setAdapter, callers run
 * notifyDataSetChanged to size the grid with one column per item. A click marks the item selected
 * in the adapter and forwards the event to the listener set through setOnItemClickListener.
 */
package com.dalsatec.hendry.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.VenueBookGridViewAdapter;

public class HoriGridView extends LinearLayout {
	private GridView gridView;
	private BaseAdapter adapter;
	private int itemW = 0, itemSpac = 0;

	public HoriGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater) context.getSystemService(infService);
		// inflate with a non-null root attaches the layout to this view and returns the root, so
		// curView is this HoriGridView.
		curView = li.inflate(R.layout.sys_hgridview, this);
		findViewByid();
		setListener();
	}

	private boolean isFirstMeasurement = true;

	public void findViewByid() {
		gridView = (GridView) curView.findViewById(R.id.mGridView);
		ViewTreeObserver vto = curView.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// The flag limits the capture to the first pre-draw, so later size changes do not
				// update itemW; a measured width of 480 gives itemW 120.
				if (isFirstMeasurement) {
					isFirstMeasurement = false;
					itemW = curView.getMeasuredWidth() / 4;
				}
				return true;
			}
		});
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		// A null adapter is stored but not given to the grid, which keeps whatever adapter it had
		// before.
		if (adapter != null) {
			gridView.setAdapter(adapter);
		}
	}

	public void setListener() {
		// The handler casts the adapter to VenueBookGridViewAdapter and calls the external
		// listener without a null check, so both must be in place before the first click.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((VenueBookGridViewAdapter) adapter).setSelected(position);
				adapter.notifyDataSetChanged();
				onItemClickListener.onItemClick(parent, view, position, id);
			}
		});
	}

	/**
	 * The width is count * (itemW + 4 * itemSpac); itemSpac stays 0, so 6 items at itemW 120 give
	 * 720. If this runs before the first pre-draw, itemW is still 0 and the row has zero width.
	 */
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				adapter.getCount() * (itemW + itemSpac * 4),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(itemW);
		gridView.setHorizontalSpacing(itemSpac);
		gridView.setVerticalSpacing(itemSpac);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(adapter.getCount());
	}

	public AdapterView.OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	private View curView;

}
