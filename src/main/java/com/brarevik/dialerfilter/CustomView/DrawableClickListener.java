package com.brarevik.dialerfilter.CustomView;

/**
 * Told which compound drawable of a CustomTextInputEditTextTwo was tapped.
 */
public interface DrawableClickListener {

    enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT }

    void onClick(DrawablePosition target);
}
