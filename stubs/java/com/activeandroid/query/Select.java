// Stand-in for ActiveAndroid's Select (not served here): starts a query that reads every row of a
// model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public Select() {
    }

    public From from(Class<? extends Model> modelClass) {
        return new From(modelClass);
    }
}
