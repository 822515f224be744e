/*
 * Checks two rules of the search screen's views. The filter sheet opens only from a tap on the
 * right drawable of the search box, and scrolling to the end loads the next page only once until
 * the list changes.
 */
package com.brarevik.dialerfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.brarevik.dialerfilter.ui.search.SearchActivity;

/** Rules of the custom views the search screen rests on. */
public class ViewRulesTest extends BackendTestSupport {

    @Test
    public void tapOnRightDrawableOpensFiltersOnlyThere() {
        signIn("agent1");
        SearchActivity search = start(SearchActivity.class);
        EditText box = search.findViewById(R.id.search_box);
        touch(box, box.getWidth() / 2f);
        settle();
        // A tap in the middle of the box opens no filter sheet.
        assertFalse(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);

        // The tap lands 2 px left of where the right padding begins, inside the drawable's area.
        touch(box, box.getWidth() - box.getPaddingRight() - 2f);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        Dialog filters = ShadowDialog.getLatestDialog();
        assertTrue(filters.isShowing());
    }

    @Test
    public void scrollingToTheLastRowLoadsTheNextPageOnce() {
        signIn("agent1");
        SearchActivity search = start(SearchActivity.class);
        EditText box = search.findViewById(R.id.search_box);
        box.setText("98123");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.list_recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 5);
        // The first search leaves pagenumber at 1.
        assertEquals(1, search.pagenumber);

        list.scrollBy(0, 100000);
        settle();
        assertEquals(2, search.pagenumber);
        list.scrollBy(0, -50);
        // Scrolling up a little and back to the end does not request a third page; pagenumber
        // stays 2.
        list.scrollBy(0, 100000);
        settle();
        assertEquals(2, search.pagenumber);
    }

    /**
     * Sends DOWN then UP at the same point 10 ms apart through dispatchTouchEvent, so the view's
     * full touch handling sees a tap, then idles.
     */
    private static void touch(EditText view, float x) {
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
