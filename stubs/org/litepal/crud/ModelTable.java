// Stand-in for the LitePal library (org.litepal), which no registry serves: the table side of it.
// A model class (a subclass of LitePalSupport) gets one SQLite table named after the class; its
// declared non-static, non-transient fields of a plain type are the columns, and a field named
// "id" is the row's primary key.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ModelTable {

    private static final String DB_NAME = "litepal.db";

    private static Context context;
    private static SQLiteOpenHelper helper;
    private static final Map<Class<?>, ModelTable> tables = new HashMap<>();

    final String name;
    /** The column fields, without the id field. */
    final List<Field> columns = new ArrayList<>();
    /** The model's own "id" field, or null when it has none. */
    final Field idField;

    private ModelTable(Class<?> modelClass) {
        name = modelClass.getSimpleName();
        Field id = null;
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) continue;
                if (sqlType(field.getType()) == null) continue;
                field.setAccessible(true);
                if (field.getName().equalsIgnoreCase("id")) {
                    if (id == null) id = field;
                } else {
                    columns.add(field);
                }
            }
        }
        idField = id;
    }

    public static synchronized void init(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app == context) return;
        // a new application (process) opens its own database again
        context = app;
        if (helper != null) helper.close();
        helper = null;
        tables.clear();
    }

    public static synchronized SQLiteDatabase db() {
        if (helper == null) {
            if (context == null) throw new IllegalStateException("LitePal.initialize(context) has not been called");
            helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // tables are made when a model class is first used
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** The table of a model class, created (or given its new columns) on first use. */
    public static synchronized ModelTable of(Class<?> modelClass) {
        ModelTable table = tables.get(modelClass);
        if (table == null) {
            table = new ModelTable(modelClass);
            table.create(db());
            tables.put(modelClass, table);
        }
        return table;
    }

    public String getName() {
        return name;
    }

    private void create(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name)
                .append("\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns) {
            sql.append(", \"").append(field.getName()).append("\" ").append(sqlType(field.getType()));
        }
        db.execSQL(sql.append(")").toString());
        // a table made by an older model keeps its rows and gets the columns added since
        Set<String> existing = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + name + "\")", null)) {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) existing.add(cursor.getString(nameIndex).toLowerCase());
        }
        for (Field field : columns) {
            if (!existing.contains(field.getName().toLowerCase())) {
                db.execSQL("ALTER TABLE \"" + name + "\" ADD COLUMN \"" + field.getName() + "\" " + sqlType(field.getType()));
            }
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) return "INTEGER";
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "REAL";
        return null;
    }

    /** The model's column values, for an insert or an update. */
    ContentValues values(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns) {
                Object value = field.get(model);
                String key = field.getName();
                if (value == null) values.putNull(key);
                else if (value instanceof Boolean) values.put(key, (Boolean) value ? 1 : 0);
                else if (value instanceof String) values.put(key, (String) value);
                else if (value instanceof Float || value instanceof Double) values.put(key, ((Number) value).doubleValue());
                else values.put(key, ((Number) value).longValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** Writes the row id into the model's id field (if it has one) and its baseObjId. */
    void setId(Object model, long id) {
        ((LitePalSupport) model).baseObjId = id;
        if (idField == null) return;
        try {
            Class<?> type = idField.getType();
            if (type == int.class || type == Integer.class) idField.set(model, (int) id);
            else if (type == long.class || type == Long.class) idField.set(model, id);
            else if (type == short.class || type == Short.class) idField.set(model, (short) id);
            else if (type == String.class) idField.set(model, String.valueOf(id));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds a model from the cursor's current row; columns the query left out keep their defaults. */
    public <T> T read(Class<T> modelClass, Cursor cursor) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            int idIndex = cursor.getColumnIndex("id");
            if (idIndex >= 0) setId(model, cursor.getLong(idIndex));
            for (Field field : columns) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0) continue;
                Class<?> type = field.getType();
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) field.set(model, null);
                } else if (type == String.class) field.set(model, cursor.getString(index));
                else if (type == int.class || type == Integer.class) field.set(model, cursor.getInt(index));
                else if (type == long.class || type == Long.class) field.set(model, cursor.getLong(index));
                else if (type == short.class || type == Short.class) field.set(model, cursor.getShort(index));
                else if (type == byte.class || type == Byte.class) field.set(model, (byte) cursor.getInt(index));
                else if (type == boolean.class || type == Boolean.class) field.set(model, cursor.getInt(index) != 0);
                else if (type == float.class || type == Float.class) field.set(model, cursor.getFloat(index));
                else if (type == double.class || type == Double.class) field.set(model, cursor.getDouble(index));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("LitePal cannot build " + modelClass.getName(), e);
        }
    }

    /** Runs a query on a model's table; conditions are a where clause followed by its arguments. */
    public static <T> List<T> query(Class<T> modelClass, String[] columns, String[] conditions,
                                    String orderBy, String limit) {
        ModelTable table = of(modelClass);
        String where = conditions != null && conditions.length > 0 ? conditions[0] : null;
        String[] args = whereArgs(conditions);
        List<T> list = new ArrayList<>();
        try (Cursor cursor = db().query("\"" + table.name + "\"", columns, where, args, null, null, orderBy, limit)) {
            while (cursor.moveToNext()) list.add(table.read(modelClass, cursor));
        }
        return list;
    }

    public static String[] whereArgs(String[] conditions) {
        if (conditions == null || conditions.length <= 1) return null;
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }
}
