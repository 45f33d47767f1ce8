/*
 * Plays a live video stream with two chat lists beside it, talking to a chat server over a Pomelo
 * client. On each resume before room entry succeeds, linkToLive asks a gate for a connector host
 * and port, and enter reconnects there, joins room "zhibo" and registers the onChat push listener.
 * A LivingGet task reports the live entity through getData: status "being" leads to a network
 * check and playback, and "before" shows a cover image and polls again every 30 seconds. Network
 * callbacks only change the message lists and then post a code to handler, which makes every view
 * change on the main thread. Tapping a list header loads an older page of history and puts it in
 * front of what is shown.
 */
package com.dalsatec.hendry.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.LiveListViewAdapter;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.LivingGet;
import com.dalsatec.hendry.db.DbConfig;
import com.dalsatec.hendry.db.DbIsPlayIn;
import com.dalsatec.hendry.entity.LivingEntity;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.SendMessage;
import com.dalsatec.hendry.utils.ImageLoader;
import com.dalsatec.hendry.utils.NetCheck;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.startIntent;
import com.netease.pomelo.DataCallBack;
import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;
import com.netease.pomelo.PomeloClient;
import com.umeng.analytics.MobclickAgent;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.LiveMediaController;
import io.vov.vitamio.widget.LiveView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频直播
 */
public class LiveActivity extends Activity implements View.OnClickListener,
		LiveMediaController.onDownLoadListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, OnAsyncTaskUpdateListener

{

	/**
	 * Set true only when the connector's enter reply has no "error" key. It gates history requests
	 * and sending, and stops onResume from calling linkToLive again.
	 */
	private boolean isOnLive = false;

	/**
	 * Starts out pointing at the factory's chat host and port, which serves as the gate. The
	 * queryEntry callback disconnects it, and enter replaces it with a client for the connector
	 * the gate returned.
	 */
	private PomeloClient clientLive;

	public String test_host = AndroidServerFactory.getChatHost();

	public int test_port = AndroidServerFactory.getChatPort();

	private LiveMediaController mediaController;
	private LiveView mVideoView;
	/**
	 * width and height are the display size in pixels at findView time. Case 6 of handler swaps
	 * them to size the landscape layout.
	 */
	private int height;
	/**
	 * Set once, by the first changeSize call, to the video view's height then. Case 5 of handler
	 * restores this height for portrait.
	 */
	private int videoHeight;
	private EditText etComment;
	private int width;
	private TabHost tabHost;
	private boolean isFirst = true;
	
	private RadioGroup radioGroup;
	private LiveListViewAdapter broadcastLiveaAdapter;
	private LiveListViewAdapter chatWatchingaAdapter;
	private ListView broadcastLiveListView;
	private ListView chatWatchingListView;
	private View viewLive;
	private View viewTalk;
	private Member member;
	private ProgressBar pbTalk;
	private ProgressBar pbLive;
	/**
	 * first is the history offset used when nothing has been loaded yet. max is the page size sent
	 * with every history request.
	 */
	private int first = 0;
private int max=15;
	/**
	 * listLive and listTalk are what the adapters show. Each is rebuilt as the loaded history
	 * record followed by the matching Current list of messages received since entry.
	 */
	private List<SendMessage> listLive = new ArrayList<SendMessage>();
	private List<SendMessage> listTalk = new ArrayList<SendMessage>();
	private List<SendMessage> listTalkCurrent = new ArrayList<SendMessage>();
	private List<SendMessage> listLiveCurrent = new ArrayList<SendMessage>();
	/**
	 * History pages loaded so far. Their size is the offset of the next page, so after two taps of
	 * 15 messages each, the next request asks for offset 30.
	 */
	private List<SendMessage> chatTalkRecord = new ArrayList<SendMessage>();
	private List<SendMessage> chatLiveRecord = new ArrayList<SendMessage>();
	private DbIsPlayIn dbIsPlayIn;
	private RelativeLayout rlPlay;
	private RelativeLayout rlProgress;
	private ImageView ivLoad;
	private RelativeLayout rlComment;
	private DbConfig dbConfig;
	private LivingGet lg;
	private LivingEntity le;
	private ImageView ivNoLive;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(this);
		}
		// All setup, including the layout and the first client, runs only when checkVitamioLibs
		// returns true.
		if (LibsChecker.checkVitamioLibs(this)) {
			setContentView(R.layout.live_layout);
			setTitle(getResources().getString(R.string.live));
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			// This client only serves the gate query made by linkToLive in onResume.
			if (clientLive == null) {
				clientLive = new PomeloClient(test_host, test_port);
				clientLive.init();
			}
			findView();
			
			initView();
		}
	}
	
	private void findView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		imageLoader=new ImageLoader(this);
		imageLoader.setDefaultBackgroup(R.drawable.live_default);
		imageLoader.setFailBackgroup(R.drawable.live_default);
		// Captured once. The landscape layout in case 6 relies on these being the portrait values.
		width = dm.widthPixels;
		height = dm.heightPixels;
		dbConfig = new DbConfig(this);
		rlProgress=(RelativeLayout) findViewById(R.id.rl_progress);
		ivLoad=(ImageView) findViewById(R.id.progressBar);
		rlComment=(RelativeLayout) findViewById(R.id.rlComment);
		rlPlay = (RelativeLayout) findViewById(R.id.rl_play);
		mVideoView = (LiveView) findViewById(R.id.surface_view);
		// Set the media controller buttons
		mediaController = new LiveMediaController(this, this);
		dbIsPlayIn = new DbIsPlayIn(this);
		
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		tabHost = (TabHost) findViewById(R.id.tabhost);
		ivNoLive=(ImageView) findViewById(R.id.iv_no_live);
		// setup() is needed before addTab when the TabHost is found by id rather than hosted by a
		// TabActivity.
		tabHost.setup();
		tabHost.addTab(tabHost
				.newTabSpec(
						"实时直播")
				.setIndicator("实时直播").setContent(R.id.lv_live));
		tabHost.addTab(tabHost
				.newTabSpec(
						"边聊边看").setIndicator("边聊边看")
				.setContent(R.id.lv_talk));
		tabHost.setCurrentTab(1);
		
		findViewById(R.id.imgClose).setOnClickListener(this);
		findViewById(R.id.btnSendComment).setOnClickListener(this);
		etComment = (EditText) findViewById(R.id.etComment);
		// Two separate instances of the same footer layout are inflated, so each list has its own
		// header view and progress bar.
		viewTalk = LayoutInflater.from(this).inflate(
				R.layout.sendemail_listview_footer, null);
		viewLive = LayoutInflater.from(this).inflate(
				R.layout.sendemail_listview_footer, null);
		pbTalk = (ProgressBar) viewTalk.findViewById(R.id.progressBar);
		pbLive = (ProgressBar) viewLive.findViewById(R.id.progressBar);
		chatWatchingListView = (ListView) findViewById(R.id.lv_talk);
		broadcastLiveListView = (ListView) findViewById(R.id.lv_live);
		
		// The headers are added before setAdapter, which older Android releases require. A tap on
		// a header loads history.
		chatWatchingListView.addHeaderView(viewTalk);
		broadcastLiveListView.addHeaderView(viewLive);
		// The adapters start with the initial empty lists. Because the fields are later replaced
		// by new list objects, handler passes the current list through update().
		broadcastLiveaAdapter = new LiveListViewAdapter(LiveActivity.this,
				listLive);
		broadcastLiveListView.setAdapter(broadcastLiveaAdapter);
		chatWatchingaAdapter = new LiveListViewAdapter(LiveActivity.this,
				listTalk);
		chatWatchingListView.setAdapter(chatWatchingaAdapter);
		
		findViewById(R.id.imgClose).setOnClickListener(this);
		setRecorfLister();
	}

	private void setRecorfLister() {
		viewLive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// With no history loaded, the request starts at offset first (0). Otherwise it
				// starts after the pages already held: 15 records gives getLiveRecord(15, 15).
				if (chatLiveRecord.size() <= 0) {
					getLiveRecord(first, max);

				} else {
					getLiveRecord(chatLiveRecord.size(), max);
				}
				// The spinner is shown only under the same conditions getLiveRecord needs before
				// it sends. Case 10 or the parse-error path hides it again.
				if (MainApplication.getInstance().getMember() != null && clientLive != null && isOnLive) {
					pbLive.setVisibility(View.VISIBLE);
				}

			}
		});
		viewTalk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (chatTalkRecord.size() <= 0) {
					getTalkRecord(first, max);

				} else {
					getTalkRecord(chatTalkRecord.size(), max);
				}
				if (MainApplication.getInstance().getMember() != null && clientLive != null && isOnLive) {
					pbTalk.setVisibility(View.VISIBLE);
				}

			}

		});
	}

	public void getLiveRecord(int first, int max) {

		// Returns without a request when nobody is logged in or room entry has not succeeded.
		if (MainApplication.getInstance().getMember() == null) {
			return;
		}
		if (clientLive == null || !isOnLive) {
			return;
		}
		JSONObject msg = new JSONObject();
		try {
			msg.put("rid", "zhibo");
			msg.put("frist", first);
			msg.put("max", max);
			clientLive.request("chat.chatHandler.defMessage", msg,
					new DataCallBack() {
						@Override
						public void responseData(JSONObject msg) {

							List<SendMessage> cList = new ArrayList<SendMessage>();
							List<SendMessage> cListCurrent = new ArrayList<SendMessage>();
							try {
								JSONArray array = msg.getJSONArray("route");
								// Walks the route array from its last element to its first, so the
								// page is stored in the reverse of the response order.
								for (int i = array.length() - 1; i >= 0; i--) {
									JSONObject jo = array.getJSONObject(i);
									SendMessage chat = new SendMessage();
									String message = jo.getString("message");
									String name = jo.getString("from_name");
									String date = getDate(jo.getString("created_at"));
									chat.setMessage(message);
									chat.setNickName(name);
									chat.setMessage(message);
									chat.setDate(date);
									cListCurrent.add(chat);
								}
								// The new page goes in front of the older records, and the
								// combined list becomes the record.
								cListCurrent.addAll(chatLiveRecord);
								chatLiveRecord = cListCurrent;
								// A new listLive is built as record plus live messages. Code 10
								// then refreshes the adapter, scrolls to the top and hides the
								// spinner.
								cList.addAll(chatLiveRecord);
								cList.addAll(listLiveCurrent);

								listLive = cList;
								Message message = Message.obtain();
								message.what = 10;
								handler.sendMessage(message);
							} catch (JSONException e) {
								// On a parse failure the records stay unchanged and only the
								// spinner is hidden, posted to the main thread.
								handler.post(new Runnable() {
									public void run() {
										pbLive.setVisibility(View.GONE);
									}
								});
								e.printStackTrace();
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getTalkRecord(int first, int max) {
		// Works like getLiveRecord but uses the history route, adds the sender nickname and target
		// "*", and finishes with code 9 for the talk list.
		if (MainApplication.getInstance().getMember() == null) {
			return;
		}
		if (clientLive == null || !isOnLive) {
			return;
		}
		JSONObject msg = new JSONObject();
		try {
			msg.put("rid", "zhibo");
			msg.put("from", MainApplication.getInstance().getMember()
					.getNickName());
			msg.put("target", "*");
			msg.put("frist", first);
			msg.put("max", max);
			clientLive.request("chat.chatHandler.history", msg,
					new DataCallBack() {
						@Override
						public void responseData(JSONObject msg) {

							List<SendMessage> cList = new ArrayList<SendMessage>();
							List<SendMessage> cListCurrent = new ArrayList<SendMessage>();
							try {
								JSONArray array = msg.getJSONArray("route");
								for (int i = array.length() - 1; i >= 0; i--) {
									JSONObject jo = array.getJSONObject(i);
									SendMessage chat = new SendMessage();
									String message = jo.getString("message");
									String name = jo.getString("from_name");
									String date = getDate(jo.getString("created_at"));
									chat.setMessage(message);
									chat.setNickName(name);
									chat.setMessage(message);
									chat.setDate(date);
									cListCurrent.add(chat);
								}
								// The page goes in front of chatTalkRecord. listTalk becomes
								// record plus messages received live.
								cListCurrent.addAll(chatTalkRecord);
								chatTalkRecord = cListCurrent;
								cList.addAll(chatTalkRecord);
								cList.addAll(listTalkCurrent);
								listTalk = cList;
								Message message = Message.obtain();
								message.what = 9;
								handler.sendMessage(message);
							} catch (JSONException e) {
								handler.post(new Runnable() {
									public void run() {
										pbTalk.setVisibility(View.GONE);
									}
								});
								e.printStackTrace();
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity.
	 * Background callbacks send codes here instead of touching views.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			// Codes: 0 and 2 report the room-entry result, 3 and 4 show an appended live message,
			// 5 and 6 lay out portrait and landscape, 7 and 8 start and stop the loading
			// indicator, 9 and 10 show loaded history, and 11 polls LivingGet.
			switch (msg.what) {

			case 0:
				Toast.makeText(  LiveActivity.this, "成功进入聊天室", Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				Toast.makeText(  LiveActivity.this, "进入聊天室失败!", Toast.LENGTH_SHORT)
						.show();
				break;

			case 3:
				chatWatchingaAdapter.update(listTalk);
				chatWatchingListView
						.setSelection(listTalk.size() - 1);
				break;
			case 4:
				broadcastLiveaAdapter.update(listLive);
				broadcastLiveListView
						.setSelection(listLive.size() - 1);
				break;
				
			case 5:
				//竖屏幕
				tabHost.setVisibility(View.VISIBLE);
				rlComment.setVisibility(View.VISIBLE);
				radioGroup.setVisibility(View.VISIBLE);
				// Portrait gives the player the full display width and the height recorded by
				// changeSize, and shows the tabs, comment bar and radio group again.
				RelativeLayout.LayoutParams rlParams=new RelativeLayout.LayoutParams(width, videoHeight);
				rlPlay.setLayoutParams(rlParams);
				RelativeLayout.LayoutParams videoParams=(RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
				videoParams.width=width;
				videoParams.height=videoHeight;
				mVideoView.setLayoutParams(videoParams);
				break;
				
			case 6:
				//横屏幕
				tabHost.setVisibility(View.GONE);
				rlComment.setVisibility(View.GONE);
				radioGroup.setVisibility(View.GONE);
				// Landscape swaps the captured sizes. A display captured as 1080 by 1920 in
				// portrait gives a 1920 by 1080 player area with a 1918-pixel-wide video view.
				RelativeLayout.LayoutParams rlParamsLand=new RelativeLayout.LayoutParams(height, width);
				rlPlay.setLayoutParams(rlParamsLand);
				RelativeLayout.LayoutParams videoParamsLand=(RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
				videoParamsLand.width=height-2;
				videoParamsLand.height=width;
				mVideoView.setLayoutParams(videoParamsLand);
				break;
			case 7:
				// When dbConfig.getPlay() is true, this only calls setPlay and shows no indicator.
				// Otherwise the rotating indicator runs until onPrepared sends code 8.
				if (dbConfig.getPlay()) {
					dbConfig.setPlay();
				}else {
					rlProgress.setVisibility(View.VISIBLE);
					AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(LiveActivity.this, R.anim.rotate);
					ivLoad.setAnimation(animation);
					animation.start();
				}
				break;
			
			case 8:
				rlProgress.setVisibility(View.GONE);
				ivLoad.clearAnimation();
				break;	
			case 9:
				chatWatchingaAdapter.update(listTalk);
				chatWatchingListView
						.setSelection(0);
				pbTalk.setVisibility(View.GONE);
				break;

			case 10:
				broadcastLiveaAdapter.update(listLive);
				broadcastLiveListView
						.setSelection(0);
				pbLive.setVisibility(View.GONE);
				break;
			case 11:
				// Asks LivingGet to fetch again. Its result comes back through getData.
				lg.update();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Sends code 11 and posts itself again after 30 seconds. The loop goes on until flush, onPause
	 * or onDestroy removes it.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			Message message = Message.obtain();
			message.what = 11;
			handler.sendMessage(message);
			handler.postDelayed(this, 30000);
		}
	};

	
	/**
	 * Gives the current local time as "yyyy-MM-dd HH:mm:ss". Live and sent messages are stamped
	 * with this, since their payloads carry no time that is read here.
	 */
	private String getDate() {
		Date now = new Date(System.currentTimeMillis());
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(now);
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgClose:
			finish();
			overridePendingTransition(R.anim.back_right_in,
					R.anim.back_right_out);
			break;
		case R.id.btnSendComment:
			// A guest is sent to LoginActivity. This and the no-network case return before the
			// keyboard is hidden.
			if (MainApplication.getInstance().getMember() == null) {
				new startIntent(this, LoginActivity.class);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				return;
			} else if (!NetCheck.checkNet(this)) {
				Toast.makeText(this, "无网络连接!", Toast.LENGTH_SHORT).show();
				return;
			} else if (etComment.getText() == null
					|| etComment.getText().toString().trim().equals("")) {
				Toast.makeText(LiveActivity.this, "消息不能为空", Toast.LENGTH_SHORT)
						.show();
			} else {
				sendLiveMessage(etComment.getText().toString());
				// The field is cleared as soon as the request is sent, without waiting for the
				// reply.
				etComment.setText("");
			}
			InputMethodManager imm = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
			break;

		default:
			break;
		}
	}
	
	private void linkToLive() {
		// Does nothing without a logged-in member. The member is kept for enter and for filtering
		// the user's own chat messages.
		member = MainApplication.getInstance()
				.getMember();
		if (member != null) {
			JSONObject msg = new JSONObject();
			try {
				msg.put("uid", member.getMemberId());
				clientLive.request("gate.gateHandler.queryEntry",
						msg, new DataCallBack() {
							@Override
							public void responseData(JSONObject msg) {
								// The gate connection is closed before enter opens one to the
								// returned host and port. If the reply cannot be parsed, no entry
								// happens.
								clientLive.disconnect();
								try {
									String ip = msg.getString("host");
									enter(ip, msg.getInt("port"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void enter(String host, int port) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("username", member.getNickName());
			msg.put("rid", "zhibo");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The field now refers to the connector client, and later requests and onDestroy use it.
		clientLive = new PomeloClient(host, port);
		clientLive.init();
		clientLive.request("connector.entryHandler.enter", msg,
				new DataCallBack() {
					@Override
					public void responseData(JSONObject msg) {
						// An "error" key leads to code 2. Otherwise entry is marked, code 0 shows
						// a toast and the onChat listener is registered.
						if (msg.has("error")) {
							Message message = Message.obtain();
							message.what = 2;
							handler.sendMessage(message);

						} else {
							isOnLive = true;
							Message message = Message.obtain();
							message.what = 0;
							handler.sendMessage(message);
							// The push listener is registered only after entry has succeeded.
							setRigister();
						}
					}

				});
	}

	private void setRigister() {
		clientLive.on("onChat", new DataListener() {
			@Override
			public void receiveData(DataEvent event) {
				JSONObject root = event.getMessage();
				JSONObject body = null;
				try {
					body = root.getJSONObject("body");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {

					SendMessage sm = new SendMessage();
					// Sender and text come from the push body, and the time is stamped locally.
					String nick = body.getString("from");
					String message = body.getString("msg");
					String date = getDate();
					sm.setDate(date);
					sm.setMessage(message);
					sm.setNickName(nick);

					// A sender equal to the R.string.tqh_live text goes to the broadcast list with
					// code 4. Any other sender goes to the talk list with code 3, unless it is the
					// member's own nickname, since sendLiveMessage adds those from the send reply.
					if (nick.equals(getResources().getString(R.string.tqh_live))) {
						listLive.add(sm);
						listLiveCurrent.add(sm);
						Message message2 = Message.obtain();
						message2.what = 4;
						handler.sendMessage(message2);
					} else if (!nick.equals(member.getNickName())) {
						listTalk.add(sm);
						listTalkCurrent.add(sm);
						Message message1 = Message.obtain();
						message1.what = 3;
						handler.sendMessage(message1);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});

	}

	private void initView() {
		// The radio buttons pick the tab: rbSKZB shows tab 0 and rbBLBK shows tab 1. Other ids are
		// ignored.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbSKZB:
					tabHost.setCurrentTab(0);
					break;

				case R.id.rbBLBK:
					tabHost.setCurrentTab(1);
					break;

				default:
					break;
				}

			}
		});

	}

	private void sendLiveMessage(String message) {
		// Without a member or client it returns silently. Without room entry it shows a toast and
		// sends nothing.
		if (MainApplication.getInstance().getMember() == null) {
			return;
		}
		if (clientLive == null) {
			return;
		}
		if (!isOnLive) {

			Toast.makeText(LiveActivity.this, "进入直播间失败，请您重新进入!", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		JSONObject msg = new JSONObject();
		try {
			msg.put("rid", "zhibo");
			msg.put("content", message);
			msg.put("from", MainApplication.getInstance().getMember()
					.getNickName());
			msg.put("target", "*");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply's route object gives sender and text. The message is appended to the talk
		// lists with a local time and code 3.
		clientLive.request("chat.chatHandler.send", msg,
				new DataCallBack() {
					@Override
					public void responseData(JSONObject msg) {
						try {
							JSONObject route = msg.getJSONObject("route");
							SendMessage sm = new SendMessage();
							String nick = route.getString("from");
							String message = route.getString("msg");
							String date = getDate();
							sm.setDate(date);
							sm.setMessage(message);
							sm.setNickName(nick);
							listTalk.add(sm);
							listTalkCurrent.add(sm);
							Message message2 = Message.obtain();
							message2.what = 3;
							handler.sendMessage(message2);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}
	
	private void isPlay() {
		// Wi-Fi plays at once. Off Wi-Fi, dbIsPlayIn.getSetState() decides: true asks for
		// confirmation, and false shows a dialog whose only button closes the activity.
		if (NetCheck.isWifiActive(this)) {
			player();
		} else if (!NetCheck.isWifiActive(this) && dbIsPlayIn.getSetState()) {

			dilog();
		} else if (!NetCheck.isWifiActive(this) && !dbIsPlayIn.getSetState()) {
			disPlayerDialog();
		}
	}
	private void dilog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("是否在3G、2G下播放");
		builder.setPositiveButton(getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Confirming starts playback, and cancelling closes the activity.
						player();
					}
				});
		
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.create().show();
	}
	private void player() {
		// Needs a live entity from getData. A null or empty URL only shows a toast.
		if (le != null) {
			if (le.getUrl()==null||le.getUrl().equals("")) {
				Toast.makeText(LiveActivity.this, "路径不正确!",
						Toast.LENGTH_LONG).show();
				return;
				
			}
			if (le.getTitle()==null) {
				mediaController.setTitle("");
			}else {
				mediaController.setTitle(le.getTitle());
			}
			// The controller's mySeeKleng is reset to 0 before a new path is set.
			mediaController.mySeeKleng=0;
			mVideoView.setVideoPath(le.getUrl());
			mVideoView.setMediaController(mediaController);
			mVideoView.setOnCompletionListener(this);
			mVideoView.setOnPreparedListener(this);
			mVideoView.requestFocus();
			// Code 7 starts the loading indicator, and onPrepared stops it with code 8.
			Message message=Message.obtain();
			message.what=7;
			handler.sendMessage(message);
		}
		
	}

	private void disPlayerDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				LiveActivity.this);
		builder.setMessage("您现在的环境非wifi,请到设置页面对3G选项进行设置!");
		builder.setTitle("温馨提示");
		builder.setPositiveButton(getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.create().show();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reads the orientation now in effect. Landscape sends 6, portrait sends 5, and any other
		// value changes nothing.
		if (LiveActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Message message1 = Message.obtain();
			message1.what = 6;
			handler.sendMessage(message1);
		} else if (LiveActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Message message1 = Message.obtain();
			message1.what = 5;
			handler.sendMessage(message1);
		}

	}

	/**
	 * LivingGet's callback. Any message is toasted. A null result shows the no-live image, a
	 * LivingEntity is stored and applied, and any other object is ignored.
	 */
	@Override
	public void getData(Object obj, String message) {

		if (message != null) {
			Toast.makeText(LiveActivity.this, message,
			        Toast.LENGTH_LONG).show();
		}
		if (obj == null) {
			ivNoLive.setVisibility(View.VISIBLE);
		}else if (obj instanceof LivingEntity) {
		
			le=(LivingEntity) obj;
			setLiving();
		}
	}

	private void setLiving() {
		// A null status changes nothing. "being" starts the playback checks, "before" shows the
		// cover image and schedules a poll, and other status values are left alone.
		if (le==null) {
			ivNoLive.setVisibility(View.VISIBLE);
		}else if (le.getLiveStatus()!=null) {
			if (le.getLiveStatus().equals("being")) {
				isPlay();
				ivNoLive.setVisibility(View.GONE);
			} else if (le.getLiveStatus().equals("before")) {
				ivNoLive.setVisibility(View.VISIBLE);
				imageLoader.setBackgroup(le.getImgUrl(), ivNoLive);
				flush();
			}
		}
		
	}
	
	private void flush() {
		// Each "before" result replaces any pending post of the runnable with a single new one.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 30000);
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		
	}
	/**
	 * Called by the media controller and closes the activity.
	 */
	@Override
	public void returnBack() {
		finish();
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		// The stream is ready, so code 8 removes the loading indicator.
		Message message=Message.obtain();
		message.what=8;
		handler.sendMessage(message);
	}
	
	@Override
	public void changeSize() {
		// Only the first call records the view height. Later calls keep that value for case 5.
		if (isFirst) {
			videoHeight = mVideoView.getHeight();
			isFirst = false;
		}

		// Requests the other orientation. The resulting configuration change reaches
		// onConfigurationChanged, which sends code 5 or 6.
		if (LiveActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (LiveActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	/**
	 * Keeps the first 19 characters, the length of "yyyy-MM-dd HH:mm:ss". A null value or one of
	 * fewer than 19 characters gives "".
	 */
	public String getDate(String date) {
		if (date == null) {
			return "";
		} else if (date.length() < 19) {
			return "";
		} else

			return date.substring(0, 19);

	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Analytics calls run only when PRODUCTION_MODEL is false.
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onResume(this);
			StatService.onResume(this);
		}
		// Each resume asks the gate for an entry again until entry has succeeded. The first resume
		// with a network connection creates LivingGet, and later ones only ask it to update.
		if (!isOnLive) {
			linkToLive();
		}
		if (!NetCheck.checkNet(this)) {
			Toast.makeText(this, "无网络连接!", Toast.LENGTH_SHORT).show();
		}else {
			// With no network, neither a new LivingGet nor an update is made. The gate query above
			// still runs.
			if (lg==null) {
				lg=new LivingGet(this);
				lg.setListener(this);
			}else {
				lg.update();
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onPause(this);
			StatService.onPause(this);
		}
		// Stops the 30-second poll while paused. It starts again only when a later "before" result
		// calls flush.
		handler.removeCallbacks(runnable);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(runnable);
		// Closes whichever client is current, gate or connector, and frees the image loader's
		// memory.
		if (clientLive != null) {
			clientLive.disconnect();
		}
		if (imageLoader!=null) {
			imageLoader.clearMemory();
			imageLoader=null;
		}
	}

}
