// Temporary stand-in for src/main/java/.../activities/ContentActivity.java while that file is out of the build
// (the clipboard notification's Add and Edit actions need its intents): delete this file when ContentActivity comes into the build.
package com.talrolor.clipboardcontents.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talrolor.clipboardcontents.models.Content;

public class ContentActivity extends Activity {
    public static Intent newContentIntent(Context context) {
        return new Intent(context, ContentActivity.class)
                .setAction("NEW")
                .putExtra("starred", false)
                .putExtra("labels", new long[0]);
    }

    public static Intent detailsIntent(Context context, Content content, boolean fromNotification) {
        return new Intent(context, ContentActivity.class)
                .setAction("DETAILS")
                .putExtra("content", content.getId())
                .putExtra("from_notification", fromNotification);
    }
}
