/*
 * Declares the app's remote calls as one interface. Each method takes ids, paging numbers, search
 * strings or entity objects and returns an entity, an array of entities, or a Status. Every method
 * declares IOException, so callers must catch or rethrow it. RuntimeException is unchecked, so
 * listing it adds no compile-time duty. Ids are typed inconsistently across methods (Integer, int,
 * Long, long and String), and many calls have several adjacent parameters of one type. Since the
 * interface has no bodies, any change to a parameter type or order must be matched in each
 * implementing class and each caller.
 */
package com.dalsatec.hendry.api;

import com.dalsatec.hendry.entity.AddClub;
import com.dalsatec.hendry.entity.BaiduBindingEntry;
import com.dalsatec.hendry.entity.Card;
import com.dalsatec.hendry.entity.Chat;
import com.dalsatec.hendry.entity.Club;
import com.dalsatec.hendry.entity.ClubDetail;
import com.dalsatec.hendry.entity.Comment;
import com.dalsatec.hendry.entity.CommentNum;
import com.dalsatec.hendry.entity.Coupon;
import com.dalsatec.hendry.entity.CouponDetai;
import com.dalsatec.hendry.entity.CreateClubEntity;
import com.dalsatec.hendry.entity.Entry;
import com.dalsatec.hendry.entity.EntryComment;
import com.dalsatec.hendry.entity.EntryCommentList;
import com.dalsatec.hendry.entity.EntryPhrase;
import com.dalsatec.hendry.entity.Event;
import com.dalsatec.hendry.entity.EventResultEntry;
import com.dalsatec.hendry.entity.EventTurnInfo;
import com.dalsatec.hendry.entity.Feedback;
import com.dalsatec.hendry.entity.Focus;
import com.dalsatec.hendry.entity.GameList;
import com.dalsatec.hendry.entity.GamePlay;
import com.dalsatec.hendry.entity.Games;
import com.dalsatec.hendry.entity.GroundClubStatus;
import com.dalsatec.hendry.entity.GroundEntryCountEntity;
import com.dalsatec.hendry.entity.Home;
import com.dalsatec.hendry.entity.JoinClub;
import com.dalsatec.hendry.entity.JoinEvent;
import com.dalsatec.hendry.entity.LivingEntity;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.MemberMessage;
import com.dalsatec.hendry.entity.News;
import com.dalsatec.hendry.entity.OrderInfo;
import com.dalsatec.hendry.entity.PayStatus;
import com.dalsatec.hendry.entity.PicAndVideo;
import com.dalsatec.hendry.entity.PlayerSignInfo;
import com.dalsatec.hendry.entity.RecommendApp;
import com.dalsatec.hendry.entity.ResetPassword;
import com.dalsatec.hendry.entity.SendMessageToEventMember;
import com.dalsatec.hendry.entity.SignInfoEntry;
import com.dalsatec.hendry.entity.SignUpInfo;
import com.dalsatec.hendry.entity.SignUpResponse;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.entity.Tag;
import com.dalsatec.hendry.entity.UploadAvator;
import com.dalsatec.hendry.entity.Venue;
import com.dalsatec.hendry.entity.VenueFeedBack;
import com.dalsatec.hendry.entity.Version;

import java.io.File;
import java.io.IOException;

public interface Server {

	/**
	 * memberId is a boxed Long here. Other methods take ids as long, Integer, int or String, so
	 * check each signature before passing an id along.
	 */
	public Member GetMember(Long memberId) throws IOException, RuntimeException;
	
	/**
	 * 第三方登陆,如果没有帐号，注册返回并登陆
	 */
	public Member postWeiBoLoginAndRegist(String regType,Member member)throws IOException, RuntimeException;

	public Status putResetPassword(ResetPassword resetPassword)
			throws IOException, RuntimeException;

	public Member postMember(Member member) throws IOException, RuntimeException;;

	public Member postLogin(String regType, Member member)
			throws IOException, RuntimeException;;

	public Member postRegister(String regType, Member member)
			throws IOException, RuntimeException;;

	public Member postUploadAvatar(Long memberId, UploadAvator uploadAvator)
			throws IOException, RuntimeException;;

	/**
	 * type is a boxed Integer while name and value are both Strings; swapping name and value still
	 * compiles, so argument order must be checked by hand.
	 */
	public Status putMemberRecord(Long memberId, Integer type, String name,
			String value) throws IOException, RuntimeException;;

	public Home getHome(Long memberId,String cityId)
			throws IOException, RuntimeException;;

	/**
	 * Takes cityId first and paging last; getMainNationwideTopic below has the same shape without
	 * the cityId.
	 */
	public Entry[] getMainTopic(String cityId,Integer type, Integer page, Integer pageSize)
			throws IOException, RuntimeException;;
	
	public Entry[] getMainNationwideTopic(Integer type, Integer page, Integer pageSize)
			throws IOException, RuntimeException;;

	public Entry[] getMainVideos(Integer page, Integer pageSize)
			throws IOException, RuntimeException;;

	public Entry[] getMainRecTopic(Integer page, Integer pageSize)
			throws IOException, RuntimeException;;

	public Entry getTopicDetail(Integer topicId)
			throws IOException, RuntimeException;;

	public Entry[] getMemberTopic(Long memberId, Integer page, Integer pageSize)
			throws IOException, RuntimeException;;

	/**
	 * Shares its six-parameter list with getCardRoomList; cityId, district and keyWord are three
	 * adjacent Strings, so a misordered call compiles without error.
	 */
	public Venue[] getRecommendRoomList(String cityId, String district,
			String keyWord, Integer page, Integer pageSize, Integer order)
			throws IOException, RuntimeException;;

	public Venue[] getCardRoomList(String cityId, String district,
			String keyWord, Integer page, Integer pageSize, Integer order)
			throws IOException, RuntimeException;;

	/**
	 * Unlike the two room lists above, keyword comes before cityId here. Both are Strings, so
	 * copying the argument order from getRecommendRoomList compiles but puts the values in the
	 * other slots.
	 */
	public Venue[] getCollectRoomList(Long memberId, String keyword,
			String cityId, Integer page, Integer pageSize)
			throws IOException, RuntimeException;;

	public Status postRoomModify(Long memberId, String roomId,
			VenueFeedBack feedBack) throws IOException, RuntimeException;;

	public Event GetEventDetail(Integer eventId)
			throws IOException, RuntimeException;;

	public Status getIsFocus(Long memberId, Long targetMemberId)
			throws IOException, RuntimeException;;

	public Status postAddFocus(Focus focus) throws IOException, RuntimeException;;

	public Status postCancelFocus(Long memberId,
			Long targetMemberId) throws IOException, RuntimeException;;

	public Club getClub(Integer clubId) throws IOException, RuntimeException;;

	public Tag[] getClubTag(Integer clubId, Integer page, Integer pageSize)
			throws IOException, RuntimeException;;

	public Entry[] getClubEntry(Integer clubId, String keyword,
			Integer state, Integer page, Integer pageSize)
			throws IOException, RuntimeException;;

	/**
	 * Takes primitive ints for clubId and paging, while getClub and getClubTag take Integer.
	 * Passing a null Integer here throws NullPointerException during unboxing, before the call is
	 * made.
	 */
	public Member[] getClubMember(int clubId, int page, int pageSize,
			String statueStr) throws IOException, RuntimeException;;

	public Club[] getMyClubs(Long memberId, int page, int pageSize)
			throws IOException, RuntimeException;;
	
	public Club[] getRecommendClubs(String cityId, String keyword, int page, int pageSize)
			throws IOException, RuntimeException;;
	
	public Card[] getMemberCards(Long memberId, int page, int pageSize)
			throws IOException, RuntimeException;;

	public Tag[] getRencentTags(int page, int pageSize) throws IOException, RuntimeException;;

	public Entry[] getHotTagsTopic(Integer tagId, Integer page, Integer pageSize)
			throws IOException, RuntimeException;;

	/**
	 * targetMemberId comes last, after the paging values, so its position differs from getMyFans
	 * or getMemberCards, which lead with the member id.
	 */
	public Comment[] getComment(int type, String keyword, int page,
			int pageSize, Long targetMemberId) throws IOException, RuntimeException;;

	public Status postChat(Chat chat) throws IOException, RuntimeException;;

	/**
	 * senderId and receiverId are both Long, so the compiler cannot catch them swapped.
	 */
	public Chat[] getChat(Long senderId, Long receiverId, Integer page,
			Integer pageSize) throws IOException, RuntimeException;;

	public News[] getNews(Integer page, Integer pageSize, String flag)
			throws IOException, RuntimeException;;

	public Member[] getTopicPhrase(String keyword, Integer topicId)
			throws IOException, RuntimeException;;

	public Status postPhraseEntry(EntryPhrase entryPhrase)
			throws IOException, RuntimeException;;

	public Member[] getMyFans(Long memberId, int page, int pageSize)
			throws IOException, RuntimeException;;

	public Status postModifyEvent(Integer eventId, Event event)
			throws IOException, RuntimeException;;

	public Games[] getMyGames(Long memberId, String keyword)
			throws IOException, RuntimeException;;

	public Status postAddEvent(Event event) throws IOException, RuntimeException;;

	/**
	 * One method serves both cases, chosen by the boolean isAdd; postJoinClub below uses the same
	 * flag-plus-entity shape.
	 */
	public Status postAddClubOrQuit(boolean isAdd, AddClub addClub)
			throws IOException, RuntimeException;;

	public Status postJoinClub(boolean isAdd, JoinClub joinClub)
			throws IOException, RuntimeException;;

	/**
	 * memberId is a boxed Long and can be null, while r is a primitive int and cannot.
	 */
	public Status postAcceptMemberRequest(Long memberId, boolean isAccept,
			int r) throws IOException, RuntimeException;;

	public Status postSendMemberRequest(Long fromId, Long toId)
			throws IOException, RuntimeException;;

	public Club[] getOfficeClub(Integer page, Integer pageSize)
			throws IOException, RuntimeException;;

	public Status postAddEntry(Entry entry) throws IOException, RuntimeException;;

	public GroundEntryCountEntity getGroundTopicCount() throws IOException,
			RuntimeException;;

	public Club[] getGroundHotClub(Integer page, Integer pageSize)
			throws IOException, RuntimeException;;

	public Member[] getGroundGood(Integer page, Integer pageSize)
			throws IOException, RuntimeException;;

	/**
	 * memberId comes last here, after cityId and paging, so calls copied from other member lookups
	 * need reordering.
	 */
	public Member[] getGroundNearby(String cityId, Integer page,
			Integer pageSize, Long memberId) throws IOException,
			RuntimeException;;

	/**
	 * isTopicCollect, getIsCollect, getReadTopic, TopicCollect and TopicCollectDel all take
	 * (Integer topicId, Long memberId) and return Status, so only the name picks the operation and
	 * a wrong name still compiles.
	 */
	public Status isTopicCollect(Integer topicId, Long memberId)
			throws IOException, RuntimeException;;

	public Status getIsCollect(Integer topicId, Long memberId)
			throws IOException, RuntimeException;;

	public Status getReadTopic(Integer topicId, Long memberId)
			throws IOException, RuntimeException;;

	public Status TopicCollect(Integer topicId, Long memberId)
			throws IOException, RuntimeException;;

	public Entry[] getTopicCollect(Long memberId, Integer page,
			Integer pageSize) throws IOException, RuntimeException;;

	/**
	 * Takes no arguments, like getGroundTopicCount and getRecommendApp.
	 */
	public LivingEntity LiveGet() throws IOException, RuntimeException;;

	public Status TopicCollectDel(Integer topicId, Long memberId)
			throws IOException, RuntimeException;;

	public Status GetClubIsJoin(Integer clubId, Long memberId)
			throws IOException, RuntimeException;;

	/**
	 * One of two methods here that take a java.io.File, the other being postGameResultCheck;
	 * fileType is a free String, so nothing at compile time limits its values.
	 */
	public PicAndVideo PostUpload(String fileType, File file)
			throws IOException, RuntimeException;;

	public Venue[] getRoomSearch(String cityId, String keyword,
			int page, int pageSize) throws IOException, RuntimeException;;

	public Status deleteMemberMessage(Integer id) throws IOException,
			RuntimeException;;

	public MemberMessage[] getMemberMessages(Long memberId, int page,
			int pageSize) throws IOException, RuntimeException;;

	public Status postCreateClub(CreateClubEntity club) throws IOException,
			RuntimeException;;

	public Event[] getMemberEventList(Long memberId, String keyword,
			Integer page, Integer pageSize) throws IOException,
			RuntimeException;;

	/**
	 * All three parameters are Strings, type included, so a misordered call compiles; in
	 * getMainTopic, by contrast, type is an Integer.
	 */
	public Event[] getCityEvents(String cityId, String keyword, String type)
			throws IOException, RuntimeException;;

	public Member[] memberSearch(String keyword, Integer page, Integer pageSize)
			throws IOException, RuntimeException;;

	/**
	 * eventId is a primitive int here but a boxed Integer in postEnterEvent, though both take a
	 * JoinEvent. A null Integer passed here fails with NullPointerException on unboxing.
	 */
	public Status postJoinEvent(int eventId, JoinEvent joinEvent)
			throws IOException, RuntimeException;;

	public Status postEnterEvent(Integer eventId, JoinEvent joinEvent)
			throws IOException, RuntimeException;;

	public Status postBaiDuPushMsg(BaiduBindingEntry entry)
			throws IOException, RuntimeException;;

	public Member[] getMemberFocus(Long memberId, int page, int pageSize)
			throws IOException, RuntimeException;;

	public Member[] getFirends(Long memberId) throws IOException,
			RuntimeException;;

	/**
	 * The dates arrive as two Strings, so a swapped start and end compiles. clubId is a primitive
	 * int, while getClubEntryNew and getClubEventNew take Integer.
	 */
	public Event[] getClubEvents(int clubId, String startDate, String endDate)
			throws IOException, RuntimeException;;

	public Entry[] getClubEntryNew(Integer clubId, Integer page,
			Integer pageSize) throws IOException, RuntimeException;;

	public Event[] getClubEventNew(Integer clubId, Integer page,
			Integer pageSize) throws IOException, RuntimeException;;

	/**
	 * Has no public modifier, yet like every interface method it is implicitly public and
	 * abstract; the same holds for the coupon and room-collect methods further down.
	 */
	Member[] getMemberFans(Long memberId) throws IOException, RuntimeException;;

	public Status getMemberDetailComplete(Long memberId)
			throws IOException, RuntimeException;;

	/**
	 * gamekeyword and keyword are both Strings separated by the paging values, with cityId last;
	 * passing them in the wrong order still compiles.
	 */
	public Games[] getAllGames(String gamekeyword, Integer page, Integer pageSize,
			String keyword,String cityId) throws IOException, RuntimeException;

	/**
	 * Ids arrive as Strings here, unlike the Integer or Long event ids elsewhere, so numeric ids
	 * must be converted first; for example, String.valueOf(42L) gives "42".
	 */
	public GamePlay[] getGamePlay(String eventId, String phases)
			throws IOException, RuntimeException;;

	/**
	 * gameId is a String here, but postGameResultCheck takes a primitive long gameID and
	 * getGameSchedule a boxed Long gameId.
	 */
	public GameList getGame(String gameId) throws IOException, RuntimeException;;

	public RecommendApp getRecommendApp() throws IOException, RuntimeException;;

	public Entry[] getEventInfo(Integer eventGroupId, Integer page,
			Integer pageSize, Integer orderType) throws IOException, RuntimeException;;


	/**
	 * outTradeNo is a String and timeStamp a boxed Long, so the signature itself allows a null
	 * timeStamp.
	 */
	public PayStatus postPaySuccess(String outTradeNo,Long timeStamp) throws IOException, RuntimeException;;

	public Version getCheckUpdates(String version)throws IOException, RuntimeException;;

	/**
	 * playMemberId leads, then eventId, both boxed Long and swappable without a compile error.
	 * postSignUpInfo and postGenerateOrder below also lead with playMemberId and return
	 * SignUpResponse.
	 */
	public SignUpInfo getSignUpInfo(Long playMemberId, Long eventId)throws IOException, RuntimeException;;

	public SignUpResponse postSignUpInfo(Long playMemberId,SignUpInfo info)throws IOException, RuntimeException;;

	public SignUpResponse postGenerateOrder(Long playMemberId,OrderInfo info)throws IOException, RuntimeException;;

	/**
	 * playId is a String here, while getMyEventResult takes a Long playid.
	 */
	public Status postVote(String playId,Member info)throws IOException, RuntimeException;;

	/**
	 * memberid and playid are both Long, so passing them in reverse order compiles.
	 */
	public EventResultEntry getMyEventResult(Long memberid, Long playid)throws IOException, RuntimeException;;
	
	public Member[] getEventMembers(Integer eventid,Integer page,Integer pagesize)throws IOException, RuntimeException;;

	public ClubDetail getClubDetail(Integer clubId)throws IOException, RuntimeException;;
	
	public CommentNum getCommentNum(Integer eventId)throws IOException, RuntimeException;;

	Coupon[] getMemberCoupons(Long memberId, int page, int pageSize)throws IOException, RuntimeException;

	/**
	 * postUseCoupon and postUseCard share the shape (Integer, String imageUrl), and both name the
	 * first value couponId.
	 */
	Status postUseCoupon(Integer couponId,String imageUrl)throws IOException, RuntimeException;

	Status postClaimCoupon(Integer couponId,Long memberId)throws IOException, RuntimeException;

	CouponDetai[] getClubRoomCoupons(Integer venueId)throws IOException, RuntimeException;

	public Status postUseCard(Integer couponId,String imageUrl)throws IOException, RuntimeException;

	Status postFeedbackContent(Feedback feedback)throws IOException, RuntimeException;;

	public Status postGameResultCheck(long gameID,File file)throws IOException, RuntimeException;

	/**
	 * eventId is a primitive long while page and pageSize are boxed Integers; a null Long passed
	 * as eventId fails during unboxing.
	 */
	public EventResultEntry[] getEventResult(long eventId,Integer page,
			Integer pageSize)throws IOException, RuntimeException;

	/**
	 * eventId and gameId are both Long, so swapping them compiles.
	 */
	public EventTurnInfo[] getGameSchedule(Long eventId,Long gameId)throws IOException, RuntimeException;

	GroundClubStatus[] getClubStauts(String cityId)throws IOException, RuntimeException;

	Status postClubRoomCollect(Integer venueId, Long memberId)throws IOException, RuntimeException;

	Status postClubRoomCollectCancle(Integer venueId, Long memberId)throws IOException, RuntimeException;

	/**
	 * type is a String here, unlike the int or Integer type parameters of getComment and
	 * getMainTopic.
	 */
	public EntryCommentList[] getEntryComment(Integer topicId,String type,Integer page,
			Integer pageSize)throws IOException, RuntimeException;

	public Status postEntryComment(EntryComment entryComment)throws IOException, RuntimeException;

	/**
	 * eventId and memberId are primitive longs, as in getPlayerSignInfo below, so neither may be
	 * null; the sign-in details travel in the SignInfoEntry.
	 */
	Status postPlayerSignIn(long eventId,long memberId, SignInfoEntry signinforEntry)throws IOException, RuntimeException;

	public PlayerSignInfo getPlayerSignInfo(long eventId,long memberId)throws IOException, RuntimeException;

	/**
	 * Returns the Comment type it takes, as postMember returns Member, instead of a Status.
	 */
	Comment postComment(Comment comment)throws IOException, RuntimeException;

	/**
	 * memberId and targetid are both Long, so swapping them compiles.
	 */
	Status postDeleteMember(Long memberId,Long targetid)throws IOException, RuntimeException;

	/**
	 * type is a primitive int and payId a boxed Long; followers is a single String.
	 */
	Status postSendMessageToMember(int type,Long payId,String followers,SendMessageToEventMember member)throws IOException, RuntimeException;


}
