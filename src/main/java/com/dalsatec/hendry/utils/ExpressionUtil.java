package com.dalsatec.hendry.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.Expression;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @描述 : 表情处理。表情在文字中以名字 f000、f001… 表示，显示时换成对应的图片。
 */
public class ExpressionUtil {

	/**
	 * 表情图片，下标即名字中的编号（f000 为 0）
	 */
	private static final int[] EXPRESSION_IDS = { R.drawable.f000, R.drawable.f001,
			R.drawable.f002, R.drawable.f003, R.drawable.f004, R.drawable.f005,
			R.drawable.f006, R.drawable.f007, R.drawable.f008, R.drawable.f009,
			R.drawable.f010, R.drawable.f011, R.drawable.f012, R.drawable.f013,
			R.drawable.f014, R.drawable.f015, R.drawable.f016, R.drawable.f017,
			R.drawable.f018, R.drawable.f019, R.drawable.f020, R.drawable.f021,
			R.drawable.f022, R.drawable.f023, R.drawable.f024, R.drawable.f025,
			R.drawable.f026, R.drawable.f027 };

	/**
	 * 每页表情个数（7列4行）
	 */
	private static final int PAGE_SIZE = 28;

	/**
	 * 表情在文字中显示的边长（dp）
	 */
	private static final int SPAN_SIZE_DP = 22;

	/**
	 * Replaces every match of regex in content whose name has a picture by that picture. Names
	 * without a picture (f028 and above) stay as text.
	 */
	public SpannableString getExpressionString(Context context, String content, String regex) {
		SpannableString spannableString = new SpannableString(content == null ? "" : content);
		if (content == null || regex == null) {
			return spannableString;
		}
		Matcher matcher = Pattern.compile(regex).matcher(spannableString);
		while (matcher.find()) {
			int resId = getResId(matcher.group());
			if (resId != 0) {
				spannableString.setSpan(new ImageSpan(getSpanDrawable(context, resId)),
						matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}

	/**
	 * The expression name shown as its picture, for appending to an EditText. The text itself
	 * stays the name, so what is sent is "f001".
	 */
	public SpannableString getSpannaExpression(Context context, String name) {
		SpannableString spannableString = new SpannableString(name);
		int resId = getResId(name);
		if (resId != 0) {
			spannableString.setSpan(new ImageSpan(getSpanDrawable(context, resId)), 0,
					name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	/**
	 * The expressions of one page (page 1 = f000 to f027), in grid order.
	 */
	public Expression[] getExpression(Context context, int page) {
		int start = (page - 1) * PAGE_SIZE;
		int end = Math.min(start + PAGE_SIZE, EXPRESSION_IDS.length);
		if (start < 0 || start >= end) {
			return new Expression[0];
		}
		Expression[] expressions = new Expression[end - start];
		for (int i = start; i < end; i++) {
			Expression expression = new Expression();
			expression.setName(getName(i));
			expressions[i - start] = expression;
		}
		return expressions;
	}

	/**
	 * Fills the grid with the pictures of one page, in the order getExpression returns them.
	 */
	public void saveExpression(Context context, int page, GridView gridView) {
		gridView.setAdapter(new ExpressionAdapter(context, getExpression(context, page)));
	}

	/**
	 * "f012" → R.drawable.f012; 0 when there is no such picture.
	 */
	private int getResId(String name) {
		if (name == null || name.length() != 4 || name.charAt(0) != 'f') {
			return 0;
		}
		try {
			int index = Integer.parseInt(name.substring(1));
			if (index >= 0 && index < EXPRESSION_IDS.length) {
				return EXPRESSION_IDS[index];
			}
		} catch (NumberFormatException e) {
			// 不是表情
		}
		return 0;
	}

	private String getName(int index) {
		return String.format("f%03d", index);
	}

	private Drawable getSpanDrawable(Context context, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		int size = (int) (SPAN_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		drawable.setBounds(0, 0, size, size);
		return drawable;
	}

	private class ExpressionAdapter extends BaseAdapter {
		private Context context;
		private Expression[] expressions;

		public ExpressionAdapter(Context context, Expression[] expressions) {
			this.context = context;
			this.expressions = expressions;
		}

		@Override
		public int getCount() {
			return expressions.length;
		}

		@Override
		public Object getItem(int position) {
			return expressions[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv;
			if (convertView == null) {
				iv = (ImageView) LayoutInflater.from(context).inflate(
						R.layout.plan_detail_expression_item, parent, false);
			} else {
				iv = (ImageView) convertView;
			}
			iv.setImageResource(getResId(expressions[position].getName()));
			return iv;
		}
	}
}
