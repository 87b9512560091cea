@file:JvmName("ClipUtilsKt")
@file:JvmMultifileClass

package com.talrolor.clipboardcontents

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.activeandroid.Model
import com.talrolor.clipboardcontents.util.CrashReporter
import com.talrolor.clipboardcontents.util.ThemeAttributes
import org.greenrobot.eventbus.EventBus
import java.util.Random

private val RANDOM = Random()

/**
 * Exact match: true only on API 18, not on later versions.
 */
fun isJellyBeanMr2(): Boolean = Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2

fun isLollipopOrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

fun isMarshmallowOrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

fun isNougatOrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

fun isNougatMr1OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1

fun getEventBus(): EventBus = EventBus.getDefault()

val eventBus: EventBus @JvmName("eventBus") get() = getEventBus()

fun nextRandomInt(): Int = RANDOM.nextInt()

val Any.simpleTag: String @JvmName("getLogTag") get() = javaClass.simpleName

fun Any.logDebug(tagOf: Any = this, msg: () -> String): Int = Log.d(tagOf.simpleTag, msg())

fun Any.logInfo(tagOf: Any = this, msg: () -> String): Int = Log.i(tagOf.simpleTag, msg())

fun Any.logWarning(tagOf: Any = this, msg: () -> String): Int = Log.w(tagOf.simpleTag, msg())

fun Context.getLabelIconAttr(): Int =
    ThemeAttributes.getAttributeResourceId(this, R.attr.content_label_icon_add)

/**
 * Bits needed for the value: 5 gives 3, 0 gives 0, any negative gives 32.
 */
fun bitLength(value: Int): Int = 32 - Integer.numberOfLeadingZeros(value)

/**
 * Int.MIN_VALUE overflows and stays Int.MIN_VALUE.
 */
fun Int.negate(): Int = this * -1

/**
 * Saves, then returns the receiver so calls can chain.
 */
fun <T: Model> T.saveModel(): T = apply { save() }

fun Notification.notifyWithTag(context: Context, tag: String, id: Int) {
  val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
  manager.notify(tag, id, this)
}

fun logException(throwable: Throwable) {
  CrashReporter.logException(throwable)
}

/**
 * Copies the children present now; later additions are not reflected.
 */
fun childViews(group: ViewGroup): Array<View> = (0 until group.childCount).map { group.getChildAt(it) }.toTypedArray()
