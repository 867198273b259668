package com.elvano.android.framework;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.elvano.android.framework.db.annotation.Column;
import com.elvano.android.framework.db.annotation.Id;
import com.elvano.android.framework.db.annotation.Table;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores annotated entity objects in an SQLite database of the app: one table per class
 * (@Table, else the simple class name), one column per field (@Column, else the field name),
 * the row id in the @Id field (or the field named "id"). Tables are made on the first save;
 * reading a table that does not exist yet finds nothing.
 */
public class DbUtils {
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;
    private final Set<String> tables = new HashSet<String>();

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** One instance per database file (named dbName in the app's database folder). */
    public static synchronized DbUtils create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getAbsolutePath();
        DbUtils db = INSTANCES.get(path);
        if (db == null || !db.database.isOpen()) {
            db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(path, db);
        }
        return db;
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query(selector, " LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, "");
    }

    public long count(Selector selector) throws DbException {
        Entity entity = Entity.of(selector.getEntityType());
        if (!tableExists(entity)) {
            return 0;
        }
        try {
            return DatabaseUtils.longForQuery(database,
                    "SELECT COUNT(*) FROM \"" + entity.table + "\"" + selector.toClause(), selector.getArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Inserts the object (its new row id is set on it) or, when it has a stored id, replaces that row. */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        Entity e = Entity.of(entity.getClass());
        createTable(e);
        long id = e.getId(entity);
        try {
            if (id > 0) {
                database.replaceOrThrow(e.table, null, e.values(entity, true));
            } else {
                e.setId(entity, database.insertOrThrow(e.table, null, e.values(entity, false)));
            }
        } catch (RuntimeException ex) {
            throw new DbException(ex);
        }
    }

    /** Writes every column of the row with the object's id. */
    public synchronized void update(Object entity) throws DbException {
        Entity e = Entity.of(entity.getClass());
        createTable(e);
        try {
            database.update(e.table, e.values(entity, false), "\"" + e.idColumn + "\" = ?",
                    new String[]{String.valueOf(e.getId(entity))});
        } catch (RuntimeException ex) {
            throw new DbException(ex);
        }
    }

    public synchronized void delete(Object entity) throws DbException {
        Entity e = Entity.of(entity.getClass());
        if (!tableExists(e)) {
            return;
        }
        try {
            database.delete(e.table, "\"" + e.idColumn + "\" = ?", new String[]{String.valueOf(e.getId(entity))});
        } catch (RuntimeException ex) {
            throw new DbException(ex);
        }
    }

    public synchronized void dropTable(Class<?> entityType) throws DbException {
        Entity e = Entity.of(entityType);
        try {
            database.execSQL("DROP TABLE IF EXISTS \"" + e.table + "\"");
            tables.remove(e.table);
        } catch (RuntimeException ex) {
            throw new DbException(ex);
        }
    }

    private <T> List<T> query(Selector selector, String limit) throws DbException {
        Entity entity = Entity.of(selector.getEntityType());
        List<T> list = new ArrayList<T>();
        if (!tableExists(entity)) {
            return list;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM \"" + entity.table + "\"" + selector.toClause() + limit,
                    selector.getArgs());
            while (cursor.moveToNext()) {
                list.add(entity.<T>read(cursor));
            }
            return list;
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private synchronized boolean tableExists(Entity entity) throws DbException {
        if (tables.contains(entity.table)) {
            return true;
        }
        try {
            boolean exists = DatabaseUtils.longForQuery(database,
                    "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{entity.table}) > 0;
            if (exists) {
                tables.add(entity.table);
            }
            return exists;
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private synchronized void createTable(Entity entity) throws DbException {
        if (tableExists(entity)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(entity.table)
                .append("\" (\"").append(entity.idColumn).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> column : entity.columns.entrySet()) {
            if (!column.getKey().equals(entity.idColumn)) {
                sql.append(", \"").append(column.getKey()).append("\" ").append(sqlType(column.getValue().getType()));
            }
        }
        try {
            database.execSQL(sql.append(")").toString());
            tables.add(entity.table);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    /** The table and columns of one entity class. */
    private static final class Entity {
        private static final Map<Class<?>, Entity> CACHE = new HashMap<Class<?>, Entity>();

        final Class<?> type;
        final String table;
        final Map<String, Field> columns = new HashMap<String, Field>();
        String idColumn;

        private Entity(Class<?> type) throws DbException {
            this.type = type;
            Table t = type.getAnnotation(Table.class);
            table = t != null ? t.name() : type.getSimpleName();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !isStorable(f.getType())) {
                        continue;
                    }
                    Column col = f.getAnnotation(Column.class);
                    String name = col != null ? col.column() : f.getName();
                    f.setAccessible(true);
                    columns.put(name, f);
                    if (f.isAnnotationPresent(Id.class) || (idColumn == null && "id".equals(name))) {
                        idColumn = name;
                    }
                }
            }
            if (idColumn == null) {
                throw new DbException(type.getName() + " has no id field");
            }
        }

        static synchronized Entity of(Class<?> type) throws DbException {
            Entity e = CACHE.get(type);
            if (e == null) {
                e = new Entity(type);
                CACHE.put(type, e);
            }
            return e;
        }

        private static boolean isStorable(Class<?> t) {
            return t == String.class || t == int.class || t == Integer.class || t == long.class || t == Long.class
                    || t == boolean.class || t == Boolean.class || t == float.class || t == Float.class
                    || t == double.class || t == Double.class;
        }

        long getId(Object entity) throws DbException {
            try {
                Object id = columns.get(idColumn).get(entity);
                return id == null ? 0 : ((Number) id).longValue();
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void setId(Object entity, long id) throws DbException {
            Field f = columns.get(idColumn);
            try {
                if (f.getType() == int.class || f.getType() == Integer.class) {
                    f.set(entity, (int) id);
                } else {
                    f.set(entity, id);
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        ContentValues values(Object entity, boolean withId) throws DbException {
            ContentValues values = new ContentValues();
            try {
                for (Map.Entry<String, Field> column : columns.entrySet()) {
                    if (!withId && column.getKey().equals(idColumn)) {
                        continue;
                    }
                    Object v = column.getValue().get(entity);
                    if (v == null) {
                        values.putNull(column.getKey());
                    } else if (v instanceof Boolean) {
                        values.put(column.getKey(), (Boolean) v ? 1 : 0);
                    } else if (v instanceof Integer || v instanceof Long) {
                        values.put(column.getKey(), ((Number) v).longValue());
                    } else if (v instanceof Number) {
                        values.put(column.getKey(), ((Number) v).doubleValue());
                    } else {
                        values.put(column.getKey(), (String) v);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
            return values;
        }

        @SuppressWarnings("unchecked")
        <T> T read(Cursor cursor) throws DbException {
            try {
                Object entity = type.getDeclaredConstructor().newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Field f = columns.get(cursor.getColumnName(i));
                    if (f == null || cursor.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == String.class) {
                        f.set(entity, cursor.getString(i));
                    } else if (t == int.class || t == Integer.class) {
                        f.set(entity, cursor.getInt(i));
                    } else if (t == long.class || t == Long.class) {
                        f.set(entity, cursor.getLong(i));
                    } else if (t == boolean.class || t == Boolean.class) {
                        f.set(entity, cursor.getInt(i) != 0);
                    } else if (t == float.class || t == Float.class) {
                        f.set(entity, cursor.getFloat(i));
                    } else if (t == double.class || t == Double.class) {
                        f.set(entity, cursor.getDouble(i));
                    }
                }
                return (T) entity;
            } catch (ReflectiveOperationException e) {
                throw new DbException(e);
            }
        }
    }
}
