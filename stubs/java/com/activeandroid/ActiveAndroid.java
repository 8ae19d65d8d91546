// Stand-in for ActiveAndroid (not served here): opens the app's SQLite database and creates a
// table (if it does not exist) for each registered model from its @Table and @Column fields.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;

public final class ActiveAndroid {
    private static SQLiteOpenHelper sHelper;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Configuration configuration) {
        if (sHelper != null) {
            sHelper.close();
        }
        // The version is fixed at 1 and onUpgrade is empty here, so no migrations ever run, unlike
        // ActiveAndroid, which runs its migration scripts on upgrade.
        sHelper = new SQLiteOpenHelper(configuration.context, configuration.databaseName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        SQLiteDatabase db = sHelper.getWritableDatabase();
        for (Class<? extends Model> modelClass : configuration.modelClasses) {
            db.execSQL(createTableSql(modelClass));
        }
    }

    /** The open database; used by Model.save and query.From. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize has not been called");
        }
        return sHelper.getWritableDatabase();
    }

    private static String createTableSql(Class<? extends Model> modelClass) {
        Table table = Model.tableOf(modelClass);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.name())
                .append(" (").append(table.id()).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : Model.columnFields(modelClass)) {
            Class<?> type = field.getType();
            String sqlType = type == String.class || type.isEnum() ? "TEXT" : "INTEGER";
            sql.append(", ").append(field.getAnnotation(Column.class).name()).append(' ').append(sqlType);
        }
        return sql.append(')').toString();
    }
}
