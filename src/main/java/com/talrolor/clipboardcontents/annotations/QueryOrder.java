/*
 * Annotation for types, kept at runtime, that carries one required string value readable through
 * reflection.
 */
package com.talrolor.clipboardcontents.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface QueryOrder {
    String value();
}
