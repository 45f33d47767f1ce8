/*
 * After a successful Tencent Weibo authorization, builds a Member with only the nickname, avatar
 * and Tencent id from the platform's stored data. The Member goes to the handler in a message
 * whose what is 1. Failures and cancels are only logged.
 */
package com.dalsatec.hendry.weiboutils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.dalsatec.hendry.entity.Member;

import java.util.HashMap;

/**
 * @描述 : 腾讯微博授权回调。授权成功后取出昵称、头像和id，以 what=1（LoginActivity.REGISTER_WEIBO）、
 *       obj=Member 发给 handler；回调不在主线程，所以经 handler 转交。
 */
public class TencentWeiboCallBack implements PlatformActionListener {

	/**
	 * LoginActivity.REGISTER_WEIBO
	 */
	private static final int REGISTER_WEIBO = 1;
	private Handler handler;

	public TencentWeiboCallBack(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Only nickname, avatar and id, as LoginActivity does for an already authorized account.
		Member m = new Member();
		// 获取昵称
		m.setNickName(platform.getDb().getUserName());
		// 头像地址
		m.setAvatar(platform.getDb().getUserIcon());
		// 腾讯微博id
		m.setTqqId(platform.getDb().getUserId());
		Log.d("微博登陆", "腾讯授权成功，ID：" + m.getTqqId());
		Message mes = new Message();
		mes.what = REGISTER_WEIBO;
		mes.obj = m;
		// The what value is the same as in the Sina callback. The Member sent from here has no
		// Sina fields and no app value.
		handler.sendMessage(mes);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Log.e("微博登陆", "腾讯授权失败", t);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Log.d("微博登陆", "腾讯授权取消");
	}
}
