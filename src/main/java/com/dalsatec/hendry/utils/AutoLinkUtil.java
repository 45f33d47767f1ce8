package com.dalsatec.hendry.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

/**
 * @描述 : 去掉 TextView 中超链接（网址、电话）的下划线
 */
public class AutoLinkUtil {

	/**
	 * Call after setText. Every URLSpan in the view's text (from Html or android:autoLink) is
	 * replaced by one drawn without an underline, and the links stay clickable.
	 */
	public static void setTextViewNoUnderline(TextView tv) {
		CharSequence text = tv.getText();
		if (text == null || text.length() == 0) {
			return;
		}
		Spannable sp;
		if (text instanceof Spannable) {
			sp = (Spannable) text;
		} else {
			sp = new SpannableString(text);
		}
		URLSpan[] spans = sp.getSpans(0, sp.length(), URLSpan.class);
		if (spans.length == 0) {
			return;
		}
		for (URLSpan span : spans) {
			int start = sp.getSpanStart(span);
			int end = sp.getSpanEnd(span);
			int flags = sp.getSpanFlags(span);
			sp.removeSpan(span);
			sp.setSpan(new NoUnderlineSpan(span.getURL()), start, end, flags);
		}
		if (sp != text) {
			tv.setText(sp);
		}
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private static class NoUnderlineSpan extends URLSpan {

		public NoUnderlineSpan(String url) {
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}
	}
}
