// Stand-in for LitePal's LitePal (LitePal is served by no registry reachable here): the queries that
// the app calls, over one SQLite table a model class, named as the class, its String fields as columns.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {

    private static Context databaseContext;
    private static SQLiteDatabase database;
    private static final Set<Class<?>> tables = new HashSet<>();

    /** The first string is the where clause, the others its selection arguments. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return find(modelClass, null, null);
    }

    public static int deleteAll(Class<?> modelClass) {
        return tableFor(modelClass).delete(modelClass.getSimpleName(), null, null);
    }

    /** Inserts the model's fields as a new row; returns false when SQLite refuses it. */
    public static boolean insert(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                values.put(field.getName(), (String) field.get(model));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return tableFor(model.getClass()).insert(model.getClass().getSimpleName(), null, values) != -1;
    }

    static <T> List<T> find(Class<T> modelClass, String selection, String[] selectionArgs) {
        List<T> models = new ArrayList<>();
        try (Cursor cursor = tableFor(modelClass).query(modelClass.getSimpleName(), null,
                selection, selectionArgs, null, null, "id")) {
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : columns(modelClass)) {
                    field.set(model, cursor.getString(cursor.getColumnIndexOrThrow(field.getName())));
                }
                models.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return models;
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            // Only String fields become columns here; LitePal also stores numbers, booleans and
            // dates.
            if (!Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** Opens the app's database (again when the application changed) and makes the class's table once. */
    private static synchronized SQLiteDatabase tableFor(Class<?> modelClass) {
        Context context = LitePalApplication.getContext();
        if (database == null || databaseContext != context) {
            database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            databaseContext = context;
            tables.clear();
        }
        if (!tables.add(modelClass)) {
            return database;
        }
        // Tables are made on first use here, with no litepal.xml mapping as LitePal needs.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + modelClass.getSimpleName()
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(modelClass)) {
            sql.append(", ").append(field.getName()).append(" TEXT");
        }
        database.execSQL(sql.append(")").toString());
        return database;
    }
}
