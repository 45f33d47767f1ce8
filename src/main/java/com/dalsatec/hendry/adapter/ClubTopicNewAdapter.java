/*
 * Binds an array of topic entries to list rows. Each row shows the owner's avatar, name and time,
 * the source club, a normalised title, a praise count, tags and commenter heads, plus either a
 * vote block or an image detail. getView fills a recycled row through initTopic and then
 * initVoteLayout or addDetail. It also tags six clickable views with a Bundle of row position and
 * a sort code, which the shared MyClickListener turns into a TopicNewListener call on the hosting
 * context. Each vote row registers a VoteItem in voteList; onVote uses it to track checked
 * options, and the vote click hands the list to the listener. A row's bottom turns gray when its
 * entry id is in idSet, or in topicIdList while idSet is null.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.entity.Entry;
import com.dalsatec.hendry.entity.Vote;
import com.dalsatec.hendry.entity.VoteItem;
import com.dalsatec.hendry.entity.VoteItemVoteList;
import com.dalsatec.hendry.utils.ConvertTime;
import com.dalsatec.hendry.utils.ImageLoader;
import com.dalsatec.hendry.utils.TagAddUtil;
import com.dalsatec.hendry.utils.TxtLinkUtil;
import com.dalsatec.hendry.utils.VoteEndTime;
import com.dalsatec.hendry.widget.MyVoteLinearLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 最新话题
 */
public class ClubTopicNewAdapter extends BaseAdapter implements
		MyVoteLinearLayout.onVoteLitener {
	private Context context;
	private TopicNewListener listener;
	/**
	 * Rows are read from this array by index; a null array means an empty list.
	 */
	private Entry[] entry;
	/**
	 * Holds the entry of the row getView is currently binding and is overwritten on every call.
	 */
	private Entry et;
	/**
	 * One VoteItem is kept per bound vote row; binding a row again replaces its earlier item.
	 * onVote finds a row's item by its position, and the list is emptied only by update().
	 */
	private List<VoteItem> voteList = new ArrayList<VoteItem>();
	/**
	 * When non-null, this decides which rows get the gray background; topicIdList is consulted
	 * only while it is null.
	 */
	private HashSet<Integer> idSet;
	/**
	 * Starts empty so the membership test in initTopic has a list to query when the idSet
	 * constructor is used.
	 */
	private List<Integer> topicIdList = new ArrayList<Integer>();
	/**
	 * Loads content pictures, configured with event_model_pic as both its default and its failure
	 * image.
	 */
	public ImageLoader imageLoder;
	/**
	 * Loads avatars, configured with default_user as both its default and its failure image.
	 */
	public ImageLoader imageLoderHead;
	private TxtLinkUtil tlu;
	/**
	 * One instance serves every tagged view in every row and tells them apart by the Bundle each
	 * view carries.
	 */
	private MyClickListener click;
	private TagAddUtil tagAdd;

	/**
	 * The context is cast to TopicNewListener, so it must implement that interface or construction
	 * throws ClassCastException; topicIdList stays as its empty list here.
	 */
	public ClubTopicNewAdapter(Context context, Entry[] entry,
			HashSet<Integer> idSet) {
		this.context = context;
		this.entry = entry;
		this.listener = (TopicNewListener) context;
		this.idSet = idSet;

		imageLoder = new ImageLoader(context);
		imageLoder.setDefaultBackgroup(R.drawable.event_model_pic);
		imageLoder.setFailBackgroup(R.drawable.event_model_pic);
		imageLoder.setDisplay(0);
		imageLoderHead = new ImageLoader(context);
		imageLoderHead.setDefaultBackgroup(R.drawable.default_user);
		imageLoderHead.setFailBackgroup(R.drawable.default_user);
		imageLoderHead.setDisplay(0);
		tagAdd = new TagAddUtil(context);

		tlu = new TxtLinkUtil(context);
		click = new MyClickListener();
	}

	/**
	 * Same setup as the idSet constructor, but idSet stays null, so the gray background is decided
	 * by topicIdList.
	 */
	public ClubTopicNewAdapter(Context context, Entry[] entry,
			List<Integer> topicIdList) {
		this.context = context;
		this.entry = entry;
		this.listener = (TopicNewListener) context;
		this.topicIdList = topicIdList;

		imageLoder = new ImageLoader(context);
		imageLoder.setDefaultBackgroup(R.drawable.event_model_pic);
		imageLoder.setFailBackgroup(R.drawable.event_model_pic);
		imageLoder.setDisplay(0);
		imageLoderHead = new ImageLoader(context);
		imageLoderHead.setDefaultBackgroup(R.drawable.default_user);
		imageLoderHead.setFailBackgroup(R.drawable.default_user);
		imageLoderHead.setDisplay(0);
		tagAdd = new TagAddUtil(context);

		tlu = new TxtLinkUtil(context);
		click = new MyClickListener();
	}

	/**
	 * voteList is cleared because its VoteItems hold the layouts and positions of the old data;
	 * rows register again as they are bound.
	 */
	public void update(Entry[] entry, List<Integer> topicIdList) {
		this.entry = entry;
		this.topicIdList = topicIdList;
		voteList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Same as the list variant: new data, stale VoteItems dropped, list refreshed.
	 */
	public void update(Entry[] entry, HashSet<Integer> idSet) {
		this.entry = entry;
		this.idSet = idSet;
		voteList.clear();
		notifyDataSetChanged();
	}

	class ViewHolder {
		private ImageView ivHead, ivContent, ivPhrase;
		ImageView ivVideoTag;
		TextView tvName, tvDate, tvFromClub, tvTitle, tvPhraseCount, tvVote,
				tvVoteDate, tvMuitl;
		LinearLayout llVote, llTags, llHeadCount, llPhrase, llContent;
		RelativeLayout rlVote, rlImg, rlButtom;

		Button btnComment;
		EditText etComment;
	}

	@Override
	public int getCount() {

		return null == entry ? 0 : entry.length;
	}

	@Override
	public Object getItem(int position) {

		// Returns null for every position; the listener callbacks receive positions instead of
		// entry objects.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		// A new row is inflated and its children are looked up once; the holder is stored as the
		// view tag so recycled rows reuse it.
		if (null == convertView) {
			vh = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.club_topic_lv_item, null);
			vh.btnComment = (Button) convertView
					.findViewById(R.id.btn_club_topic_item_comment);
			vh.llVote = (LinearLayout) convertView
					.findViewById(R.id.ll_club_topic_item_vote);
			vh.tvFromClub = (TextView) convertView
					.findViewById(R.id.tv_club_topiv_item_two);
			vh.rlVote = (RelativeLayout) convertView
					.findViewById(R.id.ll_vote_public);
			vh.tvVoteDate = (TextView) convertView
					.findViewById(R.id.tv_vote_endDate);
			vh.ivHead = (ImageView) convertView
					.findViewById(R.id.iv_club_topiv_item_head);
			vh.ivPhrase = (ImageView) convertView
					.findViewById(R.id.btn_club_topic_item_phrase);
			vh.tvVote = (TextView) convertView.findViewById(R.id.tv_vote_public);

			vh.tvName = (TextView) convertView
					.findViewById(R.id.tv_club_topiv_item_name);
			vh.tvDate = (TextView) convertView
					.findViewById(R.id.tv_club_topiv_item_one);
			vh.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_club_topiv_item_title);
			vh.ivContent = (ImageView) convertView.findViewById(R.id.iv_topic);
			vh.tvPhraseCount = (TextView) convertView
					.findViewById(R.id.tv_phrase_count);
			vh.llTags = (LinearLayout) convertView
					.findViewById(R.id.ll_club_topic_item_tags);
			vh.llHeadCount = (LinearLayout) convertView
					.findViewById(R.id.ll_head);
			vh.llPhrase = (LinearLayout) convertView
					.findViewById(R.id.ll_phrase);
			vh.rlImg = (RelativeLayout) convertView
					.findViewById(R.id.rl_topic_detail_img);

			vh.ivVideoTag = (ImageView) convertView
					.findViewById(R.id.iv_video_tag);
			vh.llContent = (LinearLayout) convertView.findViewById(R.id.ll_content);
			vh.tvMuitl= (TextView) convertView.findViewById(R.id.tv_muiti);
			vh.rlButtom = (RelativeLayout) convertView.findViewById(R.id.rl_buttom);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();

		}

		et = entry[position];

		// A null entry skips all binding, so the returned view keeps whatever it showed before.
		if (null != et) {
			Vote vote[] = et.getVotes();

			// Heads and tags are added as child views, so a recycled row's old children are
			// removed before new ones are added.
			vh.llHeadCount.removeAllViews();
			vh.llTags.removeAllViews();
			initTopic(vh, et);
			tagAdd.initTopicTag(vh.llTags, et);
			tagAdd.intCommentHead(vh.llHeadCount, et, imageLoderHead);
			// A topic with at least one vote option shows the vote block and hides the image area;
			// otherwise the image area is shown and addDetail fills it.
			if (null != vote && vote.length > 0) {

				vh.rlImg.setVisibility(View.GONE);
				vh.llVote.setVisibility(View.VISIBLE);
				vh.rlVote.setVisibility(View.VISIBLE);
				vh.llVote.removeAllViews();// 投票主题内容需要将之前的view清掉
				VoteEndTime.initVoteEndDate(vote, vh.tvVoteDate);
				initVoteLayout(vote, vh.llVote, position);

			} else {
				vh.rlImg.setVisibility(View.VISIBLE);
				vh.llVote.setVisibility(View.GONE);
				vh.rlVote.setVisibility(View.GONE);

				// 加入详情
				tagAdd.addDetail(imageLoder, et,
						vh.rlImg, vh.ivVideoTag, vh.ivContent,vh.tvMuitl);

			}

			// Each clickable view gets a Bundle tag with the row position and a sort code: 1
			// llPhrase, 2 btnComment, 3 ivHead, 4 rlImg, 5 tvFromClub, 6 tvVote. MyClickListener
			// switches on that code.
			vh.llPhrase.setOnClickListener(click);
			Bundle bundle = new Bundle();
			bundle.putInt("pos", position);
			bundle.putInt("sort", 1);
			vh.llPhrase.setTag(bundle);

			vh.btnComment.setOnClickListener(click);
			Bundle bundleCom = new Bundle();
			bundleCom.putInt("pos", position);
			bundleCom.putInt("sort", 2);
			vh.btnComment.setTag(bundleCom);

			vh.ivHead.setOnClickListener(click);
			Bundle bundleHead = new Bundle();
			bundleHead.putInt("pos", position);
			bundleHead.putInt("sort", 3);
			vh.ivHead.setTag(bundleHead);

			vh.rlImg.setOnClickListener(click);
			Bundle bundleGallary = new Bundle();
			bundleGallary.putInt("pos", position);
			bundleGallary.putInt("sort", 4);
			vh.rlImg.setTag(bundleGallary);

			vh.tvFromClub.setOnClickListener(click);
			Bundle bundleClub = new Bundle();
			bundleClub.putInt("pos", position);
			bundleClub.putInt("sort", 5);
			vh.tvFromClub.setTag(bundleClub);

			vh.tvVote.setOnClickListener(click);
			Bundle bundleVote = new Bundle();
			bundleVote.putInt("pos", position);
			bundleVote.putInt("sort", 6);
			vh.tvVote.setTag(bundleVote);

			
		}

		return convertView;
	}

	/**
	 * 添加主体信息
	 */
	private void initTopic(ViewHolder vh, Entry et) {

		// Every field below is set only when the entry and its owner are present.
		if (null != et && null != et.getOwner()) {
			String avater = et.getOwner().getAvatar();
			String name = et.getOwner().getNickName();
			if (null != name) {
				vh.tvName.setText(name);
			} else {
				vh.tvName.setText("");
			}
			imageLoderHead.setBackgroup(avater, vh.ivHead);
			String date = et.getCrtDate();
			if (null != date && !date.equals("")) {
				ConvertTime ct = new ConvertTime(date);
				// 分享于 is appended after the converted time only when the entry has a club;
				// tvFromClub shows that club's name.
				vh.tvDate.setText(ct.conTime()
						+ (et.getClub() == null ? "" : "分享于"));
			} else {

				vh.tvDate.setText("");
			}

			if (null == et.getClub()) {
				vh.tvFromClub.setText("");
			} else {
				if (null == et.getClub().getName()) {
					vh.tvFromClub.setText("");
				} else {
					vh.tvFromClub.setText(et.getClub().getName());
				}
			}
			// Example: with idSet {5}, an entry with id 5 gets topic_item_gray_bg and id 6 gets
			// topic_item_bg. When idSet is null, the same test runs against topicIdList.
			if (null == idSet) {
				if (topicIdList.contains(et.getId())) {
					vh.rlButtom.setBackgroundResource(R.drawable.topic_item_gray_bg);
				} else {
					vh.rlButtom.setBackgroundResource(R.drawable.topic_item_bg);
				}
			} else {
				if (idSet.contains(et.getId())) {
					vh.rlButtom.setBackgroundResource(R.drawable.topic_item_gray_bg);
				} else {
					vh.rlButtom.setBackgroundResource(R.drawable.topic_item_bg);
				}
			}

			if (et.getName() == null || et.getName().equals("")) {
				vh.tvTitle.setText("");
			} else {
				vh.tvTitle.setText(et.getName());
				// The title is shown as received, then normalised with ToDBC and stringFilter and
				// written back into the entry before setTxtLink redraws it. The entry's own name
				// is therefore changed for later binds and listener calls.
				et.setName(ToDBC(et.getName()));
				et.setName(stringFilter(et.getName()));

				tlu.setTxtLink(vh.tvTitle, et.getName());
			}

			if (et.getPraises() != null) {
				// A count of zero shows as an empty label rather than 0.
				vh.tvPhraseCount
						.setText(et.getPraises() == 0 ? "" : et.getPraises()
								+ "");
			} else {
				vh.tvPhraseCount.setText("");
			}

		}

	}

	/**
	 * 添加投票主题内容
	 */
	private void initVoteLayout(Vote[] vote, LinearLayout llVote, int position) {
		llVote.removeAllViews();
		if (vote.length > 0) {
			// Sums every option's count, treating a null count as zero, so all percentages share
			// one denominator.
			int totalCount = 0;
			int percent[] = new int[vote.length];
			VoteItemVoteList vitem[] = new VoteItemVoteList[vote.length];
			// 计算总数
			for (int i = 0; i < vote.length; i++) {
				if (vote[i].getCount() == null) {
					totalCount += 0;
				} else {
					totalCount += vote[i].getCount();
				}
			}

			// initPerCent fills percent so that the values shown add up to 100 whenever any vote
			// was cast.
			initPerCent(vote, percent, totalCount);
			for (int i = 0; i < vote.length; i++) {

				// Each option view gets its index within the topic and the row position, and sizes
				// its bar from its own count against totalCount.
				MyVoteLinearLayout mv = new MyVoteLinearLayout(context, this,
						vote[i]);

				mv.setNumberCount(i);

				mv.setItemPosition(position);

				mv.setTitle(vote[i].getTitle());
				mv.setIconAble(true);
				mv.setPro(percent[i]);
				if (vote[i].getCount() != null) {
					mv.setIconLength(vote[i].getCount(), totalCount);
					mv.setCount(vote[i].getCount());
				} else {
					mv.setIconLength(0, totalCount);
					mv.setCount(0);
				}
				llVote.addView(mv);
				// vitem pairs each option index with its view so onVote can reach the sibling
				// options of the tapped one.
				vitem[i] = new VoteItemVoteList();
				vitem[i].setPos(i);
				vitem[i].setMv(mv);
			}

			// Walks backward so removals do not shift entries not yet visited; this keeps one
			// VoteItem per row position when a row is bound again.
			for (int i = voteList.size() - 1; i >= 0; i--) {
				if (voteList.get(i).getItem() == position) {
					voteList.remove(i);
				}
			}
			VoteItem vi = new VoteItem();
			vi.setItem(position);
			vi.setLlVote(llVote);
			vi.setVl(vitem);
			// The first option's box value sets the mode for the whole topic: "s" means single
			// choice, anything else means multiple choice.
			if (vote[0].getBox().equals("s")) {
				vi.setSingle(true);
			} else {
				vi.setSingle(false);
			}
			voteList.add(vi);
		}
	}

	/**
	 * 小数改整数
	 */
	private void initPerCent(Vote[] vote, int[] percent, int total) {
		int totalPer = 0;
		boolean isAllZero = true;
		int count = 0;
		for (int i = 0; i < vote.length; i++) {
			if (vote[i] != null) {
				if (vote[i].getCount() == null) {
					percent[i] = 0;
					totalPer += 0;
				} else {
					// Each share is truncated toward zero; for example, counts 1, 1, 1 with total
					// 3 give 33 each and a totalPer of 99.
					int per = (int) (((double) vote[i].getCount() / total) * 100);

					percent[i] = per;
					totalPer += per;

					// count ends as the index of the last option with a non-zero count.
					if (vote[i].getCount() != 0) {
						count = i;
						isAllZero = false;
					}

				}

			}
		}

		// The last non-zero option absorbs the rounding gap: 100 - (99 - 33) = 34, so the shares
		// become 33, 33 and 34. With total 0 every share is NaN cast to 0, isAllZero stays true,
		// and all shares stay 0.
		if (!isAllZero) {
			percent[count] = 100 - (totalPer - percent[count]);
		}
	}

	public class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {// 用做暂存回调函数所传回来值

			// The tag is the Bundle set in getView; its sort code selects the callback, and pos is
			// passed on as the adapter position.
			Bundle bundle = (Bundle) v.getTag();
			switch (bundle.getInt("sort")) {
			case 1:
				int position = bundle.getInt("pos");

				if (listener != null) {
					listener.getTopicPhraseId(position);
				}
				break;
			case 2:
				int positionCom = bundle.getInt("pos");

				if (listener != null) {
					listener.getCommentTopicId(positionCom);
				}
				break;
			case 3:
				int positionHead = bundle.getInt("pos");

				if (listener != null) {
					listener.getTopicAvater(positionHead);
				}
				break;
			case 4:
				int positionGallary = bundle.getInt("pos");

				if (listener != null) {
					listener.getTopicIvContent(positionGallary);
				}
				break;
			case 5:
				int positionClub = bundle.getInt("pos");

				if (listener != null) {
					listener.getTopicClub(positionClub);
				}
				break;
			case 6:
				int positionVote = bundle.getInt("pos");
				// The vote callback also receives voteList, whose VoteItems carry the selections
				// onVote recorded.
				if (listener != null) {
					listener.getTopicVote(positionVote, voteList);
				}
				break;

			default:
				break;
			}

		}

	}

	/**
	 * Implemented by the hosting context; each callback gets the adapter position of the tapped
	 * row.
	 */
	public interface TopicNewListener {
		void getCommentTopicId(int position);

		void getTopicPhraseId(int position);

		void getTopicAvater(int position);

		void getTopicIvContent(int position);

		void getTopicClub(int position);

		void getTopicVote(int position, List<VoteItem> voteList);
	}

	/**
	 * 投票
	 */

	@Override
	public void onVote(boolean boo, int pos, String title,
			MyVoteLinearLayout mv, int item) {
		// Looks up the VoteItem registered for row item; pos is compared against the option
		// indexes stored in its vl array.
		VoteItem vi = null;
		for (int i = 0; i < voteList.size(); i++) {
			if (voteList.get(i).getItem() == item) {
				vi = voteList.get(i);
				break;
			}
		}
		// boo true means the option is currently checked, so the tap unchecks it; false means the
		// tap checks it.
		boolean isSingle = vi.isSingle();
		if (isSingle) {
			// In single-choice mode singleMap holds at most one entry, mapping option index to
			// vote id as text, and every other option of the row is unchecked and deselected.
			if (boo) {
				mv.setCheck(false);
				vi.getSingleMap().clear();

			} else {
				mv.setCheck(true);
				vi.getSingleMap().clear();

				vi.getSingleMap().put(pos, mv.getVote().getId() + "");
			}
			VoteItemVoteList vvl[] = vi.getVl();
			for (int j = 0; j < vvl.length; j++) {
				if (vvl[j].getPos() != pos) {

					vvl[j].getMv().setCheck(false);
					vvl[j].getMv().setIsSel(false);
				}
			}
		} else {
			// In multiple-choice mode, only the tapped option is added to or removed from
			// multiMap; the other options stay as they are.
			if (boo) {
				mv.setCheck(false);
				vi.getMultiMap().remove(pos);
			} else {
				mv.setCheck(true);
				vi.getMultiMap().put(pos, mv.getVote().getId() + "");
			}
		}
	}

	/**
	 * 全角转半角的方法
	 */

	public static String ToDBC(String input) {
		// Maps the ideographic space (12288) to an ASCII space and shifts the full-width forms
		// 65281 to 65374 down by 65248 onto ASCII 33 to 126. For example, full-width ！ (65281)
		// becomes ! (33); all other characters pass through unchanged.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * 【 and 】 lie outside the range ToDBC shifts, so they are mapped to square brackets here; 『
	 * and 』 are deleted and the ends trimmed. For example, 【新】『赛』 becomes [新]赛.
	 */
	public static String stringFilter(String str) {

		str = str.replaceAll("【", "[").replaceAll("】", "]")
				.replaceAll("！", "!").replaceAll("：", ":");

		// 去除

		String regEx = "[『』]";

		Pattern p = Pattern.compile(regEx);

		Matcher m = p.matcher(str);

		return m.replaceAll("").trim();

	}
}
