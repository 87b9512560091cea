/*
 * Shared Android helpers for a clipboard-history app: API-level checks, logging tagged with the
 * caller's class name, event bus access, small numeric helpers and posting notifications. The main
 * path is showNotification, which queries Content for recent entries and reads AppPreferences,
 * builds one ongoing NotificationCompat with an inbox list and add, edit and share actions,
 * creates the channel on API 26 and later, and posts it under a fixed id. Because the id is fixed,
 * each call replaces the notification shown before.
 */
@file:JvmName("ClipUtilsKt")

package com.talrolor.clipboardcontents

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.activeandroid.Model
import com.talrolor.clipboardcontents.activities.ContentActivity
import com.talrolor.clipboardcontents.activities.HomeActivity
import com.talrolor.clipboardcontents.activities.ShareActivity
import com.talrolor.clipboardcontents.models.Content
import com.talrolor.clipboardcontents.preferences.AppPreferences
import com.talrolor.clipboardcontents.state.CollectionState
import com.talrolor.clipboardcontents.util.CrashReporter
import com.talrolor.clipboardcontents.util.ThemeAttributes
import org.greenrobot.eventbus.EventBus
import java.util.Date
import java.util.Random

private val RANDOM = Random()

/**
 * Compares with ==, so this is true only on API 18 itself, not on later releases.
 */
fun isJellyBeanMr2(): Boolean = Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2

fun isLollipopOrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

fun isMarshmallowOrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

fun isNougatOrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

fun isNougatMr1OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1

fun getEventBus(): EventBus = EventBus.getDefault()

/**
 * Re-reads the default EventBus on every access; the JvmName makes Java callers see it as
 * eventBus().
 */
val eventBus: EventBus @JvmName("eventBus") get() = getEventBus()

fun nextRandomInt(): Int = RANDOM.nextInt()

val Any.simpleTag: String @JvmName("getLogTag") get() = javaClass.simpleName

/**
 * tagOf lets a caller log under another object's class name; the message lambda runs on every
 * call, whatever the log level.
 */
fun Any.logDebug(tagOf: Any = this, msg: () -> String): Int = Log.d(tagOf.simpleTag, msg())

fun Any.logInfo(tagOf: Any = this, msg: () -> String): Int = Log.i(tagOf.simpleTag, msg())

fun Any.logWarning(tagOf: Any = this, msg: () -> String): Int = Log.w(tagOf.simpleTag, msg())

fun Context.getLabelIconAttr(): Int =
    ThemeAttributes.getAttributeResourceId(this, R.attr.content_label_icon_add)

private const val CLIPBOARD_CHANNEL = "clipboard"

/**
 * Targets from API 31 on must say whether a PendingIntent is mutable; these are not.
 */
private val IMMUTABLE = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0

fun Context.showNotification(latestContent: String?, createdAt: Date, type: CollectionState) {
  val prefs = AppPreferences(this)
  val notification = NotificationCompat.Builder(this, CLIPBOARD_CHANNEL).apply {
    setOngoing(true)
    setSmallIcon(R.drawable.icon_statusbar)
    setWhen(createdAt.time)
    // The badge count is the number of recent entries reported by Content.
    setNumber(Content.countRecent(this@showNotification))
    setContentTitle(getString(R.string.notif_title))
    setContentText(if (latestContent.isNullOrBlank())
      getString(R.string.notif_text_empty)
    else
      latestContent
    )
    setContentIntent(
        PendingIntent.getActivity(
            this@showNotification,
            0,
            HomeActivity.createHomeIntent(this@showNotification),
            PendingIntent.FLAG_UPDATE_CURRENT or IMMUTABLE
        )
    )

    // At most five recent entries become inbox lines. For entries ["a", "b", "c"] with
    // latestContent "b", only the "b" line is bold; every entry whose text equals latestContent
    // gets the bold span.
    val recent = Content.getRecent(this@showNotification).take(5)
    var expandedBuilder = NotificationCompat.InboxStyle()
    for (entry in recent) {
      val content = entry.content
      if (content == latestContent) {
        val spannableContent = SpannableStringBuilder(content)
        // The span covers indexes 0 to the text's length, so the whole line is bold.
        spannableContent.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            content.length,
            0
        )
        expandedBuilder = expandedBuilder.addLine(spannableContent)
      } else {
        expandedBuilder = expandedBuilder.addLine(content)
      }
    }

    // Queries the recent count again, so with no recent entries the expanded view shows the
    // empty-state title.
    expandedBuilder.setBigContentTitle(getString(if (Content.countRecent(this@showNotification) == 0)
      R.string.notif_big_title_empty
    else
      R.string.notif_big_title
    ))

    setStyle(expandedBuilder)

    // All three activity PendingIntents use request code 0. They stay distinct only because their
    // intents differ, and FLAG_UPDATE_CURRENT swaps new extras into any matching one that already
    // exists.
    val addIntent = PendingIntent.getActivity(
        this@showNotification,
        0,
        ContentActivity.newContentIntent(this@showNotification),
        PendingIntent.FLAG_UPDATE_CURRENT or IMMUTABLE
    )
    addAction(R.drawable.ic_add_black_24dp, getString(R.string.notif_add), addIntent)

    // Edit and share need text to act on, so they are added only when latestContent is not blank.
    if (!latestContent.isNullOrBlank()) {
      val editIntent = PendingIntent.getActivity(
          this@showNotification,
          0,
          ContentActivity.detailsIntent(this@showNotification, Content.findByText(
              this@showNotification, latestContent), true),
          PendingIntent.FLAG_UPDATE_CURRENT or IMMUTABLE
      )
      addAction(R.drawable.ic_edit_black_24dp, getString(R.string.notif_edit), editIntent)

      // FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent, so only the newest one
      // carries this share text.
      val shareIntent = PendingIntent.getActivity(
          this@showNotification,
          0,
          Intent(this@showNotification, ShareActivity::class.java)
              .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
              .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
              .putExtra(ShareActivity.extraName, latestContent),
          PendingIntent.FLAG_CANCEL_CURRENT or IMMUTABLE
      )
      addAction(R.drawable.ic_share_black_24dp, getString(R.string.notif_share), shareIntent)
    }

    // The user's preference decides whether the full text appears on the lock screen.
    val visibility = if (prefs.isNotificationLockscreenContents())
      NotificationCompat.VISIBILITY_PUBLIC
    else
      NotificationCompat.VISIBILITY_PRIVATE
    setVisibility(visibility)

    // The ticker depends on why the notification is posted: a content change (a blank text means
    // cleared) or the start of collection or of the notification.
    when (type) {
      CollectionState.CONTENTS -> {
        val ticker = if (latestContent.isNullOrBlank())
          getString(R.string.notif_ticker_clear)
        else
          getString(R.string.notif_ticker_new, latestContent)
        setTicker(ticker)
      }
      CollectionState.COLLECTION_STARTED -> setTicker(getString(R.string.notif_ticker_collection_started))
      CollectionState.NOTIFICATION_STARTED -> setTicker(getString(R.string.notif_ticker_notif_started))
    }
  }

  val notif = notification.build()
  val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
  // From API 26 on a notification shows only on a channel that exists.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    // Creating a channel whose id already exists does not fail, so this step runs on every call.
    nm.createNotificationChannel(NotificationChannel(CLIPBOARD_CHANNEL, getString(R.string.notif_channel_clipboard), NotificationManager.IMPORTANCE_LOW))
  }
  // Id 1 with no tag, so this replaces the notification posted by the previous call.
  nm.notify(1, notif)
}

/**
 * Counts bits up to the highest set bit: 0 gives 0, 5 (binary 101) gives 3, and any negative value
 * gives 32.
 */
fun bitLength(value: Int): Int = 32 - Integer.numberOfLeadingZeros(value)

/**
 * Int.MIN_VALUE times -1 overflows back to Int.MIN_VALUE.
 */
fun Int.negate(): Int = this * -1

/**
 * Saves and then returns the same model, so calls can be chained.
 */
fun <T: Model> T.saveModel(): T = apply { save() }

fun Notification.notifyWithTag(context: Context, tag: String, id: Int) {
  val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
  // The tag and id together identify the notification, so posting again with the same pair
  // replaces it.
  manager.notify(tag, id, this)
}

fun logException(throwable: Throwable) {
  CrashReporter.logException(throwable)
}

/**
 * Copies the children in index order at the time of the call.
 */
fun childViews(group: ViewGroup): Array<View> = (0 until group.childCount).map { group.getChildAt(it) }.toTypedArray()
