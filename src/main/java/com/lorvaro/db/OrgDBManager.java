/*
 * Opens the app's SQLite database file, first copying the bundled asset of the same name into
 * DB_PATH when the file is missing or when the stored database version is lower than
 * Const.DB_VERSION. openDatabase keeps the opened handle in a field that closeDatabase closes, so
 * a close must follow a successful open. Subclasses such as TestDao call openDatabase once per
 * operation.
 */
package com.lorvaro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.lorvaro.util.Const;
import com.lorvaro.util.PreferencesUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 管理本地数据库，用户首次安装时将原始数据库文件导入本地，提供
 * openDatabase和closeDatabase方法
 */
public class OrgDBManager {
	/**
	 * 数据库存大的路径
	 */
	public static final String DB_PATH = File.separator + "data" + Environment.getDataDirectory().getAbsolutePath()
			+ File.separator + Const.PACKAGE_NAME;

	/**
	 * 读取assets文件进行保存到本地时用到的一个常数
	 */
	private final int BUFFER_SIZE = 400000;

	/**
	 * Last handle opened; null until openDatabase succeeds.
	 */
	private SQLiteDatabase database;

	private Context context;

	public OrgDBManager(Context context) {
		this.context = context;
	}

	/**
	 * 打开数据库,如果不存在先从assets文件夹里导入
	 * @return SQLiteDatabase对象
	 */
	public synchronized SQLiteDatabase openDatabase() {
		this.database = openDatabase(DB_PATH + File.separator + Const.DB_NAME);
		return database;
	}

	private synchronized SQLiteDatabase openDatabase(String dbfile) {
		try {
			// Missing file: the whole asset is copied in chunks of up to BUFFER_SIZE bytes before
			// opening.
			if (!(new File(dbfile).exists())) {
				// 打开原应用提供的assets中的数据库
				try (InputStream is = this.context.getAssets().open(Const.DB_NAME);
						FileOutputStream fos = new FileOutputStream(dbfile)) {
					byte[] buffer = new byte[BUFFER_SIZE];
					int count = 0;
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
				}
			} else {
				// Existing file: it is recopied only when updateDatabase reports a version bump,
				// otherwise it is opened as is.
				if (updateDatabase()) {
					// 打开原应用提供的assets中的数据库
					try (InputStream is = this.context.getAssets().open(Const.DB_NAME);
							FileOutputStream fos = new FileOutputStream(dbfile)) {
						byte[] buffer = new byte[BUFFER_SIZE];
						int count = 0;
						while ((count = is.read(buffer)) > 0) {
							fos.write(buffer, 0, count);
						}
					}
				}
			}
			this.database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			return this.database;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			// A copy cut short leaves no half-written file, so the next open copies again
			new File(dbfile).delete();
		}
		// Null comes back when the asset or the target path cannot be opened, so callers must
		// check for it, as TestDao does.
		return null;
	}

	public void closeDatabase() {
		// Throws if no open has succeeded yet, since database is still null.
		this.database.close();
	}

	public boolean updateDatabase() {
		boolean flag = false;
		// The stored version defaults to 1, equal to DB_VERSION, so a fresh install never triggers
		// a recopy; raising DB_VERSION to 2 makes the next open store 2 and overwrite the file
		// once.
		int oldvision = PreferencesUtils.getPreferenInt(context, "databaseoldvision", 1);
		if (Const.DB_VERSION > oldvision) {
			// The new version is saved before the copy runs, so a failed copy is not retried by
			// this check; the missing-file branch covers that case after the IOException handler
			// deletes the file.
			PreferencesUtils.addConfigInfo(context, "databaseoldvision", Const.DB_VERSION);
			context.deleteDatabase(DB_PATH + File.separator + Const.DB_NAME);
			flag = true;
		}
		return flag;
	}

	public String getStringValue(int resId) {
		String str = context.getResources().getString(resId);
		return str;
	}
}
