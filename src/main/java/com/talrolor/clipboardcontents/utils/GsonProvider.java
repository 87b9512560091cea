/*
 * Supplies one shared, pretty-printing Gson instance. Its exclusion strategy applies to
 * serialisation only, so fields declared by ActiveAndroid's Model are left out of output yet still
 * filled if present in input, and Dates go through DateTypeAdapter as epoch milliseconds.
 */
package com.talrolor.clipboardcontents.utils;

import com.activeandroid.Model;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public final class GsonProvider {
    private GsonProvider() {}

    public static final int VERSION = 1;
    public static final Gson GSON = new GsonBuilder()
            .addSerializationExclusionStrategy(new ExclusionStrategy() {
                // Fields declared by ActiveAndroid's Model are not serialised
                @Override
                public final boolean shouldSkipField(FieldAttributes f) {
                    return f.getDeclaringClass().equals(Model.class);
                }

                @Override
                public final boolean shouldSkipClass(Class<?> clazz) {
                    // No whole class is excluded; filtering is per field only.
                    return false;
                }
            })
            .setPrettyPrinting()
            .registerTypeAdapter(Date.class, new DateTypeAdapter())
            .create();

    /**
     * Stores a Date as a bare JSON number, e.g. new Date(1500) becomes 1500 and reads back as an
     * equal Date; input that is not a JSON primitive fails in getAsJsonPrimitive.
     */
    static final class DateTypeAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {
        @Override
        public final Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return new Date(json.getAsJsonPrimitive().getAsLong());
        }

        @Override
        public final JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getTime());
        }
    }
}
