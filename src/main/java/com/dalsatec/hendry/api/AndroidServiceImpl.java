/*
 * Client for a signed HTTP JSON API: each request method fills an endpoint URI template, sends it
 * through one shared RestTemplate and returns the deserialized response body. Each call follows
 * the same order: getModel refreshes the shared headers and stamps a UTC Date header, buildURL
 * signs the verb, that Date and the expanded path and appends apiKey and signature, then exchange
 * expands the same template variables and sends the request. The headers, the header-only entity
 * and the RestTemplate are instance fields reused by every call, which is why the request methods
 * are synchronized. Login, registration and password reset replace plain passwords with an
 * uppercase hex MD5 digest before sending.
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
import com.dalsatec.util.messagedigestutil.MessageDigestUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriTemplate;

/**
 * Stateful implementation of Server: one instance owns one RestTemplate and one mutable header set
 * that every request rewrites, so two calls on the same instance must not overlap; the
 * synchronized request methods keep each header setup, signing and send together.
 */
public class AndroidServiceImpl implements Server{

	/**
	 * Prefix put in front of every endpoint path; the signed path is the raw path of the whole
	 * expanded URL, so any path segment inside baseUrl is also part of what gets signed.
	 */
	private String baseUrl;
	/**
	 * Sent with every request as the URL-encoded apiKey query parameter.
	 */
	private String publicKey;
	/**
	 * Used only as input to the signature calculation; it is never written into the URL or the
	 * headers.
	 */
	private String secureKey;
	/**
	 * Created lazily by the first getModel call and then reused, so its converter setup happens
	 * once per instance.
	 */
	private RestTemplate restTemplate;
	/**
	 * Single header set shared by all requests; getModel resets content type, Accept and Date on
	 * each call, and the multipart methods switch the content type afterwards.
	 */
	private HttpHeaders requestHeaders;
	/**
	 * Header-only entity rebuilt by getModel; GET requests and POSTs that send no body use it
	 * directly, while methods with a body declare a local entity of the same name that hides it.
	 */
	private HttpEntity<?> requestEntity;

	/**
	 * Only stores the settings; nothing is built and no connection is made until the first request
	 * method runs getModel.
	 */
	public AndroidServiceImpl(String baseUrl, String publicKey, String secureKey) {
		this.baseUrl = baseUrl;
		this.publicKey = publicKey;
		this.secureKey = secureKey;
	}
	
	/**
	 * Rebuilt on every getModel call rather than kept, so the Accept header never collects
	 * duplicate entries.
	 */
	private List<MediaType> acceptableMediaTypes;
	
	/**
	 * Must run first in every request method: buildURL reads the Date header set here, so signing
	 * before this call would use the previous request's date or fail on null headers.
	 */
	private void getModel(){

		// The same object is kept across calls and overwritten field by field, so values set by a
		// previous request, such as a multipart content type, are replaced here.
		if (requestHeaders == null) { //是否构造过了？
			requestHeaders = new HttpHeaders();
		}

		// 1. 请求的内容格式
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		// 2. 服务器能接受的内容格式
		acceptableMediaTypes = new ArrayList<MediaType>();
		// Two Accept entries: plain JSON and JSON with an explicit UTF-8 charset parameter.
		acceptableMediaTypes.add(MediaType.APPLICATION_JSON);
		acceptableMediaTypes.add(new MediaType("application", "JSON", Charset.forName("UTF-8")));
		requestHeaders.setAccept(acceptableMediaTypes);
		// 3. 设置Date Header
		String dateString = getDateStringWithZone(Calendar.getInstance(), // 传入当前时间
						ZONE_DATE_FORMAT, 
						TimeZone.getTimeZone("UTC"), // UTC+0时区
						Locale.US);
		// A fresh timestamp per request; the exact same string is read back in buildURL, so the
		// header sent and the value signed always agree for one call.
		requestHeaders.set("Date", dateString);
		// Built only after Date is set so the header-only entity carries this request's timestamp.
		requestEntity = new HttpEntity<Object>(requestHeaders);
		
		// Converter setup runs only once; later calls reuse the configured template.
		if (restTemplate == null) { //尚未构造
			restTemplate = new RestTemplate();
			MappingJacksonHttpMessageConverter mappingJackson = new MappingJacksonHttpMessageConverter();
			ObjectMapper om = new ObjectMapper();
			// Response fields with no matching property in the entity classes are skipped instead
			// of failing the whole deserialization.
			om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false); // 忽略没有的字段
			mappingJackson.setObjectMapper(om);
			// The Jackson and form converters are appended after the RestTemplate's default
			// converters, so list order decides which converter is tried first for a given type.
			List<HttpMessageConverter<?>> converters = restTemplate.getMessageConverters();
			converters.add(mappingJackson);
			FormHttpMessageConverter formHttpMessageConverter = new FormHttpMessageConverter();
			// Needed to write the MultiValueMap bodies of the multipart upload methods.
			converters.add(formHttpMessageConverter);
			restTemplate.setMessageConverters(converters);
		}
		
	}
	
	/**
	 * Locale.US keeps the weekday abbreviation in English, and with the UTC time zone the zzz
	 * field prints the zone name UTC, so the header reads weekday, date, time, zone.
	 */
	private static final String ZONE_DATE_FORMAT = "EEE, yyyy-MM-dd HH:mm:ss zzz";

	/**
	 * 获得带时区的时间字符串
	 * @param calendar 指定的日期时间
	 * @param dateFormat 时间字符串格式
	 * @param timeZone 指定时区
	 * @param locale 指定地区
	 * @return
	 */
	private String getDateStringWithZone(Calendar calendar, String dateFormat, TimeZone timeZone, Locale locale) {

		// A null calendar gives a null string; getModel always passes Calendar.getInstance, so
		// this branch is not reached from there.
		if (calendar == null) {
			return null; // return null directly
		}

		// A new formatter per call, since SimpleDateFormat instances keep mutable state and are
		// not safe to share across threads.
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, locale);
		formatter.setTimeZone(timeZone);
		return formatter.format(calendar.getTime());
	}
	
	/**
	 * 对原始请求累加上URL编码后的apiKey和signature
	 * 
	 * @param httpVerb HTTP方法名
	 * @param requestHeaders 请求头，从中取Date请求头
	 * @param originPath 原始请求路径，如果urlVariables不为null，则完成占位符的替换后用于计算签名
	 * @param urlVariables URI模板变量
	 * @return
	 */
	private String buildURL(HttpMethod httpVerb, HttpHeaders requestHeaders, String originPath, Object... urlVariables) {
		
		// Starts as the full unexpanded URL including baseUrl and the query template.
		String path = originPath;
		
		// With Java varargs a call that passes no variables gets an empty array, not null, so
		// expansion still runs and simply leaves a placeholder-free template unchanged.
		if (urlVariables != null) { // do place holder replacement
			UriTemplate uriTemplate = new UriTemplate(path);
			// Variables are substituted in order of appearance, regardless of placeholder names:
			// for ".../club/{id}/details?" with 7 the first placeholder becomes 7.
			URI expanded = uriTemplate.expand(urlVariables);
			// Only the raw path is kept, without scheme, host or query, so ".../club/7/details?"
			// signs as the path ending in /club/7/details and query parameters such as first and
			// max are not part of the signature.
			path = expanded.getRawPath();
		}
		
		// The verb name, such as GET or POST, must match the method later passed to exchange,
		// because the server sees that verb and this signs it.
		String method = httpVerb.toString();
		// Reads back the Date header set by getModel, which is why getModel has to run before this
		// method.
		String dateStr = requestHeaders.getFirst("Date");	
		// Signature input is the verb, date string, expanded path and secret key; headers like
		// Content-Type do not enter it.
		String signature = MessageDigestUtil.calculateSignature(method, dateStr, path, secureKey);
		
		try {
			// Appends to the original template, not the expanded path; exchange expands the
			// placeholders later with the same variables. Templates end in "?" or an existing
			// query, so "create?" becomes "create?&apiKey=...&signature=..." and
			// "join?join={join}" becomes "join?join={join}&apiKey=...".
			return originPath+"&apiKey=" + URLEncoder.encode(publicKey, "UTF-8") + "&signature=" + URLEncoder.encode(signature, "UTF-8");
		} catch (UnsupportedEncodingException ex) { // should not throw this exception, ignore checked exception and wrap a runtime exception
			// UTF-8 is a charset every Java platform must support, so this checked exception is
			// rethrown unchecked instead of being declared.
			throw new IllegalStateException("UnsupportedEncodingException when URLEncoder.encode", ex);
		}
	}
	
	/**
	 * Returns the MD5 digest of s as 32 uppercase hex characters, using the platform default
	 * charset for the bytes; any failure, including a null s, is printed and gives null.
	 */
	public String MD5(String s) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9','A', 'B', 'C', 'D', 'E', 'F' };
		try {
			byte[] btInput = s.getBytes();
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 获得摘要
			byte[] md = mdInst.digest();
			// 把摘要转换成十六进制的字符串形式
			int j = md.length;
			// Two hex characters per digest byte: the 16-byte MD5 digest gives 32 characters.
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte is sign-extended to int first, so the mask keeps only the high nibble:
				// byte 0xA7 (-89) becomes 0xFFFFFFA7, shifted and masked to 0xA, written as 'A';
				// the next line writes '7'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			// Errors are swallowed here; callers that store the result can end up with a null
			// password field.
			e.printStackTrace();
		}
		return null;
	}
	
	//创建俱乐部
	@Override
	public synchronized Status postCreateClub(CreateClubEntity Entry) throws IOException,
			RuntimeException {
		// Refreshes headers and Date before signing, as in every request method.
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/create?";
		// No template variables, so the signed path is the URL path without the trailing "?".
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders,url);
		// Local entity carrying the body with the shared headers; it hides the header-only field
		// for this call, and the JSON content type selects the Jackson converter.
		HttpEntity<CreateClubEntity> requestEntity = new HttpEntity<CreateClubEntity>(Entry,requestHeaders);
		return	restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity, Status.class).getBody();
	}
	
	//取消或加入俱乐部
	/**
	 * 取消或加入
	 * @param join 是否加入,ture为加入，false为取消
	 * @param joinClub 对象JoinClub,
	 *            memberId 当前用户信息,clubId 需要加入的organization的ID
	 * @return
	 * @throws IOException
	 * @throws RuntimeException
	 */
	@Override
	public synchronized Status postJoinClub(boolean join, JoinClub joinClub)
			throws IOException, RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/join?join={join}";
		// The boolean is expanded as true or false in the query; the path itself has no
		// placeholder, so join does not change the signature.
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url,join);
		HttpEntity<JoinClub> requestEntity = new HttpEntity<JoinClub>(joinClub,requestHeaders);
		// The join value is passed again because exchange expands the unexpanded template itself.
		return	restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity, Status.class, join).getBody();
	}
	
	/**
	 * 查询organization所有成员
	 * 
	 * @param id club的ID
	 * @param first 从第几条开始显示
	 * @param max 流量，每页显示的记录数
	 * @param category 类别
	 * @return Member数组
	 */
	@Override
	public synchronized Member[] getClubMember(int id, int first, int max, String category) throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/{id}/members?first={first}&max={max}&category={category}";
		// Variables fill id, first, max and category in that order; only id lands in the signed
		// path.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, id, first, max , category);
		// GETs use the header-only field entity built by getModel.
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity, Member[].class, id, first, max , category).getBody();

	}
						
	// 添加单个帖子
	@Override
	public synchronized Status postAddEntry(Entry entry) throws IOException,	RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/dscn/addDiscussion?";
		// Posts the Entry as a JSON body to the discussion-add path.
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url);
		HttpEntity<Entry> requestEntity = new HttpEntity<Entry>(entry,requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity, Status.class).getBody();
	}

	//Entry添加评论
	@Override
	public synchronized Status postEntryComment(EntryComment entryComment) throws IOException,RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/discussion/comments?";
		// Same header-then-sign-then-send order as every other POST with a JSON body.
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url);
		HttpEntity<EntryComment> requestEntity = new HttpEntity<EntryComment>(entryComment,requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity, Status.class).getBody();
	}
	
	//投票
	@Override
	public synchronized Status postVote(String votes, Member member) throws IOException,
			RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/dscn/vote?votes={votes}";
		// votes goes only into the query string; the Member travels as the JSON body.
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url , votes);
		HttpEntity<Member> requestEntity = new HttpEntity<Member>(member,requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity, Status.class,votes).getBody();
	}
	
	//添加赞
	@Override
	public synchronized Status postPhraseEntry(EntryPhrase entryPhrase) throws IOException,RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/discussion/praise?";
		// EntryPhrase is the JSON body; no template variables.
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url);
		HttpEntity<EntryPhrase> requestEntity = new HttpEntity<EntryPhrase>(entryPhrase,requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity, Status.class).getBody();
	}

	//创建活动
	@Override
	public synchronized Status postAddEvent(Event event) throws IOException,
			RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/event/add?";
		// Event is serialized as the JSON body of the create request.
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url);
		HttpEntity<Event> requestEntity = new HttpEntity<Event>(event,requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity, Status.class).getBody();
	}

	//加入或取消活动
	/**
	 * 加入或取消活动
	 * 
	 * @param clubId  俱乐部ID
	 * @param joinEvent 对象JoinEvent,
	 *            memberId 当前用户信息
	 * @return
	 * @throws IOException
	 * @throws RuntimeException
	 */
	@Override
	public synchronized Status postJoinEvent(int clubId, JoinEvent joinEvent)throws IOException,RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/event/join?clubId={clubId}";
		// clubId fills a query placeholder, so it is sent but not signed.
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url, clubId);
		HttpEntity<JoinEvent> requestEntity = new HttpEntity<JoinEvent>(joinEvent,requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity, Status.class,clubId).getBody();
	}
	
	//根据俱乐部id和时间查询所有活动
	/**
	 * 根据俱乐部id和时间查询所有活动
	 * 
	 * @param clubId 俱乐部ID
	 * @param date 按日期分页
	 * @param category 类别
	 * @return event数组
	 */
	@Override
	public synchronized Event[] getClubEvents(int clubId, String date, String category)throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/{id}/clubEvents?date={date}&category={category}";
		// clubId fills the {id} path segment and is signed; date and category go into the query.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, clubId , date, category);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity, Event[].class, clubId ,date ,category).getBody();
		
	}

	//返回城市下所有活动
	/**
	 * 返回城市下所有活动
	 * 
	 * @param city  城市
	 * @param date  按日期分页
	 * @param category 类别
	 * @return Event数组
	 */
	@Override
	public synchronized Event[] getCityEvents(String city, String date, String category)
			throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/events?city={city}&date={date}&category={category}";
		// All three variables are query parameters, so the signed path is the same for every city,
		// date and category.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, city , date, category);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity, Event[].class, city ,date ,category).getBody();
		
	}

	//查询活动下所有member
	/**
	 * 查询活动下所有member
	 * 
	 * @param id  活动ID 
	 * @param first 从第几条开始显示
	 * @param max   流量，每页显示的记录数
	 * @return Member数组
	 */
	@Override
	public synchronized Member[] getEventMembers(Integer id, Integer first,Integer max) throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/event/{id}/members?first={first}&max={max}";
		// Boxed Integer parameters are expanded by their string form, so id fills the path and
		// first and max the query.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, id , first , max );
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity, Member[].class,id , first , max ).getBody();
	}
	
	//给活动成员发送消息
	/**
	 * 给活动成员发信息
	 * 
	 * @param id 活动ID
	 * @param memberId 活动成员ID
	 * @param message 要发送的消息
	 * @param smtm  对象SendMessageToEventMember
	 * @return
	 * @throws IOException
	 * @throws RuntimeException
	 */
	@Override   
	public synchronized Status postSendMessageToMember(int id, Long memberId, String message,SendMessageToEventMember smtm) throws IOException,RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/event/sendMessage?id={id}&memberId={memberId}&message={message}";
		// id, memberId and message are all query parameters; message text is expanded into the URL
		// as well as the body object being sent.
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url,id ,memberId, message);
		HttpEntity<SendMessageToEventMember> requestEntity = new HttpEntity<SendMessageToEventMember>(smtm,requestHeaders);
		return  restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity, Status.class, id,memberId,message).getBody();
	
	}


	//添加关注
	@Override
	public synchronized Status postAddFocus(Focus focus) throws IOException,
			RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/tqh/v2/member/focus?";
		// Focus object sent as JSON to add a follow relation.
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url);
		HttpEntity<Focus> requestEntity = new HttpEntity<Focus>(focus,requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity, Status.class).getBody();
	}
	
	//取消关注
	@Override
	public synchronized Status postCancelFocus(Long memberId, Long fansId) throws IOException,
			RuntimeException {
		
		getModel();
		// Uses the /api/v5 path prefix instead of the /api/tqh/v2 one used by most endpoints here.
		String url = baseUrl + "/api/v5/member/focus/cancel?memberId={memberId}&fansId={fansId}";
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url, memberId, fansId);
		// Entity with a null body but the shared headers, so the POST sends headers only.
		HttpEntity<Focus> requestEntity = new HttpEntity<Focus>(null, requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity, Status.class, memberId, fansId).getBody();
	}
	
	//查看所有关注
	/**
	 * 查看所有关注
	 * 
	 * @param MemberId  member的ID
	 * @param first 从第几条开始显示
	 * @param max 流量，每页显示的记录数
	 * @return Member数组
	 * @throws IOException
	 * @throws RuntimeException
	 */
	@Override
	public synchronized Member[] getMemberFocus(Long MemberId, int first, int max)
			throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/tqh/v2/member/focus/{id}/index?first={first}&max={max}";
		// MemberId fills {id} in the path; first and max page through the query.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, MemberId , first, max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity, Member[].class, MemberId , first, max).getBody();
		
	}

	@Override
	public synchronized Member[] getMemberFans(Long memberId) throws IOException,
			RuntimeException {
		
		getModel();
		// Same path as getMyFans but without the paging parameters.
		String url = baseUrl + "/api/tqh/v2/member/fans/{id}/index?";
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, memberId);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity, Member[].class, memberId).getBody();
	}
	
	//查看friends
	@Override
	public synchronized Member[] getFirends(Long memberId) throws IOException,RuntimeException {
		getModel();
		// Another /api/v5 endpoint; memberId fills {id}.
		String url = baseUrl + "/api/v5/member/{id}/friends?";
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, memberId);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity, Member[].class, memberId).getBody();
	}
	
	//查询某项赛事号码
	@Override
	public synchronized GamePlay[] getGamePlay(String code, String date)	throws IOException, RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/game/gamePlay/index?code={code}&date={date}";
		// code and date are both query parameters here.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, code , date);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity, GamePlay[].class, code ,date).getBody();
	}

	//获取赛事
	@Override
	public synchronized GameList getGame(String code)throws IOException, RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/game/index?code={code}";
		// Returns a single GameList object, not an array.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, code);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity, GameList.class, code).getBody();
	}
	
	/**
	 * 获取新闻
	 * 
	 * @param first 从第几条开始显示
	 * @param max 流量，每页显示的记录数
	 * @return News数组
	 */
	@Override
	public synchronized News[] getNews(Integer first, Integer max, String category)
			throws IOException, RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/news/index?first={first}&max={max}&category={category}";
		// Paging and category are query parameters; the signed path is fixed.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, first, max, category);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity, News[].class, first, max, category).getBody();
	}

	//请求添加好友
	@Override
	public synchronized Status postSendMemberRequest(Long id, Long requestMemberId)
			throws IOException, RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/member/{id}/request/friend?requestMemberId={requestMemberId}";
		// id fills the path segment; the requested member's id goes in the query; the POST carries
		// no body.
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url, id, requestMemberId);
		HttpEntity<Member> requestEntity = new HttpEntity<Member>(null, requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity, Status.class, id, requestMemberId).getBody();
	}

	//同意添加
	@Override
	public synchronized Status postAcceptMemberRequest(Long freiendId, boolean accepted, int id) throws IOException, RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/member/{friendId}/proccess/friend?accepted={accepted}&id={id}";
		// Path placeholder is {friendId}, filled positionally by freiendId; accepted and id fill
		// the query.
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url, freiendId, accepted, id);
		HttpEntity<Member> requestEntity = new HttpEntity<Member>(null, requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity,Status.class, freiendId, accepted, id).getBody();

	}

	@Override
	public synchronized Status postDeleteMember(Long memberId, Long friendId) throws IOException, RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/member/{memberId}/deleteFriend?friendId={friendId}";
		// Member ids go in path and query; the entity on the next line sends no body.
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url, memberId, friendId);
		HttpEntity<Member> requestEntity = new HttpEntity<Member>(null, requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity,Status.class, memberId, friendId).getBody();

	}

	//查询Messages
	@Override
	public synchronized MemberMessage[] getMemberMessages(Long memberId, int first, int max)throws IOException, RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/member/{memberId}/messages?first={first}&max={max}";
		// memberId is part of the signed path; first and max are not.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, memberId, first, max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,MemberMessage[].class, memberId, first, max).getBody();
	}

	/**
	 * 获取标签
	 * 
	 * @param first 从第几条开始显示
	 * @param max 流量，每页显示的记录数
	 * @return tags数组
	 */
	@Override
	public synchronized Tag[] getRencentTags(int first, int max) throws IOException,RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/public/tags?first={first}&max={max}";
		// Public tag list paged by first and max.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, first, max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,Tag[].class, first, max).getBody();
	}

	/**
	 * 获取某一新闻的评论数
	 * 
	 * @param id 新闻的ID
	 * @return CommentNum对象
	 */
	@Override
	public synchronized CommentNum getCommentNum(Integer id) throws IOException,RuntimeException {
		getModel();
		// Uses the /api/v3 prefix; id fills the path segment before /comments.
		String url = baseUrl + "/api/v3/news/count/{id}/comments?";
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, id);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,CommentNum.class, id).getBody();
	}

	//查看评论
	/**
	 * 查看所有评论
	 * 
	 * @param id 某一新闻的ID
	 * @param category 暂未用
	 * @param first 从第几条开始显示
	 * @param max 流量，每页显示的记录数
	 * @return Comment数组
	 */
	@Override
	public synchronized Comment[] getComment(int id, String category, int first, int max, Long memberId) throws IOException,	RuntimeException {
		getModel();
		// category is accepted by the method but not placed in the template, so only id, first,
		// max and memberId are sent.
		String url = baseUrl + "/api/v3/news/{id}/comments?first={first}&max={max}&memberId={memberId}";
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, id, first, max, memberId);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,Comment[].class, id,first, max, memberId).getBody();
	}

	//添加评论
	/**
	 * 添加评论
	 * 
	 * @param comment 对象
	 * @return Comment对象
	 * @throws IOException
	 * @throws RuntimeException
	 */
	@Override
	public synchronized Comment postComment(Comment comment) throws IOException, RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/news/{id}/comment?";
		// The comment's projectId fills {id}, so the Comment must carry its target id before this
		// call.
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url, comment.getProjectId());
		HttpEntity<Comment> requestEntity = new HttpEntity<Comment>(comment,requestHeaders);
		// Returns the server's Comment object rather than a Status.
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity,Comment.class, comment.getProjectId()).getBody();
	}

	//注册
	/**
	 * 注册
	 * 
	 * @param locality 地区
	 * @param member 对象
	 * @return Member对象
	 */
	@Override
	public synchronized Member postRegister(String locality, Member member) throws IOException, RuntimeException {
		getModel();
		// locality is a query parameter, so it is sent but not signed.
		String url = baseUrl + "/api/tqh/v2/member/register?locality={locality}";
		// Only new members, those with a null memberId, have their password hashed; the caller's
		// Member is changed in place, so its password field holds the digest after this call.
		if(member.getMemberId() == null){
			member.setPassword(MD5(member.getPassword()));
		}
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url, locality);
		HttpEntity<Member> requestEntity = new HttpEntity<Member>(member,requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity,Member.class, locality).getBody();
	}

	//登录
	/**
	 * 登录
	 * 
	 * @param locality 地区
	 * @param member 对象
	 * @return Member对象
	 */
	@Override
	public synchronized Member postLogin(String locality, Member member) throws IOException, RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/member/login?locality={locality}";
		// Hashes only when memberId is null and a non-empty password is present, so a login
		// without a password sends the member unchanged; the caller's object is modified in place.
		if (member.getMemberId() == null &&member.getPassword() != null && !member.getPassword().equals("")) {
			member.setPassword(MD5(member.getPassword()));
		}
		// Hashing happens before the entity is built so the JSON body carries the digest.
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url, locality);
		HttpEntity<Member> requestEntity = new HttpEntity<Member>(member,requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity,Member.class, locality).getBody();
	}
	
	/**
	 * 获取home
	 * 
	 * @param memberId 当前member的ID
	 * @param city 用户所在城市
	 * @return Home对象
	 */
	@Override
	public synchronized Home getHome(Long memberId, String city) throws IOException,RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/public/home?memberId={memberId}&city={city}";
		// Both memberId and city are query parameters on a fixed path.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, memberId, city);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,Home.class, memberId, city).getBody();
	}
	//粉丝
	@Override
	public synchronized Member[] getMyFans(Long id, int first, int max) throws IOException,	RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/member/fans/{id}/index?first={first}&max={max}";
		// Paged variant of the fans list; id fills the path.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, id, first, max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,Member[].class, id, first,max).getBody();
	}

	/**
	 * 查询member加入的所有俱乐部
	 * 
	 * @param id member的id
	 * @param first 从第几条开始显示
	 * @param max 流量，每页显示的记录数
	 * @return Club数组
	 */
	@Override
	public synchronized Club[] getMyClubs(Long id, int first, int max)throws IOException, RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/index/{id}?first={first}&max={max}";
		// id fills {id} in the path of the member's club list.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, id, first, max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,Club[].class,id ,first, max).getBody();
	}

	/**
	 * 修改当前用户的个人资料
	 * 
	 * @param member 对象
	 * @return Member对象
	 */
	@Override
	public synchronized Member postMember(Member member) throws IOException, RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/update/{id}/member?";
		// The member's own id fills {id} both for signing and for the exchange call.
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url, member.getMemberId());
		HttpEntity<Member> requestEntity = new HttpEntity<Member>(member,requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity,Member.class, member.getMemberId()).getBody();
	}

	/**
	 * 修改头像
	 * @param id member的ID
	 * @param uploadAvator 对象
	 * @return Member对象
	 * @throws IOException
	 * @throws RuntimeException
	 */
	@Override
	public synchronized Member postUploadAvatar(Long id,UploadAvator uploadAvator) throws IOException,RuntimeException {
		getModel();
		String url = baseUrl + "/api/v3/users/{id}/avatar/upload?";
		// Switches the shared headers to multipart before building the entity; they stay multipart
		// until the next getModel resets them to JSON.
		requestHeaders.setContentType(MediaType.MULTIPART_FORM_DATA);
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url, id);
		MultiValueMap<String, Object> parts = new LinkedMultiValueMap<String, Object>();
		// Single form part named source holding the file from UploadAvator, written by the form
		// converter.
		parts.add("source", new FileSystemResource(uploadAvator.getSource()));
		HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(parts, requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity, Member.class, id).getBody();
	}

	//密码重置
	@Override
	public synchronized Status putResetPassword(ResetPassword resetPassword)throws IOException, RuntimeException {
		getModel();
		// Uses the /api/v3 prefix with the member id in the path.
		String url = baseUrl + "/api/v3/users/member/{id}/password?";
		// Each password field is hashed only if present; a null old or new password is left null,
		// and the caller's ResetPassword is modified in place.
		if(resetPassword.getPassword() != null)
			resetPassword.setPassword(MD5(resetPassword.getPassword()));
		if(resetPassword.getOldPassword() != null)
			resetPassword.setOldPassword(MD5(resetPassword.getOldPassword()));
		// PUT is signed as PUT, matching the verb passed to exchange below.
		String finalUrl = buildURL(HttpMethod.PUT, requestHeaders, url, resetPassword.getMemberId());
		HttpEntity<ResetPassword> requestEntity = new HttpEntity<ResetPassword>(resetPassword,requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.PUT, requestEntity,Status.class, resetPassword.getMemberId()).getBody();
	}

	/**
	 * 图片上传
	 * 
	 * @param category 图片类型
	 * @param source 文件
	 * @return PicAndVideo对象
	 */
	@Override
	public synchronized PicAndVideo PostUpload(String category, File source) throws IOException, RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/public/pic/upload?category={category}";
		// Multipart for a file upload; the category stays a query parameter and is not signed.
		requestHeaders.setContentType(MediaType.MULTIPART_FORM_DATA);
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url, category);
		MultiValueMap<String, Object> parts = new LinkedMultiValueMap<String, Object>();
		// The given File is wrapped as a resource so its contents are streamed as the source part.
		parts.add("source", new FileSystemResource(source));
		HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(parts, requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity, PicAndVideo.class, category).getBody();
	}

	//查看单一俱乐部
	/**
	 * 查看某一organization
	 * 
	 * @param id 俱乐部的ID
	 * @return ClubDetail对象
	 */
	@Override
	public synchronized ClubDetail getClubDetail(Integer id) throws IOException,RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/{id}/details?";
		// Returns a ClubDetail for the club id in the path.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, id);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,ClubDetail.class, id).getBody();
	}

	/**
	 * Uses the same join endpoint as postJoinClub but sends an AddClub body instead of a JoinClub.
	 */
	@Override
	public synchronized Status postAddClubOrQuit(boolean join, AddClub addClub)
			throws IOException, RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/join?join={join}";
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url, join);
		HttpEntity<AddClub> requestEntity = new HttpEntity<AddClub>(addClub,requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity,Status.class, join).getBody();
	}

	//查看是否关注
	@Override
	public synchronized Status getIsFocus(Long memberId, Long refMemberId)throws IOException, RuntimeException {
		getModel();
		// Both member ids are query parameters; the signed path is fixed.
		String url = baseUrl + "/api/tqh/v2/member/isfocus?memberId={memberId}&refMemberId={refMemberId}";
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, memberId,refMemberId);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,Status.class, memberId,refMemberId).getBody();
	
	}
	
	//推荐俱乐部
	@Override
	public synchronized Club[] getRecommendClubs(String city, String name, int first, int max)throws IOException, RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/recommend/index?city={city}&name={name}&first={first}&max={max}";
		// city, name, first and max all fill query placeholders in order.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, city,name, first, max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,Club[].class,city, name, first, max).getBody();
	}
	
	//推荐应用
	@Override
	public synchronized RecommendApp getRecommendApp() throws IOException,RuntimeException {
		getModel();
		// Uses the /api/v4 prefix and takes no variables.
		String url = baseUrl + "/api/v4/video/app/recommend?";
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,RecommendApp.class).getBody();
	}
	
	//意见反馈
	@Override
	public synchronized Status postFeedbackContent(Feedback feedback)
			throws IOException, RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/public/feedback?";
		// Feedback is posted as a JSON body with no template variables.
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url);
		HttpEntity<Feedback> requestEntity = new HttpEntity<Feedback>(feedback,requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity,Status.class).getBody();
	}	

	//版本更新
	@Override
	public synchronized Version getCheckUpdates(String category)	throws IOException, RuntimeException {
		getModel();
		// The {android} placeholder is filled positionally with the category argument, so the path
		// segment carries whatever category is passed.
		String url = baseUrl + "/api/v1/versions/now/{android}?";
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, category);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,Version.class, category).getBody();
	}
	/**
	 * 查询评论列表
	 * 
	 * @param id 被评论对象的ID
	 * @param entry 被评论对象的类型
	 * @param first 从第几条开始显示
	 * @param max 流量，每页显示的记录数
	 * @return EntryCommentList数组
	 */
	@Override
	public synchronized EntryCommentList[] getEntryComment(Integer id,	String entry, Integer first, Integer max) throws IOException, RuntimeException {
		getModel();
		// entry names the kind of commented item and goes in the query; id is the signed path
		// segment.
		String url = baseUrl + "/api/tqh/v2/club/{id}/comments?entry={entry}&first={first}&max={max}";
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, id, entry, first, max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,EntryCommentList[].class, id, entry, first, max).getBody();
	}
	
	/**
	 * 获取某个organization的所有主题
	 * 
	 * @param id organization的ID
	 * @param category 类别
	 * @param first 从第几条开始显示
	 * @param max 流量，每页显示的记录数
	 * @param tag 标签
	 * @return Entry数组
	 */
	@Override
	public synchronized Entry[] getClubEntry(Integer id, String category, Integer first, Integer max, Integer tag) 
			throws IOException, RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/{id}/discussions?category={category}&first={first}&max={max}&tag={tag}";
		// Five variables in order: id in the path, then category, first, max and tag in the query.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, id, category, first, max, tag);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,Entry[].class, id, category, first, max, tag).getBody();
	}

	/**
	 * 加入活动
	 * 
	 * @param clubId 俱乐部的ID
	 * @param je 对象JoinEvent
	 * @return Status对象
	 */
	@Override
	public synchronized Status postEnterEvent(Integer clubId, JoinEvent je) throws IOException, RuntimeException {
		getModel();
		// Same endpoint and body type as postJoinEvent.
		String url = baseUrl + "/api/tqh/v2/club/event/join?clubId={clubId}";
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url, clubId);
		HttpEntity<JoinEvent> requestEntity = new HttpEntity<JoinEvent>(je,requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity,Status.class, clubId).getBody();
	}

	/***
	 * 返回某一会员的所有已参加或创建的活动
	 * @param id member的ID
	 * @param category 类别
	 * @param first 从第几条开始显示
	 * @param max 流量，每页显示的记录数
	 * @return Event数组
	 */
	@Override
	public synchronized Event[] getMemberEventList(Long id, String category,	Integer first, Integer max) throws IOException, RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/event/member/{id}?category={category}&first={first}&max={max}";
		// id is the member id in the path; category filters the event list.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, id, category, first, max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,Event[].class, id, category, first, max).getBody();
	}
	
	//收藏场地
	@Override
	public synchronized Status postClubRoomCollect(Integer id, Long memberId)	throws IOException, RuntimeException {
		getModel();
		// The POST uses the header-only field entity, so only the path id and the memberId query
		// parameter carry data.
		String url = baseUrl + "/api/tqh/v2/place/{id}/collect?memberId={memberId}";
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url, id, memberId);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity,
				Status.class, id, memberId).getBody();
	}

	//取消收藏
	@Override
	public synchronized Status postClubRoomCollectCancle(Integer id, Long memberId)
			throws IOException, RuntimeException {
		getModel();
		// Same body-less POST pattern as the collect call, on the cancel path.
		String url = baseUrl + "/api/tqh/v2/place/{id}/cancle?memberId={memberId}";
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url, id, memberId);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity,
				Status.class, id, memberId).getBody();
	}

	//获取场地下所有coupon
	@Override
	public synchronized CouponDetai[] getClubRoomCoupons(Integer clubId)
			throws IOException, RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/place/{id}/coupons?";
		// clubId fills the {id} path segment of the venue coupon list.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, clubId);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,
				CouponDetai[].class, clubId).getBody();
	}

	//获取memberId所有coupons
	@Override
	public synchronized Coupon[] getMemberCoupons(Long id, int first, int max)	throws IOException, RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/member/{id}/coupons?first={first}&max={max}";
		// id fills the path; first and max page the member's coupons.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, id, first, max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,
				Coupon[].class, id, first, max).getBody();
	}
	
	//领取优惠券
	@Override
	public synchronized Status postClaimCoupon(Integer id, Long memberId)
			throws IOException, RuntimeException {
		getModel();
		// Body-less POST; the venue id is in the path and the member id in the query.
		String url = baseUrl + "/api/tqh/v2/place/{id}/coupon/get?memberId={memberId}";
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url, id, memberId);
		return restTemplate.exchange(finalUrl, HttpMethod.POST,
				requestEntity, Status.class, id, memberId).getBody();
	}

	@Override
	public synchronized Status postUseCoupon(Integer id, String password) throws IOException,
			RuntimeException {
		getModel();
		// The password travels as a query parameter, and only the path with the coupon id is
		// signed.
		String url = baseUrl + "/api/tqh/v2/member/coupon/{id}/use?password={password}";
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url, id, password);
		return restTemplate.exchange(finalUrl, HttpMethod.POST,
				requestEntity, Status.class, id, password).getBody();
	}

	@Override
	public synchronized Status postUseCard(Integer id, String password) throws IOException,
			RuntimeException {
		getModel();
		// Same body-less pattern for a membership card id.
		String url = baseUrl + "/api/tqh/v2/member/vip/{id}/use?password={password}";
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url, id, password);
		return restTemplate.exchange(finalUrl, HttpMethod.POST,
				requestEntity, Status.class, id, password).getBody();
	}

	//会员卡
	@Override
	public synchronized Card[] getMemberCards(Long id, int first, int max) throws IOException, RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/member/{id}/vips?first={first}&max={max}";
		// Paged list of the member's cards.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, id, first, max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET,
				requestEntity, Card[].class, id, first, max).getBody();
	}

	//赞过的member
	@Override
	public synchronized Member[] getTopicPhrase(String entry, Integer projectid)
			throws IOException, RuntimeException {
		getModel();
		// entry and projectid are both query parameters on a fixed path.
		String url = baseUrl + "/api/tqh/v2/club/tqhPraises?entry={entry}&projectid={projectid}";
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, entry, projectid);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,Member[].class, entry, projectid).getBody();
	}

	@Override
	public synchronized Entry[] getMemberTopic(Long id, Integer first, Integer max)
			throws IOException, RuntimeException {
		getModel();
		// Member id in the path, paging in the query.
		String url = baseUrl + "/api/tqh/v2/member/{id}/discussions?first={first}&max={max}";
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, id, first, max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,Entry[].class, id, first, max).getBody();
	}
		
	@Override
	public synchronized Entry[] getMainTopic(String city, Integer type,	Integer first, Integer max)	throws IOException, RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/discussions/index?city={city}&type={type}&first={first}&max={max}";
		// city, type, first and max fill the query placeholders in order.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, city, type, first, max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,
				Entry[].class, city, type, first, max).getBody();
	}

	@Override
	public synchronized Entry[] getMainNationwideTopic(Integer type, Integer first, Integer max) throws IOException, RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/discussions/national?type={type}&first={first}&max={max}";
		// Three query variables; the signed path does not vary.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, type, first, max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,
				Entry[].class, type, first, max).getBody();
	}
	
	@Override
	public synchronized Entry[] getMainVideos(Integer first, Integer max) throws IOException, RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/discussions/video?first={first}&max={max}";
		// Paged video discussion list, no path variables.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, first, max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,
				Entry[].class, first, max).getBody();
	}
	
	//微博登录和注册
	@Override
	public synchronized Member postWeiBoLoginAndRegist(String locality, Member member)
			throws IOException, RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/member/weibo/login?locality={locality}";
		// Same hashing rule as postLogin: only with a null memberId and a non-empty password,
		// changing the caller's object.
		if (member.getMemberId() == null &&member.getPassword() != null && !member.getPassword().equals("")) {
			member.setPassword(MD5(member.getPassword()));
		}
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url, locality);
		HttpEntity<Member> requestEntity = new HttpEntity<Member>(member,requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity,Member.class, locality).getBody();
	}

	@Override
	public synchronized Venue[] getRecommendRoomList(String lat, String lng, String cityCode, Integer type, Integer first, Integer max)
			throws IOException, RuntimeException {
		getModel();
		// Placeholder order is type, cityCode, lat, lng, first, max, and the arguments below
		// follow that order, since expansion is positional.
		String url = baseUrl + "/api/tqh/v2/place/list?type={type}&city={cityCode}&lat={lat}&lng={lng}&first={first}&max={max}";
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, type, cityCode, lat,lng, first, max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,
				Venue[].class, type, cityCode, lat,lng, first, max).getBody();
	}

	@Override
	public synchronized Venue[] getCardRoomList(String lat, String lng, String cityCode, Integer id, Integer first, Integer max)
			throws IOException, RuntimeException {
		getModel();
		// id fills the card path segment; location and paging go in the query.
		String url = baseUrl + "/api/tqh/v2/member/vip/{id}/places?city={cityCode}&lat={lat}&lng={lng}&first={first}&max={max}";
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url,id, cityCode, lat,lng, first, max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,
				Venue[].class, id, cityCode, lat,lng, first, max).getBody();
	}

	//收藏的场地
	@Override
	public synchronized Venue[] getCollectRoomList(Long id, String lat, String lng,	Integer first, Integer max) throws IOException, RuntimeException {
		getModel();
		// id in the path, then lat, lng, first and max in the query.
		String url = baseUrl + "/api/tqh/v2/member/{id}/places?lat={lat}&lng={lng}&first={first}&max={max}";
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, id, lat,lng, first, max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,
				Venue[].class, id, lat, lng, first, max).getBody();
	}

	@Override
	public synchronized Status postChat(Chat chat) throws IOException, RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/member/chat?";
		// Chat is sent as a JSON body with no template variables.
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url);
		HttpEntity<Chat> requestEntity = new HttpEntity<Chat>(chat,requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity,Status.class).getBody();
	}

	@Override
	public synchronized Status getReadTopic(Integer id, Long memberId) throws IOException,RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/discussion/{id}/read?memberId={memberId}";
		// Read marking is sent as a GET with id in the path and memberId in the query.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, id,memberId);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,Status.class, id, memberId).getBody();
	}

	@Override
	public synchronized Entry getTopicDetail(Integer id) throws IOException,RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/{id}/discussion/details?";
		// Returns a single Entry for the discussion id in the path.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, id);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,Entry.class, id).getBody();
	}

	@Override
	public synchronized Tag[] getClubTag(Integer id, Integer first, Integer max) throws IOException,RuntimeException {
		getModel();
		// id fills the path; first and max page the tag list.
		String url = baseUrl + "/api/tqh/v2/public/tags/{id}/index?first={first}&max={max}";
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, id,first,max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,Tag[].class, id, first , max).getBody();
	}

	@Override
	public synchronized Chat[] getChat(Long memberId,Long friendId, Integer first, Integer max)throws IOException, RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/member/{id}/friendMessages?friendId={friendId}&first={first}&max={max}";
		// memberId fills the path; friendId and paging are query parameters.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, memberId,friendId, first, max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,
				Chat[].class,memberId,friendId, first, max).getBody();
	}

	@Override
	public synchronized Entry[] getMainRecTopic(Integer first, Integer max) throws IOException, RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/hotTopic?first={first}&max={max}";
		// Paged hot-topic list with a fixed signed path.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, first, max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,Entry[].class, first, max).getBody();
	}

	@Override
	public synchronized Status deleteMemberMessage(Integer MessageId) throws IOException,RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/member/messages/{id}?";
		// DELETE is signed as DELETE; the message id fills the path.
		String finalUrl = buildURL(HttpMethod.DELETE, requestHeaders, url, MessageId);
		// Null body with the shared headers, so the DELETE carries only headers.
		HttpEntity<Member> requestEntity = new HttpEntity<Member>(null, requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.DELETE, requestEntity,
				Status.class, MessageId).getBody();
	}

	@Override
	public synchronized Entry[] getEventInfo(Integer clubId, Integer eventId, Integer first, Integer max)
			throws IOException, RuntimeException {
		getModel();
		// Two path placeholders, clubId then eventId, both signed; paging stays in the query.
		String url = baseUrl + "/api/tqh/v2/club/play/{clubId}/discussion/{eventId}?first={first}&max={max}";
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, clubId,eventId,first, max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,
				Entry[].class, clubId,eventId, first, max).getBody();
	}

	//修改活动
	/**
	 * 修改活动
	 * 
	 * @param eventId 活动的ID
	 * @param event 活动的对象
	 * @return Status对象 
	 * @throws IOException
	 * @throws RuntimeException
	 */
	@Override
	public synchronized Status postModifyEvent(Integer eventId, Event event) throws IOException, RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/event/{id}/update?";
		// eventId fills the path and the updated Event is the JSON body.
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url,eventId);
		HttpEntity<Event> requestEntity = new HttpEntity<Event>(event,requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity,Status.class, eventId).getBody();
	}

	//查看该场地是否是已收藏状态
	/**
	 * 查看是否为已收藏状态
	 * 
	 * @param id 场地的ID
	 * @param memberId member的ID
	 * @return Status对象 
	 * @throws IOException
	 * @throws RuntimeException
	 */
	@Override
	public synchronized Status getIsCollect(Integer id, Long memberId) throws IOException, RuntimeException {
		
		getModel();
		// Both id and memberId are path segments, so both are covered by the signature.
		String url = baseUrl + "/api/tqh/v2/place/{id}/join/{memberId}?";
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url,id , memberId);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,
				Status.class, id, memberId).getBody();
		
	}
	
	//根据会员id查看会员详情
	/**
	 * 查看当前用户的详细资料
	 * 
	 * @param memberId 当前member的ID
	 * @return Member对象 
	 * @throws IOException
	 * @throws RuntimeException
	 */
	@Override
	public synchronized Member GetMember(Long memberId) throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/tqh/v2/member/{id}/details?";
		// memberId fills {id} in the details path.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, memberId);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,Member.class, memberId).getBody();
	}
	
	//场地修改
	@Override
	public synchronized Status postRoomModify(Long memberId, String version,VenueFeedBack venueFeedBack) throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/tqh/v2/place/{memberId}/placeFeedBack?";
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url, memberId, version);
		// VenueFeedBack is sent as the JSON body.
		HttpEntity<VenueFeedBack> requestEntity = new HttpEntity<VenueFeedBack>(venueFeedBack,requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity,Status.class, memberId, version).getBody();
	}
	
	//查看活动详情
	@Override
	public synchronized Event GetEventDetail(Integer eventId) throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/tqh/v2/event/{id}?";
		// Returns one Event for the id in the path.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, eventId);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,Event.class, eventId).getBody();
	}
	
	//判断是否加入俱乐部
	@Override
	public synchronized Status GetClubIsJoin(Integer id, Long memberId) throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/tqh/v2/member/{id}/join/club?memberId={memberId}";
		// id is the signed path segment; memberId goes in the query.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, id,memberId);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,Status.class,id , memberId).getBody();
	}
	
	/**
	 * PUT with the header-only entity from getModel, so all values are sent in the query string
	 * and the signed path is fixed.
	 */
	@Override
	public synchronized Status putMemberRecord(Long memberId,Integer id, String category, String entry)throws IOException, RuntimeException {
		getModel();
		String url = baseUrl + "/api/tqh/v2/public/memberRecord?category={category}&memberId={memberId}&entry={entry}&id={id}";
		String finalUrl = buildURL(HttpMethod.PUT, requestHeaders, url, memberId, id, entry, category);
		return restTemplate.exchange(finalUrl, HttpMethod.PUT, requestEntity,Status.class,category, memberId, entry, id).getBody();
	}
	
	//根据名字查询场地
	@Override
	public synchronized Venue[] getRoomSearch(String name,String city, int first, int max)throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/tqh/v2/place/find?name={name}&city={city}&first={first}&max={max}";
		// name, city, first and max fill the query in order.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, name,city, first, max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,Venue[].class,name,city,first,max).getBody();
	}
	
	//收藏话题
	@Override
	public synchronized Status TopicCollect(Integer entryId, Long memberId)throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/discussion/{id}/collect?memberId={memberId}";
		// Entry id in the path, member id in the query; the next line builds a body-less entity.
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url, entryId,memberId);
		HttpEntity<Entry> requestEntity = new HttpEntity<Entry>(null,requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity,Status.class,entryId , memberId).getBody();
	}
	
	//取消收藏话题
	@Override
	public synchronized Status TopicCollectDel(Integer entryId, Long memberId)throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/discussion/{id}/cancle?memberId={memberId}";
		// Same body-less POST pattern as TopicCollect, on the cancel path.
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url, entryId,memberId);
		HttpEntity<Entry> requestEntity = new HttpEntity<Entry>(null,requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity,Status.class,entryId , memberId).getBody();
	}
	
	//查看该话题是否为已收藏状态
	@Override
	public synchronized Status isTopicCollect(Integer entryId, Long memberId)throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/discussion/{id}/join/{memberId}?";
		// Both ids are path segments and are signed.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, entryId,memberId);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,Status.class,entryId , memberId).getBody();
	}
	
	//获取所有收藏的topic
	@Override
	public synchronized Entry[] getTopicCollect(Long memberId, Integer first,Integer max)throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/tqh/v2/member/{id}/discussion?first={first}&max={max}";
		// Member id in the path; paging in the query.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, memberId,first, max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,Entry[].class,memberId,first , max).getBody();
	}
	
	
	@Override
	public synchronized Member[] memberSearch(String nickName, Integer first,Integer max) throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/tqh/v2/member/search?nickName={nickName}&first={first}&max={max}";
		// Prints the unexpanded template, with placeholders still in it, to standard output.
		System.out.println(url);
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, nickName,first, max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,Member[].class,nickName,first , max).getBody();
	}
	
	//根据标签查询话题
	@Override
	public synchronized Entry[] getHotTagsTopic(Integer tag, Integer first,Integer max)throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/discussion/tag/{id}?first={first}&max={max}";
		// The tag fills the {id} path segment.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, tag,first, max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,Entry[].class,tag,first , max).getBody();
	}
	
	@Override
	public synchronized Status postBaiDuPushMsg(BaiduBindingEntry baiduBindingEntry)	throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/tqh/v2/push/addMessage?";
		// BaiduBindingEntry is the JSON body; no template variables.
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url);
		HttpEntity<BaiduBindingEntry> requestEntity = new HttpEntity<BaiduBindingEntry>(baiduBindingEntry,requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity,Status.class).getBody();
	}
	
	//直播
	@Override
	public synchronized LivingEntity LiveGet() throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/tqh/v2/public/getLiving?";
		// No variables; the signed path is fixed.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url );
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity,LivingEntity.class).getBody();
	}
	
	//找牛哔
	@Override
	public synchronized Member[] getGroundGood(Integer first, Integer max)throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/tqh/v2/member/niubiMember?first={first}&max={max}";
		// Paged member list with a fixed path.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, first, max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity, Member[].class, first, max).getBody();
	}
	
	@Override
	public synchronized Member[] getGroundNearby(String city, Integer first, Integer max, Long memberId)throws IOException, RuntimeException {
		
		getModel();
		// The city argument fills the {lastCity} placeholder by position.
		String url = baseUrl + "/api/tqh/v2/member/nearbyMember?lastCity={lastCity}&first={first}&max={max}&memberId={memberId}";
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, city, first, max, memberId);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity, Member[].class, city, first, max, memberId).getBody();
	}
	
	@Override
	public synchronized Club[] getOfficeClub(Integer first, Integer max)throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/officeClubs?first={first}&max={max}";
		// Paged club list with no path variables.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, first, max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity, Club[].class, first, max).getBody();
	}
	
	//单个俱乐部
	@Override
	public synchronized Club getClub(Integer id)throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/{id}/clubDetail?";
		// Returns a single Club for the id in the path.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url ,id);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity, Club.class,id) .getBody();
	}
	
	@Override
	public synchronized Event[] getClubEventNew(Integer id, Integer first, Integer max)throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/{id}/getClubEvents?first={first}&max={max}";
		// id in the path; first and max page the events.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, id, first, max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity, Event[].class, id, first, max) .getBody();
	}
	
	@Override
	public synchronized Entry[] getClubEntryNew(Integer id, Integer first, Integer max)throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/{id}/allDiscussions?first={first}&max={max}";
		// id in the path; first and max page the discussions.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, id, first, max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity, Entry[].class, id, first, max) .getBody();
	}
	
	@Override
	public synchronized GroundEntryCountEntity getGroundTopicCount()throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/tqh/v2/public/getCounts?";
		// No variables; returns one count object.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity, GroundEntryCountEntity.class).getBody();
	}
	
	@Override
	public synchronized Status getMemberDetailComplete(Long id)throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/tqh/v2/member/{id}/memberInfo?";
		// Member id fills the path; the result is a Status.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, id);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity, Status.class, id).getBody();
	}
	
	@Override
	public synchronized GroundClubStatus[] getClubStauts(String type)throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/tqh/v2/public/club/dynamic?type={type}";
		// type is a query parameter on a fixed path.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, type);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity, GroundClubStatus[].class, type).getBody();
	}
	
	@Override
	public synchronized Club[] getGroundHotClub(Integer first, Integer max)throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/tqh/v2/club/hotClub/index?first={first}&max={max}";
		// Paged list with a fixed signed path.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, first, max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity, Club[].class, first, max).getBody();
	}
	
	@Override
	public synchronized Games[] getAllGames(String city, Integer first, Integer max,	String status, String category) throws IOException, RuntimeException {
		
		getModel();
		// Uses the /api/v2dot4 prefix; five query variables filled in order.
		String url = baseUrl + "/api/v2dot4/matchs/allMatchs?city={city}&first={first}&max={max}&status={status}&category={category}";
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, city, first, max, status, category);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity, Games[].class, city, first, max, status, category).getBody();
	}
	
	@Override
	public synchronized Games[] getMyGames(Long memberId, String status) throws IOException,RuntimeException {
		
		getModel();
		// memberId is the signed path segment; status goes in the query.
		String url = baseUrl + "/api/v2dot4/matchs/{memberId}/matchs?status={status}";
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, memberId, status);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity, Games[].class, memberId, status).getBody();
	}
	
	@Override
	public synchronized SignUpInfo getSignUpInfo(Long matchId, Long memberId)throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/v2dot4/matchs/{matchId}/{memberId}/matchsign?";
		// matchId and memberId are both path segments.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, matchId, memberId);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity, SignUpInfo.class, matchId, memberId).getBody();
	}
	
	@Override
	public synchronized SignUpResponse postSignUpInfo(Long matchId, SignUpInfo content)throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/v2dot4/matchs/{id}/sign?";
		// matchId fills {id}; SignUpInfo is the JSON body.
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url, matchId);
		HttpEntity<SignUpInfo> requestEntity = new HttpEntity<SignUpInfo>(content,requestHeaders);
		return	restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity, SignUpResponse.class,matchId).getBody();
	}
	
	@Override
	public synchronized SignUpResponse postGenerateOrder(Long matchId, OrderInfo orderInfo)throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/v2dot4/matchs/{id}/addOrder?";
		// matchId fills {id}; OrderInfo is the JSON body and the response is a SignUpResponse.
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url, matchId);
		HttpEntity<OrderInfo> requestEntity = new HttpEntity<OrderInfo>(orderInfo, requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity, SignUpResponse.class, matchId).getBody();
	}

	@Override
	public synchronized PayStatus postPaySuccess(String orderNo, Long signId)throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/v2dot4/matchs/orderCallback?orderNumber={orderNumber}&signId={signId}";
		// orderNo fills {orderNumber} by position; both values are query parameters, and the POST
		// uses the header-only field entity.
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url, orderNo, signId);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity, PayStatus.class, orderNo, signId).getBody();
	}
	
	@Override
	public synchronized Status postPlayerSignIn(long gameId, long memberId, SignInfoEntry entry)throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/v2dot4/matchs/{matchId}/checkout/{memberId}?";
		// Signed before the content type changes; that order does not matter because the signature
		// covers only verb, Date and path.
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url, gameId, memberId);
		// Multipart so the form converter writes the file and the coordinates as separate parts;
		// getModel resets JSON on the next call.
		requestHeaders.setContentType(MediaType.MULTIPART_FORM_DATA);
		MultiValueMap<String, Object> parts = new LinkedMultiValueMap<String, Object>();
		parts.add("source", new FileSystemResource(entry.getSource()));
		// lng and lat are sent as plain form parts next to the source file part.
		parts.add("lng", entry.getLng());
		parts.add("lat", entry.getLat());
		HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(parts , requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.POST ,requestEntity, Status.class,  gameId, memberId).getBody();
	}

	@Override
	public synchronized PlayerSignInfo getPlayerSignInfo(long gameId, long memberId)throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/v2dot4/matchs/{matchId}/{memberId}/checkout?";
		// gameId and memberId fill the two path placeholders in order.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, gameId, memberId);
		return restTemplate.exchange(finalUrl ,HttpMethod.GET ,requestEntity, PlayerSignInfo.class, gameId, memberId).getBody();
	}

	@Override
	public synchronized EventResultEntry[] getEventResult(long matchId, Integer first,Integer max) throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/v2dot4/matchs/{matchId}/result?first={first}&max={max}";
		// matchId in the path; paging in the query.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, matchId, first, max);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity, EventResultEntry[].class, matchId, first, max).getBody();
	}

	@Override
	public synchronized Status postGameResultCheck(long pmgId, File file)throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/v2dot4/matchs/{pmgId}/comfirm?";
		// pmgId fills the path; the content type is switched to multipart on the next line.
		String finalUrl = buildURL(HttpMethod.POST, requestHeaders, url, pmgId);
		requestHeaders.setContentType(MediaType.MULTIPART_FORM_DATA);
		MultiValueMap<String, Object> parts = new LinkedMultiValueMap<String, Object>();
		// The confirmation file is sent as a part named source.
		parts.add("source", new FileSystemResource(file));
		HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(parts, requestHeaders);
		return restTemplate.exchange(finalUrl, HttpMethod.POST, requestEntity, Status.class, pmgId).getBody();
	}

	@Override
	public synchronized EventTurnInfo[] getGameSchedule(Long matchId, Long memberId)throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/v2dot4/matchs/{matchId}/{memberId}/schedule?";
		// Both ids are path segments and are signed.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, matchId, memberId);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity, EventTurnInfo[].class, matchId, memberId).getBody();
	}

	@Override
	public synchronized EventResultEntry getMyEventResult(Long matchId, Long memberId)throws IOException, RuntimeException {
		
		getModel();
		String url = baseUrl + "/api/v2dot4/matchs/{matchId}/result/{memberId}?";
		// Returns one EventResultEntry for the match and member ids in the path.
		String finalUrl = buildURL(HttpMethod.GET, requestHeaders, url, matchId, memberId);
		return restTemplate.exchange(finalUrl, HttpMethod.GET, requestEntity, EventResultEntry.class, matchId, memberId).getBody();
	}
	
}
