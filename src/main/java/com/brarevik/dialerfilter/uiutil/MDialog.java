/*
 * Builds and shows modal dialogs through the MaterialDialogs builder: progress spinners, OK-only
 * messages, a text input, a custom form and list pickers. Every show method stores its dialog in
 * the single dialog field and replaces any earlier reference without dismissing that dialog. So
 * closeDialog and updateContent act only on the dialog this instance built last. All but the
 * single-choice list are non-cancelable, so a back-press or an outside tap does not close them.
 */
package com.brarevik.dialerfilter.uiutil;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brarevik.dialerfilter.R;

import java.util.ArrayList;

import timber.log.Timber;

public class MDialog {
    /**
     * Most recently built dialog, or null before any show call. closeDialog and updateContent both
     * read it.
     */
    MaterialDialog dialog = null;

    /**
     * Context overload. progress(true, 0) makes the bar indeterminate, and the boolean picks the
     * horizontal style over the circular one. If show() fails, the exception is logged rather than
     * thrown.
     */
    public void showIndeterminateProgressDialog(Context Activity, boolean mIsHorizontal, String Message){
        dialog = new MaterialDialog.Builder(Activity)
                .content(Message)
                .progress(true, 0)
                .progressIndeterminateStyle(mIsHorizontal)
                .cancelable(false)
                .build();
        try {
            dialog.show();
        }catch(Exception ex)
        {
            Timber.e("Exception in showIndeterminateProgressDialog on show : %s",ex.getMessage());
        }

    }

    /**
     * Java picks this overload over the Context one whenever the argument's static type is
     * Activity, because it is the more specific match. Unlike that overload, it lets an exception
     * from show() propagate.
     */
    public  void showIndeterminateProgressDialog(Activity Activity, boolean mIsHorizontal, String Message){
        dialog = new MaterialDialog.Builder(Activity)
                .content(Message)
                .progress(true, 0)
                .progressIndeterminateStyle(mIsHorizontal)
                .cancelable(false)
                .build();
        dialog.show();

    }

    /**
     * The icon resource is set after build. The OK callback is empty, so the button does no work
     * beyond closing the dialog.
     */
    public  void showMessage(Activity Activity,int Icon, String Title, String Message)
    {
        dialog = new MaterialDialog.Builder(Activity).title(Title)
                .content(Message)
                .positiveText("Ok")
                .cancelable(false)

                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                })
                .build();
        dialog.setIcon(Icon);
        dialog.show();

    }

    /**
     * Same dialog as the Activity variant, but it accepts any Context. An argument typed as
     * Activity resolves to the Activity variant instead.
     */
    public  void showMessage(Context Activity,int Icon, String Title, String Message)
    {
        dialog = new MaterialDialog.Builder(Activity)
                .title(Title)
                .content(Message)
                .positiveText("Ok")
                .cancelable(false)

                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                })
                .build();
        dialog.setIcon(Icon);
        dialog.show();
    }

    /**
     * Shows only the message text and an OK button, with no icon.
     */
    public  void showMessage(Context Activity,String Title, String Message)
    {
        dialog = new MaterialDialog.Builder(Activity)

                .content(Message)
                .positiveText("Ok")
                .cancelable(false)

                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                })
                .build();

        dialog.show();
    }

    /**
     * Same as the titled showMessage, but without an icon.
     */
    public  void showMessageWithTitle(Context Activity,String Title, String Message){
                dialog = new MaterialDialog.Builder(Activity)
                        .title(Title)
                        .content(Message)
                        .positiveText("Ok")
                        .cancelable(false)

                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                            }
                        })
                        .build();
                dialog.show();
            }

    /**
     * A single input field with an "Enter number" hint and empty prefill. Its input type combines
     * plain text with the multi-line flag, so the field takes any characters and line breaks.
     */
    public  void showInputForm(Context Activity, String Title)
    {
        dialog = new MaterialDialog.Builder(Activity)
                .title(Title)

                .positiveText("Ok")
                .cancelable(false)

                .inputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_FLAG_MULTI_LINE)

                .input("Enter number", "", new MaterialDialog.InputCallback() {
                    @Override public void onInput(MaterialDialog dialog, CharSequence input) {
                    }
                })

                .build();
        dialog.show();

    }
    /**
     * Inflates custom_view_edittext wrapped in a scroll view (the true argument), then finds its
     * Submit button through the dialog. On click, the listener toasts the EditText's text and
     * dismisses. It reads the dialog field at click time, so it dismisses whichever dialog this
     * instance stored last.
     */
    public  void customForm(final Context Activity, String Title)
    {

        dialog = new MaterialDialog.Builder(Activity)
                .title(Title)
                .customView(R.layout.custom_view_edittext, true)
                .cancelable(false)
                .build();
        dialog.show();
        Button submitBtn = (Button) dialog.findViewById(R.id.Submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText text = (EditText) dialog.findViewById(R.id.text);
                Toast.makeText(Activity,""+text.getText().toString(),Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });


    }

    /**
     * Tapping an item toasts its zero-based index and text, for example "2: Third" for the third
     * entry; the OK button is separate from item selection.
     */
    public  void showListOptions(final Context Activity,String Title,ArrayList<String> options)
    {
        dialog = new MaterialDialog.Builder(Activity)
                .title(Title)

                .items(options)
                .positiveText("Ok")
                .cancelable(false)

                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        Toast.makeText(Activity, which + ": " + text,Toast.LENGTH_SHORT).show();
                    }
                })

                .build();
        dialog.show();
    }

    /**
     * Radio-style list with no item preselected (-1); picking one toasts its index and text. This
     * is the only dialog here that a back-press or an outside tap can cancel.
     */
    public  void singleChoiceListDialog(final Context Activity,String Title,ArrayList<String> options)
    {

        dialog = new MaterialDialog.Builder(Activity)
                .title(Title)

                .items(options)
                .cancelable(true)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        Toast.makeText(Activity, which + ": " + text,Toast.LENGTH_SHORT).show();
                        return false;
                    }
                })

                .build();
        dialog.show();

    }

    /**
     * Dismisses only the stored dialog. A null field, meaning nothing has been shown yet, makes
     * this a no-op, and any failure from dismiss is logged.
     */
    public void closeDialog()
    {
        if(dialog !=null)
        {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Timber.e("Exception in closeDialog %s",e.getMessage());
            }

        }
    }


    /**
     * Replaces the message text of the stored dialog. Before the first show call the field is
     * null, so nothing happens.
     */
    public void updateContent(String msg)
    {
        if(dialog !=null)
        {
            dialog.setContent(msg);
        }
    }
}
