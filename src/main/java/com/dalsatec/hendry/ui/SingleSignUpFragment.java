/*
 * Shows the sign-up form for the game held by the drawer singleton, and either fills it with the
 * member's existing sign-up or sends a new one. The view is built once and cached, and onResume
 * asks for saved sign-up info while none is held. A button tap checks login, validates the form
 * into a SignUpInfo and posts it, and both requests report back through getData. Existing info
 * locks the form. A successful post records sign-up step 1 and then switches to the payment
 * fragment.
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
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
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.RegularUtils;
import com.dalsatec.hendry.utils.startIntent;

/**
 *  单人报名  Fragment
 */
public class SingleSignUpFragment extends Fragment implements View.OnClickListener,OnAsyncTaskUpdateListener {
	private EditText signup_edt_name;
	private EditText signup_edt_phone;
	private EditText signup_edt_idcard;
	private RadioButton signup_rb_male;
	private RadioButton signup_rb_female;
	private TextView signup_tv_title;
	private TextView signup_tv_time;
	private TextView signup_tv_count;
	private TextView signup_edt_room;
	private Button signup_btn;
	private String name;
	private String phone; 
	/**
	 * Sex code: 1 is male and 0 is female. The starting 2 means no choice, which checkInput
	 * rejects.
	 */
	private Integer sex = 2;
	private String idCard;
	private String strTime;
	private View view;
	private String strCount;
	private Games game;
	private SignUpInfoGet infoGet;
	private SignUpInfo signUpInfo;
	private SignUpPost post;
	private Long memberIds;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((BaseGameActivity)getActivity()).setTitle(getResources().getString(R.string.signup_btn_text));
		// The game comes from the drawer singleton, so it must be set there before this fragment
		// is created; initView and doPost skip their work when it is null.
		game=GameDrawerFragment.getInstance().game;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept when the view is re-created, so the widgets and any locked
		// state survive and findView/initView run only once.
		if(view==null){
			view=inflater.inflate(R.layout.signup_single_layout,container,false);
			findView(view);
			initView();
		}
		// A view can have only one parent; detaching it from its old container avoids the
		// exception the framework throws when the cached view is added again.
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Info is fetched only while none is held, so coming back after a load or a valid form
		// does not fetch again. A missing game or member throws here and is only logged.
		if(signUpInfo==null){
			try {
				infoGet = new SignUpInfoGet(getActivity(),game.getId(),MainApplication.getInstance().getMember().getMemberId());
				infoGet.setListener(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * 初始化UI
	 */
	private void initView(){
		strTime=getResources().getString(R.string.games_item_time);
		strCount=getResources().getString(R.string.games_item_count);
		// Without a logged-in member the login screen opens and the game header stays unfilled.
		if(MainApplication.getInstance().getMember()==null){
			new startIntent(getActivity(), LoginActivity.class);
			getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);// 没有登录进入登录界面
		}else{
			memberIds = MainApplication.getInstance().getMember().getMemberId();
			if(game!=null){
				signup_edt_room.setText(game.getPlace()==null?"":game.getPlace().getName());
				signup_tv_title.setText(game.getGameTitle()+game.getTitle());
				// The time and limit resources are format patterns, and each value is turned into
				// a string for their placeholder.
				signup_tv_time.setText(String.format(strTime,game.getStartDate()+""));
				signup_tv_count.setText(String.format(strCount,game.getLimit()+""));
			} 
		}
	}
	private void initSignUpInfo(SignUpInfo signUpInfo){
		try {
			memberIds = MainApplication.getInstance().getMember().getMemberId();
				// Stored values are shown as hints, not text, so the edit fields themselves stay
				// empty.
				signup_edt_name.setHint(signUpInfo.getName()==null?"":signUpInfo.getName());
				signup_edt_phone.setHint(signUpInfo.getPhone()==null?"":signUpInfo.getPhone());
				signup_edt_idcard.setHint(signUpInfo.getIdNo()==null?"":signUpInfo.getIdNo());
				// A null sex throws here and the catch only logs it, so disableSignUp is skipped
				// and the form stays editable.
				if(signUpInfo.getSex().intValue()==1)
					signup_rb_male.setChecked(true);
				else if(signUpInfo.getSex().intValue()==0)
					signup_rb_female.setChecked(true);
			disableSignUp();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void disableSignUp(){
		signup_edt_name.setEnabled(false);
		signup_edt_phone.setEnabled(false);
		signup_edt_idcard.setEnabled(false);
		signup_rb_male.setEnabled(false);
		signup_rb_female.setEnabled(false);
		// INVISIBLE keeps the button's space in the layout but hides it and stops taps.
		signup_btn.setVisibility(View.INVISIBLE);
	}
	
	private void findView(View view){
		signup_tv_title=(TextView) view.findViewById(R.id.signup_tv_title);
		signup_tv_time=(TextView) view.findViewById(R.id.signup_tv_time);
		signup_tv_count=(TextView) view.findViewById(R.id.signup_tv_count);
		signup_edt_name=(EditText) view.findViewById(R.id.signup_edt_name);
		signup_edt_phone=(EditText) view.findViewById(R.id.signup_edt_phone);
		signup_edt_idcard=(EditText) view.findViewById(R.id.signup_edt_idcard);
		signup_edt_room=(TextView) view.findViewById(R.id.signup_edt_room);
		signup_rb_male=(RadioButton) view.findViewById(R.id.signup_rb_male);
		signup_rb_female=(RadioButton) view.findViewById(R.id.signup_rb_female);
		signup_btn=(Button) view.findViewById(R.id.signup_btn);
		signup_btn.setOnClickListener(this);
	}
	/**
	 * 验证信息
	 * @return
	 */
	private boolean checkInput(){
		boolean flag=false;
		String strWarn="";
		name=signup_edt_name.getText().toString().trim();
		phone=signup_edt_phone.getText().toString();
		idCard=signup_edt_idcard.getText().toString();
		// Each failed check overwrites strWarn, so only the last one is shown: an empty name with
		// a bad phone shows the phone message.
		if(name==null || "".equals(name))
			strWarn="请输入姓名";
		if(phone==null ||!RegularUtils.validatePhone(phone))
			strWarn="手机格式不正确";
		if(signup_rb_male.isChecked())
			sex=1;
		if(signup_rb_female.isChecked())
			sex=0;
		// With neither button checked, sex stays at its starting 2 and fails here.
		if(sex!=0 && sex!=1)
			strWarn="请选择性别";
		if(!"".equals(strWarn)){
			Toast.makeText(getActivity(), strWarn, Toast.LENGTH_LONG).show();
		}else{
			// A valid form replaces signUpInfo, so doPost sends this new object; the id card is
			// stored without any check.
			signUpInfo=new SignUpInfo();
			signUpInfo.setName(name);
			signUpInfo.setMemberIds(memberIds);
			signUpInfo.setSex(sex);
			signUpInfo.setIdNo(idCard);
			signUpInfo.setPhone(phone);
			flag=true;
		}
	    return flag;
	}
	/**
	 * 提交报名信息
	 */
	private void doPost(){
		// Nothing is sent when the game is missing or the form has not yet passed checkInput.
		if(game!=null && signUpInfo!=null){
			post= new SignUpPost(getActivity(), game.getId(), signUpInfo);
			post.setListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if(v==signup_btn){
			if(MainApplication.getInstance().getMember()==null){
				new startIntent(getActivity(), LoginActivity.class);
				getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);// 没有登录进入登录界面
			}else{
				memberIds = MainApplication.getInstance().getMember().getMemberId();
				if(checkInput()){
					doPost();
				}
			}
		}
	}

	@Override
	public void getData(Object obj, String Message) {
		if(Message!=null)
			Toast.makeText(getActivity(), Message,Toast.LENGTH_LONG).show();
		if(obj!=null){
			if(obj instanceof SignUpResponse ){//根据属性保存数据
				SignUpResponse res=(SignUpResponse)obj;
				try {
					if("success".equals(res.getStatus())){
						// Step 1 is saved under the game id as a string, then mirrored in the
						// drawer so other screens see it without reading the database.
						new DbSignUpProcedure(getActivity()).setProc((game.getId()+""),1);//保存报名流程
						GameDrawerFragment.getInstance().setProc(1);//将报名流程保存到单类中
						disableSignUp();
						GameDrawerFragment.getInstance().signId=res.getSignId();
						// The returned sign id is put on the local SignUpInfo before it is shared
						// with the drawer for the payment screen.
						signUpInfo.setId(res.getSignId());
						GameDrawerFragment.getInstance().signUpInfo=this.signUpInfo;
						((BaseGameActivity)getActivity()).switchFragment(new PayFragment(), "pay", null);
					}
					else	Toast.makeText(getActivity(), "报名失败,请稍候再试!",Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if( obj instanceof SignUpInfo ){
				// Fetched info is kept here and in the drawer before it is shown, so other screens can
				// read it.
				signUpInfo=(SignUpInfo)obj;
				GameDrawerFragment.getInstance().signUpInfo=((SignUpInfo)obj);
				initSignUpInfo( GameDrawerFragment.getInstance().signUpInfo);
			}
		}
	}

	
}
