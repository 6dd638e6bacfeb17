/*
 * Exposes one SQLite table of login records through Android's ContentProvider interface, using the
 * authority, column names and codes from LoginInfos. A static UriMatcher accepts three Uri shapes:
 * the whole table (item), one row by id (item/#) and one row by its position in the sort order
 * (pos/#); insert accepts only the first, update and delete the first two, query all three, and
 * anything else throws IllegalArgumentException. onCreate must run before the other methods
 * because it sets the DBHelper and ContentResolver they all use, while the database file itself is
 * opened lazily on the first get...Database call. Writes notify observers of the Uri they were
 * given and query cursors register on their Uri, so open cursors hear of changes.
 */
package com.fenlario.contentprovider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * 该类用来提供登录信息的内容提供者
 */
public class LoginInfoProvider extends ContentProvider {
	/**
	 * Static, so it is built once in the static block and shared; Uris that match no pattern
	 * return UriMatcher.NO_MATCH and reach the throwing default branches.
	 */
	private static final UriMatcher uriMatcher;
	/**
	 * Maps every column name to itself; once set on a SQLiteQueryBuilder, requested projection
	 * columns are looked up here, so only these names can be selected.
	 */
	private static final HashMap<String, String> projectionMap;

	private static final String TABLE_NAME = "LoginInfo";

	private static final String DATABASE_NAME = "LoginInfo.db";
	// 当请求的Uri是指向整个表的Uri时
	private static final int ITEM_URI_CODE = 1;

	/**
	 * Only _id, username, password and token are constrained; integer primary key autoincrement
	 * gives each insert a new id that insert appends to the returned Uri.
	 */
	private static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME + " (" + LoginInfos.ID
			+ " integer primary key autoincrement, " + LoginInfos.USERNAME + " text not null, " + LoginInfos.PASSWORD
			+ " text not null, " + LoginInfos.TOKEN + " text not null, " + LoginInfos.USER_ID
			+ " text, " + LoginInfos.MEMBER_ID
			+ " text, " + LoginInfos.COMP_ID
			+ " text, " + LoginInfos.DEPT_ID
			+ " text, " + LoginInfos.COMPANY_NAME
			+ " text, " + LoginInfos.DEPT_NAME
			+ " text, " + LoginInfos.NAME
			+ " text, " + LoginInfos.EMPLOYEE_NO
			+ " text, " + LoginInfos.MOBILE_PHONE
			+ " text, " + LoginInfos.MEMBER_EMAIL
			+ " text, " + LoginInfos.JOB
			+ " text, " + LoginInfos.PHOTO_URL
			+ " text, " + LoginInfos.HTTP_IP
			+ " text, " + LoginInfos.MACHINE_CODE_ANDROID
			+ " text);";

	/**
	 * Both fields stay null until onCreate runs.
	 */
	private DBHelper dbHelper = null;
	private ContentResolver contentResolver = null;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// This local ITEM_URI_CODE is used in place of LoginInfos.ITEM_URI_CODE; both are 1, and
		// the three codes must stay distinct for the switches to route correctly.
		uriMatcher.addURI(LoginInfos.AUTHORITY, "item", ITEM_URI_CODE);
		// # matches only digits, so item/12 routes here but item/abc gets NO_MATCH.
		uriMatcher.addURI(LoginInfos.AUTHORITY, "item/#", LoginInfos.ITEM_ID_URI_CODE);
		uriMatcher.addURI(LoginInfos.AUTHORITY, "pos/#", LoginInfos.POS_URI_CODE);

		projectionMap = new HashMap<String, String>();
		projectionMap.put(LoginInfos.ID, LoginInfos.ID);
		projectionMap.put(LoginInfos.USERNAME, LoginInfos.USERNAME);
		projectionMap.put(LoginInfos.PASSWORD, LoginInfos.PASSWORD);
		projectionMap.put(LoginInfos.TOKEN, LoginInfos.TOKEN);
		projectionMap.put(LoginInfos.USER_ID, LoginInfos.USER_ID);
		projectionMap.put(LoginInfos.MEMBER_ID, LoginInfos.MEMBER_ID);
		projectionMap.put(LoginInfos.COMP_ID, LoginInfos.COMP_ID);
		projectionMap.put(LoginInfos.DEPT_ID, LoginInfos.DEPT_ID);
		projectionMap.put(LoginInfos.COMPANY_NAME, LoginInfos.COMPANY_NAME);
		projectionMap.put(LoginInfos.DEPT_NAME, LoginInfos.DEPT_NAME);
		projectionMap.put(LoginInfos.NAME, LoginInfos.NAME);
		projectionMap.put(LoginInfos.EMPLOYEE_NO, LoginInfos.EMPLOYEE_NO);
		projectionMap.put(LoginInfos.MOBILE_PHONE, LoginInfos.MOBILE_PHONE);
		projectionMap.put(LoginInfos.MEMBER_EMAIL, LoginInfos.MEMBER_EMAIL);
		projectionMap.put(LoginInfos.JOB, LoginInfos.JOB);
		projectionMap.put(LoginInfos.PHOTO_URL, LoginInfos.PHOTO_URL);
		projectionMap.put(LoginInfos.HTTP_IP, LoginInfos.HTTP_IP);
		projectionMap.put(LoginInfos.MACHINE_CODE_ANDROID, LoginInfos.MACHINE_CODE_ANDROID);
	}

	/**
	 * 初始化该内容提供者中的数据库DBHelper和ContentResolver对象
	 */
	public boolean onCreate() {
		// Version 1 is passed to DBHelper; raising it makes onUpgrade drop and recreate the table,
		// which discards every stored row.
		Context context = getContext();

		// 根据上下文对象，得到ContentResolver对象
		contentResolver = context.getContentResolver();
		// 得到一个数据库DBHelper对象
		dbHelper = new DBHelper(context, DATABASE_NAME, null, 1);

		// 如果上面的可以调用但没有异常发生，就说明ContentProvider创建成功了
		return true;
	}

	/**
	 * item gives the directory MIME type, item/# and pos/# the single-row type.
	 */
	public String getType(Uri uri) {
		String type = null;

		// 根据传入的Uri返回匹配的码
		switch (uriMatcher.match(uri)) {
		case ITEM_URI_CODE:
			type = LoginInfos.CONTENT_ITEM_TYPE;
			break;
		case LoginInfos.ITEM_ID_URI_CODE:
		case LoginInfos.POS_URI_CODE:
			type = LoginInfos.CONTENT_SINGLE_ITEM_TYPE;
			break;
		default:
			// 如果出现不匹配的Uri，抛出异常
			throw new IllegalArgumentException("Error Uri: " + uri);
		}

		return type;
	}

	/**
	 * 在数据库中插入数据，并通知相关uri
	 */
	public Uri insert(Uri uri, ContentValues values) {
		// _id is passed as the null-column hack so that an empty ContentValues still forms a valid
		// INSERT statement.
		Uri returnUri = null;

		// 只有当匹配的是整表数据的Uri才能插入一条数据
		if (uriMatcher.match(uri) != ITEM_URI_CODE) {
			throw new IllegalArgumentException("Error Uri: " + uri);
		}

		// 以可写方式打开数据
		SQLiteDatabase database = dbHelper.getWritableDatabase();

		// 向数据库插入数据
		long rowId = database.insert(TABLE_NAME, LoginInfos.ID, values);

		// 如果插入成功
		if (rowId >= 0) {
			// 添加已插入行的id到Uri后面，生成一个新的Uri对象
			returnUri = ContentUris.withAppendedId(uri, rowId);

			// 通知相关Uri
			contentResolver.notifyChange(returnUri, null);
		}
		else {
			// SQLiteDatabase.insert reports failure, such as a null in a not-null column, by
			// returning -1 instead of throwing, so the failure is raised here.
			throw new SQLiteException("Unable to insert " + values + " for " + uri);
		}

		return returnUri;
	}

	/**
	 * 更新数据库，并通知相关uri
	 */
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Observers of uri are notified after any matched update, even one that changed zero rows.
		int rows = 0;

		SQLiteDatabase database = dbHelper.getWritableDatabase();

		// 根据传入的Uri，更新相应的行
		switch (uriMatcher.match(uri)) {
		case ITEM_URI_CODE: {
			// A null selection updates every row in the table.
			rows = database.update(TABLE_NAME, values, selection, selectionArgs);
			break;
		}

		case LoginInfos.ITEM_ID_URI_CODE: {
			// Segment 0 is item and segment 1 the digits matched by #; for item/12 with selection
			// _name=? the where clause becomes _id=12 and (_name=?), so selectionArgs still bind
			// only the caller's placeholders.
			String rowId = uri.getPathSegments().get(1);

			// 组合where字句，拼成的selection类似于_id=12 and
			// (title='smith')，即在_id等于12拼接上原有的selection条件
			selection = LoginInfos.ID + "=" + rowId + (!TextUtils.isEmpty(selection) ? " and (" + selection + ")" : "");

			// 根据拼成的selection进行数据库表的行的更新
			rows = database.update(TABLE_NAME, values, selection, selectionArgs);
			break;
		}

		default: {
			throw new IllegalArgumentException("Error Uri: " + uri);
		}
		}

		// 通知关注相关uri的监听者
		contentResolver.notifyChange(uri, null);

		return rows;
	}

	/**
	 * 删除数据库的数据，并通知相关uri
	 */
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int rows = 0;

		// 获取可写权限的数据库
		SQLiteDatabase database = dbHelper.getWritableDatabase();

		// 根据传入的Uri，删除相应的行
		switch (uriMatcher.match(uri)) {
		// A null selection deletes every row; deleteAll relies on this.
		case ITEM_URI_CODE: {
			// 当匹配的是整表数据的Uri，删除整个表中where字句相应的数据
			rows = database.delete(TABLE_NAME, selection, selectionArgs);
			break;
		}

		// Same id splicing as update: item/7 with no selection deletes where _id=7 only.
		case LoginInfos.ITEM_ID_URI_CODE: {
			// 当匹配的是一条指定id数据的Uri，删除那条数据
			// 得到相应的id
			String rowId = uri.getPathSegments().get(1);

			// 组合selection字句，拼成的selection类似于_id=12 and
			// (title='smith')，即在_id等于12拼接上原有的selection条件
			selection = LoginInfos.ID + "=" + rowId + (!TextUtils.isEmpty(selection) ? " and (" + selection + ")" : "");

			// 根据新组合的selection字句，删除数据库中相应的数据行
			rows = database.delete(TABLE_NAME, selection, selectionArgs);

			break;
		}

		default: {
			throw new IllegalArgumentException("Error Uri: " + uri);
		}
		}

		// 通知uri数据有改变
		contentResolver.notifyChange(uri, null);

		// The row count from SQLiteDatabase.delete, returned after observers of uri have already
		// been notified.
		return rows;
	}

	/**
	 * 查询数据库数据，并将查询结果放入一个游标对象
	 */
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// 得到只读数据库操作数据
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// 设置查询参数
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		Cursor cursor = null;
		// Stays null except for pos/#, so only that shape caps the result size.
		String limit = null;

		// 根据不同的Uri匹配码，执行相应的查询操作
		switch (uriMatcher.match(uri)) {
		case ITEM_URI_CODE: {
			// 设置表名和列名
			builder.setTables(TABLE_NAME);
			builder.setProjectionMap(projectionMap);

			break;
		}

		// appendWhere adds _id=<id> and the builder ANDs it with any selection the caller passes.
		case LoginInfos.ITEM_ID_URI_CODE: {
			// 得到相应的行id
			String rowId = uri.getPathSegments().get(1);

			// 设置表名和列投影
			builder.setTables(TABLE_NAME);
			builder.setProjectionMap(projectionMap);

			// 添加查询条件，拼接成: where _id=11
			builder.appendWhere(LoginInfos.ID + "=" + rowId);

			break;
		}
		// For pos/3 the limit becomes "3, 1", SQLite's offset-then-count form: skip three rows and
		// return the fourth, so positions count from 0 in the order used below.
		case LoginInfos.POS_URI_CODE: {
			// 得到相应的行位置
			String rowPos = uri.getPathSegments().get(1);

			// 设置表名和列投影
			builder.setTables(TABLE_NAME);
			builder.setProjectionMap(projectionMap);

			//拼上限制返回结果条数的字句
			limit = rowPos + ", 1";

			break;
		}

		default: {
			// 对于不匹配的Uri操作，抛出异常
			throw new IllegalArgumentException("Error Uri: " + uri);
		}
		}

		// 对于是否排序进行判断
		String orderBy = TextUtils.isEmpty(sortOrder) ? LoginInfos.DEFAULT_SORT_ORDER : sortOrder;

		// When sortOrder is empty, orderBy falls back to _id asc, so a position means ascending id
		// order unless the caller sorts otherwise.
		cursor = builder.query(database, projection, selection, selectionArgs, null, null, orderBy, limit);

		// 当监测到Uri相关数据有变动时，就通过游标Cursor更新内容
		cursor.setNotificationUri(contentResolver, uri);

		// The cursor is owned by the caller, who must close it.
		return cursor;
	}

	/**
	 * Only GET_ITEM_COUNT_METHOD is handled; any other method name throws, and arg and extras are
	 * ignored.
	 */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle bundle = null;
		if (method.equals(LoginInfos.GET_ITEM_COUNT_METHOD)) {
			bundle = getItemCountBundle();
		}
		else {
			throw new IllegalArgumentException("Error method call: " + method);
		}
		return bundle;
	}

	/**
	 * select count(*) always yields one row, so moveToFirst succeeds and count takes the table
	 * size, 0 for an empty table.
	 */
	private Bundle getItemCountBundle() {
		//获取可读的数据库实例
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		//查询上面数据库实例中TABLE_NAME表的数据数量
		Cursor cursor = database.rawQuery("select count(*) from " + TABLE_NAME, null);
		int count = 0;
		//判断Cursor中是否有数据
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}

		Bundle bundle = new Bundle();
		bundle.putInt(LoginInfos.ITEM_COUNT_KEY, count);

		//关闭Cursor和数据库实例
		cursor.close();
		// This closes the helper's database; the next getReadableDatabase or getWritableDatabase
		// call on dbHelper opens it again.
		database.close();

		return bundle;
	}

	/**
	 * 创建或者打开数据库DatabaseHelper
	 */
	private static class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		/**
		 * 当创建数据库时自动执行建表操作
		 */
		public void onCreate(SQLiteDatabase sqLiteDatabase) {
			// SQLiteOpenHelper calls this only when the database file is first created.
			sqLiteDatabase.execSQL(CREATE_TABLE_SQL);
		}

		/**
		 * 当数据库版本更新时执行的操作
		 */
		public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
			// Dropping first lets onCreate rebuild the table from CREATE_TABLE_SQL, at the cost of
			// all existing rows.
			sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

			// 以新版本号创建表
			onCreate(sqLiteDatabase);
		}
	}
}
