/*
 * Shows the signed-in member's collected topics in a pull-down list and handles the actions each
 * row offers. TopicCollectGet loads pages into the shared entry array, and getData hands that
 * array to ClubTopicAdapter. Row callbacks index into the same array to open detail screens or to
 * post praises, phrases and votes. Post replies come back through getDataSort with the row index
 * as count, and the fragment patches that entry in place instead of reloading. voteIds carries
 * each vote's chosen option ids from getTopicVote to that reply.
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.ClubTopicAdapter;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.asynctask.MakeVotePost;
import com.dalsatec.hendry.asynctask.PhraseEntryPost;
import com.dalsatec.hendry.asynctask.TopicCollectGet;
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
import com.dalsatec.hendry.widget.PullDownView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicCollectFragment extends Fragment implements
		PullDownView.OnPullDownListener,ClubTopicAdapter.TopicListener,OnAsyncTaskDataListener,OnAsyncTaskUpdateListener,AdapterView.OnItemClickListener{
	private PullDownView lvMemberTopic;
	private ClubTopicAdapter ctat;
	private TopicCollectGet tcg;
	private Entry[] entry;
	private Long memberId;
	private final String TOPIC = "topic";
	private HashMap<Integer, List<Integer>> voteIds = new HashMap<Integer, List<Integer>>();
	public TopicCollectFragment(){}
	/**
	 * Builds a fragment with the given sort stored under "sort" in its arguments bundle.
	 */
	static TopicCollectFragment getInstance(int sort){
		TopicCollectFragment mFragment = new TopicCollectFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("sort", sort);
		mFragment.setArguments(bundle);
		return mFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.event_info_layout, container,false);
		findView(view);
		return view;
	}
	/**
	 * The adapter starts with no entries and is filled later by getData. The loader is created
	 * only when a member is signed in, so without one tcg stays null and refresh and load-more do
	 * nothing.
	 */
	private void findView(View view){
		ctat = new ClubTopicAdapter(getActivity(), this,null,TOPIC);
		lvMemberTopic = (PullDownView) view.findViewById(R.id.lv_info_topic);
		lvMemberTopic.setOnPullDownListener(this);
		lvMemberTopic.setDivide();
		lvMemberTopic.setOnItemClickListener(this);
		lvMemberTopic.setAdapter(ctat);
		if (MainApplication.getInstance().getMember() != null) {
			memberId = MainApplication.getInstance().getMember().getMemberId();
			tcg = new TopicCollectGet(getActivity(),memberId);
			tcg.setListener(this);
		}
	}
	@Override
	public void getData(Object obj, String message) {
		lvMemberTopic.setHideCenterLoading();
		lvMemberTopic.RefreshComplete();
		lvMemberTopic.notifyDidMore();
		if (message != null) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
		}
		if (obj == null) {
			lvMemberTopic.setNoDataStatus(0);
		}else {
			if (obj instanceof Entry[]) {
				entry = (Entry[]) obj;
				if (ctat != null) {
					ctat.update(entry,TOPIC);
				}else {
					ctat = new ClubTopicAdapter(getActivity(), this, entry,TOPIC);
					lvMemberTopic.setAdapter(ctat);
				}
				// A page shorter than 15 entries is taken as the last one: 12 entries hide the
				// footer, while 15 show it so more can be requested.
				lvMemberTopic.enableAutoFetchMore(true, 1);
				if (entry.length == 0) {
					lvMemberTopic.setNoDataStatus(0);
				}else {
					lvMemberTopic.setNoDataStatus(1);
				}
				if (entry.length < 15) {
					lvMemberTopic.setHideFooter();
				}else {
					lvMemberTopic.setShowFooter();
				}
			}
			// A successful status reloads the list from the first page, the same request onRefresh
			// makes.
			if (obj instanceof Status) {
				Status status = (Status) obj;
				if (status.getStatus() != null
						&& status.getStatus().equals("success")) {
					Toast.makeText(getActivity(), "操作成功", Toast.LENGTH_LONG).show();
					if (tcg != null) {
						tcg.getMore(null);
					}
				}
			}
		}
	}

	@Override
	public void getDataSort(Object obj, String message, String sort, int count) {
		if (message != null) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
		}
		if (obj != null) {
			if (obj instanceof Status) {
				Status status = (Status) obj;
				if (status.getStatus() != null
						&& status.getStatus().equals("success")) {
					// For a praise, a null count is treated as 0, so the first praise shows 1.
					if (sort.equals("zan")) {
						Entry entry1 = entry[count];
						int praises = entry1.getPraises() == null ? 0 : entry1
								.getPraises();
						entry1.setPraises(praises + 1);
						ctat.update(entry, TOPIC);
					} else if (sort.equals("vote")) {
						Entry entry1 = entry[count];
						Vote[] vote = entry1.getVotes();
						if (vote != null && vote.length > 0) {
							// idList holds the option ids sent by the getTopicVote call for this count. Each
							// vote option whose id is in it gets its count raised by one.
							List<Integer> idList = voteIds.remove(count);
							if (idList != null && idList.size() > 0) {
								for (int i = 0; i < vote.length; i++) {
									for (int j = 0; j < idList.size(); j++) {

										if (vote[i].getId().equals(idList.get(j))) {
											int voteCount = vote[i].getCount() == null ? 0
													: vote[i].getCount();
											vote[i].setCount(voteCount + 1);
										}
									}
								}
							}
							ctat.update(entry, TOPIC);
						}
					}
				}
			}
		}
		
	}
	/**
	 * Required by the listener interface; nothing is done here.
	 */
	@Override
	public void getDataSort(Object obj, String message, String sort) {
		
	}
	@Override
	public void onRefresh() {
		// Passing null asks for the list from the start, while onMore instead passes the entries
		// already held.
		if (tcg != null) {
			tcg.getMore(null);
		}
	}
	@Override
	public void onMore() {
		if (tcg != null) {
			tcg.getMore(entry);
		}
	}
	@Override
	public void getCommentTopicId(int position) {
		if (MainApplication.getInstance().getMember() == null) {
			new startIntent(getActivity(), LoginActivity.class);
		} else {
			int topicId = entry[position].getId();
			Bundle bundle = new Bundle();
			bundle.putInt("topicId", topicId);
			bundle.putString("sort", "topic");
			new startIntent(getActivity(),
					CommentActivity.class, bundle);
		}
	}

	@Override
	public void getTopicPhraseId(int position) {
		if (MainApplication.getInstance().getMember() == null) {
			new startIntent(getActivity(), LoginActivity.class);
		}else{
			int topicId = entry[position].getId();
			EntryPhrase ep = new EntryPhrase();
			Member member = MainApplication.getInstance().getMember();
			ep.setMember(member);
			ep.setProjectId(topicId);
			ep.setEntry("d");
			// The reply arrives through this fragment as listener, and position is sent along with
			// the request.
			new PhraseEntryPost(getActivity(),ep,position).setListener(this);
		}
	}

	@Override
	public void getTopicClub(int position) {
		// There is no login check here, so the club page opens for anyone.
		int clubId = entry[position].getClub().getId();
		Bundle bundle = new Bundle();
		bundle.putSerializable("clubId", clubId);
		new startIntent(getActivity(), ClubMainDetailActivity.class, bundle);
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	@Override
	public void getTopicAvater(int position) {
		if (MainApplication.getInstance().getMember() == null) {
			new startIntent(getActivity(), LoginActivity.class);
		}else{
			Member member = entry[position].getOwner();
			Bundle bundle = new Bundle();
			bundle.putSerializable("member", member);
			new startIntent(getActivity(), MemberDetailActivity.class, bundle);
			getActivity().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}

	@Override
	public void getTopicVote(int position, List<VoteItem> voteList) {
		if (MainApplication.getInstance().getMember() == null) {
			new startIntent(getActivity(), LoginActivity.class);
		}else{
			if (voteList != null && voteList.size() > 0) {
				VoteItem vi = null;
				for (int i = 0; i < voteList.size(); i++) {
					if (voteList.get(i).getItem() == position) {
						vi = voteList.get(i);
						break;
					}
				}
				StringBuffer sb = new StringBuffer();
				// Built fresh for each vote so the counts from an earlier vote are not applied
				// again on success.
				List<Integer> idList = new ArrayList<Integer>();
				if (vi.isSingle()) {
					if (vi.getSingleMap().size() > 0) {
						for (int pos : vi.getSingleMap().keySet()) {
							sb.append(vi.getSingleMap().get(pos));
							idList.add(Integer.parseInt(vi.getSingleMap()
									.get(pos)));
						}
					} else {
						Toast.makeText(getActivity(), "请选择投票项",
								Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					if (vi.getMultiMap().size() > 0) {
						int count = 0;
						// The counter puts a comma after every value but the last: values "3" and
						// "7" give "3,7" and idList [3, 7].
						for (int val : vi.getMultiMap().keySet()) {
							count++;
							if (count == vi.getMultiMap().size()) {
								sb.append(vi.getMultiMap().get(val));
							} else {
								sb.append(vi.getMultiMap().get(val) + ",");
							}

							idList.add(Integer.parseInt(vi.getMultiMap()
									.get(val)));
						}
					} else {
						Toast.makeText(getActivity(), "请选择投票项",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				Member member = MainApplication.getInstance().getMember();
				// Stored under position, the same value given to MakeVotePost, so the success
				// reply found by that count adds one to exactly these options.
				voteIds.put(position, idList);
				new MakeVotePost(getActivity(),sb.toString(),member,position).setListener(this);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The click position is one higher than the entry index, so position 1 opens entry[0].
		Entry entry1 = entry[position - 1];
		Bundle bundle = new Bundle();
		bundle.putSerializable("entry", entry1);
		new startIntent(getActivity(), TopicDetailActivity.class, bundle);
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}
	@Override
	public void getTopicIvContent(int position) {
		Detail[] detail = entry[position].getDetails();
		boolean isVideo = false;
		if (detail == null || detail.length == 0) {
			return;
		}
		String[] url = new String[detail.length];
		for (int i = 0; i < detail.length; i++) {
			
			if (detail[i].getName().equals("pic")) {
				url[i] = detail[i].getValue();
			}else {
				isVideo = true;
				String urlVideo = detail[i].getValue();
				// Only .mp4, .m3u8 or rtsp: addresses open the player. Any other video address
				// opens nothing, because isVideo is already set and the gallery is skipped.
				if (urlVideo.endsWith(".mp4") || urlVideo.endsWith(".m3u8")
						|| urlVideo.startsWith("rtsp:")) {
					Bundle bundle = new Bundle();
					// The title falls back to the entry content when the entry has none.
					String title = entry[position].getTitle() != null ? entry[position]
							.getTitle() : entry[position].getContent();
					bundle.putString("title", title);
					bundle.putString("url", urlVideo);
					new startIntent(getActivity(), VideoPlayerActivity.class,
							bundle, getActivity(), 0);
				}
				break;
			}
		}
		if (!isVideo) {
			Bundle bundle = new Bundle();
			// The array keeps one slot per detail, in detail order.
			bundle.putStringArray("gallery", url);
			new startIntent(getActivity(), AlbumForGalleryActivity.class, bundle);
			getActivity().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the adapter's in-memory image cache.
		if (ctat != null) {
			ctat.imageLoder.clearMemory();
		}
	}

}
