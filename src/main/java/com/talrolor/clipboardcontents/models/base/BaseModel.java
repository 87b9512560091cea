/*
 * Shared static query helpers for ActiveAndroid table models: counting rows, reading every row of
 * a model class in an order that class declares, and deleting every row of a model class.
 */
package com.talrolor.clipboardcontents.models.base;

import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.talrolor.clipboardcontents.annotations.QueryOrder;

import java.util.List;

public abstract class BaseModel extends Model {
    public static <T extends BaseModel> int count(final Class<T> model) {
        return new Select().from(model).count();
    }

    public static <T extends BaseModel> List<T> selectAll(final Class<T> model) {
        // The model class must carry a QueryOrder annotation, because getAnnotation returns null
        // without one; its value is passed as the ORDER BY clause.
        return new Select().from(model).orderBy(model.getAnnotation(QueryOrder.class).value()).execute();
    }

    public static <T extends BaseModel> List<T> deleteAll(final Class<T> model) {
        return new Delete().from(model).execute();
    }
}
