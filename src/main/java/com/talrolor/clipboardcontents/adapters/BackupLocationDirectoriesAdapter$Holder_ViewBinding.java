/*
 * Binds the single title TextView of a backup location row, and throws if backup_location_title is
 * missing or is not a TextView. unbind clears the field and throws when called a second time.
 */
package com.talrolor.clipboardcontents.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrolor.clipboardcontents.R;

public final class BackupLocationDirectoriesAdapter$Holder_ViewBinding implements Unbinder {
  private BackupLocationDirectoriesAdapter.Holder target;

  public BackupLocationDirectoriesAdapter$Holder_ViewBinding(BackupLocationDirectoriesAdapter.Holder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.backup_location_title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    BackupLocationDirectoriesAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
