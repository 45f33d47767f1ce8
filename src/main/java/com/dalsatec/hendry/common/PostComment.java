/*
 * Builds a comment bar inside a caller-supplied layout for the item given by id, and posts
 * comments to it. The constructor inflates comment_item into the layout, wires the close,
 * more-comments and send controls, and creates a CommentNumGet with this object as its listener.
 * getData receives either a CommentNum, whose count labels the more-comments button, or the posted
 * Comment, after which the input is reset and the CommentListener is told. A text watcher switches
 * between the send button and the more-comments button as the box fills or empties.
 */
package com.dalsatec.hendry.common;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.CommentNumGet;
import com.dalsatec.hendry.asynctask.CommentPost;
import com.dalsatec.hendry.entity.Comment;
import com.dalsatec.hendry.entity.CommentNum;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.ui.LoginActivity;
import com.dalsatec.hendry.utils.ImageLoader;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.startIntent;

public class PostComment implements View.OnClickListener, OnAsyncTaskUpdateListener{
	/**
	 * Used to inflate views and, cast to Activity, to finish the screen or set a transition, so
	 * the close and send paths need it to be an Activity.
	 */
	private Context context;
	private RelativeLayout layout;
	private CommentNum commentNum;
	private Button moreComment;
	private Button btnSendComment;
	private EditText etComment;
	private ImageView imgClose;
	private CommentListener listener;
	/**
	 * Project id stamped on each posted comment; setId changes it for later posts but does not
	 * refresh the count, which is only requested from the constructor.
	 */
	private Integer id;
	public ImageLoader imageLoader;
	
	public PostComment(Context context, RelativeLayout layout, Integer id){
		this.context = context;
		this.layout = layout;
		this.id = id;
		findView();
		initView();
	}
	
	public void findView(){
		View view = LayoutInflater.from(context).inflate(R.layout.comment_item, null);
		layout.addView(view);
		imgClose = (ImageView) view.findViewById(R.id.imgClose);
		imgClose.setOnClickListener(this);
		moreComment = (Button) view.findViewById(R.id.btnMoreComment);
		moreComment.setOnClickListener(this);
		btnSendComment = (Button) view.findViewById(R.id.btnSendComment);
		btnSendComment.setOnClickListener(this);
		etComment = (EditText) view.findViewById(R.id.etComment);
		etComment.addTextChangedListener(new TextWatcher() {		
			private CharSequence temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Keeps the sequence so afterTextChanged can test its length; beforeTextChanged is
				// called first, so temp is set by then.
				temp = s;
			}		
			@Override
			public void afterTextChanged(Editable s) {
				if (temp.length() == 0) {
					moreComment.setVisibility(View.VISIBLE);
					btnSendComment.setVisibility(View.GONE);
				}else{
					btnSendComment.setVisibility(View.VISIBLE);
					moreComment.setVisibility(View.GONE);
				}
			}
		});
	}
	
	public void initView(){
		new CommentNumGet(context, id).setListener(this);
	}
	
	public void setId(Integer id) {
		this.id = id;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgClose:
			((Activity)context).finish();
			break;
		case R.id.btnMoreComment:
			if (listener != null) {
				listener.setScrollView();
			}
			break;
		case R.id.btnSendComment:
			// Without a logged-in member, the login screen opens with a slide-up transition and
			// nothing is posted; the typed text stays in the box.
			if (MainApplication.getInstance().getMember() == null) {
				new startIntent(context, LoginActivity.class);
				((Activity)context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				break;
			}
			String content = etComment.getText().toString();
			// Whitespace-only input counts as empty and is refused with a toast; otherwise the
			// untrimmed text is what gets sent.
			if ("".equals(content.trim())) {
				Toast.makeText(context, "输入的内容不能为空！", Toast.LENGTH_LONG).show();
				break;
			}
			Comment comment = new Comment();
			comment.setProjectId(id);
			comment.setGroup("n");
			// Only the member id is copied into a fresh Member for the request.
			Member m=new Member();
			m.setMemberId(MainApplication.getInstance().getMember().getMemberId());
			comment.setMember(m);
			comment.setContent(content);
			new CommentPost(context, comment).setListener(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void getData(Object obj, String errorMsg) {
		// An error message and a result are handled independently, so one callback can raise both
		// toasts.
		if (errorMsg != null) {
			Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
		}
		if (obj != null) {
			if (obj instanceof CommentNum) {
				commentNum = (CommentNum) obj;
				moreComment.setText(commentNum.getCount());
			}else if (obj instanceof Comment) {
				Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
				if (listener != null) {
					listener.commentSuccess();
				}
				etComment.setText("");
				btnSendComment.setVisibility(View.GONE);
				moreComment.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public interface CommentListener{
		public void setScrollView();
		public void commentSuccess();
	}
	
	public void setListener(CommentListener listener) {
		this.listener = listener;
	}
}
