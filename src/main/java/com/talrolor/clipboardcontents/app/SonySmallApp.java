/*
 * Runs a small floating window with a text field, a checkbox and a save button. Saving copies the
 * text to the clipboard unless the box is ticked, stores non-blank text as a Content stamped with
 * the current time, and then closes the window. When the window's configuration changes, the text,
 * cursor position and checkbox state are written to private preferences, and onCreate reads them
 * back. onDestroy wipes them unless the destruction followed a configuration change.
 */
package com.talrolor.clipboardcontents.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.talrolor.clipboardcontents.ClipUtilsKt;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.util.ClipboardUtils;
import com.sony.smallapp.SmallAppWindow;
import com.sony.smallapp.SmallApplication;

import java.util.Date;

public class SonySmallApp extends SmallApplication {
    private EditText editText;
    private CheckBox checkBox;
    /**
     * Set when a configuration change starts, so that onDestroy keeps the saved state for the
     * recreated window.
     */
    private boolean configurationChanged = false;

    @Override
    public void onCreate() {
        super.onCreate();

        setContentView(R.layout.sony_small_app);
        setTitle(R.string.sonySmallApp_title);

        SmallAppWindow.Attributes attrs = getWindow().getAttributes();
        attrs.width = getResources().getDimensionPixelSize(R.dimen.sony_small_app_width);
        attrs.height = getResources().getDimensionPixelSize(R.dimen.sony_small_app_height);
        attrs.flags |= 2;
        getWindow().setAttributes(attrs);

        editText = (EditText) findViewById(R.id.sony_small_app_edit_text);
        // The watcher enables the checkbox only while the field holds text. It reads checkBox,
        // which is assigned below before any text is restored; this order matters because setText
        // fires the watcher.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    checkBox.setEnabled(false);
                } else {
                    checkBox.setEnabled(true);
                }
            }
        });
        checkBox = (CheckBox) findViewById(R.id.sony_small_app_checkbox);
        checkBox.setEnabled(false);

        findViewById(R.id.sony_small_app_button_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Date now = new Date();

                // A ticked box skips only the clipboard copy; the text is still saved below.
                if (!checkBox.isChecked()) {
                    ClipboardUtils.copyToClipboard(getApplicationContext(), editText.getText());
                }

                // Blank text is never stored. If the box is unticked, it is still copied to the
                // clipboard.
                if (!ClipboardUtils.isBlank(editText.getText().toString())) {
                    new Content(editText.getText().toString(), now).save();
                }

                finish();
            }
        });

        SharedPreferences preferences = getAppPreferences();
        // Each key is the view id plus a suffix and must match the keys written in
        // onSmallAppConfigurationChanged.
        String editTextId = Integer.toString(editText.getId()) + "_text";
        if (preferences.contains(editTextId)) {
            editText.setText(preferences.getString(editTextId, null));
        }
        // The selection is restored after the text, so the saved index falls within the restored
        // content.
        String editTextSelectionID = Integer.toString(editText.getId()) + "_selectionStart";
        if (preferences.contains(editTextSelectionID)) {
            editText.setSelection(preferences.getInt(editTextSelectionID, 0));
        }
        String checkboxId = Integer.toString(checkBox.getId()) + "_checked";
        // The checked state is restored after the text, so it is not affected by the watcher
        // enabling or disabling the box.
        if (preferences.contains(checkboxId)) {
            checkBox.setChecked(preferences.getBoolean(Integer.toString(checkBox.getId()) + "_checked", false));
        }

        if (ClipUtilsKt.isNougatOrLater()) {
            editText.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onDestroy() {
        // Clear saved state unless destroyed for a configuration change
        if (!configurationChanged) {
            // Clearing removes every key in this window's preferences file, so the next fresh
            // launch starts empty.
            getAppPreferences().edit().clear().commit();
        }

        super.onDestroy();
    }

    @Override
    protected boolean onSmallAppConfigurationChanged(Configuration newConfig) {
        configurationChanged = true;

        // Save state across the configuration change
        SharedPreferences.Editor editor = getAppPreferences().edit();
        editor.putString(Integer.toString(editText.getId()) + "_text", editText.getText().toString());
        editor.putInt(Integer.toString(editText.getId()) + "_selectionStart", editText.getSelectionStart());
        editor.putBoolean(Integer.toString(checkBox.getId()) + "_checked", checkBox.isChecked());
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();

        return super.onSmallAppConfigurationChanged(newConfig);
    }

    /**
     * One private preferences file, named after this class, holds all the saved window state.
     */
    private SharedPreferences getAppPreferences() {
        return getSharedPreferences(SonySmallApp.class.getSimpleName() + "_preferences", Context.MODE_PRIVATE);
    }
}
