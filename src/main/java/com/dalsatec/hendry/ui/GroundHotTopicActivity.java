/*
 * Shows a pull-to-refresh list of topic entries fetched by MainRecTopicGet under the "hotTopic"
 * key, and routes the adapter's per-row callbacks (comment, phrase, avatar, club, vote, media) to
 * other screens or to background posts. Fetch replies arrive in the four-argument getDataSort,
 * which replaces hotTopicEntrys and refreshes the adapter. Post replies arrive in the
 * five-argument getDataSort with the row position as count; there, sort "zan" bumps the praise
 * count and "vote" bumps vote counts locally. The set of opened topic ids is loaded from DbIdCache
 * in find, grown on each item click and written back in onDestroy.
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.ClubTopicNewAdapter;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.MainRecTopicGet;
import com.dalsatec.hendry.asynctask.MakeVotePost;
import com.dalsatec.hendry.asynctask.PhraseEntryPost;
import com.dalsatec.hendry.db.DbGroundCache;
import com.dalsatec.hendry.db.DbIdCache;
import com.dalsatec.hendry.entity.Detail;
import com.dalsatec.hendry.entity.Entry;
import com.dalsatec.hendry.entity.EntryPhrase;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.entity.Vote;
import com.dalsatec.hendry.entity.VoteItem;
import com.dalsatec.hendry.utils.OnAsyncTaskDataListener;
import com.dalsatec.hendry.utils.StartMode;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.ModelActivity;
import com.dalsatec.hendry.widget.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class GroundHotTopicActivity extends ModelActivity implements View.OnClickListener,AdapterView.OnItemClickListener,OnAsyncTaskDataListener,PullDownView.OnPullDownListener,ClubTopicNewAdapter.TopicNewListener{
	
	private PullDownView listView;
	private ClubTopicNewAdapter cta;
	/**
	 * Null until the first fetch reply; every row callback indexes into it by position, and onMore
	 * hands it back to the task.
	 */
	private Entry[] hotTopicEntrys;
	private MainRecTopicGet hotTopicGet;
	private final String HOTTOPIC = "hotTopic";
	/**
	 * Shared with the adapter at construction and on every update; onItemClick creates it if it is
	 * still null.
	 */
	private HashSet<Integer> idSet;
	/**
	 * Reloaded from DbGroundCache on every item click, then written back at once, unlike idSet.
	 */
	private HashSet<String> set;
	private DbGroundCache cache;
	private DbIdCache idCache;
	/**
	 * Holds the parsed vote ids per row position between posting a vote and its reply; a second
	 * vote on the same row before the reply replaces the earlier list.
	 */
	private HashMap<Integer, List<Integer>> voteIds = new HashMap<Integer, List<Integer>>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Error reporting is enabled only when PRODUCTION_MODEL is false; onPause and onResume use
		// the same gate.
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onError(this);
		}
		
		// Must come before find, which looks up the list view by id in this layout.
		setContentView(R.layout.ground_hot_topic_layout);
		
		setTitle("热门话题");
		
		find();
		register();
		
		
	}
	
	/**
	 * A logged-out user is sent to login; otherwise the publish screen opens with sort "app" and
	 * from "main".
	 */
	private void register(){
		this.getButton(R.drawable.public_topic_icon).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

			
				
				if(MainApplication.getInstance().getMember() == null)
					new startIntent(GroundHotTopicActivity.this,LoginActivity.class,GroundHotTopicActivity.this,StartMode.ON_NEXT_ON);
				else {
					Bundle bundle = new Bundle();
				  	bundle.putString("sort", "app");
				  	bundle.putString("from", "main");
				  	new startIntent(GroundHotTopicActivity.this,TopicPublishActivity.class,bundle,GroundHotTopicActivity.this,StartMode.ON_NEXT_ON);
				}
			}
			
		});
	}
	
	private void find(){
		
		/**
		 * 缓存id
		 */
		idCache = new DbIdCache(this);
		idSet = idCache.getGroundTopicIds();
		
		cache = new DbGroundCache(this);
		listView = (PullDownView)findViewById(R.id.listViewMain);
		// The adapter starts with a null entry array; the first fetch reply fills it through
		// update.
		cta = new ClubTopicNewAdapter(this,hotTopicEntrys,idSet);
		listView.setAdapter(cta);
		listView.setOnItemClickListener(this);
		listView.setOnPullDownListener(this);
		listView.setHideFooter();
		listView.getListView().setDivider(null);
		
		// Results come back through getDataSort because this activity is set as the listener.
		hotTopicGet = new MainRecTopicGet(this, HOTTOPIC);
		
		hotTopicGet.setListener(this);
		
	}
	
	@Override
	public void onClick(View v) {

	}
	
	
	@Override
	public void onRefresh() {
		
		hotTopicGet.refresh();
		
	}

	@Override
	public void onMore() {
		
		// The current array is passed so the task can build the next page on it; the reply
		// replaces the whole array in getDataSort.
		hotTopicGet.getMore(hotTopicEntrys);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// List positions are one ahead of array indexes, so a tap on list position 1 reads entry
		// 0.
		position = position -1;
		if(hotTopicEntrys != null && hotTopicEntrys.length > 0){
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("entry", hotTopicEntrys[position]);
			
			//保存图标点击事件
			if(idSet == null)
				idSet = new HashSet<Integer>();
			// Marks the topic as opened in the set the adapter reads; it is persisted only in
			// onDestroy.
			idSet.add(hotTopicEntrys[position].getId());
			
			
			set = cache.getHotId();		
			if(set == null)
				set = new HashSet<String>();
			
			set.add(String.valueOf(hotTopicEntrys[position].getId()));
			cache.setHotId(set);
			
			new startIntent(GroundHotTopicActivity.this,TopicDetailActivity.class,bundle);
            
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
		}
		
	}   
   
	@Override
	public void getCommentTopicId(int position) {
		// Logged-out users go to login and no entry is read.
		if(MainApplication.getInstance().getMember() == null){
			new startIntent(GroundHotTopicActivity.this,LoginActivity.class);
		}else{
			if(hotTopicEntrys != null && hotTopicEntrys.length > 0){
				
				Entry entry = hotTopicEntrys[position];
				if(entry != null) {
					int topicId = entry.getId();
					Bundle bundle = new Bundle();
					bundle.putInt("topicId", topicId);
					bundle.putString("sort", "topic");
					new startIntent(GroundHotTopicActivity.this,CommentActivity.class,bundle);
				}
				
			}
		}
		
	}

	
	@Override
	public void getTopicPhraseId(int position) {
		if(MainApplication.getInstance().getMember() == null)
		{
			new startIntent(GroundHotTopicActivity.this,LoginActivity.class);
		}
		else{
			if(hotTopicEntrys != null && hotTopicEntrys.length > 0){
				Entry entry = hotTopicEntrys[position];
				int topicId = entry.getId();
				EntryPhrase ep = new EntryPhrase();
				Member member = MainApplication.getInstance().getMember();

				ep.setMember(member);
				ep.setProjectId(topicId);
				
				ep.setEntry("d");
				
				// The row position travels with the post so the reply's count names which entry to
				// update.
				new PhraseEntryPost(GroundHotTopicActivity.this, ep, position).setListener(this);
			}
		}
	}

	@Override
	public void getTopicAvater(int position) {
		if(MainApplication.getInstance().getMember() == null)
			new startIntent(GroundHotTopicActivity.this,LoginActivity.class);
		else{
			if(hotTopicEntrys != null && hotTopicEntrys.length > 0){
				Entry entry = hotTopicEntrys[position];
				if(entry != null){
					Member member = entry.getOwner();
					Bundle bundle = new Bundle();
					bundle.putSerializable("member", member);
					new startIntent(GroundHotTopicActivity.this,MemberDetailActivity.class,bundle);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
						
			}
		}
		
	}

	
	@Override
	public void getTopicClub(int position) {
		if(hotTopicEntrys != null && hotTopicEntrys.length > 0){
			Entry entry = hotTopicEntrys[position];
			if(entry != null) 
			{
				// The club id is put as a Serializable, so it is boxed into an Integer under
				// "clubId"; no login is required here.
				int clubId = entry.getClub().getId();
				Bundle bundle = new Bundle();
				bundle.putSerializable("clubId", clubId);
				new startIntent(GroundHotTopicActivity.this,ClubMainDetailActivity.class,bundle);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}

	
	@Override
	public void getTopicVote(int position,List<VoteItem> list) {
		VoteItem vi = null;
if(MainApplication.getInstance().getMember() != null){
			
			// Picks the first VoteItem whose item number equals the row position.
			for(int i = 0;i<list.size();i++){
				if(list.get(i).getItem() == position){
			       vi = list.get(i);
			       break;
				}
			}

			// The selected values are joined into sb for the post, and idList keeps the same
			// values parsed as ints. getDataSort needs idList later to bump the local vote counts,
			// so each call builds its own list, kept per position until the reply. Each value must parse as an int.
			StringBuffer sb = new StringBuffer();
			List<Integer> idList = new ArrayList<Integer>();

			// In single mode, the map values are id strings appended with no separator; in multi
			// mode they are joined with commas, e.g. values "3" and "7" give "3,7" and idList [3,
			// 7].
			if(vi.isSingle()){
              if(vi.getSingleMap().size() > 0){
            	  for(int pos:vi.getSingleMap().keySet()){
  						sb.append(vi.getSingleMap().get(pos));
  						idList.add(Integer.parseInt(vi.getSingleMap().get(pos)));
  					}
              }else{
            	  Toast.makeText(this, "请选择投票项", Toast.LENGTH_SHORT).show();
            	  return;
              }
				
			}else{
				if(vi.getMultiMap().size() > 0){
					// Counts values appended so far, so only the last one is written without a
					// trailing comma.
					int count = 0;
					
					// selected ids joined with commas
					for (Iterator<Integer> value = vi.getMultiMap().keySet().iterator();value.hasNext();) {
						int pos = value.next();
						count ++;
						if(count == vi.getMultiMap().size())
							sb.append(vi.getMultiMap().get(pos));
						else
							sb.append(vi.getMultiMap().get(pos)+",");
						
						idList.add(Integer.parseInt(vi.getMultiMap().get(pos)));
						
					}
              }else{
            	  Toast.makeText(this, "请选择投票项", Toast.LENGTH_SHORT).show();
              	  return;
              }
			}
			
			
			Member member = MainApplication.getInstance().getMember();
			
			// Stored before the post starts so the reply can find the ids by position.
			voteIds.put(position, idList);
			new MakeVotePost(GroundHotTopicActivity.this,sb.toString(),member,position).setListener(this);
			
		}else{
			new startIntent(GroundHotTopicActivity.this,LoginActivity.class);
		}
	}

	@Override
	public void getTopicIvContent(int position) {

		if(hotTopicEntrys != null && hotTopicEntrys.length > 0){
			Entry entry = hotTopicEntrys[position];
			if(entry != null) {
                Detail[] detail = entry.getDetails();
                
                if(detail == null || detail.length == 0)
                	return;
    			
                // Once any video detail is seen, the gallery is skipped even if that video's URL
                // is not playable.
                boolean isVideo = false;
    			// Sized to all details, so non-picture entries leave null slots; details [pic a,
    			// text, pic c] give [a, null, c].
    			String[] url = new String[detail.length];
    			for(int i = 0;i<detail.length;i++){
    				if(detail[i].getName().equals("pic")){
    					url[i] = detail[i].getValue();
    				}
    				else if(detail[i].getName().equals("video")){
    					isVideo = true;
    					String urlVideo = detail[i].getValue();
    					// Only values ending in .mp4 or .m3u8, or starting with rtsp:, open the
    					// player; the loop stops at the first video either way.
    					if(urlVideo != null && (urlVideo.endsWith(".mp4") || urlVideo.endsWith(".m3u8") || urlVideo.startsWith("rtsp:"))){
        					Bundle bundle = new Bundle();
        					// Falls back to the content when the topic has no title.
        					String title = entry.getTitle() != null ? entry.getTitle() : entry.getContent() ;
        					bundle.putString("title",title);
        					bundle.putString("url",urlVideo);
        					new startIntent(GroundHotTopicActivity.this,VideoPlayerActivity.class,bundle,GroundHotTopicActivity.this,0);
        				}
    					break;

    				}
    			}
    			if(!isVideo){
    				Bundle bundle = new Bundle();
    				bundle.putStringArray("gallery", url);
    				new startIntent(GroundHotTopicActivity.this,AlbumForGalleryActivity.class,bundle,GroundHotTopicActivity.this,StartMode.LEFT_RIGHT);
    			}
				
			}
		}
		
	}

	@Override
	public void getDataSort(Object obj, String message, String sort) {
		
		// Loading indicators stop on every reply, including failures, before the result is
		// checked.
		if(listView != null){
		    listView.setHideCenterLoading();
			listView.RefreshComplete();
	        listView.notifyDidMore();
		}
		if(message != null){
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
			
		
		// Any other result, such as null, leaves the current list and adapter as they were.
		if(obj != null && obj instanceof Entry[]){
			hotTopicEntrys = (Entry[])obj;
			cta.update(hotTopicEntrys,idSet);
			// A page of fewer than 15 entries hides the load-more footer; 15 or more shows it.
			if( hotTopicEntrys.length < 15)
				listView.setHideFooter();
			else
				listView.setShowFooter();
			
		}

		
	}

	@Override
	public void getDataSort(Object obj, String message, String sort, int count) {
	
		if(message != null){
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
		if(obj != null && obj instanceof Status){
			Status status = (Status)obj;
			// Counts change only when the status string is exactly "success".
			if(status.getStatus() != null && status.getStatus().equals("success")){
				if(sort.equals("zan")){
					if(hotTopicEntrys != null && hotTopicEntrys.length > 0){
					    Entry entry = hotTopicEntrys[count];
					    // A null praise count is taken as 0, so the first praise shows 1.
					    int praises = entry.getPraises() == null ? 0 : entry.getPraises();
					    entry.setPraises(++praises);	
					    
					    cta.update(hotTopicEntrys,idSet);
				    }
				}else if(sort.equals("vote")){
					
					if(hotTopicEntrys != null && hotTopicEntrys.length > 0){
						Entry entry = hotTopicEntrys[count];
						
						Vote[] vote = entry.getVotes();
						
						if(vote != null && vote.length > 0){

							int voteCount;
							// Removed so each stored list is applied once; every vote whose id
							// equals a submitted id gains one, e.g. submitted [3, 7] with vote ids
							// 3, 5, 7 and counts 2, 0, null gives 3, 0, 1.
							List<Integer> idList = voteIds.remove(count);
							if(idList != null && idList.size() > 0){
								for(int i = 0;i < vote.length;i++){
									for(int j = 0;j < idList.size();j++){
										if(vote[i].getId().equals(idList.get(j))){
											voteCount = vote[i].getCount() == null ? 0 : vote[i].getCount(); 
											vote[i].setCount(++voteCount);
										}
										
									}
								}
							}
			          
			      
			        
						     cta.update(hotTopicEntrys,idSet);
						
						}
					   
				       }
					
				    }
			     }
			   }
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back closes the screen with the reverse slide instead of the default transition.
		if(keyCode == KeyEvent.KEYCODE_BACK){

			finish();
			overridePendingTransition(R.anim.back_right_in, R.anim.back_right_out);
			return true;
		}else
		     return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onPause(this);
			StatService.onPause(this);
		}
		
	}
	
	@Override
    public void onResume() {
		// Analytics session tracking resumes only outside production mode, matching onPause.
		super.onResume();
		if(!AndroidServerFactory.PRODUCTION_MODEL){
			MobclickAgent.onResume(this);
			StatService.onResume(this);
		}
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		
		//保存图标点击事件
		idCache.setGroundTopicIds(idSet);
		
	}
				
}
