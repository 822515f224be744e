package com.brarevik.dialerfilter.uiutil;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SweetAlertUtil {

    /**
     * Shows a success dialog titled "Message" with the given text. A null listener lets the
     * confirm button just close the dialog; the screen behind stays open.
     */
    public static void showSuccessMessage(Context context, SweetAlertDialog.OnSweetClickListener onConfirm, String message) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
        sweetAlertDialog.setTitleText("Message");
        sweetAlertDialog.setContentText(message);
        sweetAlertDialog.setConfirmText("Okay");
        sweetAlertDialog.setConfirmClickListener(onConfirm);
        sweetAlertDialog.show();
    }
}
