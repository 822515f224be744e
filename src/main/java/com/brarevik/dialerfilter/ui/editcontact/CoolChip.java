package com.brarevik.dialerfilter.ui.editcontact;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.tylersuehr.chips.Chip;

/**
 * A chip that shows only its title, kept exactly as given (no trimming). It has no id, subtitle
 * or avatar.
 */
public class CoolChip extends Chip {

    private final String title;

    public CoolChip(String title) {
        this.title = title;
    }

    @Override
    public Object getId() {
        return null;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public Uri getAvatarUri() {
        return null;
    }

    @Override
    public Drawable getAvatarDrawable() {
        return null;
    }
}
