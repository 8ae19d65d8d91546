// Stand-in for ActiveAndroid's @Table (not served here): names a model's table and its id column.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name();

    /** The INTEGER PRIMARY KEY AUTOINCREMENT column that holds the model's id. */
    String id() default "id";
}
