/*
 * Opens the app's SQLite database through SQLiteOpenHelper, with each table defined as an SQL
 * string built by a helper, and provisions a prebuilt city database file. onCreate runs every
 * create statement on a new database. onUpgrade tries a fixed series of ALTERs and creates on any
 * version change and swallows each failure, so the same steps can run against a database at any
 * earlier schema. Both paths call initCityDataBase, which copies the bundled city_db resource only
 * when that file is not yet on disk. Column type names are passed through as written, and SQLite
 * maps them to its own affinities.
 */
package com.dalsatec.hendry.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalsatec.hendry.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DatabaseHelper extends SQLiteOpenHelper {
	private Context context;
	/**
	 * Hard-coded location that the city_db resource is copied to; whether the copy is needed is
	 * judged by file existence alone.
	 */
	private final String DATABASE_PATH = "/data/data/com.dalsatec.hendry/databases";
	private final String DATABASE_FILENAME = "city_db";
	/**
	 * Schema version used by the two-argument constructor; raising it makes SQLiteOpenHelper call
	 * onUpgrade when an existing database has a lower stored version.
	 */
	private static final int VERSION = 14;
		
	public DatabaseHelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context=context;
	}		
		
	public DatabaseHelper(Context context, String name) {
		// Chains through the three-argument constructor with VERSION and then a null cursor
		// factory, so every constructor ends in the same super call.
		this(context, name, VERSION);
		this.context=context;
	}
		
	public DatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
		this.context=context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {					
		// The city_db file is copied here if it is missing. The tables are created either way.
		initCityDataBase();
		{
			// If any statement throws, the exception leaves onCreate, and because SQLiteOpenHelper
			// runs onCreate in a transaction, the whole creation is rolled back.
			db.execSQL(createMainTable());			
			db.execSQL(createAttentionTable());
			db.execSQL(createNewsTable());
			db.execSQL(createAreaCodeTable());			
			db.execSQL(createQweibo());
			db.execSQL(createSinaweibo());			
			db.execSQL(creatMyCircle());
			db.execSQL(creatFriendMsg());			
			db.execSQL(creatMyMessage());
			db.execSQL(createEvents());	
			db.execSQL(creatChatMessage());
			db.execSQL(createMessage());
			db.execSQL(createClubTopic());
			initCityDataBase();	
		}
	}
	/**
	 * Builds the club_status table that DbClubStatus reads and writes; the DATE_TEXT type gives
	 * date text affinity, and DbClubStatus compares it with datetime().
	 */
	private String createClubTopic(){
		StringBuilder SQL=new StringBuilder();
		SQL.append("create table club_status(");
		SQL.append("clubId number(15),");
		SQL.append("topicId number(15),");
		SQL.append("date DATE_TEXT,");
		SQL.append("eventId number(15))");
		return SQL.toString();
	}
	/**
	 * An 'int primary key' is a plain unique key in SQLite, not a rowid alias, so no id is
	 * assigned automatically here or in news.
	 */
	private String createMessage(){
		StringBuilder SQL=new StringBuilder();
		SQL.append("create table message(");
		SQL.append("id int primary key)");			
		return SQL.toString();		
	} 
	private String createMainTable(){
		StringBuilder SQL=new StringBuilder();
		SQL.append("create table table_main(");
		SQL.append("id number(5),");
		SQL.append("title varchar(20),");
		SQL.append("thumbnail varchar(100),");
		SQL.append("thumbnail1 varchar(100),");
		SQL.append("description varchar(50),");
		SQL.append("category varchar(50),");
		SQL.append("refId number(5),");
		SQL.append("message varchar(20),");
		SQL.append("url varchar(100) )");							
		return SQL.toString();
	} 

	private String createAttentionTable(){
		StringBuilder SQL = new StringBuilder();
		SQL.append("create table attention (");
		SQL.append("id int identity(1,1),");
		SQL.append("title varchar(50),");
		SQL.append("sportId varchar(50),");			
		SQL.append("playTime varchar(20),");
		SQL.append("playEndTime varchar(20),");
		SQL.append("content varchar(200),");
		SQL.append("notificationTime varchar(20) ,");				
		SQL.append("startDate varchar(20) ,");
		SQL.append("endDate varchar(20) )");		
		return SQL.toString();
	}

	private String createNewsTable(){
		StringBuilder SQL=new StringBuilder();
		SQL.append("create table news(");
		SQL.append("id int primary key,");
		SQL.append("crtDate varchar(20),");
		SQL.append("title varchar(128),");
		SQL.append("url varchar(120),");
		SQL.append("description varchar(255),");
		SQL.append("top varchar(1),");
		SQL.append("source varchar(10),");
		// SQLite has no boolean type; this declaration gets numeric affinity, as does isRead
		// below.
		SQL.append("createHtml boolean,");
		SQL.append("thumbnail varchar(255),");
		SQL.append("largeThumbnail varchar(255),");
		SQL.append("genre varchar(2),");
		SQL.append("category varchar(10),");					
		SQL.append("isRead boolean )");
		return SQL.toString();
	} 

	private String createAreaCodeTable(){
		StringBuffer strb_sql = new StringBuffer();
		strb_sql.append("create table table_AreaCode(")
		.append("key varchar(10),")
		.append("value varchar(10))");
		return strb_sql.toString();
	}
	/**
	 * NVARCHAR2 and NUMBER come out as text and numeric affinity, and SQLite does not enforce the
	 * lengths in parentheses.
	 */
	private String createQweibo(){
		StringBuilder SQL=new StringBuilder();
		SQL.append("create table WeiboMessage(");
		SQL.append("id  NUMBER(18),");
		SQL.append("text NVARCHAR2(140),");
		SQL.append("origtext NVARCHAR2(170),");
		SQL.append("fromurl  NVARCHAR2(100),");
		SQL.append("imageurl  NVARCHAR2(64),");
		SQL.append("name  NVARCHAR2(15),");
		SQL.append("openid NVARCHAR2(32),");
		SQL.append("nick NVARCHAR2(15),");
		SQL.append("timestamp NUMBER(11),");
		SQL.append("source NUMBER(18),");
		SQL.append("head  NVARCHAR2(100),");
		SQL.append("videopicurl NVARCHAR2(100),");
		SQL.append("videoplayer NVARCHAR2(100),");
		SQL.append("videorealurl NVARCHAR2(100),");
		SQL.append("videoshorturl NVARCHAR2(100),");
		SQL.append("videotitle NVARCHAR2(100),");
		// SQLite does not require constraint names to be unique, so PK_PP_ORDER_TMP can be reused
		// across several tables; execSQL accepts the trailing semicolon.
		SQL.append("constraint PK_PP_ORDER_TMP primary key (id));");

		return SQL.toString();
	} 

	private String createSinaweibo(){
		StringBuilder SQL=new StringBuilder();
		SQL.append("create table SinaWeiboMessage(");
		SQL.append("idstr  NVARCHAR2(18),");
		SQL.append("text NVARCHAR2(140),");
		SQL.append("comefrom  NVARCHAR2(100),");
		SQL.append("name  NVARCHAR2(15),");
		SQL.append("nameid NVARCHAR2(32),");
		SQL.append("created_at NVARCHAR2(50),");
		SQL.append("sourceid NVARCHAR2(18),");
		SQL.append("headimage  NVARCHAR2(100),");
		SQL.append("thumbnail_pic NVARCHAR2(100),");
		SQL.append("bmiddle_pic NVARCHAR2(100),");	
		SQL.append("original_pic NVARCHAR2(100),");	
		SQL.append("constraint PK_PP_ORDER_TMP primary key (idstr));");

		return SQL.toString();
	} 	
	private String creatMyCircle(){
		StringBuilder SQL=new StringBuilder();
		SQL.append("create table myCircle(");
		SQL.append("id NUMBER(15) NOT NULL,");
		SQL.append("title nvarchar(100),");
		SQL.append("thumbnail nvarchar(100),");
		SQL.append("city nvarchar(6),");
		SQL.append("app nvarchar(20),");
		SQL.append("description nvarchar(250),");
		SQL.append("status nvarchar(1),");
		SQL.append("seq NUMBER(11),");
		SQL.append("count NUMBER(11),");
		SQL.append("tqq nvarchar(100),");
		SQL.append("tsina nvarchar(100),");
		SQL.append("playername nvarchar(100),");
		SQL.append("constraint PK_PP_ORDER_TMP primary key (id));");

		return SQL.toString();
	} 	
	private String creatFriendMsg(){
		StringBuilder SQL=new StringBuilder();
		SQL.append("create table FriendMsg(");
		// INTEGER PRIMARY KEY makes id an alias for the rowid, so SQLite assigns it when an insert
		// leaves it null; Mymessage.idnum and ChatMessage.idnum behave the same way.
		SQL.append("id  INTEGER PRIMARY KEY,");
		SQL.append("Menberid NUMBER(18),");
		SQL.append("friendId NUMBER(18),");
		SQL.append("nickName nvarchar(100),");
		SQL.append("status nvarchar(100),");
		SQL.append("content nvarchar(140),");
		SQL.append("crtDate nvarchar(18)");
		SQL.append(");");
		
		return SQL.toString();
	} 	

	public String creatMyMessage()
	{
		StringBuilder SQL=new StringBuilder();
		SQL.append("create table Mymessage(");
		SQL.append("idnum  INTEGER PRIMARY KEY,");
		// Mymessage is keyed by idnum; id is an ordinary column with no constraint and may repeat.
		SQL.append("id  NUMBER(18),");
		SQL.append("menberid  NUMBER(18),");
		SQL.append("messagecontent nvarchar(100),");
		SQL.append("crtDate nvarchar(100),");
		SQL.append("status nvarchar(100),");
		SQL.append("category varchar(4),");
		SQL.append("refId nvarchar(100),");
		SQL.append("content nvarchar(100),");
		SQL.append("refAvatar nvarchar(100),");
		SQL.append("refMenberid NUMBER(18),");
		SQL.append("refNickName nvarchar(100),");
		SQL.append("isAccept nvarchar(100)");
		SQL.append(");");
		
		return SQL.toString();
	}
	
	
	private String createEvents(){
		StringBuilder SQL=new StringBuilder();
		SQL.append("create table EventsMsg(");
		SQL.append("id  NVARCHAR2(18),");
		SQL.append("name NVARCHAR2(140),");
		SQL.append("alias  NVARCHAR2(100),");
		SQL.append("thumbnail  NVARCHAR2(140),");
		SQL.append("startDate NVARCHAR2(32),");
		SQL.append("endDate NVARCHAR2(32),");
		SQL.append("playerTotal NVARCHAR2(18),");
		SQL.append("status NVARCHAR2(5),");
		SQL.append("constraint PK_PP_ORDER_TMP primary key (id));");

		return SQL.toString();
	} 	
	
	private String creatChatMessage()
	{
		StringBuilder SQL=new StringBuilder();
		SQL.append("create table ChatMessage(");
		SQL.append("idnum  INTEGER PRIMARY KEY,");
		SQL.append("name  nvarchar(15),");
		SQL.append("text  nvarchar(100)");
		SQL.append(");");
		
		return SQL.toString();
	}
	/**
	 * Returns true only when this call copied the file; false means the file already existed or
	 * the copy threw, in which case the stack trace is printed.
	 */
	public Boolean initCityDataBase() {  
		try {  
			//检查数据库，没有的话，建目录导入数据库  
			String databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;  
			File dir = new File(DATABASE_PATH);  

			if (!dir.exists()) {  
				// mkdir creates only the last directory level, so the parent path must already
				// exist.
				dir.mkdir();  
			}     

			if (!(new File(databaseFilename)).exists()) {  

				// 获取这个原始资料的打开活动  
				InputStream is = context.getResources().openRawResource(R.raw.city_db);  
				FileOutputStream fos = new FileOutputStream(databaseFilename);  
				// Copies in 8 KB chunks; read returns -1 at end of stream, which ends the loop.
				byte[] buffer = new byte[8192];  
				int count = 0;  
				while ((count = is.read(buffer)) > 0) {  
					fos.write(buffer, 0, count);  
				}  
				fos.close();  
				is.close();  
				return true;
			}  

		} catch (Exception e) {  
			e.printStackTrace();  
		}  
		return false;
	}  	
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every step below is attempted whatever oldVersion is, relying on already-applied changes
		// failing and being caught rather than on version numbers.
		if (oldVersion != newVersion) {	
			// Within one try block, the first failing statement skips the rest of that block: if
			// table_main already has url, the two Mymessage columns here are not added in this
			// run.
			try {
				db.execSQL("alter table table_main add url varchar(100);");
				db.execSQL("alter table Mymessage add category varchar(4);");
				db.execSQL("alter table Mymessage add refId nvarchar(100);");
			} catch (RuntimeException ex) {}
	
			
			try {
				db.execSQL("alter table news add genre varchar(2);");
				db.execSQL("alter table Mymessage add content nvarchar(100);");
				// EventsMsg is created here only when both preceding ALTERs succeed; the combined
				// block below tries it again.
				db.execSQL(createEvents());
			} catch (RuntimeException ex) {}
			
			try {
				db.execSQL("alter table attention add startDate varchar(20);");
				db.execSQL("alter table attention add endDate varchar(20);");
			} catch (RuntimeException ex) {}

			try {
				db.execSQL("alter table Mymessage add refAvatar nvarchar(100);");
				db.execSQL("alter table Mymessage add refMenberid NUMBER(18);");
			} catch (RuntimeException ex) {}
			
			
			try {
				db.execSQL("alter table myCircle add tqq nvarchar(100);");
				db.execSQL("alter table myCircle add tsina nvarchar(100);");
				db.execSQL("alter table myCircle add playername nvarchar(100);");
		
			} catch (RuntimeException ex) {}
			try {
				db.execSQL(creatChatMessage());
				
			} catch (RuntimeException ex) {}
			
			try {
				db.execSQL("alter table Mymessage add refNickName nvarchar(100);");
			} catch (RuntimeException ex) {}
			
			try {
				db.execSQL("alter table Mymessage add isAccept nvarchar(100);");
			} catch (RuntimeException ex) {}
			
			
			try {
				// 版本支持“新闻分类”功能，更改新闻表。
				db.execSQL("alter table news add category nvarchar(10);");
			} catch (RuntimeException ex) {}
			// Recreates every original table; on a database where table_main exists, the first
			// statement throws, so none of the later creates, and not initCityDataBase, run in
			// this block.
			try{
				db.execSQL(createMainTable());			
				db.execSQL(createAttentionTable());
				db.execSQL(createNewsTable());
				db.execSQL(createAreaCodeTable());
				
				db.execSQL(createQweibo());
				db.execSQL(createSinaweibo());			
				db.execSQL(creatMyCircle());
				db.execSQL(creatFriendMsg());			
				db.execSQL(creatMyMessage());
				db.execSQL(createEvents());	
				db.execSQL(creatChatMessage());
				
				initCityDataBase();
			}catch (Exception ex) {}
			// message and club_status are each tried alone, so they still get created when the
			// combined block above stops at an existing table.
			try{
				db.execSQL(createMessage());
			}catch(Exception ex){}
			try{
				db.execSQL(createClubTopic());
			}catch(Exception e){}
		}
	}

}
