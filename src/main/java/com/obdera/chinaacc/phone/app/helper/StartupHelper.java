/*
 * Owns the app's SQLite database. init builds the open helper and opens the database, which
 * creates the four tables on first run. getDatabase then hands the open database to the adapters
 * and screens that query it.
 */
package com.obdera.chinaacc.phone.app.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 打开应用数据库，首次创建闹钟、复习经验和错题表
 */
public class StartupHelper {

	/**
	 * Stays null until init runs; getDatabase dereferences it, so init must be called first.
	 */
	private static SQLiteOpenHelper helper;

	public static void init(Context context, SQLiteDatabase.CursorFactory factory) {
		helper = new DbHelper(context, factory);
		// Opening the database here makes onCreate run at startup on a fresh install, not on the
		// first query.
		helper.getWritableDatabase();
	}

	public static SQLiteDatabase getDatabase() {
		return helper.getWritableDatabase();
	}

	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context, SQLiteDatabase.CursorFactory factory) {
			// Version 1 of "chinaacc.db"; onCreate runs only when the database file does not exist
			// yet.
			super(context, "chinaacc.db", factory, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// clock uses time as its primary key, so two rows with the same time value violate the
			// key.
			db.execSQL("create table clock (time text primary key, name text, repeat_type text, state text)");
			db.execSQL("create table review_category (uid text, id text, name text)");
			db.execSQL("create table review_experience (category_id text, title text)");
			db.execSQL("create table exam_error (uid text, exam_type text, subject_id text, subject_name text,"
					+ " chapter_id text, chapter_name text, question text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
