// Stand-in for ActiveAndroid's Select (not served): starts a SELECT over a model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * No column list, distinct or all, unlike ActiveAndroid's Select.
 */
public final class Select {
    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
