// Stand-in for ActiveAndroid's From (not served here): reads every row of the model's table, in
// the given ORDER BY, into new model objects (no-argument constructor, fields set by reflection).
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> mModelClass;
    private String mOrderBy;

    From(Class<? extends Model> modelClass) {
        mModelClass = modelClass;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Model> List<T> execute() {
        Table table = Model.tableOf(mModelClass);
        List<T> rows = new ArrayList<>();
        Cursor cursor = ActiveAndroid.getDatabase().query(table.name(), null, null, null, null, null, mOrderBy);
        try {
            Constructor<? extends Model> constructor = mModelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            Field idField = Model.class.getDeclaredField("mId");
            idField.setAccessible(true);
            while (cursor.moveToNext()) {
                // Each row becomes a new object here, whereas ActiveAndroid hands back the cached
                // object when one with the same id is already loaded.
                Model row = constructor.newInstance();
                idField.set(row, cursor.getLong(cursor.getColumnIndexOrThrow(table.id())));
                for (Field field : Model.columnFields(mModelClass)) {
                    int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                    Class<?> type = field.getType();
                    if (type == boolean.class) {
                        field.setBoolean(row, cursor.getLong(index) != 0);
                    } else if (type == int.class) {
                        field.setInt(row, cursor.getInt(index));
                    } else if (type == long.class) {
                        field.setLong(row, cursor.getLong(index));
                    } else if (cursor.isNull(index)) {
                        field.set(row, null);
                    } else if (type.isEnum()) {
                        field.set(row, Enum.valueOf((Class) type, cursor.getString(index)));
                    } else {
                        field.set(row, cursor.getString(index));
                    }
                }
                rows.add((T) row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }
}
