/*
 * Edits vote options held in a map keyed by row index. The row count is the map size, and each row
 * shows "n." with the stored text. Every edit writes back into the same map the caller passed in,
 * so the caller sees edits through getContentMap without any extra call.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsatec.hendry.R;

import java.util.HashMap;

/**
 * 发布投票时的投票项列表，每行一个输入框，输入的内容随时写回contentMap（键为行号）
 */
public class VoteAddLVitemAdapter extends BaseAdapter {
	private HashMap<Integer, String> contentMap;
	private Context context;

	public VoteAddLVitemAdapter(HashMap<Integer, String> contentMap, Context context) {
		this.contentMap = contentMap;
		this.context = context;
	}

	public HashMap<Integer, String> getContentMap() {
		return contentMap;
	}

	@Override
	public int getCount() {
		// Rows are positions 0 to size-1 and are read with those keys; e.g. keys {0,1,2} give
		// three rows numbered "1." to "3.". A position with no key shows an empty field.
		return contentMap == null ? 0 : contentMap.size();
	}

	@Override
	public Object getItem(int position) {
		return contentMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 每行都新建，输入框的监听只对应这一行，不会因复用写到别的项上
		View view = LayoutInflater.from(context).inflate(
				R.layout.vote_publish_lv_item, null);
		TextView tvNum = (TextView) view.findViewById(R.id.tv_vote_add_item_num);
		EditText etItem = (EditText) view.findViewById(R.id.tv_vote_add_item);
		tvNum.setText((position + 1) + ".");
		String content = contentMap.get(position);
		etItem.setText(content == null ? "" : content);
		etItem.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				contentMap.put(position, s.toString());
			}
		});
		return view;
	}
}
