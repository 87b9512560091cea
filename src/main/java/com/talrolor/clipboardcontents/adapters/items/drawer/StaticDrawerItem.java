/*
 * Drawer row whose layout, icon, title and target are fixed at construction and made through the
 * static factories for headers, subheaders, dividers and regular rows. The icon arrives as a theme
 * attribute and is resolved to a drawable id once, in the constructor. Content rows are anonymous
 * subclasses whose count callable finds, by reflection, a method of Content carrying a given
 * annotation and invokes it. Equality and hash ignore target arguments, which lets
 * DrawerItemProvider locate a row by building an equal one.
 */
package com.talrolor.clipboardcontents.adapters.items.drawer;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.utils.Functions;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.Callable;

public class StaticDrawerItem extends DrawerItem {

    /**
     * Returned by getColor for every static row, including the anonymous content rows, which do
     * not override it.
     */
    public static final int NO_COLOR = Integer.MIN_VALUE;

    @LayoutRes private final int layout;
    @DrawableRes private final int icon;
    private final String title;
    @Nullable private final Class target;
    @Nullable private final Bundle targetArgs;

    /**
     * Used only for header and divider rows, which carry no icon, title or target.
     */
    private StaticDrawerItem(@LayoutRes int layout) {
        this.layout = layout;
        this.icon = 0;
        this.title = null;
        this.target = null;
        this.targetArgs = null;
    }

    StaticDrawerItem(Context context,
                     @LayoutRes int layout, @AttrRes int icon,
                     @StringRes int title,
                     @Nullable Class<?> target, @Nullable Bundle args) {
        this.layout = layout;

        // Resolves the icon attribute against the app theme; when it resolves to nothing, as with
        // the 0 that forSubheader passes, icon stays at the default 0.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(
                Functions.getThemeId(context), new int[] {icon});
        this.icon = attributes.getResourceId(0, 0);
        attributes.recycle();

        this.title = context.getString(title);
        this.target = target;
        this.targetArgs = args;
    }

    @Override
    public int getLayout() { return layout; }

    @Override
    public int getIcon() { return icon; }

    @Override
    public int getColor() { return NO_COLOR; }

    @Override
    public String getTitle() { return title; }

    @Override
    public boolean hasCount() { return false; }

    /**
     * Null here, matching hasCount returning false, so callers must check hasCount before calling.
     */
    @Override
    public Callable<Integer> getCount(final Context context) { return null; }

    @Override
    public Class<?> getTargetClass() { return target; }

    /**
     * Rows built without arguments fall back to DrawerItem's empty Bundle rather than returning
     * null.
     */
    @Override
    public Bundle getTargetArgs() { return targetArgs != null ? targetArgs : super.getTargetArgs(); }

    /**
     * Cached hash, where 0 means not yet computed; a hash that truly equals 0 is simply recomputed
     * each time, giving the same value since the fields are final.
     */
    private int hashCode;

    @Override
    // targetArgs are not compared
    public boolean equals(Object object) {
        // instanceof also accepts the anonymous content-row subclasses, so a freshly built content
        // row equals one already in the list.
        if (!(object instanceof StaticDrawerItem))
            return false; // also checks null
        if (this == object)
            return true;
        StaticDrawerItem that = (StaticDrawerItem) object;
        // Arrays.equals compares element by element with equals: layout and icon as boxed ints,
        // title by text and target by class. Two null titles and targets compare equal, so every
        // header equals every other header and every divider every other divider.
        return Arrays.equals(
                new Object[] {this.layout, this.icon, this.title, this.target},
                new Object[] {that.layout, that.icon, that.title, that.target});
    }

    @Override
    public int hashCode() {
        if (hashCode == 0)
            hashCode = Arrays.hashCode(
                    new Object[] {this.layout, this.icon, this.title, this.target});
        return hashCode;
    }

    /* -------------------------------------------------------------------------------------------
     * Predefined factory methods
     * ----------------------------------------------------------------------------------------- */

    public static StaticDrawerItem forHeader() {
        return new StaticDrawerItem(DrawerItem.Type.HEADER.mLayout);
    }

    public static StaticDrawerItem forSubheader(Context context, @StringRes int title) {
        return new StaticDrawerItem(context, DrawerItem.Type.SUBHEADER.mLayout,
                0, title, null, null);
    }

    public static StaticDrawerItem forSubheaderSelectable(
            Context context, @StringRes int title, @AttrRes int icon, Class<?> target) {
        return new StaticDrawerItem(context, DrawerItem.Type.SUBHEADER_SELECTABLE.mLayout,
                icon, title, target, null);
    }

    /**
     * countMethod names an annotation placed on a method in Content; that method supplies this
     * row's count.
     */
    public static StaticDrawerItem forRegularContent(
            Context context, @AttrRes int icon, @StringRes int title,
            final Class<? extends Annotation> countMethod, Class<? extends Fragment> target) {
        return new StaticDrawerItem(context, DrawerItem.Type.REGULAR.mLayout,
                icon, title, target, null) {
            @Override
            public final boolean hasCount() { return true; }

            @Override
            public final Callable<Integer> getCount(final Context context) {
                return new Callable<Integer>() {
                    @Override
                    public Integer call() throws IllegalAccessException, InvocationTargetException {
                        // The first declared method carrying the annotation wins, and 0 is
                        // returned if none does; reflection errors propagate to whoever calls
                        // call().
                        for (Method method : Content.class.getDeclaredMethods()) {
                            if (method.isAnnotationPresent(countMethod)) {
                                // invoke with a null receiver requires the annotated method to be
                                // static and to accept the Context; its result is cast to Integer
                                // and unboxed.
                                return (int) method.invoke(null, context);
                            }
                        }
                        return 0;
                    }
                };
            }
        };
    }

    public static StaticDrawerItem forRegular(
            Context context, @AttrRes int icon, @StringRes int title,
            Class<?> target, Bundle args) {
        return new StaticDrawerItem(context, DrawerItem.Type.REGULAR.mLayout,
                icon, title, target, args);
    }

    /**
     * Every call builds a new divider, and all dividers are equal, so indexOf with a divider
     * always finds the first one.
     */
    public static StaticDrawerItem forDivider() {
        return new StaticDrawerItem(DrawerItem.Type.DIVIDER.mLayout);
    }
}
