/*
 * Maps between SQLite rows and plain entity objects by reflection. Column names are matched
 * case-insensitively to setter or getter names without their set/get prefix. setValuesFromCursor
 * fills one entity from the cursor's current row, and queryList repeats that for each row with a
 * fresh instance. queryMaps skips entities and keeps each value as a string. saveEntity works the
 * other way, writing an entity's non-null getter values as one row.
 */
package com.selberex.mobile.dbbase;

import android.database.Cursor;

import com.selberex.mobile.SelberexDBApplication;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据库工具
 */
public class DBUtils {

	/**
	 * 把游标当前行的各列写入实体同名的set方法(列名不区分大小写),实体没有的列跳过
	 */
	public static void setValuesFromCursor(Cursor cursor, Object entity) {
		for (Method m : entity.getClass().getMethods()) {
			// Only one-argument setters are candidates, and the name after "set" is the column
			// looked up. For example, setMedia_ID matches MEDIA_ID.
			if (!m.getName().startsWith("set") || m.getParameterTypes().length != 1) {
				continue;
			}
			int col = columnIndex(cursor, m.getName().substring(3));
			// Missing columns and SQL NULLs are skipped, so the field keeps whatever value the
			// constructor gave it.
			if (col < 0 || cursor.isNull(col)) {
				continue;
			}
			Class<?> type = m.getParameterTypes()[0];
			try {
				// Setters taking other types, such as boolean, are left untouched.
				if (type == String.class) {
					m.invoke(entity, cursor.getString(col));
				} else if (type == int.class || type == Integer.class) {
					m.invoke(entity, cursor.getInt(col));
				} else if (type == long.class || type == Long.class) {
					m.invoke(entity, cursor.getLong(col));
				} else if (type == double.class || type == Double.class) {
					m.invoke(entity, cursor.getDouble(col));
				} else if (type == float.class || type == Float.class) {
					m.invoke(entity, cursor.getFloat(col));
				}
			} catch (Exception e) {
				throw new IllegalStateException("cannot set " + m.getName(), e);
			}
		}
	}

	/**
	 * 查询结果的每一行写入一个新的type实体(同setValuesFromCursor)
	 */
	public static <T> ArrayList<T> queryList(Class<T> type, String sql, String[] args) {
		ArrayList<T> list = new ArrayList<T>();
		Cursor c = SelberexDBApplication.getDataProvider().query(sql, args);
		try {
			while (c.moveToNext()) {
				// type needs a no-argument constructor. If creating an instance fails, the whole
				// list is abandoned, and the finally block still closes the cursor.
				T entity = type.getDeclaredConstructor().newInstance();
				setValuesFromCursor(c, entity);
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot create " + type.getName(), e);
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * 查询结果的每一行做一个Map,键是列名
	 */
	public static ArrayList<Map<String, String>> queryMaps(String sql, String[] args) {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor c = SelberexDBApplication.getDataProvider().query(sql, args);
		try {
			while (c.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < c.getColumnCount(); i++) {
					// Values go through getString, so numbers come back as text and NULL comes
					// back as null. If two columns share a name, the later one wins.
					row.put(c.getColumnName(i), c.getString(i));
				}
				list.add(row);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * Scans in column order, returns the first case-insensitive match, and returns -1 when there
	 * is none.
	 */
	private static int columnIndex(Cursor cursor, String name) {
		String[] names = cursor.getColumnNames();
		for (int i = 0; i < names.length; i++) {
			if (names[i].equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 把实体各get方法的非空值写入表的同名列(列名不区分大小写),主键相同的行被替换
	 */
	public static void saveEntity(String table, Object entity) {
		android.content.ContentValues values = new android.content.ContentValues();
		for (Method m : entity.getClass().getMethods()) {
			// Skips getClass, which Object declares, so no "Class" column is written. Boolean
			// is-getters do not start with "get" and are not written.
			if (!m.getName().startsWith("get") || m.getParameterTypes().length != 0 || m.getDeclaringClass() == Object.class) {
				continue;
			}
			try {
				Object value = m.invoke(entity);
				if (value != null) {
					// The key is the getter name without "get", and the value is its
					// String.valueOf text. For example, getMEDIA_DATA writes MEDIA_DATA.
					values.put(m.getName().substring(3), String.valueOf(value));
				}
			} catch (Exception e) {
				throw new IllegalStateException("cannot read " + m.getName(), e);
			}
		}
		// CONFLICT_REPLACE deletes any row that clashes on a unique key and inserts this one. The
		// old row's values for omitted null fields are not kept.
		SelberexDBApplication.getDataProvider().getWritableDatabase()
				.insertWithOnConflict(table, null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
	}
}
