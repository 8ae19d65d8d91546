// Stand-in for ActiveAndroid's Configuration (not served here): the context, the database name
// and the model classes that ActiveAndroid.initialize creates tables for.
package com.activeandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Configuration {
    final Context context;
    final String databaseName;
    final List<Class<? extends Model>> modelClasses;

    private Configuration(Builder builder) {
        context = builder.context;
        databaseName = builder.databaseName;
        modelClasses = Collections.unmodifiableList(new ArrayList<>(builder.modelClasses));
    }

    public static final class Builder {
        private final Context context;
        /**
         * The name is fixed here, whereas ActiveAndroid's Builder offers setDatabaseName and
         * otherwise reads the name from the manifest.
         */
        private final String databaseName = "wifishare.db";
        private final List<Class<? extends Model>> modelClasses = new ArrayList<>();

        public Builder(Context context) {
            Context app = context.getApplicationContext();
            this.context = app != null ? app : context;
        }

        public Builder addModelClass(Class<? extends Model> modelClass) {
            if (!modelClasses.contains(modelClass)) {
                modelClasses.add(modelClass);
            }
            return this;
        }

        public Configuration create() {
            return new Configuration(this);
        }
    }
}
