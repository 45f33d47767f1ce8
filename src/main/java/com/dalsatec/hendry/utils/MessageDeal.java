/*
 * Opens the screen that matches an in-app message's category code, passing the referenced id or
 * member in a Bundle through startIntent. Codes dc, dp and mr open a topic by the reference id. sl
 * opens a send-mail screen for the referenced member, fn opens that member's detail screen, en
 * opens an event and cj opens a club. Any other code does nothing.
 */
package com.dalsatec.hendry.utils;

import android.content.Context;
import android.os.Bundle;

import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.MemberMessage;
import com.dalsatec.hendry.ui.ClubEventDetailActivity;
import com.dalsatec.hendry.ui.ClubMainDetailActivity;
import com.dalsatec.hendry.ui.MemberDetailActivity;
import com.dalsatec.hendry.ui.SendEmailActivity;
import com.dalsatec.hendry.ui.TopicDetailActivity;

public class MessageDeal {
	private Context context;
	private MemberMessage mm;

	public MessageDeal(Context context, MemberMessage mm) {
		this.context = context;
		this.mm = mm;
	}
	
	/**
	 * @描述 : 根据站内信类型调用不同Activity
	 */
	public void toActivity() {
		// A null category would throw at the first equals call.
		String category = mm.getCategory();
		
		if (category.equals("dc") || category.equals("dp") || category.equals("mr")) {
            Bundle bundle = new Bundle();
            int id = mm.getRefId();
            bundle.putInt("topicId", id);
            // The created startIntent object is not kept.
            new startIntent(context,
                    TopicDetailActivity.class, bundle);
		} else if (category.equals("sl")) {
			// The sl and fn branches use the referenced Member rather than the reference id. sl
			// passes only its id and nickname, while fn passes the whole Member as a Serializable.
			Member rfMember = mm.getRefMember();
			 
			Bundle bundle = new Bundle();
			bundle.putLong("memberId", rfMember.getMemberId());
			bundle.putString("nickName", rfMember.getNickName());

			new startIntent(context,
					SendEmailActivity.class, bundle);
		} else if (category.equals("fn")) {
			Member rfMember = mm.getRefMember();
			Bundle bundle = new Bundle();
			bundle.putSerializable("member", rfMember);
			new startIntent(context,
					MemberDetailActivity.class, bundle);
		} else if (category.equals("en")) {
             Bundle bundle = new Bundle();
            int id = mm.getRefId();
             bundle.putInt("eventId", id);
             new startIntent(context,
                     ClubEventDetailActivity.class, bundle);
         } else if (category.equals("cj")) {
             Bundle bundle = new Bundle();
            int id = mm.getRefId();
             bundle.putInt("clubId", id);
             new startIntent(context,
                     ClubMainDetailActivity.class, bundle);
         }
	}
}
