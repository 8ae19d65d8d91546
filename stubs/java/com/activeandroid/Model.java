// Stand-in for ActiveAndroid's Model (not served here): a row of the table named by the subclass's
// @Table; save() inserts it, or updates it once it has an id, from its @Column fields.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {
    /** Row id; null until the row is saved (query.From sets it when it reads a row). */
    private Long mId;

    public Model() {
    }

    public Long save() {
        Class<? extends Model> modelClass = getClass();
        Table table = tableOf(modelClass);
        ContentValues values = new ContentValues();
        try {
            for (Field field : columnFields(modelClass)) {
                String column = field.getAnnotation(Column.class).name();
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Integer) {
                    values.put(column, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(column, (Long) value);
                } else if (value instanceof Enum) {
                    values.put(column, ((Enum<?>) value).name());
                } else {
                    values.put(column, (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (mId == null) {
            mId = db.insertOrThrow(table.name(), null, values);
        } else {
            db.update(table.name(), values, table.id() + " = ?", new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    public static Table tableOf(Class<?> modelClass) {
        Table table = modelClass.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(modelClass.getName() + " has no @Table");
        }
        return table;
    }

    /** The @Column fields of the class and its superclasses below Model, made accessible. */
    public static List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getAnnotation(Column.class) == null) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type != boolean.class && type != int.class && type != long.class
                        && type != String.class && !type.isEnum()) {
                    throw new IllegalArgumentException("unsupported column type " + type + " of " + field);
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
