// Stand-in for xUtils 2's DbUtils: beans kept in SQLite through android.database.sqlite, a table per class
// (@Table name, else the simple name), a column per field (@Column name, else the field name), and the
// int field "id" as the auto-increment primary key. Tables are created when first used.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DbUtils {
	/** One open database a file, so the activities that call create() again share it. */
	private static final HashMap<String, DbUtils> opened = new HashMap<String, DbUtils>();

	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** Opens (creating if absent) the file context.getDatabasePath(dbName). */
	public static synchronized DbUtils create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getPath();
		DbUtils dbUtils = opened.get(path);
		if (dbUtils == null) {
			dbUtils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			opened.put(path, dbUtils);
		}
		return dbUtils;
	}

	/**
	 * Where the class's table is absent, xUtils 2 returns null from findAll and findFirst; here
	 * table() creates it, so the result is an empty list, or null from findFirst.
	 */
	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return query(entityType, null, null, null, null);
	}

	public <T> List<T> findAll(Selector selector) throws DbException {
		return query(selector.getEntityType(), selector.getWhereClause(), selector.getWhereArgs(), selector.getOrderBy(), null);
	}

	/** The first match, or null. */
	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = query(selector.getEntityType(), selector.getWhereClause(), selector.getWhereArgs(), selector.getOrderBy(), "1");
		return list.isEmpty() ? null : list.get(0);
	}

	/** Inserts a new row; the id is left to the database. */
	public void save(Object entity) throws DbException {
		try {
			ContentValues values = new ContentValues();
			for (Field field : fields(entity.getClass())) {
				if (field.getName().equals("id")) {
					continue;
				}
				Object value = field.get(entity);
				if (value instanceof Integer) {
					values.put(column(field), (Integer) value);
				} else if (value instanceof Long) {
					values.put(column(field), (Long) value);
				} else {
					values.put(column(field), value == null ? null : value.toString());
				}
			}
			db.insertOrThrow(table(entity.getClass()), null, values);
		} catch (SQLException | IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	/**
	 * Where the table is absent, xUtils 2 returns at once; here it is created first.
	 */
	public void deleteAll(Class<?> entityType) throws DbException {
		try {
			db.delete(table(entityType), null, null);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Class<?> entityType, String where, String[] whereArgs, String orderBy, String limit) throws DbException {
		List<T> list = new ArrayList<T>();
		List<Field> fields = fields(entityType);
		try (Cursor cursor = db.query(table(entityType), null, where, whereArgs, null, null, orderBy, limit)) {
			while (cursor.moveToNext()) {
				Object entity = entityType.newInstance();
				for (Field field : fields) {
					int i = cursor.getColumnIndex(column(field));
					if (i < 0) {
						// a table that came with the file may lack a column of the bean
						continue;
					}
					// Only int, long and their boxed types are read as numbers; every other field
					// is handed the column's string, where xUtils 2 converts by field type.
					Class<?> type = field.getType();
					if (type == int.class || type == Integer.class) {
						field.set(entity, cursor.getInt(i));
					} else if (type == long.class || type == Long.class) {
						field.set(entity, cursor.getLong(i));
					} else {
						field.set(entity, cursor.getString(i));
					}
				}
				list.add((T) entity);
			}
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
		return list;
	}

	/** Creates the class's table if absent and returns its quoted name. */
	private String table(Class<?> entityType) {
		Table table = entityType.getAnnotation(Table.class);
		// Without @Table, xUtils 2 names the table after the full class name with dots turned to
		// underscores; this stub takes the simple name.
		String name = "\"" + (table != null ? table.name() : entityType.getSimpleName()) + "\"";
		StringBuilder columns = new StringBuilder();
		for (Field field : fields(entityType)) {
			columns.append(columns.length() == 0 ? "" : ", ").append('"').append(column(field)).append('"');
			if (field.getName().equals("id")) {
				columns.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
			} else {
				columns.append(isInteger(field) ? " INTEGER" : " TEXT");
			}
		}
		db.execSQL("CREATE TABLE IF NOT EXISTS " + name + " (" + columns + ")");
		return name;
	}

	/** The instance fields of the class and its superclasses, superclass fields first. */
	private static List<Field> fields(Class<?> entityType) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = entityType; c != Object.class; c = c.getSuperclass()) {
			List<Field> declared = new ArrayList<Field>();
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					declared.add(field);
				}
			}
			fields.addAll(0, declared);
		}
		return fields;
	}

	private static String column(Field field) {
		Column column = field.getAnnotation(Column.class);
		return column != null ? column.column() : field.getName();
	}

	private static boolean isInteger(Field field) {
		Class<?> type = field.getType();
		return type == int.class || type == Integer.class || type == long.class || type == Long.class;
	}
}
