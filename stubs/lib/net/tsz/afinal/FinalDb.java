// Stand-in for the afinal library's FinalDb: keeps entity objects in an SQLite database, one table per entity class.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * A table is named by @Table(name) (else the class name with '.' turned into '_'). Its key is the
 * field marked @Id (column from @Id(column), else the field name), or else a field named "id"; an
 * int/long key is filled in by SQLite when it is 0 on save. Every other non-static String, int or
 * long field is a column named like the field. Tables are created on first use. One instance per
 * database file. save of a key that is already stored adds nothing (SQLite logs the conflict).
 */
public class FinalDb {

	private static final Map<String, FinalDb> instances = new HashMap<String, FinalDb>();
	private static final Map<Class<?>, TableInfo> tableInfos = new HashMap<Class<?>, TableInfo>();

	private final SQLiteDatabase db;
	private final Set<String> createdTables = new HashSet<String>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Opens (or creates) the app-private database file dbName; the same file gives the same instance
	 * while its database is open.
	 */
	public static synchronized FinalDb create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getPath();
		FinalDb finalDb = instances.get(path);
		if (finalDb == null || !finalDb.db.isOpen()) {
			finalDb = new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			instances.put(path, finalDb);
		}
		return finalDb;
	}

	public void save(Object entity) {
		TableInfo table = checkTable(entity.getClass());
		Object id = table.get(table.id, entity);
		boolean generated = table.autoId && ((Number) id).longValue() == 0;
		ContentValues values = table.values(entity, !generated);
		long rowId = db.insert(table.name, null, values);
		// Writing the generated key back into the entity goes beyond afinal's save, which leaves
		// the entity's key as it was; afinal does that only in saveBindId.
		if (generated && rowId != -1) {
			Class<?> type = table.id.getType();
			if (type == int.class) {
				table.set(table.id, entity, Integer.valueOf((int) rowId));
			} else {
				table.set(table.id, entity, Long.valueOf(rowId));
			}
		}
	}

	public void update(Object entity) {
		TableInfo table = checkTable(entity.getClass());
		db.update(table.name, table.values(entity, false), table.idColumn + "=?",
				new String[] { String.valueOf(table.get(table.id, entity)) });
	}

	public void delete(Object entity) {
		TableInfo table = checkTable(entity.getClass());
		deleteById(entity.getClass(), table.get(table.id, entity));
	}

	public void deleteById(Class<?> clazz, Object id) {
		TableInfo table = checkTable(clazz);
		db.delete(table.name, table.idColumn + "=?", new String[] { String.valueOf(id) });
	}

	public <T> T findById(Object id, Class<T> clazz) {
		TableInfo table = checkTable(clazz);
		List<T> list = query(clazz, table.idColumn + "=?", new String[] { String.valueOf(id) }, null);
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return query(clazz, null, null, null);
	}

	public <T> List<T> findAllASC(Class<T> clazz, String orderBy) {
		return query(clazz, null, null, orderBy + " ASC");
	}

	public <T> List<T> findAllDESC(Class<T> clazz, String orderBy) {
		return query(clazz, null, null, orderBy + " DESC");
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return query(clazz, where, null, null);
	}

	public <T> List<T> findAllByWhereAsc(Class<T> clazz, String where, String orderBy) {
		return query(clazz, where, null, orderBy + " ASC");
	}

	private <T> List<T> query(Class<T> clazz, String where, String[] args, String orderBy) {
		TableInfo table = checkTable(clazz);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(table.name, null, where, args, null, null, orderBy);
		try {
			while (cursor.moveToNext()) {
				list.add(table.read(clazz, cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private synchronized TableInfo checkTable(Class<?> clazz) {
		TableInfo table = getTableInfo(clazz);
		if (!createdTables.contains(table.name)) {
			db.execSQL(table.createSql());
			createdTables.add(table.name);
		}
		return table;
	}

	private static TableInfo getTableInfo(Class<?> clazz) {
		synchronized (tableInfos) {
			TableInfo table = tableInfos.get(clazz);
			if (table == null) {
				table = new TableInfo(clazz);
				tableInfos.put(clazz, table);
			}
			return table;
		}
	}

	/** Column layout of one entity class. */
	private static class TableInfo {
		final String name;
		final Field id;
		final String idColumn;
		final boolean autoId;
		final List<Field> fields = new ArrayList<Field>();

		TableInfo(Class<?> clazz) {
			Table t = clazz.getAnnotation(Table.class);
			name = t != null && t.name().length() > 0 ? t.name() : clazz.getName().replace('.', '_');
			Field idField = null;
			String idName = null;
			Field namedId = null;
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					// Fields of any type other than String, int and long are skipped here with no
					// error, and no @Transient or relation annotation is looked at, whereas
					// afinal's FinalDb also stores boolean, float, double and Date fields and
					// honours those annotations.
					if (Modifier.isStatic(f.getModifiers()) || sqlType(f.getType()) == null) {
						continue;
					}
					f.setAccessible(true);
					Id idAnnotation = f.getAnnotation(Id.class);
					if (idAnnotation != null && idField == null) {
						idField = f;
						idName = idAnnotation.column().length() > 0 ? idAnnotation.column() : f.getName();
					} else {
						if (namedId == null && f.getName().equals("id")) {
							namedId = f;
						}
						fields.add(f);
					}
				}
			}
			if (idField == null) {
				if (namedId == null) {
					throw new IllegalArgumentException(clazz.getName() + " has no @Id field and no field named id");
				}
				idField = namedId;
				idName = namedId.getName();
				fields.remove(namedId);
			}
			id = idField;
			idColumn = idName;
			Class<?> type = idField.getType();
			autoId = type == int.class || type == long.class;
		}

		String createSql() {
			StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (")
					.append(idColumn).append(autoId ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " " + sqlType(id.getType()) + " PRIMARY KEY");
			for (Field f : fields) {
				sb.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
			}
			return sb.append(")").toString();
		}

		ContentValues values(Object entity, boolean withId) {
			ContentValues values = new ContentValues();
			if (withId) {
				put(values, idColumn, get(id, entity));
			}
			for (Field f : fields) {
				put(values, f.getName(), get(f, entity));
			}
			return values;
		}

		<T> T read(Class<T> clazz, Cursor cursor) {
			try {
				Constructor<T> constructor = clazz.getDeclaredConstructor();
				constructor.setAccessible(true);
				T entity = constructor.newInstance();
				readField(cursor, id, idColumn, entity);
				for (Field f : fields) {
					readField(cursor, f, f.getName(), entity);
				}
				return entity;
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		private void readField(Cursor cursor, Field f, String column, Object entity) {
			int index = cursor.getColumnIndex(column);
			if (index < 0 || cursor.isNull(index)) {
				return;
			}
			Class<?> type = f.getType();
			Object value;
			if (type == String.class) {
				value = cursor.getString(index);
			} else if (type == int.class) {
				value = cursor.getInt(index);
			} else {
				value = cursor.getLong(index);
			}
			set(f, entity, value);
		}

		Object get(Field f, Object entity) {
			try {
				return f.get(entity);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		void set(Field f, Object entity, Object value) {
			try {
				f.set(entity, value);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		private static void put(ContentValues values, String column, Object value) {
			if (value == null) {
				values.putNull(column);
			} else if (value instanceof String) {
				values.put(column, (String) value);
			} else if (value instanceof Integer) {
				values.put(column, (Integer) value);
			} else {
				values.put(column, (Long) value);
			}
		}

		/** SQL column type for a storable field type, or null when the type is not stored. */
		private static String sqlType(Class<?> type) {
			if (type == String.class) {
				return "TEXT";
			}
			if (type == int.class || type == long.class) {
				return "INTEGER";
			}
			return null;
		}
	}
}
