/*
 * After a successful Sina Weibo authorization, builds a new Member from the platform's stored
 * account data. It copies the name, gender, avatar, location, screen name and id, and sets a fixed
 * app value. The Member goes to the handler in a message whose what is 1. Errors and cancels are
 * only logged.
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
 * @描述 : 新浪微博授权回调。授权成功后取出账号信息，以 what=1（LoginActivity.REGISTER_WEIBO）、
 *       obj=Member 发给 handler；回调不在主线程，所以经 handler 转交。
 */
public class SinaWeiboCallBack implements PlatformActionListener {

	/**
	 * LoginActivity.REGISTER_WEIBO
	 */
	private static final int REGISTER_WEIBO = 1;
	private Handler handler;

	public SinaWeiboCallBack(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Member m = new Member();
		// app说明
		m.setApp("tqh");
		// 昵称
		m.setNickName(platform.getDb().getUserName());
		// Only "m" and "f" set a sex; any other gender value leaves it unset.
		if (platform.getDb().get("gender") != null) {
			if (platform.getDb().get("gender").equals("m")) {
				m.setSex("男");
			} else if (platform.getDb().get("gender").equals("f")) {
				m.setSex("女");
			}
		}
		// 头像地址
		m.setAvatar(platform.getDb().getUserIcon());
		// 地址
		m.setAddress(platform.getDb().get("location"));
		// sina的账号
		m.setTsina(platform.getDb().get("screen_name"));
		// sinaId
		m.setTsinaId(platform.getDb().getUserId());
		Log.d("微博登陆", "新浪授权成功，ID：" + m.getTsinaId());
		// This is a fresh Message with what 1 and the Member as obj. The receiving handler must
		// check for the same code.
		Message mes = new Message();
		mes.what = REGISTER_WEIBO;
		mes.obj = m;
		handler.sendMessage(mes);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// A failure sends nothing to the handler, so the handler only hears about a successful
		// authorization.
		Log.e("微博登陆", "新浪授权失败", t);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Log.d("微博登陆", "新浪授权取消");
	}
}
