/*
 * Runs a private-message thread between the logged-in member and one friend. A ChatGet task
 * delivers arrays of Chat to getData, a ChatPost task sends new messages, and ChatAdapter shows
 * the loaded array in reverse. The chats field is shared by all three: getData replaces it with
 * each result, the adapter reads it, and a header click passes it to getMore. The loadingMore flag
 * is set by the header click and used up by the next getData, which either keeps the reader's
 * place or jumps to the newest message.
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.ChatGet;
import com.dalsatec.hendry.asynctask.ChatPost;
import com.dalsatec.hendry.entity.Chat;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.utils.ConvertTime;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 私信：与某成员（extras "memberId"、"nickName"）的私信记录和发送。
 * 服务器按时间从新到旧分页返回，列表中倒过来显示，最新的在最下面；点列表顶部加载更早的私信
 */
public class SendEmailActivity extends ModelActivity implements OnAsyncTaskUpdateListener, View.OnClickListener {
	private Long friendId;
	private String nickName;
	private Member member;

	private ListView lvSendEmail;
	private EditText etMessage;
	private Button btnSend;
	private View headView;
	private ProgressBar pbMore;

	private ChatGet chatGet;
	/** 已加载的私信，服务器的顺序（新的在前） */
	private Chat[] chats;
	private ChatAdapter adapter;
	/** 正在加载更早的私信 */
	private boolean loadingMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(this);
		}
		member = MainApplication.getInstance().getMember();
		// Later steps need the member's id, so a guest is sent to LoginActivity and onCreate
		// returns before any layout is set.
		if (member == null) {
			new startIntent(this, LoginActivity.class);
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			finish();
			return;
		}
		setContentView(R.layout.send_email_layout);
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras because bundle is used directly. getLong gives 0 when
		// memberId is absent.
		friendId = bundle.getLong("memberId");
		nickName = bundle.getString("nickName");
		setTitle(nickName == null ? "私信" : nickName);
		findView();
		// The task is created after findView because its results reach getData, which uses pbMore,
		// adapter and lvSendEmail.
		chatGet = new ChatGet(this, member.getMemberId(), friendId);
		chatGet.setListener(this);
	}

	private void findView() {
		lvSendEmail = (ListView) findViewById(R.id.lv_send_email);
		etMessage = (EditText) findViewById(R.id.etMessage);
		btnSend = (Button) findViewById(R.id.btn_send);
		btnSend.setOnClickListener(this);

		// The inflated view goes in as a header, so it sits at the top of the list above the
		// oldest message. Its progress bar stays hidden until the header is tapped.
		headView = LayoutInflater.from(this).inflate(R.layout.sendemail_listview_footer, null);
		pbMore = (ProgressBar) headView.findViewById(R.id.progressBar);
		pbMore.setVisibility(View.GONE);
		headView.setOnClickListener(this);
		lvSendEmail.addHeaderView(headView);
		adapter = new ChatAdapter();
		lvSendEmail.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// The header is matched by reference before the id switch, since it is identified by the
		// view object rather than by an id.
		if (v == headView) {
			pbMore.setVisibility(View.VISIBLE);
			loadingMore = true;
			chatGet.getMore(chats);
			return;
		}
		switch (v.getId()) {
		case R.id.btn_send:
			send();
			break;
		default:
			break;
		}
	}

	private void send() {
		String content = etMessage.getText().toString().trim();
		// The text is trimmed first, so a message of only spaces is rejected too.
		if (content.equals("")) {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		Chat chat = new Chat();
		chat.setMemberId(member.getMemberId());
		chat.setFriendId(friendId);
		chat.setContent(content);
		// The button stays disabled until the post reports back, and the callback re-enables it on
		// both success and failure.
		btnSend.setEnabled(false);
		new ChatPost(this, chat).setListener(new OnAsyncTaskUpdateListener() {

			@Override
			public void getData(Object obj, String message) {
				btnSend.setEnabled(true);
				if (message != null) {
					Toast.makeText(SendEmailActivity.this, message, Toast.LENGTH_SHORT).show();
				}
				// Only a Status whose text is exactly "success" counts as sent. Any other object,
				// or null, shows 发送失败. On success the input is cleared and chatGet.update()
				// reloads the thread.
				if (obj instanceof Status && "success".equals(((Status) obj).getStatus())) {
					etMessage.setText("");
					Toast.makeText(SendEmailActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
					chatGet.update();
				} else {
					Toast.makeText(SendEmailActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * ChatGet的结果：已加载的全部私信
	 */
	@Override
	public void getData(Object obj, String message) {
		// The flag is read and cleared before the type check, so a failed or non-array result
		// still ends the load-more state and hides the spinner.
		boolean more = loadingMore;
		loadingMore = false;
		pbMore.setVisibility(View.GONE);
		if (message != null) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
		if (!(obj instanceof Chat[])) {
			return;
		}
		int oldCount = chats == null ? 0 : chats.length;
		chats = (Chat[]) obj;
		adapter.notifyDataSetChanged();
		// Example: 20 messages are shown and 10 older ones arrive, so chats.length is 30 and
		// oldCount is 20. setSelection(30 - 20 + 1) picks list row 11, the message that was on
		// top, because the older ones now fill rows 1 to 10 below the header.
		if (more) {
			// 加载了更早的私信：停在原来最上面那条（列表第0行是顶部的加载更多）
			lvSendEmail.setSelection(chats.length - oldCount + lvSendEmail.getHeaderViewsCount());
		} else {
			// 首次加载或刷新：显示最新的一条
			lvSendEmail.setSelection(lvSendEmail.getCount() - 1);
		}
	}

	class ViewHolder {
		TextView txtName, txtContent, txtDate;
	}

	class ChatAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return chats == null ? 0 : chats.length;
		}

		/**
		 * 第position行是倒数第position+1条
		 */
		@Override
		public Object getItem(int position) {
			// With 30 chats, row 0 returns chats[29], the oldest, and row 29 returns chats[0], the
			// newest, which ends up at the bottom.
			return chats[chats.length - 1 - position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Rows are recycled. The ViewHolder stored as the tag saves three findViewById calls
			// each time a row is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(SendEmailActivity.this).inflate(
						R.layout.sendemail_listview_item, null);
				vh = new ViewHolder();
				vh.txtName = (TextView) convertView.findViewById(R.id.txtName);
				vh.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
				vh.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			Chat chat = (Chat) getItem(position);
			// The sender id is compared with the logged-in member's id using equals. Gravity is
			// set on every bind because a recycled row may still carry the other side's alignment.
			boolean mine = member.getMemberId().equals(chat.getMemberId());
			vh.txtName.setText(mine ? "我" : (nickName == null ? "" : nickName));
			vh.txtContent.setText(chat.getContent() == null ? "" : chat.getContent());
			vh.txtDate.setText(new ConvertTime(chat.getCrtDate()).conTime());
			int gravity = mine ? Gravity.RIGHT : Gravity.LEFT;
			vh.txtName.setGravity(gravity);
			vh.txtContent.setGravity(gravity);
			vh.txtDate.setGravity(gravity);
			return convertView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Session tracking for both analytics libraries runs only when PRODUCTION_MODEL is false,
		// matching the calls in onPause.
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onResume(this);
			StatService.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onPause(this);
			StatService.onPause(this);
		}
	}
}
