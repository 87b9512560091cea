// Temporary stand-in for src/main/java/.../activities/HomeActivity.java while that file is out of the build
// (Label's shortcuts need createLabelIntent): delete this file when HomeActivity comes into the build.
package com.talrolor.clipboardcontents.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talrolor.clipboardcontents.models.Label;

public class HomeActivity extends Activity {
    public static Intent createLabelIntent(final Context context, final Label label) {
        return new Intent(context, HomeActivity.class)
                .setAction("LABEL")
                .putExtra("label_section", "MODEL")
                .putExtra("label_id", label.getId());
    }
}
