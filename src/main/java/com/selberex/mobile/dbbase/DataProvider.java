/*
 * Opens the sfa.db file through SQLiteOpenHelper. When the file is first created, it builds the
 * schema by running each statement of the schema.sql asset. The query, executeScalar and execute
 * helpers all go through getWritableDatabase, so the first of them to be called opens or creates
 * the file.
 */
package com.selberex.mobile.dbbase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 本地SQLite数据库。首次创建时执行assets/schema.sql建表。
 */
public class DataProvider extends SQLiteOpenHelper {

	public static final String DB_NAME = "sfa.db";
	private static final String SCHEMA = "schema.sql";

	private final Context mContext;

	public DataProvider(Context context) {
		// Version 1 with no cursor factory. A higher number sends existing databases to onUpgrade
		// instead of onCreate, so schema.sql is not run again for them.
		super(context, DB_NAME, null, 1);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			InputStream in = mContext.getAssets().open(SCHEMA);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// Copies the whole asset into memory before splitting it; read returns -1 at the end
			// of the stream.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			// Statements are split at every semicolon, so the asset may use semicolons only as
			// statement terminators.
			for (String sql : out.toString("UTF-8").split(";")) {
				// Blank pieces, such as the text after the last semicolon, are skipped.
				if (sql.trim().length() > 0) {
					db.execSQL(sql);
				}
			}
		} catch (IOException e) {
			// SQLiteOpenHelper runs onCreate inside a transaction, so throwing here commits none
			// of the statements already run.
			throw new IllegalStateException("cannot read " + SCHEMA, e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor query(String sql) {
		return getWritableDatabase().rawQuery(sql, null);
	}

	/**
	 * query and rawQuery behave the same. The caller owns the returned cursor and must close it.
	 */
	public Cursor query(String sql, String[] args) {
		return getWritableDatabase().rawQuery(sql, args);
	}

	public Cursor rawQuery(String sql, String[] args) {
		return getWritableDatabase().rawQuery(sql, args);
	}

	/**
	 * 第一行第一列的值,没有数据时返回null
	 */
	public String executeScalar(String sql, String[] args) {
		Cursor c = getWritableDatabase().rawQuery(sql, args);
		try {
			// The value is read with getString, so a numeric result arrives as text. A NULL cell
			// also yields null.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public void execute(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	public void execute(String sql, Object[] args) {
		getWritableDatabase().execSQL(sql, args);
	}
}
