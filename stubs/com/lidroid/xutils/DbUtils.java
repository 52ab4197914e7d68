// Stand-in for xUtils 2 DbUtils (not served by the registry): stores entity objects in SQLite, one
// table per class with a column per non-static field. The key is an int/long field "id"
// (AUTOINCREMENT, assigned on insert when 0) or else a field "uid"; saving a row with a key set replaces it.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {
    private static final Map<String, DbUtils> instances = new HashMap<>();

    private final SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    /** One instance per database file, shared by every caller. */
    public static synchronized DbUtils create(Context context, String dbName) {
        String path = context.getApplicationContext().getDatabasePath(dbName).getPath();
        DbUtils utils = instances.get(dbName);
        if (utils == null || !utils.db.isOpen() || !path.equals(utils.db.getPath())) {
            utils = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            instances.put(dbName, utils);
        }
        return utils;
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                saveOrUpdate(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void saveOrUpdate(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        ensureTable(type);
        try {
            ContentValues values = new ContentValues();
            Field autoId = null;
            for (Field f : fields(type)) {
                Object v = f.get(entity);
                if (f.getName().equals("id") && isIntegral(f.getType())) {
                    if (v == null || ((Number) v).longValue() == 0) {
                        autoId = f;
                        continue;
                    }
                }
                put(values, f.getName(), v);
            }
            // In this stub a row whose key is already set is replaced as a whole by INSERT OR
            // REPLACE. xUtils instead checks whether the id exists, then updates or inserts.
            long rowId = db.insertWithOnConflict(table(type), null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (rowId == -1) {
                throw new DbException(new IllegalStateException("insert into " + table(type) + " failed"));
            }
            if (autoId != null) {
                if (autoId.getType() == long.class || autoId.getType() == Long.class) {
                    autoId.set(entity, rowId);
                } else {
                    autoId.set(entity, (int) rowId);
                }
            }
        } catch (IllegalAccessException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        ensureTable(type);
        try (Cursor c = db.query(table(type), null, selector.getWhereClause(), selector.getWhereArgs(),
                null, null, null, "1")) {
            if (!c.moveToFirst()) {
                return null;
            }
            Object entity = type.getDeclaredConstructor().newInstance();
            for (Field f : fields(type)) {
                int i = c.getColumnIndex(f.getName());
                if (i >= 0 && !c.isNull(i)) {
                    f.set(entity, read(c, i, f.getType()));
                }
            }
            return (T) entity;
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    private void ensureTable(Class<?> type) throws DbException {
        synchronized (tables) {
            if (tables.contains(type)) {
                return;
            }
            List<Field> fields = fields(type);
            boolean hasId = false;
            for (Field f : fields) {
                hasId |= f.getName().equals("id") && isIntegral(f.getType());
            }
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(type)).append(" (");
            for (int i = 0; i < fields.size(); i++) {
                Field f = fields.get(i);
                String name = f.getName();
                sql.append(i > 0 ? ", " : "").append('"').append(name).append("\" ").append(sqlType(f.getType()));
                if (hasId ? name.equals("id") : name.equals("uid")) {
                    sql.append(hasId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            try {
                db.execSQL(sql.append(')').toString());
            } catch (RuntimeException e) {
                throw new DbException(e);
            }
            tables.add(type);
        }
    }

    private static String table(Class<?> type) {
        return '"' + type.getSimpleName() + '"';
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Fields are excluded here by Java's transient modifier. xUtils uses its own
                // annotations (@Transient, @Column, @Id, @Table), and this stub does not read
                // them.
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static boolean isIntegral(Class<?> t) {
        return t == int.class || t == long.class || t == Integer.class || t == Long.class;
    }

    private static String sqlType(Class<?> t) {
        if (isIntegral(t) || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }

    // Column names are quoted, as SQLiteDatabase.insert writes them into the SQL as given ("group" is a keyword).
    private static void put(ContentValues values, String name, Object v) {
        String column = '"' + name + '"';
        if (v == null) {
            values.putNull(column);
        } else if (v instanceof Boolean) {
            values.put(column, (Boolean) v ? 1 : 0);
        } else if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
            values.put(column, ((Number) v).longValue());
        } else if (v instanceof Float || v instanceof Double) {
            values.put(column, ((Number) v).doubleValue());
        } else {
            values.put(column, v.toString());
        }
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == String.class) return c.getString(i);
        // Fields of any other type, such as Date, are written as their toString text and come back
        // as null in this stub. xUtils converts such types with its column converters, for example
        // a Date stored as a long.
        return null;
    }
}
