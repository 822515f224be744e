// Stand-in for tylersuehr's com.tylersuehr.chips.Chip (chips library), written for this project.
package com.tylersuehr.chips;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/** The model of one chip shown in a ChipsInputLayout. */
public abstract class Chip {
    public abstract Object getId();

    public abstract String getTitle();

    public abstract String getSubtitle();

    public abstract Uri getAvatarUri();

    public abstract Drawable getAvatarDrawable();
}
