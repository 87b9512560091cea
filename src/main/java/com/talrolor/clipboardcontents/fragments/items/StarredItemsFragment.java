/*
 * Lists the starred Content records and shows an undo bar after a star or unstar action here. In
 * the contextual menu, the four star and unstar options are hidden and added again just before the
 * edit option.
 */
package com.talrolor.clipboardcontents.fragments.items;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.activities.ContentActivity;
import com.talrolor.clipboardcontents.fragments.base.BaseContentsFragment;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.undo.action.StarUndo;

import java.util.List;

/**
 * Fragment to display starred items to the user
 */
public final class StarredItemsFragment extends BaseContentsFragment {
    @Override protected final int getEmptyText() {
        return R.string.starred_empty;
    }

    @Override public final List<Content> getContents(Context context) {
        return Content.getStarred(context);
    }

    @Override public final void onViewAddClick() {
        // Starts the content editor with a true flag, using request code requestAdd - 1, the same
        // code LabelContentsFragment uses.
        startActivityForResult(ContentActivity.newContentIntent(getContext(), true),
                BaseContentsFragment.RequestCodes.requestAdd - 1);
    }

    @Override public final void onActionModeMenuCreated(Menu menu) {
        super.onActionModeMenuCreated(menu);

        // Change the visibility of some options
        MenuItem editStar = menu.findItem(R.id.menu_context_contents_edit_star);
        MenuItem editUnstar = menu.findItem(R.id.menu_context_contents_edit_unstar);
        MenuItem editStarMultiple = menu.findItem(R.id.menu_context_contents_edit_star_multiple);
        MenuItem editUnstarMultiple = menu.findItem(R.id.menu_context_contents_edit_unstar_multiple);
        // The originals are hidden, not removed, and the copies reuse their item ids, so selection
        // handling by id still applies. Each copy gets edit's order minus one, which puts all four
        // just before edit.
        editStar.setVisible(false);
        editUnstar.setVisible(false);
        editStarMultiple.setVisible(false);
        editUnstarMultiple.setVisible(false);

        // Add the options again, in front of the edit option
        menu.add(R.id.menu_context_contents_group_single, editStar.getItemId(),
                menu.findItem(R.id.menu_context_contents_edit).getOrder() - 1, editStar.getTitle())
                .setIcon(editStar.getIcon());
        menu.add(R.id.menu_context_contents_group_single, editUnstar.getItemId(),
                menu.findItem(R.id.menu_context_contents_edit).getOrder() - 1, editUnstar.getTitle())
                .setIcon(editUnstar.getIcon());
        menu.add(R.id.menu_context_contents_group_multiple, editStarMultiple.getItemId(),
                menu.findItem(R.id.menu_context_contents_edit).getOrder() - 1, editStarMultiple.getTitle())
                .setIcon(editStarMultiple.getIcon());
        menu.add(R.id.menu_context_contents_group_multiple, editUnstarMultiple.getItemId(),
                menu.findItem(R.id.menu_context_contents_edit).getOrder() - 1, editUnstarMultiple.getTitle())
                .setIcon(editUnstarMultiple.getIcon());
    }

    @Override public final void starOrUnstar(List<Content> forContents, boolean star) {
        // The base class applies the change first. StarUndo then receives the fragment's full
        // contents list together with the changed items in forContents.
        super.starOrUnstar(forContents, star);

        // Show an undo bar
        new StarUndo(undoHandler, getActivity(), contents, forContents).show();
    }
}
