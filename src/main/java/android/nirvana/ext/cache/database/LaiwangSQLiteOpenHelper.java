/*
 * Wraps an encrypting SQLite open helper so callers work through one IDatabase object.
 * onConfigure, onCreate and onUpgrade record the SQLiteDatabase they receive as the current
 * handle, then pass the lazily built EncryptDatabase to the registered callback, if one is set.
 * The overridden getWritableDatabase and getReadableDatabase reuse that recorded handle while it
 * fits, and only otherwise open one through the superclass. EncryptDatabase sends queries through
 * the readable handle and runs inserts, updates, deletes and execSQL under one class-wide lock.
 * The callback must be set before the first open, or these hooks skip it.
 */
package android.nirvana.ext.cache.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.nirvana.core.cache.core.db.database.AbstractSQLiteOpenHelperBuilder;
import android.nirvana.core.cache.core.db.database.IDatabase;
import android.nirvana.core.cache.core.db.database.ISQLiteOpenHelper;
import android.text.TextUtils;

import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;
import com.alibaba.sqlcrypto.sqlite.SQLiteOpenHelper;
import com.alibaba.sqlcrypto.sqlite.SQLiteQueryBuilder;

public class LaiwangSQLiteOpenHelper extends SQLiteOpenHelper implements
		ISQLiteOpenHelper {

	/**
	 * mInstanceLocker guards mCurrentDatabase; mDatabaseLocker guards only the one-time creation
	 * of mDatabase.
	 */
	private final Object mInstanceLocker = new Object();
	private final Object mDatabaseLocker = new Object();
	
	/**
	 * Handle given by a lifecycle hook or opened by the superclass; the two get...Database
	 * overrides return it while it is open.
	 */
	private SQLiteDatabase mCurrentDatabase;
	private IDatabase mDatabase;
	private ISQLiteOpenHelper.Callback mCallback;
	
	public LaiwangSQLiteOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version, String password) {
		super(context, name, factory, version);
		// Set in the constructor so both are in place before the first get...Database call opens
		// the database.
		this.setPassword(password);
		this.setWALEnabled(true);
	}

	@Override
	public void onConfigure(SQLiteDatabase db) {
		// Passing false keeps a handle that is already recorded; on a first open the configured
		// handle becomes current before the callback sees the IDatabase.
		IDatabase database = setCurrentDatabase(db, false);
		if (null != mCallback) {
			mCallback.onPostConfigure(database);
		}
	}

	@Override
	public IDatabase getDatabase() {
		synchronized (mDatabaseLocker) {
			// Created once and shared; the wrapper holds no handle itself and asks this helper for
			// one on every call.
			if (null == mDatabase) {
				mDatabase = new EncryptDatabase(this);
			}
		}
		return mDatabase;
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		this.setCurrentDatabase(db, false);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Passing true always replaces the recorded handle, so the callback's writes through the
		// IDatabase reach this db via getWritableDatabase instead of calling the superclass again.
		IDatabase database = setCurrentDatabase(db, true);
		if (null != mCallback) {
			mCallback.onPostCreate(database);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		IDatabase database = setCurrentDatabase(db, true);
		if (null != mCallback) {
			mCallback.onPostUpgrade(database, oldVersion, newVersion);
		}
	}
	
	/**
	 * With alwaysUpdate false the handle is stored only when none is recorded; for example, onOpen
	 * after onCreate with the same db changes nothing.
	 */
	private IDatabase setCurrentDatabase(SQLiteDatabase db,
			boolean alwaysUpdate) {
		synchronized (mInstanceLocker) {
			if (alwaysUpdate) {
				mCurrentDatabase = db;
			} else {
				if (null == mCurrentDatabase) {
					mCurrentDatabase = db;
				}
			}
		}
		return this.getDatabase();
	}
	
	@Override
	public SQLiteDatabase getWritableDatabase() {
		synchronized (mInstanceLocker) {
			// Reused only if open and writable; a read-only handle is replaced by one from the
			// superclass.
			if (null != mCurrentDatabase && mCurrentDatabase.isOpen()
					&& !mCurrentDatabase.isReadOnly()) {
				return mCurrentDatabase;
			}
			mCurrentDatabase = super.getWritableDatabase();
		}
		return mCurrentDatabase;
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		synchronized (mInstanceLocker) {
			// Any open handle serves reads, writable ones included.
			if(null != mCurrentDatabase && mCurrentDatabase.isOpen()){
				return mCurrentDatabase;
			}
		}
		// This path does not store the returned handle in mCurrentDatabase.
		return super.getReadableDatabase();
	}

	public void setCallback(ISQLiteOpenHelper.Callback callback) {
		mCallback = callback;
	}
	
	public static class EncryptBuilder
			extends AbstractSQLiteOpenHelperBuilder {
		
		protected String mPassword;
		
		/**
		 * Returns this so calls can be chained before build.
		 */
		public EncryptBuilder setPassword(String password) {
			this.mPassword = password;
			return this;
		}
		
		@Override
		public ISQLiteOpenHelper build() {
			// The cursor factory is always null; context, name, version and callback come from the
			// base builder's fields.
			LaiwangSQLiteOpenHelper encryptHelper = 
					new LaiwangSQLiteOpenHelper(
							mContext,
							mDatabaseName,
							null,
							mDatabaseVersion,
							mPassword);
			encryptHelper.setCallback(mCallback);
			return encryptHelper;
		}
		
	}
	
	private static class EncryptDatabase implements IDatabase {

		/**
		 * Static and bound to the helper's Class object, so writes from every EncryptDatabase in
		 * the process take turns, even for different database files.
		 */
		private final static Object sWriteLocker = 
				LaiwangSQLiteOpenHelper.class;
		
		private SQLiteOpenHelper mHelper;

		public EncryptDatabase(SQLiteOpenHelper helper) {
			this.mHelper = helper;
		}
		
		/**
		 * Goes through the helper's overrides on each call, so the recorded handle is reused while
		 * it stays open and writable.
		 */
		public SQLiteDatabase getWritableDatabase() {
			return mHelper.getWritableDatabase();
		}

		public SQLiteDatabase getReadableDatabase() {
			return mHelper.getReadableDatabase();
		}
		
		@Override
		public Cursor query(boolean distinct, String table, String[] columns,
				String selection, String[] selectionArgs, String groupBy,
				String having, String orderBy, String limit) {
			return getReadableDatabase().query(
					distinct, table, columns, 
					selection, selectionArgs, 
					groupBy, having, orderBy, limit);
		}
		
		@Override
		public Cursor query(String table, String[] columns, String selection,
				String[] selectionArgs, String groupBy, String having,
				String orderBy) {
			return getReadableDatabase().query(
					table, columns, selection, selectionArgs, 
					groupBy, having, orderBy);
		}
		
		@Override
		public Cursor query(String table, String[] columns, String selection,
				String[] selectionArgs, String groupBy, String having,
				String orderBy, String limit) {
			return getReadableDatabase().query(
					table, columns, selection, selectionArgs, 
					groupBy, having, orderBy, limit);
		}
		
		@Override
		public Cursor query(String table, String[] projection, String selection, String[] selectionArgs,
				String groupBy, String having, String sortOrder, String limit,
				String sqlWhereCommand) {
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables(table);
			// A null or empty sqlWhereCommand is skipped; otherwise it becomes a fixed WHERE part
			// that the builder combines with selection.
			if(!TextUtils.isEmpty(sqlWhereCommand)){
				builder.appendWhere(sqlWhereCommand);
			}
			Cursor cursor = builder.query(getReadableDatabase(), projection, 
					selection, selectionArgs, groupBy, having, sortOrder, limit);
			return cursor;
		}
		
		@Override
		public Cursor rawQuery(String sql, String[] selectionArgs) {
			return getReadableDatabase().rawQuery(sql, selectionArgs);
		}
		
		@Override
		public long insert(String table, String nullColumnHack,
				ContentValues values) {
			synchronized (sWriteLocker) {
				// The handle is fetched inside the lock, so a handle the superclass opens here is
				// opened while the lock is held.
				SQLiteDatabase db = getWritableDatabase();
				return db.insert(table, nullColumnHack, values);
			}
		}

		@Override
		public long insertOrThrow(String table, String nullColumnHack,
				ContentValues values) throws SQLException {
			synchronized (sWriteLocker) {
				SQLiteDatabase db = getWritableDatabase();
				return db.insertOrThrow(table, nullColumnHack, values);
			}
		}
		
		@Override
		public long replace(String table, String nullColumnHack,
				ContentValues initialValues) {
			synchronized (sWriteLocker) {
				SQLiteDatabase db = getWritableDatabase();
				return db.replace(table, nullColumnHack, initialValues);
			}
		}
		
		@Override
		public long replaceOrThrow(String table, String nullColumnHack,
				ContentValues initialValues) throws SQLException {
			synchronized (sWriteLocker) {
				SQLiteDatabase db = getWritableDatabase();
				return db.replaceOrThrow(table, nullColumnHack, initialValues);
			}
		}
		
		@Override
		public long insertWithOnConflict(String table, String nullColumnHack,
				ContentValues initialValues, int conflictAlgorithm) {
			synchronized (sWriteLocker) {
				SQLiteDatabase db = getWritableDatabase();
				return db.insertWithOnConflict(
						table, nullColumnHack, initialValues, conflictAlgorithm);
			}
		}
		
		@Override
		public int delete(String table, String whereClause, String[] whereArgs) {
			synchronized (sWriteLocker) {
				SQLiteDatabase db = getWritableDatabase();
				return db.delete(table, whereClause, whereArgs);
			}
		}

		@Override
		public int update(String table, ContentValues values,
				String whereClause, String[] whereArgs) {
			synchronized (sWriteLocker) {
				SQLiteDatabase db = getWritableDatabase();
				return db.update(table, values, whereClause, whereArgs);
			}
		}
		
		@Override
		public int updateWithOnConflict(String table, ContentValues values,
				String whereClause, String[] whereArgs, int conflictAlgorithm) {
			synchronized (sWriteLocker) {
				SQLiteDatabase db = getWritableDatabase();
				return db.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
			}
		}
		
		@Override
		public void execSQL(String sql) throws SQLException {
			synchronized (sWriteLocker) {
				SQLiteDatabase db = getWritableDatabase();
				db.execSQL(sql);
			}
		}

		@Override
		public void execSQL(String sql, Object[] bindArgs) throws SQLException {
			synchronized (sWriteLocker) {
				SQLiteDatabase db = getWritableDatabase();
				db.execSQL(sql, bindArgs);
			}
		}

		@Override
		public boolean isReadOnly() {
			// Both checks go through the writable handle, so calling them may open the database
			// for writing.
			return getWritableDatabase().isReadOnly();
		}
		
		@Override
		public boolean isOpen() {
			return getWritableDatabase().isOpen();
		}
		
		@Override
		public boolean needUpgrade(int newVersion) {
			return getReadableDatabase().needUpgrade(newVersion);
		}
		
		@Override
		public String getPath() {
			return getReadableDatabase().getPath();
		}
		
		@Override
		public void beginTransaction() {
			// Transaction calls do not take sWriteLocker; begin, mark and end each fetch the
			// handle anew and act on the same transaction only while that handle stays the
			// recorded, open, writable one.
			SQLiteDatabase db = getWritableDatabase();
			db.beginTransaction();
		}

		@Override
		public void endTransaction() {
			SQLiteDatabase db = getWritableDatabase();
			db.endTransaction();
		}

		@Override
		public void setTransactionSuccessful() {
			SQLiteDatabase db = getWritableDatabase();
			db.setTransactionSuccessful();
		}
		
		@Override
		public boolean inTransaction() {
			return getWritableDatabase().inTransaction();
		}
		
		@Override
		public boolean isDbLockedByCurrentThread() {
			return getWritableDatabase().isDbLockedByCurrentThread();
		}
		
		@Override
		public boolean isDbLockedByOtherThreads() {
			return getWritableDatabase().isDbLockedByOtherThreads();
		}
		
		/**
		 * Does nothing; write-ahead logging is already enabled in the helper's constructor.
		 */
		@Override
		public void enableWriteAheadLogging() {
		}
	}
}
