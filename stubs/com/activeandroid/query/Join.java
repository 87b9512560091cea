// Stand-in for ActiveAndroid's Join (not served): an inner join awaiting its ON clause.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Join {
    private final From from;
    private final Class<? extends Model> table;

    Join(From from, Class<? extends Model> table) {
        this.from = from;
        this.table = table;
    }

    /**
     * Only ON here; ActiveAndroid's Join also offers using.
     */
    public From on(String on) {
        return from.addJoin(" JOIN " + Model.tableName(table) + " ON " + on);
    }
}
