/*
 * Stores login sessions in one SQLite table, one row per user id, and keeps a copy of the database
 * file at a backup path. Every read or write goes through openDatabase, which first restores a
 * missing database from a backup and then upgrades the schema to version 4. saveSession backs the
 * file up again after writing. Readers select columns by position, so the column order built in
 * openDatabase and the getter order in saveSession must stay in step.
 */
package com.baidu.shucheng91.zone.login;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.shucheng91.ConfigHolder;
import com.baidu.shucheng91.file.FileUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserSessionDao {
	private final String databaseName = "userSessionInfoDB";
	private final String tableName = "userSessionInfo";

	private final String loginDatabaseName="loginAccountDB";
	private final String loginTableName="loginAccount";

	/**
	 * Restores first so that a missing database file can come back from a backup before it is
	 * opened. Returns null only when opening throws; a later failure returns the database at
	 * whatever version it reached.
	 */
	private SQLiteDatabase openDatabase(Context context) {
		restoreDatabase(context);
		SQLiteDatabase database = null;
		try {
			database = context.openOrCreateDatabase(this.databaseName, 0, null);
			// The steps are separate ifs, not else-ifs, so a new database at version 0 runs
			// through all of them in order and ends at version 4.
			if (database.getVersion() < 1) {
				database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " ("+ "userId VARCHAR, " +"password VARCHAR," +
						"autoLogin int,"+"remember int,"+"login int"+ ");");
				database.setVersion(1);
			}
			if (database.getVersion() == 1) {
				// A failed ALTER, such as one for a column that already exists, is only logged,
				// and the version is still raised so the step is not repeated.
				try {
					database.execSQL("alter table " + tableName + " add flag int");
				} catch (Exception e) {
					Logger.e(e);
				}
				database.setVersion(2);
			}
			if (database.getVersion() == 2){
				try {
					database.execSQL("alter table " + tableName + " add lastupdatetime long");
					database.execSQL("alter table "+tableName+" add nickname VARCHAR");
					database.execSQL("alter table "+tableName+" add logintoken VARCHAR");
					database.execSQL("alter table "+tableName+" add hassetpsw int");
					database.execSQL("alter table "+tableName+" add mobilephone VARCHAR");
					database.execSQL("alter table "+tableName+" add logintype int");
					database.execSQL("alter table "+tableName+" add accounttype int");
					database.execSQL("alter table "+tableName+" add sessionid VARCHAR");
					database.execSQL("alter table "+tableName+" add token VARCHAR");
					database.execSQL("alter table "+tableName+" add account91 VARCHAR");
				} catch (Exception e) {
					Logger.e(e);
				}
				database.setVersion(3);
			}
			// The resulting column indexes used by the readers are userId 0, password 1, autoLogin
			// 2, remember 3, login 4, flag 5, lastupdatetime 6, nickname 7, logintoken 8,
			// hassetpsw 9, mobilephone 10, logintype 11, accounttype 12, sessionid 13, token 14,
			// account91 15, viplevel 16.
			if (database.getVersion() == 3){
				try {
					database.execSQL("alter table "+tableName+" add viplevel int");
				} catch (Exception e) {
					Logger.e(e);
				}

				database.setVersion(4);
			}
		} catch (Exception e) {
			Logger.e(e);
		}
		return database;
	}

	public void saveSession(UserInfo us,Context context) {
		SQLiteDatabase database = openDatabase(context);
		if (database != null) {
			// Zeroes autoLogin and login on every row first, so after the write below only this
			// user's row can have those flags set.
			database.execSQL("UPDATE " + tableName + " SET autoLogin=0,login=0");
			// user data is passed as bind arguments
			Cursor cursor = database.rawQuery("SELECT userId FROM " + tableName + " WHERE userId=?;",
					new String[]{String.valueOf(us.getUserIdValue())});
			// Inserts when no row has this user id, otherwise updates the row. Both branches store
			// sessionKey in password, points in autoLogin, level in remember, gender in login,
			// statusValue in flag, avatarUrl in logintoken, isVip as 1 or 0 in hassetpsw, balance
			// in logintype, expireTime in accounttype, signature in token and loginType in
			// viplevel. Both also write empty text to sessionid and account91.
			if (cursor.getCount() == 0) {
				database.execSQL("INSERT INTO " + tableName + " (userId,password,autoLogin,remember,login," +
						"flag,lastupdatetime,nickname," +"logintoken,hassetpsw,mobilephone,logintype,accounttype," +
						"sessionid,token,account91,viplevel) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,'',?,'',?);",
						new Object[]{String.valueOf(us.getUserIdValue()), String.valueOf(us.getSessionKey()),
								us.getPoints(), us.getLevel(), us.getGender(), us.getStatusValue(),
								System.currentTimeMillis(), String.valueOf(us.getNickname()), String.valueOf(us.getAvatarUrl()),
								(us.isVip()?1:0), String.valueOf(us.getPhone()), us.getBalance(), us.getExpireTime(),
								String.valueOf(us.getSignature()), us.getLoginType()});			}
			else {
				database.execSQL("UPDATE " + tableName + " SET password=?,autoLogin=?,remember=?,login=?"
						+ ",flag=?,lastupdatetime=?,nickname=?,logintoken=?"
						+",hassetpsw=?,mobilephone=?,logintype=?" +
						",accounttype=?,sessionid='',token=?,"+
						"account91='',viplevel=? " +
						"WHERE userId=?;",
						new Object[]{String.valueOf(us.getSessionKey()), us.getPoints(), us.getLevel(),
								us.getGender(), us.getStatusValue(), System.currentTimeMillis(),
								String.valueOf(us.getNickname()), String.valueOf(us.getAvatarUrl()), (us.isVip()?1:0),
								String.valueOf(us.getPhone()), us.getBalance(), us.getExpireTime(),
								String.valueOf(us.getSignature()), String.valueOf(us.getLoginType()),
								String.valueOf(us.getUserIdValue())});
			}
			// The database is closed before backupDatabase copies its file. The backup also runs
			// when opening failed, and then copies only if the file exists.
			cursor.close();
			database.close();
		}
		backupDatabase(context);
	}

	/**
	 * Builds a UserInfo from every row using the column indexes from openDatabase, skipping
	 * lastupdatetime, sessionid and account91. On an error it logs and returns the rows read so
	 * far, so the result is never null.
	 */
	public List<UserInfo> getAllSessions(Context context) {
		List<UserInfo> resultSet = new ArrayList<UserInfo>();
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = openDatabase(context);
			if (database != null) {
				cursor = database.rawQuery("SELECT * FROM " + tableName, null);
				while (cursor.moveToNext()) {
					UserInfo session = new UserInfo();
					session.setUserId(cursor.getString(0));
					session.setSessionKey(cursor.getString(1));
					session.setPoints(cursor.getInt(2));//自动登录
					session.setLevel(cursor.getInt(3));
					session.setGender(cursor.getInt(4));
					session.setStatusValue(cursor.getInt(5));
					session.setNickname( cursor.getString(7));
					session.setAvatarUrl(cursor.getString(8));
					int isVip=cursor.getInt(9);
					session.setVip(isVip==0?false:true);
					session.setPhone(cursor.getString(10));//绑定手机号
					session.setBalance(cursor.getInt(11));
					session.setExpireTime(cursor.getInt(12));
					session.setSignature(cursor.getString(14));
					session.setLoginType(cursor.getInt(16));
					resultSet.add(session);
				}
			}
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				try {
					cursor.close();
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
			if (database != null && database.isOpen()) {
				try {
					database.close();
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		}
		return resultSet;
	}

	/**
	 * Returns the first row with login set to 1, read with the same mapping as getAllSessions, or
	 * null when no row matches or reading fails. After any saveSession, at most one row has login
	 * set.
	 */
	public UserInfo getLoginSession(Context context) {
		Cursor cursor = null;
		UserInfo session = null;
		SQLiteDatabase database = null;
		try {
			database = openDatabase(context);
			if (database != null) {
				cursor = database.rawQuery("SELECT * FROM " + tableName + " where login=1", null);

				if (cursor.moveToNext()) {
					session = new UserInfo();
					session.setUserId(cursor.getString(0));
					session.setSessionKey(cursor.getString(1));
					session.setPoints(cursor.getInt(2));//自动登录
					session.setLevel(cursor.getInt(3));
					session.setGender(cursor.getInt(4));
					session.setStatusValue(cursor.getInt(5));
					session.setNickname( cursor.getString(7));
					session.setAvatarUrl(cursor.getString(8));
					int isVip=cursor.getInt(9);
					session.setVip(isVip==0?false:true);
					session.setPhone(cursor.getString(10));//绑定手机号
					session.setBalance(cursor.getInt(11));
					session.setExpireTime(cursor.getInt(12));
					session.setSignature(cursor.getString(14));
					session.setLoginType(cursor.getInt(16));
				}
			}

		} catch (Exception e) {
			Logger.e(e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				try {
					cursor.close();
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
			if (database != null && database.isOpen()) {
				try {
					database.close();
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		}
		return session;
	}

	/**
	 * Relative path of the backup file; restoreDatabase also reuses it under a fixed folder name.
	 */
	private String getBackupFileName() {
		return "/download/backup/"+ databaseName + ".db";
	}
	public String getBackupFilePath() {
		return StoragePaths.getReadablePath(getBackupFileName(), 20971520L);
	}
	/**
	 * Replaces any existing backup with a copy of the database file and creates the parent folders
	 * first. Does nothing when the database file is absent.
	 */
	public void backupDatabase(Context context) {
		File dbFile = context.getDatabasePath(databaseName);
		if (dbFile.exists() && dbFile.isFile()) {
			String bkFilePath = getBackupFilePath();
			File bkFile = new File(bkFilePath);
			if (bkFile.exists() && bkFile.isFile()) {
				bkFile.delete();
			}
			if (bkFile.getParentFile() != null) {
				bkFile.getParentFile().mkdirs();
			}
			FileUtils.copyFile(dbFile, bkFile);
		}
	}
	/**
	 * Acts only when the database file is missing. If the backup exists, it is copied back.
	 * Otherwise, when the config flag is enabled and the app directory differs case-insensitively
	 * from the fixed folder name, a backup under that folder on the preferred root is copied to
	 * both the backup path and the database path.
	 */
	public void restoreDatabase(Context context) {
		File dbFile = context.getDatabasePath(databaseName);
		if (!dbFile.exists() || !dbFile.isFile()) {
			String bkFilePath = getBackupFilePath();
			File bkFile = new File(bkFilePath);
			if (bkFile.exists() && bkFile.isFile()) {
				FileUtils.copyFile(bkFile, dbFile);
			} else if (ConfigHolder.getConfig().enabled) {
				String appDirPath = StoragePaths.getAppDir();
				if (!TextUtils.isEmpty(appDirPath) && !appDirPath.toLowerCase(Locale.getDefault()).equals("/91PandaReader".toLowerCase(Locale.getDefault()))) {
					bkFilePath = StoragePaths.getPreferredRoot() + "/91PandaReader" + getBackupFileName();
					File customFile = new File(bkFilePath);
					if (customFile.exists() && customFile.isFile()) {
						FileUtils.copyFile(customFile, bkFile);
						FileUtils.copyFile(customFile, dbFile);
					}
				}
			}
		}
	}
}
