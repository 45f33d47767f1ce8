/*
 * Shows the topic entries of one event in a pull-down list and lets the user comment on, praise or
 * vote on each row, and open its club, author, media or details. Intent extras clubId and eventId
 * pick the event, and init creates an EventInfoGet only when eventId is nonzero. Its pages return
 * through getData, which stores them in entry and pushes them to the ClubTopicAdapter. Praise and
 * vote posts report through getDataSort with a sort tag and the row position, and that row is
 * changed in place. Vote choices wait in voteIds between getTopicVote and that callback.
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.ClubTopicAdapter;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.EventInfoGet;
import com.dalsatec.hendry.asynctask.MakeVotePost;
import com.dalsatec.hendry.asynctask.PhraseEntryPost;
import com.dalsatec.hendry.entity.Detail;
import com.dalsatec.hendry.entity.Entry;
import com.dalsatec.hendry.entity.EntryPhrase;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.entity.Vote;
import com.dalsatec.hendry.entity.VoteItem;
import com.dalsatec.hendry.utils.OnAsyncTaskDataListener;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.ModelActivity;
import com.dalsatec.hendry.widget.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class EventInfoActivity extends ModelActivity implements PullDownView.OnPullDownListener, ClubTopicAdapter.TopicListener,View.OnClickListener ,
OnAsyncTaskDataListener,OnAsyncTaskUpdateListener, AdapterView.OnItemClickListener{
	/**
	 * Read from the intent extras in init; both stay 0 when the intent carries no extras.
	 */
	private int clubId;
	private int eventId;
 
    
	private PullDownView lvMemberTopic;
	private ClubTopicAdapter ctat;
    /**
     * Stays null when eventId is 0, so refresh, load-more and the reload after a successful post
     * then do nothing.
     */
    private EventInfoGet mtg;
    
    /**
     * Last page set received from the loader; adapter callbacks index it by their position
     * directly, while list item clicks are shifted by one.
     */
    private Entry[] entry;
    /**
     * Row position mapped to the option ids sent by getTopicVote; getDataSort removes the entry
     * when the vote reply succeeds, so each stored list is applied at most once.
     */
    private HashMap<Integer, List<Integer>> voteIds=new HashMap<Integer, List<Integer>>();
    /**
     * Passed to the adapter on every update and to CommentActivity as the sort extra.
     */
    private final String TOPIC="topic";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(this); 
		}
		setContentView(R.layout.event_info_layout);
		init();
		this.setTitle(this.getResources().getString(R.string.eventInfo));
	}
	
    private void init(){
    	if(getIntent().getExtras()!=null){
    		clubId=getIntent().getExtras().getInt("clubId");
    		eventId=getIntent().getExtras().getInt("eventId");
    	}
    	
    	// The adapter starts with no data so the list can be attached before the first page
    	// arrives.
    	ctat=new ClubTopicAdapter(this,null,TOPIC);
    	
    	lvMemberTopic=(PullDownView) findViewById(R.id.lv_info_topic);
    	lvMemberTopic.setOnPullDownListener(this);
    	lvMemberTopic.setDivide();
    	lvMemberTopic.setOnItemClickListener(this);
    	lvMemberTopic.setAdapter(ctat);
    	
    	if(eventId!=0){
        	mtg=new EventInfoGet(this,clubId,eventId);
        	mtg.setListener(this);
    	}
	}

	@Override
	public void getData(Object obj, String message) {
		// Loading, refresh and load-more states are cleared before anything else, so even an error
		// or empty reply stops the indicators.
		lvMemberTopic.setHideCenterLoading();
		lvMemberTopic.RefreshComplete();
		lvMemberTopic.notifyDidMore();
		if(message!=null){
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
		if(obj==null){
			lvMemberTopic.setNoDataStatus(0);
		}else{
			if(obj instanceof Entry[]){
				entry=(Entry[]) obj;
				if(ctat!=null){
					ctat.update(entry,TOPIC);
				}else{
					ctat=new ClubTopicAdapter(this,entry,TOPIC);
					lvMemberTopic.setAdapter(ctat);
				}
				// Fewer than 15 rows hides the load-more footer and 15 or more shows it, so 14
				// rows hide it and 20 show it.
				lvMemberTopic.enableAutoFetchMore(true, 1);
				if(entry.length==0){
					lvMemberTopic.setNoDataStatus(0);
				}else{
					lvMemberTopic.setNoDataStatus(1);
				}
				if(entry.length<15){
					lvMemberTopic.setHideFooter();
				}else{
					lvMemberTopic.setShowFooter();
				}
			}if(obj instanceof Status){
				Status status=(Status) obj;
				if(status.getStatus()!=null&&status.getStatus().equals("success")){
					Toast.makeText(this, "操作成功", Toast.LENGTH_LONG).show();
					if(mtg!=null){
						mtg.getMore(null);
					}
				}
			}
		}
	}

	@Override
	public void getDataSort(Object obj, String message, String sort, int count) {
		if(message!=null){
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
		if(obj!=null){
			if(obj instanceof Status){
				Status status=(Status) obj;
				if(status.getStatus()!=null&&status.getStatus().equals("success")){
					if(sort.equals("zan")){
						Entry e=entry[count];
						int praises=0;
						// A null praise count counts as 0, so the first praise shows 1.
						if(e.getPraises()==null){
							praises=0;
						}else{
							praises=e.getPraises();
						}
						e.setPraises(praises+1);
						ctat.update(entry,TOPIC);
					}else if(sort.equals("vote")){
						Entry e=entry[count];
						Vote vote[]=e.getVotes();
						// Vote counts change only when the entry has votes; with no stored id list
						// the row is still redrawn but no count changes.
						if(vote!=null&&vote.length>0){
							// idList holds the option ids chosen in the getTopicVote call for this count;
							// each matching vote gains one locally instead of reloading the list.
							List<Integer> idList=voteIds.remove(count);
							if(idList!=null&&idList.size()>0){
								for(int i=0;i<vote.length;i++){
									for(int j=0;j<idList.size();j++){
										if(vote[i].getId().equals(idList.get(j))){
											int voteCount=0;
											// A null count counts as 0; for ids [3,7], the votes
											// with ids 3 and 7 each gain one.
											if(vote[i].getCount()==null){
												voteCount=0;
											}else{
												voteCount=vote[i].getCount();
											}
											vote[i].setCount(voteCount+1);
										}
									}
								}
							}
							ctat.update(entry,TOPIC);
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The publish button opens TopicPublishActivity with sort "app".
		case R.id.btn_publish_topic:
			Bundle b = new Bundle();
            b.putString("sort", "app");
			new startIntent(this, TopicPublishActivity.class, b);
			break;
		default:
			break;
		}
	
	}
	
	
	
	
	@Override
	public void onRefresh() {
		if(mtg!=null){
			mtg.getMore(null);
		}
	}

	@Override
	public void onMore() {
		if(mtg!=null){
			mtg.getMore(entry);
		}
	}
	
	@Override
	public void getCommentTopicId(int position) {
		if(MainApplication.getInstance().getMember()==null){
			new startIntent(this,LoginActivity.class);
		}else{
			int topicId=entry[position].getId();
			Bundle data=new Bundle();
	    	data.putInt("topicId", topicId);
	    	data.putString("sort", TOPIC);
	    	new startIntent(this, CommentActivity.class, data);
		}
	}

	/**
	 * 赞
	 */
	@Override
	public void getTopicPhraseId(int position) {
		// The post carries the row position, which getDataSort gets back as count to bump that
		// row's praise count.
		if(MainApplication.getInstance().getMember()==null){
			new startIntent(this,LoginActivity.class);
		}else{
			int id=entry[position].getId();
			EntryPhrase ep=new EntryPhrase();
			Member member=MainApplication.getInstance().getMember();
			ep.setMember(member);
			ep.setProjectId(id);
			ep.setEntry("d");
			new PhraseEntryPost(this, ep, position).setListener(this);
		}
	}

	@Override
	public void getTopicClub(int position) {
		// The club id is boxed into an Integer and stored with putSerializable.
		int clubId=entry[position].getClub().getId();
		Bundle data=new Bundle();
		data.putSerializable("clubId", clubId);
		new startIntent(this,ClubMainDetailActivity.class,data);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	
	}

	@Override
	public void getTopicAvater(int position) {
		if(MainApplication.getInstance().getMember()==null){
			new startIntent(this,LoginActivity.class);
		}else{
			Member member=entry[position].getOwner();
			Bundle data=new Bundle();
		    data.putSerializable("member", member);
		    new startIntent(this, MemberDetailActivity.class, data);
		    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	@Override
	public void getTopicVote(int position, List<VoteItem> voteItems) {
		if(MainApplication.getInstance().getMember()==null){
			new startIntent(this,LoginActivity.class);
		}else{
			if(voteItems!=null&&voteItems.size()>0){
				VoteItem voteItem=null;
				for(int i=0;i<voteItems.size();i++){
					if(voteItems.get(i).getItem()==position){
						voteItem=voteItems.get(i);
						break;
					}
				}
				
				// Single choice appends the selected values with no separator; multiple choice
				// joins them with commas, so values 3 and 7 give "3,7" and idList [3,7]. Every
				// value goes through Integer.parseInt, so a non-numeric value throws
				// NumberFormatException.
				StringBuffer content=new StringBuffer();
				List<Integer> idList=new ArrayList<Integer>();
				if(voteItem.isSingle()){
					if(voteItem.getSingleMap().size()>0){
						for(int mId:voteItem.getSingleMap().keySet()){
							content.append(voteItem.getSingleMap().get(mId));
							idList.add(Integer.parseInt(voteItem.getSingleMap().get(mId)));
						}
					}else{
						// An empty selection shows a toast and returns before anything is stored
						// or posted.
						Toast.makeText(this, "请选择投票项", Toast.LENGTH_SHORT).show();
						return;
					}
				}else{
					if(voteItem.getMultiMap().size()>0){
						int j=0;
						for(int mId:voteItem.getMultiMap().keySet()){
							j++;
							// j counts keys so that only the last value gets no trailing comma.
							if(j==voteItem.getMultiMap().size()){
								content.append(voteItem.getMultiMap().get(mId));
							}else{
								content.append(voteItem.getMultiMap().get(mId)+",");
							}
							idList.add(Integer.parseInt(voteItem.getMultiMap().get(mId)));
						}
					}else{
						Toast.makeText(this, "请选择投票项", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				Member member=MainApplication.getInstance().getMember();
				// Stored before posting so the reply can find the chosen ids under the same
				// position.
				voteIds.put(position, idList);
				new MakeVotePost(this, content.toString(), member, position).setListener(this);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Offset by one from entry, unlike the adapter callbacks that index it directly.
		Entry e=entry[position-1];
		Bundle b=new Bundle();
		b.putSerializable("entry", e);
		new startIntent(this,TopicDetailActivity.class,b);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
	}

	@Override
	public void getTopicIvContent(int position) {
		// Pictures fill urls at their own index; the first non-picture detail ends the scan and
		// opens the player only for .mp4, .m3u8 or rtsp: URLs. So [pic, pic] opens a gallery of
		// two, [pic, a.mp4] opens the player, and [pic, a.txt] opens nothing.
		Detail[] details=entry[position].getDetails();
		if(details!=null&&details.length!=0){
			String[] urls=new String[details.length];
			String urlVideo;
			boolean flag=false;
			for(int i=0;i<details.length;i++){
				if(details[i].getName().equals("pic")){
					urls[i]=details[i].getValue();
				}else{
					flag=true;
					urlVideo=details[i].getValue();
					if(urlVideo.endsWith(".mp4")||urlVideo.endsWith(".m3u8")||urlVideo.startsWith("rtsp:")){
						Bundle b=new Bundle();
						String title;
						if(entry[position].getTitle()!=null){
							title=entry[position].getTitle();
						}else{
							title=entry[position].getContent();
						}
				        b.putString("title", title);
						b.putString("url", urlVideo);
						new startIntent(this, VideoPlayerActivity.class, b,this,0);
					}
					break;
				}
			}
			if(!flag){
				Bundle data=new Bundle();
				data.putStringArray("gallery", urls);
				new startIntent(this,AlbumForGalleryActivity.class,data);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the adapter's image memory cache and drops the adapter reference.
		if(ctat!=null){
			ctat.imageLoder.clearMemory();
			ctat=null;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the reverse slide animation and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.back_right_in, R.anim.back_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
    @Override
    public void getDataSort(Object obj, String message, String sort) {       
    }
	
    @Override
    public void onResume() {
        super.onResume();
		// Analytics session tracking runs only when PRODUCTION_MODEL is false.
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
