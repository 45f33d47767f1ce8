/*
 * Turns bracketed ASCII text in content into tappable links and renders expression codes. It
 * records every ASCII or full-width opening and closing bracket, pairs them by order, and wraps
 * each single-byte inner text in an anchor tag. It then parses the result as HTML, rebuilds the
 * text through ExpressionUtil, and copies each parsed link range onto a MyURLSpan. The bracket
 * position lists are instance fields that both overloads clear and refill, so concurrent calls on
 * one instance would interleave them.
 */
package com.dalsatec.hendry.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.dalsatec.hendry.entity.Entry;
import com.dalsatec.hendry.ui.TopicWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 使文字中插入超链接
 */
public class TxtLinkUtil {
	private List<Integer> startList = new ArrayList<Integer>();
	private List<Integer> endList = new ArrayList<Integer>();
	/**
	 * This pattern is handed to ExpressionUtil to locate expression codes in the displayed text.
	 */
	public String zhengze = "f0[0-9]{2}|f10[0-7]"; // 正则表达式，用来判断消息内是否有表情
	private ExpressionUtil expressionUtil;
	private Context context;

	public TxtLinkUtil(Context context) {
		this.context = context;
		expressionUtil = new ExpressionUtil();
	}

	public void setTxtLink(TextView tvContent, Entry et) {
		String sContent = et.getContent();
		startList.clear();
		endList.clear();
		for (int i = 0; i < sContent.length(); i++) {
			if (sContent.charAt(i) == '(' || sContent.charAt(i) == '（') {
				startList.add(i);
			}
			if (sContent.charAt(i) == ')' || sContent.charAt(i) == '）') {
				endList.add(i);
			}
		}
		// Brackets are paired by index, not by nesting; for example, "(x) y (z)" gives starts
		// [0,6] and ends [2,8], which yield the links "x" and "z". Openers without a matching
		// closer are skipped.
		for (int j = 0; j < startList.size(); j++) {
			if (endList.size() >= j + 1) {
				if (endList.get(j) > startList.get(j)) {
					// The substring is taken from the unmodified content, because sContent grows
					// with each replacement and the recorded indices would no longer match it.
					String link = et.getContent().substring(
							startList.get(j) + 1, endList.get(j));
					if (link != null && !link.equals("")) {
						// The byte and char lengths are equal only when every character encodes to
						// one byte in the default charset, so text containing Chinese is left as
						// plain text.
						if (link.getBytes().length == link.length()) {
							String a = "<a href=" + link + ">点击进入</a>";
							// String.replace changes every occurrence of the text, including
							// occurrences outside the brackets.
							sContent = sContent.replace(link, a);
						}
					}
				}
			}
		}
		// Html.fromHtml turns each anchor into a URLSpan; the surrounding brackets stay in the
		// text.
		Spanned sHtml = Html.fromHtml(sContent);
		tvContent.setText(sHtml);
		tvContent.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = tvContent.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) text;
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			// 设置文本点击超链接
			SpannableString style = expressionUtil.getExpressionString(context,
					sHtml.toString(), zhengze);
			for (URLSpan url : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
				style.setSpan(myURLSpan, sp.getSpanStart(url),
						sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 设置文本点击超链接
			}
			// Setting style discards the original URLSpans, so taps reach only MyURLSpan; the
			// LinkMovementMethod set earlier is what dispatches those taps.
			tvContent.setText(style);
		}
	}

	public void setTxtLink(TextView tvContent, String content) {
		String source = content;
		startList.clear();
		endList.clear();
		for (int i = 0; i < content.length(); i++) {
			if (content.charAt(i) == '(' || content.charAt(i) == '（') {
				startList.add(i);
			}
			if (content.charAt(i) == ')' || content.charAt(i) == '）') {
				endList.add(i);
			}
		}
		for (int j = 0; j < startList.size(); j++) {
			if (endList.size() >= j + 1) {
				if (endList.get(j) > startList.get(j)) {
					// source keeps the original string for the same index reason, since content is
					// rewritten as links are inserted.
					String link = source.substring(startList.get(j) + 1,
							endList.get(j));
					if (link != null && !link.equals("")) {
						if (link.getBytes().length == link.length()) {
							String a = "<a href=" + link + ">点击进入</a>";
							content = content.replace(link, a);
						}
					}
				}
			}
		}
		Spanned sHtml = Html.fromHtml(content);
		tvContent.setText(sHtml);
		tvContent.setMovementMethod(LinkMovementMethod.getInstance());

		// 设置文本点击超链接
		CharSequence text = tvContent.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) text;
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableString style = expressionUtil.getExpressionString(context,
					sHtml.toString(), zhengze);

			for (URLSpan url : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
				style.setSpan(myURLSpan, sp.getSpanStart(url),
						sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 设置文本点击超链接
			}
			tvContent.setText(style);
		}
	}

	/**
	 * On tap, the stored URL is put in a Bundle under "url" and passed with TopicWebView to
	 * startIntent.
	 */
	private class MyURLSpan extends ClickableSpan {
		private String mUrl;

		MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			Bundle bundle = new Bundle();
			bundle.putString("url", mUrl);
			new startIntent(context, TopicWebView.class, bundle);
		}
	}
}
