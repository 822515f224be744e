package com.brarevik.dialerfilter.AndroidUtil;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;

public class ContactUtil {

    /**
     * Opens the phone book to pick one phone number. The result comes back to the activity's
     * onActivityResult with requestCode; its data URI is a phone row, which the callers query for
     * DISPLAY_NAME and NUMBER.
     */
    public static void openContactPicker(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }
}
