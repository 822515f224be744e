package com.brarevik.dialerfilter.ui.notes;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.ui.editcontact.NotesHistoryFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The contact's notes in a bottom sheet: NotesHistoryFragment (list, add by typing or dictation),
 * added to the screen's fragments without a container so that its view can sit in this sheet and
 * dictation results come back to it. context must be the screen (a FragmentActivity); the
 * fragment is removed when the sheet closes.
 */
public class NotesBottomSheet extends BottomSheetDialog {

    public NotesBottomSheet(final Context context, String contactUuid) {
        super(context, R.style.BottomSheetDialogTheme);
        Contacts contact = new Contacts();
        contact.setUUID(contactUuid);
        NotesHistoryFragment.contacts = contact;
        final NotesHistoryFragment fragment = new NotesHistoryFragment();
        final FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        fragmentManager.beginTransaction().add(fragment, "NotesBottomSheet").commitNow();
        setContentView(fragment.requireView());
        setOnDismissListener(dialog -> fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss());
    }
}
