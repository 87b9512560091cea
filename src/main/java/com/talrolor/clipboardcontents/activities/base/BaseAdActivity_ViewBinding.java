/*
 * Fills BaseAdActivity's two ad view fields from a source view, and throws if either id is missing
 * or has the wrong view type. unbind clears both fields and lets go of the activity.
 */
package com.talrolor.clipboardcontents.activities.base;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.talrolor.clipboardcontents.R;

public class BaseAdActivity_ViewBinding implements Unbinder {
  private BaseAdActivity target;

  public BaseAdActivity_ViewBinding(BaseAdActivity target, View source) {
    this.target = target;

    target.mAdViewShadow = Utils.findRequiredViewAsType(source, R.id.adview_shadow, "field 'mAdViewShadow'", TextView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adview, "field 'mAdView'", AdView.class);
  }

  @Override
  public void unbind() {
    BaseAdActivity target = this.target;
    // target is cleared on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdViewShadow = null;
    target.mAdView = null;
  }
}
