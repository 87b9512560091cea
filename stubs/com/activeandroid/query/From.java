// Stand-in for ActiveAndroid's From (not served): builds and runs the query; where/and clauses are joined by AND.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private final StringBuilder joins = new StringBuilder();
    private final StringBuilder where = new StringBuilder();
    private final List<String> arguments = new ArrayList<>();
    private String orderBy;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    From addJoin(String join) {
        joins.append(join);
        return this;
    }

    public Join join(Class<? extends Model> table) {
        return new Join(this, table);
    }

    public From where(String clause) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append(clause);
        return this;
    }

    public From where(String clause, Object... args) {
        for (Object arg : args) {
            arguments.add(arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg));
        }
        return where(clause);
    }

    public From and(String clause, Object... args) {
        return where(clause, args);
    }

    /**
     * Unlike ActiveAndroid's From, there is no groupBy, having, limit or offset, and no left,
     * outer or cross join.
     */
    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    private String tail() {
        return " FROM " + Model.tableName(type) + joins + (where.length() > 0 ? " WHERE " + where : "");
    }

    private String[] args() {
        return arguments.toArray(new String[0]);
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        if (delete) {
            ActiveAndroid.getDatabase().execSQL("DELETE" + tail(), arguments.toArray());
            return null;
        }
        return (List<T>) query("");
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        final List<? extends Model> list = query(" LIMIT 1");
        return list.isEmpty() ? null : (T) list.get(0);
    }

    private List<? extends Model> query(String limit) {
        final List<Model> result = new ArrayList<>();
        final Cursor cursor = ActiveAndroid.getDatabase().rawQuery("SELECT " + Model.tableName(type) + ".*" + tail()
                + (orderBy != null ? " ORDER BY " + orderBy : "") + limit, args());
        try {
            while (cursor.moveToNext()) {
                result.add(Model.fromCursor(type, cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public int count() {
        return (int) DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(), "SELECT COUNT(*)" + tail(), args());
    }

    public boolean exists() {
        return DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(), "SELECT EXISTS(SELECT 1" + tail() + ")", args()) != 0;
    }
}
