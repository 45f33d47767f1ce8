/*
 * Binds a list of club topic entries or news items to rows with two layouts, chosen per adapter by
 * the sort string. Topic rows fill in the author, title, tags, comment heads, media and an
 * optional poll, and tag their clickable views with a Bundle. A shared click listener reads that
 * Bundle and forwards the row position to a TopicListener. Poll rows are built from
 * MyVoteLinearLayout children whose vote callbacks come back to onVote, which updates selection
 * state kept per row in voteList. That same list is handed to the listener when the vote button is
 * clicked.
 */
package com.dalsatec.hendry.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.dalsatec.hendry.entity.News;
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
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the vote callback for every MyVoteLinearLayout it creates, passing itself as the
 * listener in initVoteLayout.
 */
public class ClubTopicAdapter extends BaseAdapter implements MyVoteLinearLayout.onVoteLitener {

	public ImageLoader imageLoder;
	public ImageLoader imageLoderHead;
	private Context context;
	private TopicListener listener;
	private TagAddUtil tagAdd;
	private MyClickListener click;
	/**
	 * Holds one VoteItem per row position that has been bound with votes; onVote reads it and
	 * getTopicVote receives it whole.
	 */
	private List<VoteItem> voteList = new ArrayList<VoteItem>();
	/**
	 * Scratch reference to the entry being bound in the current getView call; it is overwritten on
	 * each topic bind.
	 */
	private Entry et;
	private TxtLinkUtil tlu;
	/**
	 * Topic data, indexed directly by list position while the adapter is in topic mode.
	 */
	private Entry[] entry;
	/**
	 * Selects the mode: null or "topic" shows entries, any other value shows news.
	 */
	private String sort;
	private News[] news;
	/**
	 * Row layout types; their values must stay within 0 to getViewTypeCount() - 1 as the list view
	 * requires.
	 */
	private final int TYPE_1 = 0, TYPE_2 = 1;

	/**
	 * The listener may be null, in which case every click on a row view is ignored.
	 */
	public ClubTopicAdapter(Context context, TopicListener listener,
			Entry[] entry, String sort) {
		super();
		this.context = context;
		this.entry = entry;
		this.listener = listener;
		this.sort = sort;
		imageLoder = new ImageLoader(this.context);
		imageLoder.setDefaultBackgroup(R.drawable.event_model_pic);
		imageLoder.setFailBackgroup(R.drawable.event_model_pic);
		imageLoder.setDisplay(0);
		imageLoderHead = new ImageLoader(this.context);
		imageLoderHead.setDefaultBackgroup(R.drawable.default_user);
		imageLoderHead.setFailBackgroup(R.drawable.default_user);
		imageLoderHead.setDisplay(0);
		tagAdd = new TagAddUtil(context);
		tlu = new TxtLinkUtil(context);
		click = new MyClickListener();

	}

	/**
	 * Takes both arrays so the adapter can switch between entries and news by sort alone, through
	 * the update methods.
	 */
	public ClubTopicAdapter(Context context, TopicListener listener,
			Entry[] entry, News[] news, String sort) {
		super();
		this.context = context;
		this.entry = entry;
		this.news = news;
		this.listener = listener;
		this.sort = sort;
		imageLoder = new ImageLoader(this.context);
		imageLoder.setDefaultBackgroup(R.drawable.event_model_pic);
		imageLoder.setFailBackgroup(R.drawable.event_model_pic);
		imageLoder.setDisplay(0);
		imageLoderHead = new ImageLoader(this.context);
		imageLoderHead.setDefaultBackgroup(R.drawable.default_user);
		imageLoderHead.setFailBackgroup(R.drawable.default_user);
		imageLoderHead.setDisplay(0);
		tagAdd = new TagAddUtil(context);
		tlu = new TxtLinkUtil(context);
		click = new MyClickListener();

	}

	/**
	 * The context itself must implement TopicListener, or the cast below throws
	 * ClassCastException.
	 */
	public ClubTopicAdapter(Context context, Entry[] entry, String sort) {
		super();
		this.context = context;
		this.entry = entry;
		this.sort = sort;
		listener = (TopicListener) this.context;
		imageLoder = new ImageLoader(this.context);
		imageLoder.setDefaultBackgroup(R.drawable.event_model_pic);
		imageLoder.setFailBackgroup(R.drawable.event_model_pic);
		imageLoder.setDisplay(0);
		imageLoderHead = new ImageLoader(this.context);
		imageLoderHead.setDefaultBackgroup(R.drawable.default_user);
		imageLoderHead.setFailBackgroup(R.drawable.default_user);
		imageLoderHead.setDisplay(0);
		tagAdd = new TagAddUtil(context);
		tlu = new TxtLinkUtil(context);
		click = new MyClickListener();
	}

	/**
	 * Clears voteList because its VoteItems refer to row positions and layouts of the old entries.
	 */
	public void update(Entry[] entry, String sort) {
		this.entry = entry;
		this.sort = sort;
		this.voteList.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Leaves voteList as it is, since news rows never add to it.
	 */
	public void update(News[] news, String sort) {
		this.news = news;
		this.sort = sort;

		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Must pick the same array as getItemViewType does for the same sort, or getView would
		// index past the end of the other array.
		if (sort == null) {
			return entry == null ? 0 : entry.length;
		} else if (sort.equals("topic")) {
			return entry == null ? 0 : entry.length;
		} else {
			return news == null ? 0 : news.length;
		}

	}

	@Override
	public Object getItem(int position) {
		// Returns no item, so callers work with positions and look them up in their own data.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every row gets the same type because the type depends only on sort and not on position.
	 */
	@Override
	public int getItemViewType(int position) {
		if (sort == null) {
			return TYPE_1;
		} else if (sort.equals("topic")) {
			return TYPE_1;
		} else {
			return TYPE_2;
		}

	}

	/**
	 * Two types let the list view recycle a row only into a row of the same layout, so the getTag
	 * casts further down hold.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		NewHolder holderNew = null;
		int type = getItemViewType(position);

		// A new row is inflated and its child views are looked up once, then kept in a holder set
		// as the view's tag.
		if (convertView == null) {
			switch (type) {

			case TYPE_1:// cộng đồng
				vh = new ViewHolder();
				// Inflated without a parent, so layout params from the row XML root are not
				// applied.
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
				vh.tvVote = (TextView) convertView
						.findViewById(R.id.tv_vote_public);
				vh.tvName = (TextView) convertView
						.findViewById(R.id.tv_club_topiv_item_name);
				vh.tvDate = (TextView) convertView
						.findViewById(R.id.tv_club_topiv_item_one);
				vh.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_club_topiv_item_title);
				vh.ivContent = (ImageView) convertView
						.findViewById(R.id.iv_topic);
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
				vh.llContent = (LinearLayout) convertView
						.findViewById(R.id.ll_content);
				vh.tvMuitl = (TextView) convertView.findViewById(R.id.tv_muiti);
				vh.memberIdentify = (ImageView) convertView
						.findViewById(R.id.member_identity);
				vh.memberLevel = (ImageView) convertView
						.findViewById(R.id.member_level);
				vh.topicIsRecommed = (ImageView) convertView
						.findViewById(R.id.topic_isrecommend);
				convertView.setTag(vh);
				break;
			case TYPE_2:// tin tức
				holderNew = new NewHolder();

				convertView = LayoutInflater.from(context).inflate(
						R.layout.news_listview_item, null);
				holderNew.imgThumbnail = (ImageView) convertView
						.findViewById(R.id.imgThumbnail);
				holderNew.txtDescription = (TextView) convertView
						.findViewById(R.id.txtDescription);
				holderNew.txtNewTitle = (TextView) convertView
						.findViewById(R.id.txtTitle);
				holderNew.imgQ = (ImageView) convertView.findViewById(R.id.imgQ);
				convertView.setTag(holderNew);
				break;

			}

		} else {

			// A recycled row already carries the holder of its type, found from its tag.
			switch (type) {

			case TYPE_1:
				vh = (ViewHolder) convertView.getTag();
				break;
			case TYPE_2:
				holderNew = (NewHolder) convertView.getTag();
				break;
			}

		}

		switch (type) {

		case TYPE_1:
			// A null entry skips all binding for that row.
			et = entry[position];
			if (et != null) {

				Vote[] vote = et.getVotes();
				// Recycled rows keep their old head and tag children, so both containers are
				// emptied before the helpers add new ones.
				vh.llHeadCount.removeAllViews();
				vh.llTags.removeAllViews();

				initTopic(vh, et);
				tagAdd.initTopicTag(vh.llTags, et);

				tagAdd.intCommentHead(vh.llHeadCount, et, imageLoderHead);

				tagAdd.addDetail(imageLoder, et, vh.rlImg, vh.ivVideoTag,
						vh.ivContent, vh.tvMuitl);

				// Rows with at least one vote show the poll and rebuild it; otherwise both poll
				// containers are hidden.
				if (vote != null && vote.length > 0) {
					vh.llVote.setVisibility(View.VISIBLE);
					vh.rlVote.setVisibility(View.VISIBLE);
					vh.llVote.removeAllViews();
					VoteEndTime.initVoteEndDate(vote, vh.tvVoteDate);
					initVoteLayout(vote, vh.llVote, position);
				} else {
					vh.llVote.setVisibility(View.GONE);
					vh.rlVote.setVisibility(View.GONE);
				}

				// Each clickable view gets its own Bundle holding the row position and an action
				// code from 1 to 6, which MyClickListener maps to a listener method.
				vh.llPhrase.setOnClickListener(click);
				Bundle bundle = new Bundle();
				bundle.putInt("pos", position);
				bundle.putInt("sort", 1);
				vh.llPhrase.setTag(bundle);

				vh.btnComment.setOnClickListener(click);
				Bundle bundle1 = new Bundle();
				bundle1.putInt("pos", position);
				bundle1.putInt("sort", 2);
				vh.btnComment.setTag(bundle1);

				vh.ivHead.setOnClickListener(click);
				Bundle bundle2 = new Bundle();
				bundle2.putInt("pos", position);
				bundle2.putInt("sort", 3);
				vh.ivHead.setTag(bundle2);

				vh.rlImg.setOnClickListener(click);
				Bundle bundle3 = new Bundle();
				bundle3.putInt("pos", position);
				bundle3.putInt("sort", 4);
				vh.rlImg.setTag(bundle3);

				vh.tvFromClub.setOnClickListener(click);
				Bundle bundle4 = new Bundle();
				bundle4.putInt("pos", position);
				bundle4.putInt("sort", 5);
				vh.tvFromClub.setTag(bundle4);

				vh.tvVote.setOnClickListener(click);
				Bundle bundle5 = new Bundle();
				bundle5.putInt("pos", position);
				bundle5.putInt("sort", 6);
				vh.tvVote.setTag(bundle5);

			}
			break;

		case TYPE_2:

			holderNew.txtDescription.setVisibility(View.VISIBLE);
			// News rows read news[position] directly, so a non-topic sort needs a non-null news
			// array of at least getCount() items.
			holderNew.txtDescription.setText(news[position].getDescription());
			holderNew.imgQ.setVisibility(View.GONE);

			(imageLoder)
					.setBackgroup(news[position].getThumbnail(),
							holderNew.imgThumbnail);
			holderNew.txtNewTitle.setText(news[position].getTitle()
					+ "  ");
			// Only items whose source equals this fixed string get an icon at the end of the
			// title; all others clear it, since the row may be recycled.
			if (news[position].getSource() != null
					&& news[position].getSource().equals("台球会")) {

				Drawable drawable = context.getResources().getDrawable(
						R.drawable.icon_yc);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				holderNew.txtNewTitle.setCompoundDrawables(null, null, drawable,
						null);

			} else {
				holderNew.txtNewTitle.setCompoundDrawables(null, null, null,
						null);
			}

			break;

		}

		return convertView;
	}

	/**
	 * Maps bonus points to a star image in seven bands, for example 450 points falls in 300 to 999
	 * and gets two stars. A negative value matches no band, so the image is not changed.
	 */
	private void checkMemberLevel(long point, ImageView view) {
		if (point >= 0 && point <= 299) {
			view.setImageResource(R.drawable.level_1_star);
		} else if (point >= 300 && point <= 999) {
			view.setImageResource(R.drawable.level_2_star);
		} else if (point >= 1000 && point <= 1999) {
			view.setImageResource(R.drawable.level_3_star);
		} else if (point >= 2000 && point <= 4499) {
			view.setImageResource(R.drawable.level_4_star);
		} else if (point >= 4500 && point <= 8999) {
			view.setImageResource(R.drawable.level_5_star);
		} else if (point >= 9000 && point <= 17999) {
			view.setImageResource(R.drawable.level_6_star);
		} else if (point >= 18000) {
			view.setImageResource(R.drawable.level_7_star);
		}
	}

	/**
	 * 初始化话题详情
	 * 
	 * @param vh
	 * @param et
	 */
	private void initTopic(ViewHolder vh, Entry et) {
		// Does nothing when the entry or its owner is null, so the row keeps its previous text and
		// images.
		if (et != null && et.getOwner() != null) {
			String avater = et.getOwner().getAvatar();
			String name = et.getOwner().getNickName();
			if (name != null) {
				vh.tvName.setText(name);
			} else {
				vh.tvName.setText("");
			}
			checkMemberLevel(et.getOwner().getBonusPoint(), vh.memberLevel);
			// The identity badge shows only when the owner category is exactly "o".
			if (et.getOwner().getCategory() != null
					&& !"".equals(et.getOwner().getCategory())
					&& et.getOwner().getCategory().equals("o")) {
				vh.memberIdentify.setVisibility(View.VISIBLE);
			} else {
				vh.memberIdentify.setVisibility(View.GONE);
			}

			if (et.getRef() != null && et.getRef() == 1) {
				vh.topicIsRecommed.setVisibility(View.VISIBLE);
				vh.topicIsRecommed.setImageResource(R.drawable.topic_recommend_img);
			} else {
				vh.topicIsRecommed.setVisibility(View.GONE);
			}

			// Codes "0", "1" and "2" give red, blue and green; any other non-empty code leaves the
			// colour from the row's previous bind, and null or empty gives black.
			if (et.getCol() != null && !"".equals(et.getCol())) {
				if (et.getCol().equals("0")) {
					vh.tvTitle.setTextColor(Color.RED);
				} else if (et.getCol().equals("1")) {
					vh.tvTitle.setTextColor(Color.BLUE);
				} else if (et.getCol().equals("2")) {
					vh.tvTitle.setTextColor(Color.GREEN);
				}
			} else {
				vh.tvTitle.setTextColor(Color.BLACK);
			}
			
			imageLoderHead.setBackgroup(avater, vh.ivHead);

			// A non-empty date is formatted by ConvertTime, and a fixed suffix is added only when
			// the entry has a club.
			String date = et.getCrtDate();
			if (date != null && (!date.equals(""))) {
				ConvertTime ct = new ConvertTime(date);
				vh.tvDate
						.setText(ct.conTime()
								+ (et.getClub() == null ? "" : "分享于"));
			} else {
				vh.tvDate.setText("");
			}

			if (et.getClub() == null) {
				vh.tvFromClub.setText("");
			} else {
				if (et.getClub().getName() == null) {
					vh.tvFromClub.setText("");
				} else {
					vh.tvFromClub.setText(et.getClub().getName());
				}
			}

			// The raw name is shown first, then it is normalised with ToDBC and stringFilter,
			// stored back into the entry and shown again with links applied. Both steps give the
			// same result when run again, so later binds of the same entry leave the stored name
			// unchanged.
			if (et.getName() != null && (!et.getName().equals(""))) {
				vh.tvTitle.setText(et.getName());
				et.setName(ToDBC(et.getName()));
				et.setName(stringFilter(et.getName()));
				tlu.setTxtLink(vh.tvTitle, et.getName());
			} else {
				vh.tvTitle.setText("");
			}

			// A count of zero shows as empty text instead of "0".
			if (et.getPraises() != null) {
				vh.tvPhraseCount
						.setText(et.getPraises() == 0 ? "" : et.getPraises()
								+ "");
			} else {
				vh.tvPhraseCount.setText("");
			}
		}
	}

	/**
	 * Builds one MyVoteLinearLayout per vote option and records them in a VoteItem for this row
	 * position. The vote array must be non-empty, because vote[0] decides single or multiple
	 * choice.
	 */
	private void initVoteLayout(Vote[] vote, LinearLayout llVote, int position) {
		llVote.removeAllViews();
		if (vote.length > 0) {
			MyVoteLinearLayout mv = null;
			int total = 0;
			int[] percent = new int[vote.length];
			VoteItemVoteList[] vitem = new VoteItemVoteList[vote.length];
			// Null counts add nothing, so the total is the sum of the non-null counts only.
			for (int i = 0; i < vote.length; ++i) {
				if (vote[i].getCount() == null) {
					total += 0;

				} else {
					total += vote[i].getCount();
				}

			}

			// Percentages are computed once for all options before any view is made, because the
			// last option with votes absorbs the rounding remainder.
			initPerCent(vote, percent, total);
			for (int k = 0; k < vote.length; k++) {
				// Each option view keeps its index k and its row position, which come back to
				// onVote as pos and item.
				mv = new MyVoteLinearLayout(context, this, vote[k]);
				mv.setNumberCount(k);
				mv.setItemPosition(position);
				mv.setTitle(vote[k].getTitle());
				mv.setIconAble(true);
				mv.setPro(percent[k]);

				if (vote[k].getCount() != null) {
					mv.setIconLength(vote[k].getCount(), total);
					mv.setCount(vote[k].getCount());
				} else {

					mv.setIconLength(0, total);
					mv.setCount(0);
				}

				llVote.addView(mv);
				vitem[k] = new VoteItemVoteList();
				vitem[k].setPos(k);
				vitem[k].setMv(mv);
			}
			VoteItem vi = new VoteItem();
			vi.setItem(position);
			vi.setLlVote(llVote);
			vi.setVl(vitem);
			// Box value "s" marks a single-choice poll; any other value gives multiple choice.
			if (vote[0].getBox().equals("s")) {
				vi.setSingle(true);
			} else {
				vi.setSingle(false);
			}
			// Each bind of a row with votes replaces the VoteItem for its position; the list is
			// emptied only by update(Entry[], String).
			for (int i = voteList.size() - 1; i >= 0; i--) {
				if (voteList.get(i).getItem() == position) {
					voteList.remove(i);
				}
			}
			voteList.add(vi);
		}
	}

	/**
	 * 计算各选项百分比，最后一个有票的选项补足到100
	 */
	private void initPerCent(Vote[] vote, int[] percent, int total) {
		// Fills percent with each option's truncated share of the total. Example: counts 1, 1, 1
		// with total 3 give 33, 33, 33, summing to 99, and the last non-zero option becomes 100 -
		// (99 - 33) = 34.
		int totalPer = 0;
		int count = 0;
		boolean isAllZero = true;
		for (int i = 0; i < vote.length; i++) {
			if (vote[i] != null) {
				if (vote[i].getCount() == null) {
					percent[i] = 0;
					totalPer += 0;
				} else {
					// With a total of zero every count is zero, and 0 / 0.0 is NaN, which casts to
					// 0, so all percentages stay 0.
					int per = (int) ((double) vote[i].getCount() / total * 100.0);
					percent[i] = per;
					totalPer += per;
					if (vote[i].getCount() != 0) {
						count = i;
						isAllZero = false;
					}
				}
			}
		}
		if (!isAllZero) {
			// Skipped when no option has votes, so an empty poll shows 0 everywhere instead of 100
			// on one option.
			percent[count] = 100 - (totalPer - percent[count]);
		}
	}

	/**
	 * Called by an option view; boo is true when that option is already checked, so a tap toggles
	 * it. It finds the VoteItem for the row by item and updates its selection maps.
	 */
	@Override
	public void onVote(boolean boo, int pos, String title,
			MyVoteLinearLayout mv, int item) {

		VoteItem vi = null;
		for (int i = 0; i < voteList.size(); i++) {
			if (voteList.get(i).getItem() == item) {
				vi = voteList.get(i);
				break;
			}
		}

		// Single choice keeps at most one entry in the single map, keyed by option index with the
		// vote id as a string.
		boolean isSingle = vi.isSingle();// 是否单选
		if (isSingle) {

			if (boo) {
				mv.setCheck(false);
				vi.getSingleMap().clear();
			} else {
				mv.setCheck(true);
				vi.getSingleMap().clear();
				vi.getSingleMap().put(pos, mv.getVote().getId() + "");
			}
			VoteItemVoteList[] vvl = vi.getVl();

			// Every other option in the same row is unchecked and deselected, so only the tapped
			// option can stay checked.
			for (int j = 0; j < vvl.length; j++) {
				if (vvl[j].getPos() != pos) {
					vvl[j].getMv().setCheck(false);
					vvl[j].getMv().setIsSel(false);
				}
			}

		} else {
			// Multiple choice adds or removes just this option's entry in the multi map, leaving
			// the other options as they are.
			if (boo) {
				mv.setCheck(false);
				vi.getMultiMap().remove(Integer.valueOf(pos));

			} else {
				mv.setCheck(true);
				vi.getMultiMap().put(pos, mv.getVote().getId() + "");
			}
		}

	}

	/**
	 * Converts full-width characters to their half-width forms: the ideographic space (12288)
	 * becomes a normal space, and full-width forms 65281 to 65374 shift down by 65248. Example: a
	 * full-width '!' (65281) becomes '!' (33).
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			// Both bounds are exclusive, so only 65281 to 65374 are changed.
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	// 过滤字符串为，页面显示
	public static String stringFilter(String str) {
		// 一些特殊的字符串特别处理
		String s = str.replaceAll("【", "[").replaceAll("】", "]")
				.replaceAll("！", "!").replaceAll("：", ":");

		// 正则处理
		String regEx = "[『』]"; // 清除掉特殊字符
		// After replacing the bracket, exclamation and colon forms above, the characters in this
		// class are removed and the result is trimmed.
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(s);
		return m.replaceAll("").trim();
	}

	/**
	 * Caches the child views of a topic row so a recycled row can be rebound without lookups.
	 */
	class ViewHolder {
		private RelativeLayout rlVote, rlImg;
		private ImageView ivPhrase, ivHead, ivContent, ivVideoTag, memberIdentify,
				memberLevel, topicIsRecommed;
		private TextView tvDate, tvFromClub, tvName, tvTitle, tvVote,
				tvVoteDate, tvPhraseCount;
		private EditText etComment;
		private Button btnComment;
		private LinearLayout llVote, llTags, llHeadCount, llPhrase, llContent;
		private TextView tvMuitl;
	}

	/**
	 * One shared instance serves every row; the target row and action come only from the Bundle
	 * tag set in getView.
	 */
	public class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Every view this listener is attached to must carry a Bundle tag, and its action key
			// is separate from the adapter's sort field.
			Bundle bundle = (Bundle) v.getTag();
			int sort = bundle.getInt("sort");
			switch (sort) {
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
	 * Receives the row position for each clickable part of a topic row.
	 */
	public interface TopicListener {
		public void getTopicPhraseId(int pos);

		public void getCommentTopicId(int pos);

		public void getTopicAvater(int pos);

		public void getTopicIvContent(int pos);

		public void getTopicClub(int pos);

		/**
		 * Receives the full voteList along with the position, so the caller must pick out the
		 * VoteItem whose item matches pos.
		 */
		public void getTopicVote(int pos, List<VoteItem> voteList);
	}

	/**
	 * Caches the child views of a news row for reuse when the row is recycled.
	 */
	class NewHolder {
		private ImageView imgThumbnail;
		private TextView txtDescription;
		private TextView txtNewTitle;
		private ImageView imgQ;
	}
}
