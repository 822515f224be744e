package com.brarevik.dialerfilter.CustomView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.material.textfield.TextInputEditText;

/**
 * A TextInputEditText that tells its DrawableClickListener when a touch is released over one of
 * its compound drawables. That touch is consumed; any other touch is handled as usual.
 */
public class CustomTextInputEditTextTwo extends TextInputEditText {

    private DrawableClickListener drawableClickListener;

    public CustomTextInputEditTextTwo(Context context) {
        super(context);
    }

    public CustomTextInputEditTextTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextInputEditTextTwo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.drawableClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawableClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            DrawableClickListener.DrawablePosition target = getDrawableAt(event.getX(), event.getY());
            if (target != null) {
                drawableClickListener.onClick(target);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The side whose drawable lies under the point, in view coordinates. A drawable's strip runs
     * from the view's edge to the text area (its padding included); null when the point is over
     * the text or that side has no drawable.
     */
    private DrawableClickListener.DrawablePosition getDrawableAt(float x, float y) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables[2] != null && x >= getWidth() - getCompoundPaddingRight()) {
            return DrawableClickListener.DrawablePosition.RIGHT;
        }
        if (drawables[0] != null && x < getCompoundPaddingLeft()) {
            return DrawableClickListener.DrawablePosition.LEFT;
        }
        if (drawables[1] != null && y < getCompoundPaddingTop()) {
            return DrawableClickListener.DrawablePosition.TOP;
        }
        if (drawables[3] != null && y >= getHeight() - getCompoundPaddingBottom()) {
            return DrawableClickListener.DrawablePosition.BOTTOM;
        }
        return null;
    }
}
