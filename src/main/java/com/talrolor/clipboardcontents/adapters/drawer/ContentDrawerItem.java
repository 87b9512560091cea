/*
 * A drawer entry with fixed content: a layout, a theme-resolved icon, a title string, a target
 * class and optional arguments. Layout-only instances serve as header and divider rows. The
 * factory methods build regular rows, and through an anonymous subclass they build rows whose
 * count comes from reflectively calling an annotated static method of Content. Equality and
 * hashing use the layout, icon, title and target only.
 */
package com.talrolor.clipboardcontents.adapters.drawer;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.util.ClipboardUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.Callable;

public class ContentDrawerItem extends DrawerItem {

    private final int layoutId;
    private final String title;
    private final int iconId;
    private final Class targetClass;
    private final Bundle arguments;

    /**
     * Filled lazily by hashCode, where 0 means not yet computed, so a hash that is itself 0 is
     * recomputed on every call.
     */
    private int cachedHash;

    ContentDrawerItem(Context context, int layoutId, int resIcon, int resTitle, Class<?> target) {
        this(context, layoutId, resIcon, resTitle, target, null);
    }

    /**
     * Layout-only item with no icon, title or target, used for the header and dividers.
     */
    ContentDrawerItem(int layoutId) {
        this.layoutId = layoutId;
        this.iconId = 0;
        this.title = null;
        this.targetClass = null;
        this.arguments = null;
    }

    ContentDrawerItem(Context context, int layoutId, int resIcon, int resTitle, Class<?> target, Bundle arguments) {
        this.layoutId = layoutId;

        // resIcon is a theme attribute, not a drawable. It is looked up in the style given by
        // ClipboardUtils.getThemeResourceId, and getResourceId falls back to 0 when the attribute
        // resolves to no resource.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(ClipboardUtils.getThemeResourceId(context), new int[] { resIcon });
        iconId = attributes.getResourceId(0, 0);
        attributes.recycle();

        // resTitle must be a valid string resource, because getString throws otherwise.
        this.title = context.getString(resTitle);
        targetClass = target;
        this.arguments = arguments;
    }

    @Override
    public final int getLayout() {
        return layoutId;
    }

    @Override
    public final int getIcon() {
        return iconId;
    }

    @Override
    public final int getColor() {
        // Integer.MIN_VALUE tells DrawerAdapter to leave the icon untinted.
        return Integer.MIN_VALUE;
    }

    @Override
    public final String getText() {
        return title;
    }

    @Override
    public boolean hasCounter() {
        return false;
    }

    @Override
    public Callable<Integer> getCounter(Context ctx) {
        return null;
    }

    @Override
    public final Class<?> getTargetClass() {
        return targetClass;
    }

    @Override
    public final Bundle getArguments() {
        // Falls back to Bundle.EMPTY from DrawerItem when no arguments were given, for example
        // when createItem receives null.
        return arguments != null ? arguments : super.getArguments();
    }

    @Override
    public boolean equals(Object o) {
        // The arguments bundle is not compared, so two items that differ only in their arguments
        // are equal.
        return o instanceof ContentDrawerItem && (this == o || Arrays.equals(
                new Object[] { layoutId, iconId, title, targetClass },
                new Object[] { ((ContentDrawerItem)o).layoutId, ((ContentDrawerItem)o).iconId, ((ContentDrawerItem)o).title, ((ContentDrawerItem)o).targetClass }
        ));
    }

    @Override
    public int hashCode() {
        if (cachedHash == 0) {
            cachedHash = Arrays.hashCode(new Object[] { layoutId, iconId, title, targetClass });
        }
        return cachedHash;
    }

    public static ContentDrawerItem createCounterItem(Context context, final int resIcon, final int resText, final Class<? extends Annotation> annotationClass, final Class<? extends Fragment> targetClass) {
        // The anonymous subclass overrides only the counter behaviour, and everything else comes
        // from the regular-layout constructor.
        return new ContentDrawerItem(context, DrawerItem.ItemType.REGULAR.layoutRes, resIcon, resText, targetClass) {
            @Override
            public final boolean hasCounter() {
                return true;
            }

            @Override
            public final Callable<Integer> getCounter(final Context context) {
                return new Callable<Integer>() {
                    @Override
                    public Integer call() throws IllegalAccessException, InvocationTargetException {
                        // the count comes from the static method of Content carrying the given annotation
                        for (Method m : Content.class.getDeclaredMethods()) {
                            if (m.isAnnotationPresent(annotationClass)) {
                                // The first declared method carrying the annotation is invoked as
                                // a static method with the Context passed to getCounter, and its
                                // Integer result is unboxed.
                                return ((Integer)m.invoke(null, context)).intValue();
                            }
                        }
                        // If no method carries the annotation, the count is 0.
                        return 0;
                    }
                };
            }
        };
    }

    public static ContentDrawerItem createItem(Context context, int resIcon, int resText, Class<?> targetClass, Bundle args) {
        return new ContentDrawerItem(context, DrawerItem.ItemType.REGULAR.layoutRes, resIcon, resText, targetClass, args);
    }

    public static ContentDrawerItem createDivider() {
        return new ContentDrawerItem(DrawerItem.ItemType.DIVIDER.layoutRes);
    }
}
