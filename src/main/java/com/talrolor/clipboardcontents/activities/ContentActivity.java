/*
 * Shows one clipboard content for viewing and editing, or builds a new one, and writes the changes
 * back when the user leaves the screen. The intent action picks a ContentMode; onCreate loads or
 * creates the Content and its labels, and onResume fills the views. The text watcher, star button,
 * labels dialog and clipboard checkbox then change only the in-memory content and labels fields.
 * saveContent, run from back navigation or the toolbar's navigation button, stores them, syncs the
 * clipboard and sets a CHANGED result, while the delete action sets a DELETE_REQUESTED result.
 * Callers build intents with the static factories and read results through dispatchResult and a
 * ResultListener.
 */
package com.talrolor.clipboardcontents.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.primitives.Longs;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.activities.base.BaseAdActivity;
import com.talrolor.clipboardcontents.dialogs.contents.ContentLabelsDialog;
import com.talrolor.clipboardcontents.dialogs.contents.LabelSelectionListener;
import com.talrolor.clipboardcontents.events.ClipboardChangedEvent;
import com.talrolor.clipboardcontents.common.ContentEvent;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.Label;
import com.talrolor.clipboardcontents.preferences.AppPreferences;
import com.talrolor.clipboardcontents.util.ClipboardUtils;
import com.talrolor.clipboardcontents.util.ShareUtils;
import com.talrolor.clipboardcontents.util.ThemeAttributes;
import com.talrolor.clipboardcontents.views.text.LinkifiableTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class ContentActivity extends BaseAdActivity {
    /**
     * Registered only between onStart and onStop; saveContent posts to the same default bus
     * through EventBus.getDefault().
     */
    private final EventBus eventBus = EventBus.getDefault();
    private InputMethodManager inputMethodManager;

    /**
     * Fixed in onCreate from the intent action, so an action that is null or not a ContentMode
     * name makes valueOf throw there.
     */
    private ContentMode mode;
    private Content content;
    /**
     * The labels the content should carry after saving; the labels dialog replaces the list, and
     * saveContent both links these and unlinks stored labels missing from it.
     */
    private List<Label> labels;
    /**
     * Whether the content was in the clipboard when the screen opened; saveContent uses it to
     * decide whether to clear the clipboard and to compute the moved_to_clipboard flag.
     */
    private boolean inClipboard;
    private boolean fromNotification;
    /**
     * starIcons holds starred at index 0 and not starred at 1; contentIcons holds the edit icon at
     * 0 and the view icon at 1.
     */
    private int[] starIcons, contentIcons;
    private int starredColor;
    /**
     * Set by onEvent after each clipboard change: true when the clipboard no longer holds this
     * content, which stops saveContent from clearing it.
     */
    private boolean clipboardActive;

    @BindView(R.id.content_toolbar) protected Toolbar viewToolbar;
    @BindView(R.id.content_time) protected TextView viewTime;
    @BindView(R.id.content_time_relative) protected TextView viewTimeRelative;
    @BindView(R.id.content_clipboard_check) protected CheckBox viewClipboardCheck;
    @BindView(R.id.content_labels) protected TextView viewLabels;
    @BindView(R.id.content_starred) protected ImageButton viewStarred;
    @BindView(R.id.content_content_switching) protected ImageButton viewContentSwitching;
    @BindView(R.id.content_content_switcher) protected ViewSwitcher viewContentSwitcher;
    @BindView(R.id.content_content_text) protected LinkifiableTextView viewContentText;
    @BindView(R.id.content_content_edit) protected EditText viewContentEdit;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        starredColor = ResourcesCompat.getColor(getResources(), ThemeAttributes.getAttributeResourceId(this, R.attr.content_color_starred), null);
        starIcons = ThemeAttributes.getAttributeResourceIds(this, R.attr.content_icon_starred, R.attr.content_icon_starred_not);
        contentIcons = ThemeAttributes.getAttributeResourceIds(this, R.attr.content_icon_content_edit, R.attr.content_icon_content_view);

        // valueOf throws NullPointerException for a missing action and IllegalArgumentException
        // for an unknown one.
        mode = ContentMode.valueOf(getIntent().getAction());
        fromNotification = getIntent().getBooleanExtra("from_notification", false);

        Content content;
        if (mode == ContentMode.DETAILS) {
            // An absent extra reads as id 0 and is passed to Content.load as is.
            content = Content.load(Content.class, getIntent().getLongExtra("content", 0));
        } else {
            // A new content starts empty, stamped with the current time and starred from the
            // extra; nothing is stored until saveContent.
            content = new Content();
            content.content = "";
            content.time = new Date();
            content.starred = getIntent().getBooleanExtra("starred", false);
        }
        this.content = content;

        List<Label> labels;
        if (mode == ContentMode.NEW) {
            // Longs.asList wraps the id array; without the extra the list is empty and the screen
            // starts with no labels.
            List<Long> ids = getIntent().hasExtra("labels")
                    ? Longs.asList(getIntent().getLongArrayExtra("labels"))
                    : Collections.<Long>emptyList();
            // Lists.transform gives a lazy view, so Label.load runs again each time an element is
            // read, such as on every updateLabels pass.
            labels = Lists.transform(ids, new Function<Long, Label>() {
                @Override
                public final Label apply(Long id) {
                    return Label.load(Label.class, id);
                }
            });
        } else {
            labels = content.getLabels();
        }
        this.labels = labels;
        // Snapshot taken once at open; later clipboard changes are tracked through clipboardActive
        // instead.
        this.inClipboard = content.isInClipboard(this);

        setContentView(R.layout.activity_content);
        setSupportActionBar(viewToolbar);

        viewToolbar.setTitle(mode.titleRes);
        // Leaves only when saveContent accepts the content; a refused save keeps the screen open
        // showing the error.
        viewToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (saveContent()) {
                    finish();
                }
            }
        });

        // NEW starts one child further along the switcher than DETAILS; updateContentMode then
        // reads which child is shown from isEditFieldNext.
        if (mode == ContentMode.NEW) {
            viewContentSwitcher.showNext();
        }

        // Added after setup, so every later setText on the edit field, including those in
        // updateContentMode, runs the watcher and rewrites content.content.
        viewContentEdit.addTextChangedListener(new ContentTextWatcher());
    }

    @Override
    protected final void onStart() {
        super.onStart();
        eventBus.register(this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // A NEW content has no stored time yet, so both time rows are hidden.
        if (mode == ContentMode.NEW) {
            viewTime.setVisibility(View.GONE);
            viewTimeRelative.setVisibility(View.GONE);
        } else {
            viewTime.setText(getString(R.string.content_time,
                    DateFormat.getLongDateFormat(this).format(content.time),
                    DateFormat.getTimeFormat(this).format(content.time)));
            // Relative span with minute resolution and abbreviated units, measured against the
            // current clock at each resume.
            viewTimeRelative.setText(DateUtils.getRelativeTimeSpanString(
                    content.time.getTime(), System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));
        }

        // Reset from the actual clipboard on each resume, discarding any checkbox toggle made
        // before the screen was paused.
        viewClipboardCheck.setChecked(content.isInClipboard(this));
        updateLabels();
        updateStarredButton();
        updateContentMode();
    }

    @Override
    protected final void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public final void onBackPressed() {
        if (saveContent()) {
            super.onBackPressed();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.content, menu);
        return true;
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after invalidateOptionsMenu from the text watcher, so sharing is enabled only while
        // the displayed text is non-empty and link sharing only while it has clickable spans.
        menu.findItem(R.id.menu_content_share).setEnabled(!TextUtils.isEmpty(viewContentText.getText()));
        menu.findItem(R.id.menu_content_share_links).setEnabled(viewContentText.hasClickableSpans());
        // The title uses the singular plural form by asking for a quantity of 1.
        menu.findItem(R.id.menu_content_share_links).setTitle(
                getResources()
                        .getQuantityString(R.plurals.menu_share_link, 1));
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // True for the items handled here; any other item, such as the toolbar home item, goes to
        // the superclass.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_content_delete:
                // Built once and run either directly or from the dialog's positive button,
                // depending on the confirm-before-deleting preference; Cancel runs nothing.
                Runnable deleteAction = new DeleteContentAction();
                if (new AppPreferences(this).isConfirmBeforeDeleting()) {
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.dialog_content_delete)
                            .setNegativeButton(R.string.button_cancel, null)
                            .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    deleteAction.run();
                                }
                            }).show();
                } else {
                    deleteAction.run();
                }
                break;

            case R.id.menu_content_share:
                ShareUtils.shareContents(this, content);
                break;

            case R.id.menu_content_share_links:
                ShareUtils.shareLinks(this, viewContentText);
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Subscribe
    public final void onEvent(ClipboardChangedEvent event) {
        // After any clipboard change the checkbox follows whether this content is now in the
        // clipboard, overriding the user's unsaved toggle.
        if (content.isInClipboard(this)) {
            clipboardActive = false;
            viewClipboardCheck.setChecked(true);
        } else {
            clipboardActive = true;
            viewClipboardCheck.setChecked(false);
        }
    }

    @OnClick(R.id.content_clipboard)
    protected final void onViewClipboardSelected() {
        // Only flips the checkbox; the clipboard itself changes in saveContent.
        viewClipboardCheck.toggle();
    }

    @OnClick(R.id.content_starred)
    protected final void onViewStarredSelected() {
        // Changes memory only; the star is stored when saveContent saves the content.
        content.starred = !content.starred;
        updateStarredButton();
    }

    @OnClick(R.id.content_labels_container)
    protected final void onViewLabelsContainerSelected() {
        // The dialog gets the current labels and content and reports its selection through
        // LabelsSelectionHandler.
        new ContentLabelsDialog(this, new LabelsSelectionHandler(), labels, content).show();
    }

    @OnClick(R.id.content_content_switching)
    protected final void onViewContentSwitchingSelected() {
        // Advances the switcher first so updateContentMode sees the new next view.
        viewContentSwitcher.showNext();
        updateContentMode();
    }

    /**
     * Helper to update the icon and tint of the starred button.
     */
    private void updateStarredButton() {
        viewStarred.setImageResource(starIcons[content.starred ? 0 : 1]);
        if (content.starred) {
            viewStarred.setColorFilter(starredColor);
        } else {
            viewStarred.clearColorFilter();
        }
    }

    /**
     * Helper to enable or disable the content edit mode.
     */
    private void updateContentMode() {
        // When the edit field is the next view, the text view is showing, giving editingMode 0
        // (edit icon, keyboard hidden); otherwise the edit field shows and editingMode is 1.
        boolean editFieldNext = isEditFieldNext();

        int editingMode = editFieldNext ? 0 : 1;

        viewContentSwitching.setImageResource(contentIcons[editingMode]);
        // Both views are reset from content.content, which holds the trimmed text; the edit
        // field's setText also runs the text watcher.
        viewContentText.setText(content.content);
        viewContentEdit.setText(content.content);

        if (editingMode == 1) {
            viewContentEdit.requestFocus();
            // SHOW_FORCED opens the keyboard for the edit field after it takes focus.
            inputMethodManager.toggleSoftInputFromWindow(viewContentEdit.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        } else {
            hideKeyboard();
        }
    }

    /**
     * Helper to update the label text displayed.
     */
    private void updateLabels() {
        // An empty list shows the "none" string rather than an empty line.
        if (labels.isEmpty()) {
            viewLabels.setText(R.string.content_labels_none);
        } else {
            StringBuilder builder = new StringBuilder();
            for (Label label : labels) {
                builder.append(label.name).append(", ");
            }
            // Drops the trailing ", " separator, so labels A and B give "A, B, " and then "A, B";
            // Math.max keeps the start index at zero or above.
            builder.delete(Math.max(0, builder.length() - 2), builder.length());
            viewLabels.setText(builder);
        }
    }

    /**
     * Helper to check whether the edit field is the next view of the content switcher.
     *
     * @return {@code true} if the edit field comes next, otherwise {@code false}
     */
    private boolean isEditFieldNext() {
        return viewContentSwitcher.getNextView() == viewContentEdit;
    }

    /**
     * Helper to hide the soft keyboard.
     */
    private void hideKeyboard() {
        // Uses the decor view's window token, so the keyboard is hidden whichever view holds
        // focus.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Saves the content with its labels, updates the clipboard and sets the activity result.
     *
     * @return {@code false} if the content is empty and can't be saved, otherwise {@code true}
     */
    private boolean saveContent() {
        boolean saved = true;
        // Empty or whitespace-only text (the watcher trims it): a NEW content is discarded and the
        // screen may close, while a DETAILS content shows an error and the save is refused.
        if (TextUtils.isEmpty(content.content)) {
            if (mode != ContentMode.NEW) {
                viewContentEdit.setError(getString(R.string.content_error_empty));
                // If the text view is showing, switch to the edit field so the error is visible,
                // and set the view icon just as updateContentMode does for that state.
                if (isEditFieldNext()) {
                    viewContentSwitcher.showNext();
                    viewContentSwitching.setImageResource(contentIcons[1]);
                }
                saved = false;
            }
        } else {
            hideKeyboard();

            // Collects stored labels that are no longer selected: stored {A, B} with selection {B,
            // C} leaves {A}, so B and C are added and A removed. A NEW content has nothing stored.
            List<Label> disjoint;
            if (mode == ContentMode.NEW) {
                disjoint = new ArrayList<>();
            } else {
                disjoint = content.getLabels();
            }
            disjoint.removeAll(labels);

            // Another stored content with the same text gives its labels to this one; the list is
            // copied first because it may be a read-only transform view.
            Content equal = Content.findByText(this, content.content);
            if (equal != null && !equal.getId().equals(content.getId())) {
                // merge existing data
                labels = new ArrayList<>(labels);
                labels.addAll(equal.getLabels());
                Toast.makeText(this, R.string.toast_merged_contents, Toast.LENGTH_LONG).show();
            }

            content.save();

            for (Label label : labels) {
                content.addLabel(label);
            }
            for (Label label : disjoint) {
                content.removeLabel(label);
            }

            // Checked: copy only if the clipboard does not already hold this content, then post an
            // update. Unchecked: clear the clipboard only if it held this content at open and no
            // change since moved it to other text.
            if (viewClipboardCheck.isChecked()) {
                if (!content.isInClipboard(this)) {
                    ClipboardUtils.copyToClipboard(this, content.content);
                    EventBus.getDefault().post(new ContentEvent(ContentEvent.EventType.CONTENT_UPDATED));
                }
            } else if (inClipboard && !clipboardActive) {
                ClipboardUtils.copyToClipboard(this, "");
                EventBus.getDefault().post(new ContentEvent(ContentEvent.EventType.CONTENT_UPDATED));
            }

            // moved_to_clipboard is true only for a content that was not in the clipboard at open
            // and is checked now.
            setResult(RESULT_OK, new Intent()
                    .setAction(ResultAction.CHANGED.name())
                    .putExtra("content", content.getId())
                    .putExtra("moved_to_clipboard", !inClipboard && viewClipboardCheck.isChecked()));
        }

        return saved;
    }

    /**
     * Build a new content intent with arguments.
     */
    public static Intent newContentIntent(Context context) {
        // A new content that is not starred and has no labels.
        return newContentIntent(context, false);
    }

    public static Intent newContentIntent(Context context, boolean starred) {
        return buildNewContentIntent(context, starred, new Label[0]);
    }

    public static Intent newContentIntent(Context context, Label... labels) {
        return buildNewContentIntent(context, false, labels);
    }

    /**
     * Each label's id is stored in order; onCreate loads them back with Label.load.
     */
    private static Intent buildNewContentIntent(Context context, boolean starred, Label... labels) {
        long[] labelIds = new long[labels.length];
        for (int i = 0; i < labelIds.length; i++) {
            labelIds[i] = labels[i].getId();
        }

        return new Intent(context, ContentActivity.class)
                .setAction(ContentMode.NEW.name())
                .putExtra("starred", starred)
                .putExtra("labels", labelIds);
    }

    /**
     * Build a details content intent with arguments.
     */
    public static Intent detailsIntent(Context context, Content content, boolean fromNotification) {
        // Passes the content by id; onCreate reloads it with Content.load in DETAILS mode.
        return new Intent(context, ContentActivity.class)
                .setAction(ContentMode.DETAILS.name())
                .putExtra("content", content.getId())
                .putExtra("from_notification", fromNotification);
    }

    /**
     * Helper method to dispatch a result call of this activity to the given listener.
     */
    public static void dispatchResult(Intent intent, ResultListener listener) {
        // Reloads the content from the result's id before the action is read, with 0 when the
        // extra is absent.
        Content content = Content.load(Content.class, intent.getLongExtra("content", 0));

        // valueOf throws for an action name that is not a ResultAction.
        switch (ResultAction.valueOf(intent.getAction())) {
            case CHANGED:
                listener.onChanged(content, intent.getBooleanExtra("moved_to_clipboard", false));
                break;

            case DELETE_REQUESTED:
                listener.onDeleteRequested(content);
                break;

            default:
                throw new RuntimeException("Not handled " + intent.getAction());
        }
    }

    /**
     * Result actions set by this activity.
     */
    private enum ResultAction {CHANGED, DELETE_REQUESTED}

    /**
     * Modes in which this activity can be started.
     */
    private enum ContentMode {
        /**
         * The constant names double as intent actions, written by the factories and read back with
         * valueOf in onCreate.
         */
        NEW(R.string.title_content_new),
        DETAILS(R.string.title_content_details);

        /**
         * The title string resource for this content mode.
         */
        private final int titleRes;

        ContentMode(int titleRes) {
            this.titleRes = titleRes;
        }
    }

    /**
     * Keeps the content and the displayed text in sync with {@link #viewContentEdit}.
     */
    private final class ContentTextWatcher implements TextWatcher {
        @Override public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override public final void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public final void afterTextChanged(Editable s) {
            // Stores the trimmed text for saving while the text view keeps the untrimmed input;
            // the menu is then rebuilt so the share items follow the new text.
            content.content = s.toString().trim();
            viewContentText.setText(s);
            getDelegate().invalidateOptionsMenu();
        }
    }

    /**
     * Takes the labels selected in the labels dialog.
     */
    private final class LabelsSelectionHandler implements LabelSelectionListener {
        @Override
        public final void onLabelsChanged(Content[] contents, Map<Label, Boolean> labelSelection) {
            // Keeps only entries whose value is true, in the map's iteration order, as the new
            // label list.
            List<Label> labels = Lists.newArrayList(Iterables.transform(Iterables.filter(labelSelection.entrySet(), new Predicate<Map.Entry<Label, Boolean>>() {
                @Override
                public final boolean apply(Map.Entry<Label, Boolean> entry) {
                    return entry.getValue();
                }
            }), new Function<Map.Entry<Label, Boolean>, Label>() {
                @Override
                public final Label apply(Map.Entry<Label, Boolean> entry) {
                    return entry.getKey();
                }
            }));
            // Replaces the pending labels only; they are linked or unlinked when saveContent runs.
            ContentActivity.this.labels = labels;
            updateLabels();
        }
    }

    /**
     * Requests the deletion of the content through the activity result and finishes the activity.
     * It is called when the delete menu item is pressed or when the delete dialog was confirmed.
     */
    private final class DeleteContentAction implements Runnable {
        @Override
        public final void run() {
            // Only a DETAILS content exists to delete; in NEW mode the screen just closes and the
            // draft is dropped.
            if (mode == ContentMode.DETAILS) {
                setResult(RESULT_OK, new Intent()
                        .setAction(ResultAction.DELETE_REQUESTED.name())
                        .putExtra("content", content.getId()));

                // Clears the clipboard if it still holds the deleted text and tells listeners.
                if (content.isInClipboard(ContentActivity.this)) {
                    ClipboardUtils.copyToClipboard(ContentActivity.this, "");
                    eventBus.post(new ContentEvent(ContentEvent.EventType.CONTENT_UPDATED));
                }

                // Opened from a notification, the content is deleted here; otherwise deletion is
                // left to the caller's onDeleteRequested.
                if (fromNotification) {
                    content.delete();
                }
            }

            finish();
        }
    }

    /**
     * Receives the results dispatched by {@link #dispatchResult(Intent, ResultListener)}.
     */
    public static abstract class ResultListener {
        /**
         * Both callbacks do nothing by default, so subclasses override only the ones they need.
         */
        public void onChanged(Content content, boolean movedToClipboard) {}

        public void onDeleteRequested(Content content) {}
    }
}
