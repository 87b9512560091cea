// Temporary stand-in for src/main/java/.../activities/ShareActivity.kt while that file is out of the build
// (the clipboard notification's Share action names it): delete this file when ShareActivity comes into the build.
package com.talrolor.clipboardcontents.activities;

import android.app.Activity;

public class ShareActivity extends Activity {
    public static final String extraName = "text";
}
