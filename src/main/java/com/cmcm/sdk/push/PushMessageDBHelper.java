/*
 * Stores push messages and per-action version strings in a local SQLite database reached through
 * one shared helper instance. Messages live in one table keyed by message id and grouped by
 * channel and action. addMessage deletes every row for a channel and action before inserting the
 * new one, so a successful add leaves one row for that pair. A second table maps each action
 * number to a version string, written by updateActionVersion and read by getActionVersion. Each
 * data method that reaches the database holds the static sDBLock while it opens, uses and closes
 * the database, so no connection is kept between calls.
 */
package com.cmcm.sdk.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.cmcm.sdk.push.bean.OldPushMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 方法描述：PushMessageDBHelper<br> 
 * 功能详细描述：Push消息相关表操作<br>
 *
 */
public class PushMessageDBHelper extends SQLiteOpenHelper {

	private static PushMessageDBHelper mInstance;
	private final static String DATABASE_NAME = "cm_push_message_db.db";
	private final static int DATABASE_VERSION = 1;

	/**
	 * Static, so it serializes database access across every caller in the process, not just per
	 * helper instance.
	 */
	private static Object sDBLock = new Object();

	private final static String PUSH_TABLE_NAME = "push_msg_table";
	/**
	 * Integer primary key; addMessage fills it by parsing the message's string id with
	 * Integer.valueOf.
	 */
	private final static String PUSH_ID = "push_id"; 
	private final static String PUSH_CHANNEL = "push_channel";
	private final static String PUSH_ACTION = "push_action";
	private final static String PUSH_VER = "push_version";
	private final static String PUSH_CONTENT = "push_content";   

	private final static String COMMON_ACTION_TABLE_NAME = "common_action_table";
	private final static String COMMON_ACTION = "common_action";
	private final static String COMMON_ACTION_VER = "common_action_version";


	/**
	 * Creates the helper lazily from the first non-null context; a null context before that
	 * returns null, and contexts passed later are ignored.
	 */
	public static synchronized PushMessageDBHelper getInstance(Context context) {
		if(null == mInstance && context != null){
			mInstance = new PushMessageDBHelper(context);
		}
		return mInstance;
	}



	private  PushMessageDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}


	private PushMessageDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + PUSH_TABLE_NAME + "(" 
				+ PUSH_ID +" INTEGER primary key, "
				+ PUSH_CHANNEL + " TEXT, "
				+ PUSH_ACTION + " INTEGER, "
				+ PUSH_VER + " TEXT, "
				+ PUSH_CONTENT + " TEXT"
				+");");
		
		db.execSQL("CREATE TABLE " + COMMON_ACTION_TABLE_NAME + "("
				+ COMMON_ACTION +" INTEGER primary key, "
				+ COMMON_ACTION_VER + " TEXT"
				+");");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/**
	 * 方法描述：addMessage<br> 
	 * 功能详细描述：<br>
	 *
	 * @param channel 渠道号
	 * @param msg 新增或覆盖的信息
	 */
	public boolean addMessage(String channel, OldPushMessage msg) {
		synchronized(sDBLock){
			
			SQLiteDatabase db = null;
			try{
				//根据渠道号和动作删除对应的行
				if(msg != null){
					// Messages lacking a positive action, an id, a channel or a version are
					// skipped but still reported as success, the same as a null message.
					if( msg.getAction() <= 0 || TextUtils.isEmpty(msg.getID())
							|| TextUtils.isEmpty(channel) || TextUtils.isEmpty(msg.getValue(PushMessageSectionName.KEY_PUSH_VERSION))){ 	
						return true;
					}else{
						db = getWritableDatabase();
						if(db != null){
							// The delete and the insert share one transaction, so the old rows for
							// this channel and action come back if the insert fails.
							db.beginTransaction();
							db.delete(PUSH_TABLE_NAME, PUSH_CHANNEL + "=? AND " + PUSH_ACTION + "=?", new String[]{channel, String.valueOf(msg.getAction())});  //删除对应的信息  此Action 的所有旧信息 
							// The id must parse as an integer and is the primary key; a clash with
							// another channel's row throws, and the method returns false with the
							// delete rolled back.
							db.execSQL("insert into " + PUSH_TABLE_NAME + "(" + PUSH_ID + "," 
									+ PUSH_CHANNEL + ","
									+ PUSH_ACTION + ","
									+ PUSH_VER + ","
									+ PUSH_CONTENT
									+ ") " + "values(?,?,?,?,?)",   
									new Object []{Integer.valueOf(msg.getID()), channel, msg.getAction(), msg.getValue(PushMessageSectionName.KEY_PUSH_VERSION), msg.getOriginalContent() });
							// Without this mark, endTransaction in the finally block rolls back
							// both the delete and the insert.
							db.setTransactionSuccessful();
						}
					}

				}
				return true;
			}catch(Exception e){
				return false;
			}finally{
				if(db != null){
					// endTransaction has to run before close; it commits only if
					// setTransactionSuccessful was reached.
					db.endTransaction();
					db.close();
				}
			}
		}
	}

	/**
	 * 方法描述：getMessage <br> 
	 * 功能详细描述：获取所有的信息，由接收者自己分类<br>
	 *
	 * @return
	 */
	public List<OldPushMessage> getMessage() {

		synchronized(sDBLock){

			SQLiteDatabase db = null;
			Cursor c = null;
			try{
				db = getReadableDatabase();
				if(db != null){
					// Reads only the content column, ordered by the version text ascending in
					// string order, so "10" sorts before "9".
					c = db.query(PUSH_TABLE_NAME, new String [] {PUSH_CONTENT}, null, null, null, null, PUSH_VER);
					
					if (c != null) {
						List<OldPushMessage> allPushMessage = new ArrayList<OldPushMessage>();		
						while(c.moveToNext()){
							// Content is written as TEXT and read back as bytes, then decoded with
							// the platform default charset.
							byte[] dbByte =  c.getBlob(0);
							if(dbByte != null && dbByte.length > 0){
								String contentStr = new String(dbByte);
								OldPushMessage pushMsg = new OldPushMessage();
								pushMsg.load(contentStr);
								// Rows whose content loads without a message type are dropped
								// instead of returned.
								if(pushMsg.getMsgType() != null){
									allPushMessage.add(pushMsg);
								}
							}

						}
						// An empty list means no usable rows; null means the database was not
						// opened or a read threw.
						return allPushMessage;
					}
				}

			}catch(Exception e){
			}finally{
				
				if(db != null){
					db.close();
				}

				if(c != null){
					c.close();
				}

			}
			return null;
		}
	}
	
	/**
	 * 方法描述：getMessage <br> 
	 * 功能详细描述：获取某个渠道号的所有信息信息<br>
	 *
	 * @param channel 渠道号
	 * @return
	 */
	public List<OldPushMessage> getMessage(String channel) {

		// An empty channel returns null without touching the database.
		if(TextUtils.isEmpty(channel)){
			return null;
		}
		
		synchronized(sDBLock){
			SQLiteDatabase db = null;
			Cursor c = null;

			try{
				db = getReadableDatabase();
				if(db != null){
					c = db.query(PUSH_TABLE_NAME, new String [] {PUSH_CONTENT}, PUSH_CHANNEL+" = ?", new String[]{channel} ,null, null, PUSH_VER);
					
					if (c != null) {
						List<OldPushMessage> allPushMessage = new ArrayList<OldPushMessage>();	
						while(c.moveToNext()){
							byte[] dbByte =  c.getBlob(0);
							if(dbByte != null && dbByte.length > 0){
								String contentStr = new String(dbByte);
								OldPushMessage pushMsg = new OldPushMessage();
								pushMsg.load(contentStr);
								if(pushMsg.getMsgType() != null){
									allPushMessage.add(pushMsg);		
								}
							}
						}
						return allPushMessage;
					}
				}

			}catch(Exception e){
			}finally{
				
				if(db != null){
					db.close();
				}

				if(c != null){
					c.close();
				}
			}
			return null;
		}
	}
	
	
	/**
	 * 方法描述：getMessage <br> 
	 * 功能详细描述：获取某个针对某个功能的最新信息<br>
	 *
	 * @param channel 渠道号
	 * @param action 命令号
	 * @return
	 */
	public OldPushMessage getMessage(String channel, int action) {

		if(TextUtils.isEmpty(channel)){
			return null;
		}
		
		synchronized(sDBLock){
			SQLiteDatabase db = null;
			Cursor c = null;

			try{
				db = getReadableDatabase();
				if(db != null){
					// Filters on both channel and action; because addMessage keeps one row per
					// pair, the first row is normally the only one.
					c = db.query(PUSH_TABLE_NAME, new String [] {PUSH_CONTENT}, PUSH_CHANNEL + "=?" + " AND " + PUSH_ACTION + "=?" , new String[]{channel, String.valueOf(action)} ,null, null, PUSH_VER);
					
					OldPushMessage pushMsg = null;
					if (c != null) {
						// Only the first row is examined: a typed message is returned, anything
						// else reaches the break and the method returns null.
						while(c.moveToNext()){
							byte[] dbByte =  c.getBlob(0);
							if(dbByte != null && dbByte.length > 0){
								String contentStr = new String(dbByte);
								pushMsg = new OldPushMessage();
								pushMsg.load(contentStr);
								if(pushMsg != null){
									if(pushMsg.getMsgType() != null){
										return pushMsg;
									}else{
										pushMsg = null;
									}
								}
							}else{
								pushMsg = null;
							}
							break;

						}			
					}
				}

			}catch(Exception e){
			}finally{

				if(db != null){
					db.close();
				}

				if(c != null){
					c.close();
				}
			}
			// Null covers no matching row, an unusable first row, and any failure.
			return null;
		}
	}



	/**
	 * 方法描述：deleteMessage <br> 
	 * 功能详细描述：删除某条信息<br>
	 *
	 * @param msgId 要删除的信息Id
	 * @return 被删除的行数
	 */	
	public int deleteMessage( int msgId) {

		synchronized(sDBLock){

			SQLiteDatabase db = null;

			try{
				db = getWritableDatabase();
				if(db != null){
					// Returns the number of rows removed, 0 for an unknown id; the int id is
					// concatenated straight into the where clause.
					return db.delete(PUSH_TABLE_NAME, PUSH_ID + "=" + String.valueOf(msgId), null);
				}

			}catch(Exception e){
			}finally{

				if(db != null){
					db.close();
				}

			}
			// -1 means the database could not be opened or the delete threw.
			return -1;
		}
	}

	/**
	 * 方法描述：deleteMessage <br> 
	 * 功能详细描述：删除某频道的信息<br>
	 *
	 * @param channel  渠道号
	 * @return
	 */	
	public int deleteMessage( String channel) {

		if(TextUtils.isEmpty(channel)){
			// An empty channel deletes nothing and returns 0, unlike a failure, which returns -1.
			return 0;
		}
		synchronized(sDBLock){

			SQLiteDatabase db = null;

			try{
				db = getWritableDatabase();
				if(db != null){
					return db.delete(PUSH_TABLE_NAME, PUSH_CHANNEL + "=?", new String[]{channel});
				}

			}catch(Exception e){
			}finally{

				if(db != null){
					db.close();
				}

			}
			return -1;
		}
	}

	/**
	 * 
	 * 方法描述：<br> 
	 * 功能详细描述：更新对应的command 的版本号<br>
	 * 若不存在，则插入新记录
	 * 
	 * @param action
	 * @param version
	 */
	public boolean updateActionVersion(int action, String version)
	{
		if(TextUtils.isEmpty(version)){
			return false;
		}
		
		synchronized(sDBLock){

			SQLiteDatabase db = null;

			try{
				db = getWritableDatabase();
				if(db != null){
					ContentValues cv = new ContentValues();
					cv.put(COMMON_ACTION, action);
					cv.put(COMMON_ACTION_VER, version);
					// Tries an update first; when no row exists for the action, update returns 0
					// and a row is inserted, e.g. the first call for action 5 inserts and the next
					// call overwrites its version.
					if(db.update(COMMON_ACTION_TABLE_NAME, cv, COMMON_ACTION+"=?", new String[]{String.valueOf(action)}) == 0){
						db.execSQL("insert into " + COMMON_ACTION_TABLE_NAME + "(" + COMMON_ACTION + "," 
								+ COMMON_ACTION_VER
								+ ") " + "values(?,?)",   
								new Object []{String.valueOf(action), version});  
					}
				}else{
					return false;
				}

			}catch(Exception e){
				return false;
			}finally{

				if(db != null){
					db.close();
				}
			}
		}
		
		// Reached after either the update or the insert succeeded.
		return true;
	}
	
	/**
	 * 
	 * 方法描述：<br>
	 * 功能详细描述：获取对应的command 的版本号<br>
	 * 
	 * @param action
	 */
	public String getActionVersion(int action)
	{

		synchronized(sDBLock){
			SQLiteDatabase db = null;
			Cursor c = null;

			try{
				db = getWritableDatabase();
				if(db != null){
					c = db.query(COMMON_ACTION_TABLE_NAME, new String [] {COMMON_ACTION_VER}, COMMON_ACTION+"=?", new String[]{String.valueOf(action)} ,null, null, null);
					
					// The action is the primary key, so at most one row matches; null is returned
					// when none does or on failure.
					if(c != null && c.moveToNext()){
						return c.getString(0);
					}
				}

			}catch(Exception e){
			}finally{

				if(db != null){
					db.close();
				}

				if(c != null)
				{
					c.close();
				}
			}
			return null;
		}
	}
	
	/**
	 * 
	 * 方法描述：<br>
	 * 功能详细描述：清除对应的command 的版本号<br>
	 * 
	 * @param action
	 */
	public boolean clearActionVersion(int action)
	{
		boolean iRet = true;
		synchronized(sDBLock){

			SQLiteDatabase db = null;

			try{
				db = getWritableDatabase();
				// Deleting an action that has no row is not an error; only a thrown exception
				// turns the result false.
				db.delete(COMMON_ACTION_TABLE_NAME, COMMON_ACTION+"=?", new String[]{String.valueOf(action)});  //删除

			}catch(Exception e){
				iRet = false;
			}finally{

				if(db != null){
					db.close();
				}
			}
			
			return iRet;
		}
	}

}
