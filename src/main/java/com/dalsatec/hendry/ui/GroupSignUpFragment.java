/*
 * Shows a group sign-up form for the game held by GameDrawerFragment: a leader row plus one
 * clickable row per team slot, each opening EditSignUpInfoActivity for a result. onActivityResult
 * stores the edited SignUpInfo or TeamMember as the tag of the leader row or of the row at index.
 * The sign-up button then packs these tags into a new SignUpInfo and builds a SignUpPost. getData
 * receives both post responses and fetched sign-up info; on success it records progress in
 * DbSignUpProcedure and GameDrawerFragment and switches to PayFragment. Once info exists, the rows
 * show edit icons and the button is hidden.
 */
package com.dalsatec.hendry.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.SignUpInfoGet;
import com.dalsatec.hendry.asynctask.SignUpPost;
import com.dalsatec.hendry.db.DbSignUpProcedure;
import com.dalsatec.hendry.entity.Games;
import com.dalsatec.hendry.entity.SignUpInfo;
import com.dalsatec.hendry.entity.SignUpResponse;
import com.dalsatec.hendry.entity.TeamMember;
import com.dalsatec.hendry.utils.AddMemberCallback;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.Utils;
import com.dalsatec.hendry.utils.startIntent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupSignUpFragment extends Fragment implements View.OnClickListener,OnAsyncTaskUpdateListener,AddMemberCallback {
	private View view;
	/**
	 * Request code for the editor; a result code of COMPLETE means an edit came back, and ADD
	 * results are ignored.
	 */
	public  final static int ADD = 0x00;
	public  final static int COMPLETE = 0x01;
	/**
	 * Slot of the member row last clicked; onActivityResult writes the returned TeamMember into
	 * the row at this slot.
	 */
	private int index;
	
	private TextView signup_tv_title;
	private TextView signup_tv_time;
	private TextView signup_tv_count;
	private TextView signup_tv_leader;

	private Drawable left;
	private Drawable leader_left;
	private Drawable right_add;
	private Drawable right_edit;
	
	private LinearLayout signup_ll_content;
	
	private Button signup_btn;
	private Games game;
	/**
	 * One row per team slot, in slot order, built by generateMember.
	 */
	private List<TextView> textViews;
	private String strTime;
	private String strCount;

	private SignUpInfo signUpInfo;
	
	private TeamMember[] teamMembers;
	/**
	 * Number of member rows; 7 unless the game or existing sign-up info gives another count.
	 */
	private int teamLimit=7;
	private int maleLimit=0;
	private int femaleLimit=0;
	
	private SignUpInfoGet infoGet;
	private SignUpPost post;
	
	private boolean isSignSuccess =false;
	/**
	 * Member id of the logged-in user, copied into the SignUpInfo built for posting.
	 */
	private Long memberIds;
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((BaseGameActivity)getActivity()).setTitle(getResources().getString(R.string.signup_btn_text));
		game = GameDrawerFragment.getInstance().game;
		signUpInfo = GameDrawerFragment.getInstance().signUpInfo;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls, so the rows are built only once; on reuse it is
		// first detached from its old parent, because a view that still has a parent cannot be
		// added to another.
		if(view == null){
			view = inflater.inflate(R.layout.signup_group_layout, container,false);
			findView(view);
			initView();
		}

		ViewGroup parent = (ViewGroup) view.getParent();  
        if (parent != null) {  
            parent.removeView(view);  
        } 

		return view; 
	}
 
	@Override
	public void onResume() {
		super.onResume();
		// Fetches only while no sign-up info is held; data of type SignUpInfo is handled in
		// getData, the listener registered here.
		if(signUpInfo == null){
			try {
			   	// Needs a logged-in member; if getMember() returns null, the exception is caught
			   	// and only printed.
			   	infoGet = new SignUpInfoGet(getActivity(),game.getId(),MainApplication.getInstance().getMember().getMemberId());
			   	infoGet.setListener(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void generateMember(){
		textViews = new ArrayList<TextView>();
		if(signUpInfo != null){
			// Existing sign-up info overrides the count: for example, 5 stored members give 5 rows
			// even if the game allows 7.
			teamLimit = signUpInfo.getTeamMembers()==null?teamLimit:signUpInfo.getTeamMembers().length;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT); 
		
		left = getResources().getDrawable(R.drawable.icon_signup_name);
		// / 这一步必须要做,否则不会显示.
		left.setBounds(0, 0, left.getMinimumWidth(),
                left.getMinimumHeight());
		
		leader_left = getResources().getDrawable(R.drawable.icon_leader);
		// / 这一步必须要做,否则不会显示.
		leader_left.setBounds(0, 0, leader_left.getMinimumWidth(),
				leader_left.getMinimumHeight());
		
		right_add = getResources().getDrawable(R.drawable.icon_add);
		// / 这一步必须要做,否则不会显示.
		right_add.setBounds(0, 0, right_add.getMinimumWidth(),
				right_add.getMinimumHeight());
		
		right_edit = getResources().getDrawable(R.drawable.icon_modify);
		// / 这一步必须要做,否则不会显示.
		right_edit.setBounds(0, 0, right_edit.getMinimumWidth(),
				right_edit.getMinimumHeight());
		
		// Each slot adds a divider, then a row, and one more divider follows the loop, so 7 slots
		// give 7 rows and 8 dividers.
		for(int i=0;i<teamLimit;i++){
			ImageView imageView = new ImageView(getActivity());
			imageView.setBackgroundResource(R.drawable.loginline);
			signup_ll_content.addView(imageView,params);
			TextView textView = new TextView(getActivity());
			textView.setPadding(0, 0, Utils.dip2px(getActivity(), 10), 0);
			textView.setSingleLine(true);
			textView.setTextSize(15);
			textView.setHint(getResources().getString(R.string.signup_member_info));
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setBackgroundResource(R.drawable.login_edittext_bg);
			// 这里指的 left,top,right,bottom
			textView.setCompoundDrawables(left,null, right_add, null); 
			// Copy of i captured by the listener, so each row reports its own slot.
			final int position = i;
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addMember(position, v);
				}
			});
			textViews.add(textView);
			signup_ll_content.addView(textView,params);
		}
		ImageView imageView = new ImageView(getActivity());
		imageView.setBackgroundResource(R.drawable.loginline);
		signup_ll_content.addView(imageView,params);
	}
 
	private void initView() {
		strTime = getResources().getString(R.string.games_item_time);
		strCount = getResources().getString(R.string.games_item_group_count);
		
		// Without a logged-in member, no rows are built and the login screen is opened instead.
		if(MainApplication.getInstance().getMember()==null){
			new startIntent(getActivity(), LoginActivity.class);
			getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}else{
			memberIds = MainApplication.getInstance().getMember().getMemberId();

			try {
				if(game != null){
					// A null or zero team limit falls back to 7 rows.
					teamLimit = (game.getTeamLimit()==null?7:game.getTeamLimit());
					if(teamLimit==0){
						teamLimit=7;
					}
					maleLimit = game.getManLimit()==null?7:game.getManLimit();
					femaleLimit = game.getWomenLimit()==null?7:game.getWomenLimit();

					signup_tv_title.setText(game.getGameTitle()+game.getTitle());
					signup_tv_time.setText(String.format(strTime, game.getStartDate()+""));
					String strLimit ="";
					// Limit text is set only when all three limits are non-null, and the
					// non-short-circuit & evaluates every getter. Both limits zero, only the
					// female limit zero, or only the male limit zero each pick a different text;
					// when both are non-zero, strLimit stays empty.
					if(game.getTeamLimit() != null & game.getWomenLimit() != null & game.getManLimit()!=null){
	 					femaleLimit = game.getWomenLimit();
	 					maleLimit = game.getManLimit();
	 					
						if(femaleLimit ==0 & maleLimit ==0){
 							strLimit = "男女人数不限";
						}else if(femaleLimit == 0){
 							strLimit = "至少" + maleLimit + "名男队员";
						}else if(maleLimit == 0 ){
 							strLimit = "至少"+ femaleLimit + "名女队员";
						}
					} 
					// The count shows minimum and maximum joined by a dash, for example 3-7,
					// followed by the limit text.
					signup_tv_count.setText(String.format(strCount, game.getTeamMinLimit()+"-"+game.getTeamLimit(),strLimit));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	 		// Rows are built only after teamLimit is settled; any saved info is then filled in and
	 		// the form is locked.
	 		generateMember();
			
			if(signUpInfo !=null){
				initSignUpInfo(signUpInfo);
			}
		}
	}

	private void findView(View view) {
		signup_tv_title = (TextView) view.findViewById(R.id.signup_tv_title);
		signup_tv_time  = (TextView) view.findViewById(R.id.signup_tv_time);
		signup_tv_count  = (TextView) view.findViewById(R.id.signup_tv_count);
		signup_tv_leader = (TextView) view.findViewById(R.id.signup_tv_leader);
		signup_tv_leader.setOnClickListener(this);
		signup_ll_content = (LinearLayout) view.findViewById(R.id.signup_ll_content);
		signup_btn = (Button) view.findViewById(R.id.signup_btn);
		signup_btn.setOnClickListener(this);
		
	}
	
	private void initSignUpInfo(SignUpInfo signUpInfo){
		try{
			memberIds = MainApplication.getInstance().getMember().getMemberId(); 
			signup_tv_leader.setHint(signUpInfo.getLeaderName()==null?"":signUpInfo.getLeaderName());
			teamMembers = signUpInfo.getTeamMembers();
			// Names go in as hints, slot by slot, up to the smaller of the stored member count and
			// the row count.
			for(int i=0;i<teamMembers.length && i<textViews.size();i++){
				if(textViews.get(i)!=null)
					textViews.get(i).setHint(teamMembers[i].getName()==null?"":teamMembers[i].getName());
			}
			disableSignUp();
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Switches every member row and the leader row to the edit icon and hides the submit button.
	 */
	private void disableSignUp(){
		if(textViews != null){
			for(TextView tv : textViews){
				if(tv!=null)
				tv.setCompoundDrawables(left,null,right_edit,null);
			}
		}
		signup_tv_leader.setCompoundDrawables(leader_left,null,right_edit,null);
		signup_btn.setVisibility(View.INVISIBLE);
	}
	
	private void doPost(){
		// Posts only when both game and info exist; if the info is missing the user sees an
		// incomplete-data toast, while a missing game does nothing.
		if(game != null & signUpInfo !=null){
			post = new SignUpPost(getActivity(),game.getId(),signUpInfo);
			post.setListener(this);
		}else if(signUpInfo == null ){
			Toast.makeText(getActivity(), "报名信息不完整！", Toast.LENGTH_LONG).show();
		} 
	}
	
		private void createSignUpInfo(){
			try{ 
				// Counts the filled rows, those carrying a TeamMember tag, so the array has
				// exactly that size.
				int count=0;
				for(TextView tv : textViews){
					if(tv.getTag()!=null){
						count++;
 					}
				}
				// For example, tags on rows 0 and 2 of 7 give an array of length 2 holding those
				// two members in that order.
				teamMembers = new TeamMember[count];
				// filled slots are packed into the array in order
				int filled=0;
				for(int i=0;i<textViews.size();i++){
					if(textViews.get(i).getTag()!=null)
					teamMembers[filled++] = (TeamMember) textViews.get(i).getTag();
				}
				// Without a leader tag, signUpInfo is not rebuilt and keeps what it held, possibly
				// null, in which case doPost shows the incomplete-data toast.
				if(signup_tv_leader.getTag()!=null){
					SignUpInfo leaderInfo = (SignUpInfo) signup_tv_leader.getTag();
					
					signUpInfo = new SignUpInfo();
					signUpInfo.setName(leaderInfo.getName());
					signUpInfo.setLeaderName(leaderInfo.getLeaderName());
					signUpInfo.setMemberIds(memberIds);
					signUpInfo.setSex(leaderInfo.getSex());
					signUpInfo.setIdNo(leaderInfo.getIdNo());
					signUpInfo.setPhone(leaderInfo.getPhone());
					signUpInfo.setTeamMembers(teamMembers); 
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	
	@Override
	public void onClick(View view) {
		if(view==signup_btn){
			if(MainApplication.getInstance().getMember()==null){
				new startIntent(getActivity(), LoginActivity.class);
				getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}else{
				// The member id is refreshed at submit time, before the info is built from the
				// rows.
				memberIds = MainApplication.getInstance().getMember().getMemberId();
				createSignUpInfo();
				doPost();
			}
		}else if(view == signup_tv_leader){
 			Bundle b = new Bundle();
			// Existing info is sent under the key info, but a leader tag from an edit in this
			// session replaces it, because it is put later under the same key.
			if(GameDrawerFragment.getInstance().signUpInfo != null){
				b.putBoolean("isSignUp", true); 
				b.putSerializable("info", (Serializable) signUpInfo);
 			}
			b.putBoolean("isLeader", true);	
 			if(view.getTag() != null){
				b.putSerializable("info",(SignUpInfo) view.getTag());
			} 
			Intent mIntent  = new Intent(getActivity(),EditSignUpInfoActivity.class);
			mIntent.putExtras(b); 
			startActivityForResult(mIntent, ADD);
 		}
	}

	@Override
	public void getData(Object data,String msg) {
		
		// Any message from the task is shown first, whatever type of data follows.
		if(msg != null)
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
		
		if(data == null){
			isSignSuccess = false;
 		}else if(data instanceof SignUpResponse){
 			SignUpResponse response = (SignUpResponse) data;
 			try{
				if("success".equals(response.getStatus())){
					
					isSignSuccess = true;
					
					// Success records step 1 for this game both locally and in GameDrawerFragment,
					// stores the sign id in both places, and moves on to payment.
					DbSignUpProcedure db = new DbSignUpProcedure(getActivity());
					db.setProc(game.getId()+"",1);
					
					GameDrawerFragment.getInstance().setProc(1);
					GameDrawerFragment.getInstance().signId = response.getSignId();

					signUpInfo.setId(response.getSignId());
					GameDrawerFragment.getInstance().signUpInfo = signUpInfo;
					((BaseGameActivity)getActivity()).switchFragment(new PayFragment(),"pay",null);
					
	 				disableSignUp();
				}else{
					isSignSuccess = false;
					Toast.makeText(getActivity(), "报名失败,请稍候再试!", Toast.LENGTH_LONG).show();
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
 		}else if(data instanceof SignUpInfo){
 			// Fetched info is shared through GameDrawerFragment and shown in the locked form.
 			signUpInfo = (SignUpInfo) data;
 			GameDrawerFragment.getInstance().signUpInfo = signUpInfo; 
			initSignUpInfo(GameDrawerFragment.getInstance().signUpInfo);
 		}
 	}
 
 	@Override
	public void addMember(final int position,View v) {
		 
		// Remembered for onActivityResult, which otherwise cannot tell which row was edited.
		this.index = position;
		Bundle b = new Bundle();
		
		if(GameDrawerFragment.getInstance().signUpInfo != null){
			b.putBoolean("isSignUp", true);
			// The stored member for this slot is sent only when the array is longer than position;
			// a tag from an edit in this session overrides it below.
			if(GameDrawerFragment.getInstance().signUpInfo.getTeamMembers() != null && GameDrawerFragment.getInstance().signUpInfo.getTeamMembers().length>position){
				b.putSerializable("info",GameDrawerFragment.getInstance().signUpInfo.getTeamMembers()[position]);
			}
			b.putInt("index", position);
 		}
		b.putBoolean("isLeader", false);	
		if(v.getTag() != null){
			b.putSerializable("info", (TeamMember) v.getTag());
		}
		Intent mIntent = new Intent(getActivity(),EditSignUpInfoActivity.class);
		mIntent.putExtras(b);
		startActivityForResult(mIntent, ADD);
 	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);  
		// Switches on resultCode, not requestCode; only COMPLETE with non-null data updates a row.
		switch(resultCode){
		case COMPLETE:
			try{
 			if(data == null)
				return;
			// Looked up from index even for a leader result, where it goes unused.
			TextView textView = textViews.get(index);
			Object obj = data.getExtras().getSerializable("member");
			// The editor returns a SignUpInfo for the leader or a TeamMember for a member. The
			// object is kept as the row's tag for createSignUpInfo, and its name becomes the hint,
			// falling back to the default prompt when the name is null.
			if (obj instanceof SignUpInfo) {
				SignUpInfo info = (SignUpInfo) obj;
				signup_tv_leader.setCompoundDrawables(leader_left,null,right_edit,null);
  				signup_tv_leader.setHint(info.getLeaderName()==null?getResources().getString(R.string.signup_leader_info):info.getLeaderName());
 				signup_tv_leader.setTag((SignUpInfo)obj);
 			} else if(obj instanceof TeamMember) {
				textView.setCompoundDrawables(left,null,right_edit,null);
  				TeamMember member = (TeamMember) obj;
 				textView.setHint(member.getName()==null?getResources().getString(R.string.signup_member_info):member.getName());
 				textView.setTag((TeamMember)obj);
 			}  
			}catch(Exception e){
				e.printStackTrace();
			}
 			break;
		case ADD: 
			break;			
		}
	}
}
