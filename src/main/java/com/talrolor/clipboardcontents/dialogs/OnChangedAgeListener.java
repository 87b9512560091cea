package com.talrolor.clipboardcontents.dialogs;

import com.talrolor.clipboardcontents.preferences.options.ContentAge;

/**
 * Interface that can be implemented to receive callback on age changes
 * <br/><br/>
 * Methods:<br/>
 * <ul>
 *     <li>{@link #onChanged(ContentAge)} Called when the age changed</li>
 * </ul>
 */
public interface OnChangedAgeListener {
    /**
     * Called when the age changed
     *
     * @param age   the age
     */
    public abstract void onChanged(ContentAge age);
}
