/*
 * Adds text input fields to a form at runtime. createEditTexts wraps one single-line EditText in a
 * TextInputLayout and appends it to the given LinearLayout, so the order of calls decides the
 * order on screen. Two private helpers build layout params whose width comes from a weight.
 */
package com.brarevik.dialerfilter.ui.manager.Team;

import android.content.Context;
import android.text.InputType;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;

public class CustomFieldUtil {


    /**
     * Width 0 lets the weight set the width inside a horizontal LinearLayout; weights 1 and 2
     * split the space one third and two thirds.
     */
    private static LinearLayout.LayoutParams getLLParamWeightWCWC(float weight){
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                weight);
        return lparams;
    }

    private static LinearLayout.LayoutParams getLLParamWeightMPWC(float weight){
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                weight);
        return lparams;
    }

    public static void createEditTexts(Context context, String hintText, String value, LinearLayout linearLayout){

        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The negative bottom margin, in pixels, pulls the next field up by 10 so stacked fields
        // sit closer together.
        lparams.setMargins(0,0,0,-10);

        TextInputLayout textInputLayout = new TextInputLayout(context);
        textInputLayout.setLayoutParams(lparams);

        EditText editText2 = new EditText(context);
        editText2.setLayoutParams(lparams);
        editText2.setInputType(InputType.TYPE_CLASS_TEXT);
        // The keyboard shows a Done action instead of moving to a next field.
        editText2.setImeOptions(EditorInfo.IME_ACTION_DONE);
    editText2.setTextSize(18f);
    // A null hint or value is skipped, leaving the EditText default.
    if(hintText!=null)
    editText2.setHint(hintText);
    if(value!=null)
    editText2.setText(value);

        textInputLayout.addView(editText2);
        linearLayout.addView(textInputLayout);


    }

}
