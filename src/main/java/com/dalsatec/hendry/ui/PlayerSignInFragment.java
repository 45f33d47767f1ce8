/*
 * Shows a player's check-in screen for one match: if GameDrawerFragment already caches a check-in
 * record, the signed panel appears at once; otherwise PlayerSignInfoGet is asked for the record.
 * Tapping the default image opens the camera, and onActivityResult saves the returned thumbnail as
 * a JPEG whose path is kept in fileName. The confirm button wraps that file and the app's latitude
 * and longitude in a SignInfoEntry and hands it to PostPlayerSignIn. Both tasks report to getData,
 * which switches from the unsigned to the signed panel and, on a successful post, records step 3
 * in memory and in the database.
 */
package com.dalsatec.hendry.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.PlayerSignInfoGet;
import com.dalsatec.hendry.asynctask.PostPlayerSignIn;
import com.dalsatec.hendry.db.DbSignUpProcedure;
import com.dalsatec.hendry.entity.PlayerSignInfo;
import com.dalsatec.hendry.entity.SignInfoEntry;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.utils.ImageLoader;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 
 * @Description: (球员签到) 
 * @File: PlayerSignInFragment.java 
 * @Package com.dalsatec.hendry.ui
 */
public class PlayerSignInFragment extends Fragment implements View.OnClickListener,OnAsyncTaskUpdateListener{
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult to recognise
	 * the camera's reply.
	 */
	private static final int CAMERA = 1;
	private ImageView sign_no_img,sign_ok_img;
	private TextView sign_ok_tip;
	private RelativeLayout rl_SignNo,rl_signOk;
	private TextView signBtn;
	/**
	 * Full path of the last saved photo; it stays null until onActivityResult has written one, and
	 * it is read both when posting and when showing the signed image.
	 */
	private String fileName;
	File source = null;
	private Bitmap bitmap;
	private float lat,lng;//经纬度

	//根据比赛ID和会员ID获取签到信息
	private PlayerSignInfoGet playerSignInfoGet;
	private PlayerSignInfo signInfo;//签到信息实体类
	private PostPlayerSignIn postPlayerSignIn;//会员提交会员签到信息
	
	private ImageLoader imageLoader;
	/**用户ID*/
	private long memberId;
	/**比赛ID*/
	private long matchId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((BaseGameActivity)getActivity()).setTitle(getResources().getString(R.string.game_sign)); 
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.player_sign_layout, container, false);
		findView(view);
		initView();
		return view;
	}

	
	private void findView(View view){
		sign_no_img=(ImageView)view.findViewById(R.id.sign_default_img);
		sign_no_img.setOnClickListener(this);
		sign_ok_img=(ImageView)view.findViewById(R.id.player_sign_ok_img);
		sign_ok_tip=(TextView)view.findViewById(R.id.player_sign_ok_tip);
		rl_SignNo=(RelativeLayout)view.findViewById(R.id.player_no_sign);
		rl_signOk=(RelativeLayout)view.findViewById(R.id.player_sign_ok);
		signBtn=(TextView)view.findViewById(R.id.sign_sure_btn);
		signBtn.setOnClickListener(this);
	}
	/**
	 * 给view控件赋初始值
	 */
	private void initView(){
		imageLoader=new ImageLoader(getActivity());
		//获取用户ID
		if(MainApplication.getInstance().getMember()!=null){
			// memberId and matchId keep their default 0 when no member or game is available, and
			// that 0 is what the requests then carry.
			memberId=MainApplication.getInstance().getMember().getMemberId();
		}
		//获取比赛ID
		if(GameDrawerFragment.getInstance().game!=null){
			matchId=GameDrawerFragment.getInstance().game.getId();
		}
		
		//如果GameDrawerFragment中已经缓存到有该比赛的签到信息(可以缓存球员签到信息)
		if(GameDrawerFragment.getInstance().signInfo!=null){
			// A cached record skips the lookup request entirely, so the fragment starts in the
			// signed panel.
			signInfo=GameDrawerFragment.getInstance().signInfo;
			rl_SignNo.setVisibility(View.GONE);
			rl_signOk.setVisibility(View.VISIBLE);
			//判断签到信息的头像链接地址，显示图片
			imageLoader.setBackgroup(signInfo.getImg(), sign_ok_img);
			sign_ok_tip.setText("请到赛程查看分组详情\n若无赛程信息表示您还\n未分组，请耐心等待");
		}else{
			//该比赛未签到，去获取签到信息
			playerSignInfoGet=new PlayerSignInfoGet(getActivity(),matchId,memberId);
			playerSignInfoGet.setListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.sign_default_img:
			//点击头像，弹出拍照
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, CAMERA);
			break;
		case R.id.sign_sure_btn:
			try {
				// If fileName is still null, the File constructor throws, the catch logs it and
				// source keeps whatever value it held before.
				source = new File(fileName);
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					bitmap = null;
				}
			}
			SignInfoEntry se=new SignInfoEntry();
			se.setSource(source);
			// Coordinates are set only when both are known; otherwise the entry is posted without
			// them.
			if(MainApplication.getInstance().getLat()!=null && MainApplication.getInstance().getLng()!=null){
				se.setLat(MainApplication.getInstance().getLat());
				se.setLng(MainApplication.getInstance().getLng());
			}
			postPlayerSignIn = new PostPlayerSignIn(getActivity(),matchId,memberId,se);
			// The post's outcome comes back to getData as a Status.
			postPlayerSignIn.setListener(this);
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==CAMERA){
			switch (resultCode) {
			case Activity.RESULT_OK:
				//拍照完成，返回的是缩略图
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");//获取图片
				// The thumbnail is shown in the default image at once, before it is written to
				// disk.
				sign_no_img.setImageBitmap(bitmap);
				
				File file = null;
				String path=null;
				// Photos go under hendry/pic on external storage when it is mounted, else under
				// the app's cache directory; mkdirs creates the folders on first use.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 判断sd卡时候已经准备好
					file = Environment.getExternalStorageDirectory();
					path = file.getAbsolutePath() +"/hendry/pic"; // 获取SDCard路径
					file = new File(file.getAbsolutePath() +"/hendry/pic");
				} else {
					file = getActivity().getCacheDir();
					path = file.getAbsolutePath() + "/hendry/pic"; // 获取缓存路径
					file = new File(file.getAbsolutePath() +"/hendry/pic");
				}
				if (!file.exists()) {
					file.mkdirs();
				}
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
				Date date = new Date();
				// The name is the capture time to the second, so the result is the folder path, a
				// slash, 14 digits and .jpg.
				fileName=format.format(date);
				fileName=path+"/"+fileName + ".jpg";
				FileOutputStream b = null;
				
				try {
					b = new FileOutputStream(fileName);
					// Quality 100 is the highest JPEG setting; the finally block closes the stream
					// even when compress fails.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (b != null) {
						try {
							b.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void getData(Object result,String strErrorMsg) {
		// The error toast does not stop handling of any result delivered alongside it.
		if(strErrorMsg!=null){
			Toast.makeText(getActivity(), strErrorMsg, Toast.LENGTH_LONG).show();
		}
		if(result!=null){
			
			// A PlayerSignInfo comes from the lookup task and means this player is already signed
			// in for the match.
			if(result instanceof PlayerSignInfo){
				signInfo=(PlayerSignInfo)result;
				rl_SignNo.setVisibility(View.GONE);
				rl_signOk.setVisibility(View.VISIBLE);
				//判断签到信息的头像链接地址，显示图片
				imageLoader.setBackgroup(signInfo.getImg(), sign_ok_img);
				sign_ok_tip.setText("请到赛程查看分组详情\n若无赛程信息表示您还\n未分组，请耐心等待");
			}else if(result instanceof Status){
				Status status=(Status)result;
				if("success".equals(status.getStatus())){
					rl_SignNo.setVisibility(View.GONE);
					rl_signOk.setVisibility(View.VISIBLE);
					// Shows the photo just posted by decoding the file saved in onActivityResult.
					BitmapDrawable bitmap = new BitmapDrawable(fileName);
					sign_ok_img.setImageBitmap(bitmap.getBitmap());
					sign_ok_tip.setText("请到赛程查看分组详情\n若无赛程信息表示您还\n未分组，请耐心等待");
					//将提交的图片地址缓存到GameDrawerFragment
					GameDrawerFragment.getInstance().playerHeadSrc=fileName;
					// Step 3 is stored both in GameDrawerFragment and in the database under the
					// match ID as text, and the button is disabled so the same check-in cannot be
					// posted again from this screen.
					GameDrawerFragment.getInstance().setProc(3);
					DbSignUpProcedure dbSignUpProcedure=new DbSignUpProcedure(getActivity());
					dbSignUpProcedure.setProc(matchId+"", 3);
					signBtn.setEnabled(false);
				}else{
					Toast.makeText(getActivity(), status.getErrorMessage(), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the images held in memory by the loader.
		if(imageLoader!=null){
			imageLoader.clearMemory();
		}
	}
	
}
