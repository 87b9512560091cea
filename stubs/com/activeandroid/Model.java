// Stand-in for ActiveAndroid's Model (not served): a row of the table named by the subclass's @Table.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Model {
    private Long mId = null;

    public final Long getId() {
        return mId;
    }

    public final Long save() {
        final ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                final Object value = field.get(this);
                final String name = columnName(field);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Model) {
                    values.put(name, ((Model) value).getId());
                } else if (value instanceof Date) {
                    values.put(name, ((Date) value).getTime());
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Integer || value instanceof Long) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (mId == null) {
            mId = ActiveAndroid.getDatabase().insert(tableName(getClass()), null, values);
        } else {
            ActiveAndroid.getDatabase().update(tableName(getClass()), values, idName(getClass()) + "=?",
                    new String[] {mId.toString()});
        }
        return mId;
    }

    public final void delete() {
        ActiveAndroid.getDatabase().delete(tableName(getClass()), idName(getClass()) + "=?",
                new String[] {String.valueOf(mId)});
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        return new Select().from(type).where(tableName(type) + "." + idName(type) + "=?", id).executeSingle();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Model && mId != null) {
            final Model other = (Model) obj;
            return mId.equals(other.mId) && tableName(getClass()).equals(tableName(other.getClass()));
        }
        return this == obj;
    }

    @Override
    public int hashCode() {
        return mId == null ? super.hashCode() : 31 * tableName(getClass()).hashCode() + mId.hashCode();
    }

    public static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    static String idName(Class<?> type) {
        return type.getAnnotation(Table.class).id();
    }

    static String columnName(Field field) {
        final String name = field.getAnnotation(Column.class).name();
        return name.isEmpty() ? field.getName() : name;
    }

    static List<Field> columns(Class<?> type) {
        final List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** CREATE TABLE and CREATE INDEX statements for a model class. */
    static List<String> schema(Class<? extends Model> type) {
        final String table = tableName(type);
        final StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (").append(idName(type)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        final Map<String, List<String>> groups = new LinkedHashMap<>();
        final Map<String, Column.ConflictAction> groupActions = new LinkedHashMap<>();
        final List<String> statements = new ArrayList<>();
        for (Field field : columns(type)) {
            final Column column = field.getAnnotation(Column.class);
            final String name = columnName(field);
            final Class<?> t = field.getType();
            // Every non-String field is declared INTEGER here, whereas ActiveAndroid declares
            // float and double fields as REAL and byte arrays as BLOB.
            sql.append(", ").append(name).append(t == String.class ? " TEXT" : " INTEGER");
            if (column.notNull()) {
                sql.append(" NOT NULL");
            }
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict());
            }
            if (Model.class.isAssignableFrom(t)) {
                sql.append(" REFERENCES ").append(tableName(t)).append('(').append(idName(t)).append(')')
                        .append(" ON DELETE ").append(column.onDelete().name().replace('_', ' '))
                        .append(" ON UPDATE ").append(column.onUpdate().name().replace('_', ' '));
            }
            for (int i = 0; i < column.uniqueGroups().length; i++) {
                final String group = column.uniqueGroups()[i];
                if (!groups.containsKey(group)) {
                    groups.put(group, new ArrayList<String>());
                }
                groups.get(group).add(name);
                if (i < column.onUniqueConflicts().length) {
                    groupActions.put(group, column.onUniqueConflicts()[i]);
                }
            }
            if (column.index()) {
                statements.add("CREATE INDEX IF NOT EXISTS index_" + table + "_" + name + " ON " + table + " (" + name + ")");
            }
        }
        for (Map.Entry<String, List<String>> group : groups.entrySet()) {
            sql.append(", UNIQUE (").append(android.text.TextUtils.join(", ", group.getValue())).append(')');
            if (groupActions.containsKey(group.getKey())) {
                sql.append(" ON CONFLICT ").append(groupActions.get(group.getKey()));
            }
        }
        statements.add(0, sql.append(')').toString());
        return statements;
    }

    /** Builds a model from the current cursor row (columns of the model's own table). */
    public static <T extends Model> T fromCursor(Class<T> type, Cursor cursor) {
        try {
            final java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            final T model = constructor.newInstance();
            ((Model) model).mId = cursor.getLong(cursor.getColumnIndexOrThrow(idName(type)));
            for (Field field : columns(type)) {
                final int index = cursor.getColumnIndex(columnName(field));
                final Class<?> t = field.getType();
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                // Only String, Date, boolean, int, long and Model fields are read back; fields of
                // any other type, such as enums or doubles, keep their default values, while
                // ActiveAndroid reads enums by name and reads floating-point columns.
                if (t == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (t == Date.class) {
                    field.set(model, new Date(cursor.getLong(index)));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else if (t == int.class || t == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (t == long.class || t == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (Model.class.isAssignableFrom(t)) {
                    // Each related model is fetched with its own query, giving a new object every
                    // time; ActiveAndroid first looks for it in its entity cache.
                    field.set(model, load(t.asSubclass(Model.class), cursor.getLong(index)));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
