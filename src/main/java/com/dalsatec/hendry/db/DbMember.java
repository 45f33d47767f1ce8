/*
 * Mirrors the member's profile between a Member object and the private preferences file "user". On
 * update and delete it also keeps the application-wide member in MainApplication in step. A
 * memberId of 0 marks that no member is stored. getMember only reads the file and never sets the
 * application member.
 */
package com.dalsatec.hendry.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.entity.Member;

import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class DbMember {
	private Context context;
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public DbMember(Context context) {
		this.context = context;
	}

	public Member getMember() {
		SharedPreferences preferences = context.getSharedPreferences("user",
				Context.MODE_PRIVATE);
		Member member = null;
		// A missing or zero memberId means nothing is stored, so the method returns null rather
		// than an empty Member.
		if (preferences.getLong("memberId", 0) != 0) {
			member = new Member();
			member.setMemberId(preferences.getLong("memberId", 0));
			member.setEmail(preferences.getString("email", null));
			member.setPassword(preferences.getString("password", null));
			member.setName(preferences.getString("name", null));
			member.setNickName(preferences.getString("nickName", null));
			member.setAvatar(preferences.getString("avatar", null));
			member.setSex(preferences.getString("sex", null));
			member.setAddress(preferences.getString("address", null));
			member.setMobile(preferences.getString("mobile", null));
			member.setBirth(preferences.getString("birth", null));
			member.setIntroduce(preferences.getString("introduce", null));
			member.setQq(preferences.getString("qq", null));
			member.setTqq(preferences.getString("tqq", null));
			member.setTqqId(preferences.getString("tqqId", null));
			member.setTsina(preferences.getString("tSina", null));
			member.setTsinaId(preferences.getString("tSinaId", null));
			member.setBonusPoint(preferences.getLong("bonusPoint", 0));
		}
		return member;
	}

	public void update(Member member) {
		// The application-wide member is replaced before the file is written, so it already holds
		// the new object while the commit runs.
		MainApplication.getInstance().setMember(member);
		Editor sharedata = context.getSharedPreferences("user",
				Context.MODE_PRIVATE).edit();
		// Android applies clear() before the puts of the same editor, so the file ends up holding
		// exactly the keys written below.
		sharedata.clear();
		// A null memberId is stored as 0. The next getMember then returns null, even though the
		// other fields are saved.
		sharedata.putLong("memberId", member.getMemberId() == null ? 0 :member.getMemberId());
		sharedata.putString("email", member.getEmail());
		sharedata.putString("nickName", member.getNickName());
		sharedata.putString("avatar", member.getAvatar());
		sharedata.putString("password", member.getPassword());
		sharedata.putString("name", member.getName());
		sharedata.putString("sex", member.getSex());
		sharedata.putString("address", member.getAddress());
		sharedata.putString("mobile", member.getMobile());
		sharedata.putString("birth", member.getBirth());
		sharedata.putString("introduce", member.getIntroduce());
		sharedata.putString("qq", member.getQq());
		sharedata.putString("tqq", member.getTqq());
		sharedata.putString("tqqId", member.getTqqId());
		sharedata.putString("tSina", member.getTsina());
		sharedata.putString("tSinaId", member.getTsinaId());
		sharedata.putLong("bonusPoint", member.getBonusPoint());
		sharedata.commit();
	}

	public void delete() {
		// The in-memory member is dropped first, then every key in "user" is removed.
		MainApplication.getInstance().setMember(null);
		Editor sharedata = context.getSharedPreferences("user",
				Context.MODE_PRIVATE).edit();
		sharedata.clear();
		sharedata.commit();
	}
}
