/*
 * Shows a match sign-in table as a web page inside a WebView. onCreate sets the host activity's
 * title and resolves matchId and memberId, taking them from the arguments when given and otherwise
 * from the current game and the signed-in member. onCreateView then inflates the layout and loads
 * the sign-table URL with both ids as query parameters.
 */
package com.dalsatec.hendry.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.app.MainApplication;

/** 签到表 */
public class CheckTableFragment extends Fragment {
	private WebView webView;
	private	long memberId,matchId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The host activity must be a BaseGameActivity, since the title is set through a cast to
		// it.
		super.onCreate(savedInstanceState);
		((BaseGameActivity)getActivity()).setTitle(getResources().getString(R.string.game_table));
		try {
			if(getArguments() != null){
				Bundle bundle = getArguments();
				memberId = bundle.getLong("memberId");
				matchId = bundle.getLong("matchId");
			}else{
				// If either lookup throws, the exception is printed and any id not yet set stays
				// 0, which is then sent in the URL.
				matchId = GameDrawerFragment.getInstance().game.getId();
				memberId = MainApplication.getInstance().getMember().getMemberId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.check_table_layout, container, false);
		findView(v);
		initView();
		return v;
	}

	/** 初始化控件 */
	@SuppressLint("SetJavaScriptEnabled")
	private void findView(View view) {
		webView = (WebView) view.findViewById(R.id.event_check_table);
		//滚动条覆盖在内容内侧
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  
        // JavaScript is enabled so the loaded sign-table page's scripts can run.
        webView.getSettings().setJavaScriptEnabled(true);  
	}

	/** 初始化 */
	private void initView() {
		// Both ids are appended as query parameters: matchId 12 and memberId 7 give the base URL
		// followed by "?matchId=12&memberId=7".
		String url = com.dalsatec.hendry.api.AndroidServerFactory.getSignTableUrl()+"?matchId="+matchId+"&memberId="+memberId ;
		webView.loadUrl(url);
	}
}
