/*
 * Builds a form of input fields from a list of Components descriptions and later reads it back.
 * showContactDynamicFields clears the target LinearLayout and hands each Components to
 * showCustomField, which picks a builder by its type string; each builder inflates a
 * TextInputLayout template, adds it to the layout, tags the input view with its Components object
 * and prefills it from the contact's stored JSON. The static validate and getDynamicFieldValueJson
 * then walk the same layout's children and rely on those tags to recover each field's key, type
 * and required flag, so they only see fields built by the methods here. Every method logs a JSON
 * status of ResponseCode and ResponseMessage through Timber.
 */
package com.brarevik.dialerfilter.ui.DynamicView;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.BeansPojo.CustomFields.Components;
import com.brarevik.dialerfilter.BeansPojo.CustomFields.Data;
import com.brarevik.dialerfilter.BeansPojo.CustomFields.KeyValue;
import com.brarevik.dialerfilter.BeansPojo.CustomFields.Validate;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.ui.ListAdapter.KeyValueAdapter;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

/**
 * Holds no fields; the form's only state is the views and tags in the LinearLayout the caller
 * passes to every method.
 */
public class DynamicViewUtil
{

    /**
     * Returns a JSON status string rather than throwing:
     * {"ResponseCode":1,"ResponseMessage":"Successful"} when every field was handed on, or a
     * negative code with a message when a precondition fails; failures inside a single field are
     * reported only by that field's own status.
     */
    public String showContactDynamicFields(Context context, ArrayList<Components> CustomFieldList, LinearLayout CustomFieldDynamicLayout, Contacts contactObj)
    {
        int ResponseCode = 0;
        String ResponseMessage = "";
        String responseJson = "";
        // Index 0 of a fresh Throwable's stack trace is the current method, so methodname is this
        // method's name, used only to label the log lines.
        String methodname = new Throwable().getStackTrace()[0].getMethodName();
        try
        {
            // Checked before removeAllViews, because that call would fail on a null layout.
            if (CustomFieldDynamicLayout == null)
            {
                ResponseCode = -1;
                ResponseMessage = "CustomFieldDynamicLayout is null";
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
            }
            // The layout is cleared before the list is checked, so a null or empty list still
            // leaves an empty form, and calling this again rebuilds the form instead of appending
            // a second copy.
            CustomFieldDynamicLayout.removeAllViews();

            if (CustomFieldList != null)
            {
                if (CustomFieldList.isEmpty() == false)
                {
                    // Fields are added in list order, so the form shows them top to bottom in the
                    // order of CustomFieldList.
                    for (int i = 0; i < CustomFieldList.size(); i++)
                    {
                        Components CustomField = CustomFieldList.get(i);
                        showCustomField(context, CustomField, CustomFieldDynamicLayout, contactObj);
                    }
                }
                else
                {
                    ResponseCode = -3;
                    ResponseMessage = "Custom Field List is empty";
                    throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
                }
            }
            else
            {
                ResponseCode = -2;
                ResponseMessage = "Custom Field List is null";
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
            }

            ResponseCode = 1;
            ResponseMessage = "Successful";

        }
        catch (Exception ex)
        {
            // A code still at 0 means the exception came from somewhere other than the known
            // checks, so it is logged as an error; the checks that set a code first are logged at
            // info level.
            if (ResponseCode == 0)
                Timber.e("Error in %s :%s ", methodname, ex.getMessage());
            else
                Timber.i("Error in %s :%s ", methodname, ex.getMessage());
        }
        finally
        {
            // Runs on every path, so the status JSON is built and logged whether the body
            // succeeded, hit a known check, or threw unexpectedly.
            Gson mgson = JSONUtil.getGson(false);
            JsonObject JsonObj = new JsonObject();
            JsonObj.addProperty("ResponseCode", ResponseCode);
            JsonObj.addProperty("ResponseMessage", ResponseMessage);
            responseJson = mgson.toJson(JsonObj);
            Timber.i("%s Status:%s", methodname, responseJson);
        }
        return responseJson;
    }

    /**
     * Routes one field to its builder by type and returns the same kind of JSON status; the
     * builder's own status string is discarded here.
     */
    public String showCustomField(Context context, Components CustomField, LinearLayout CustomFieldDynamicLayout, Contacts contactObj)
    {
        int ResponseCode = 0;
        String ResponseMessage = "";
        String responseJson = "";
        String methodname = new Throwable().getStackTrace()[0].getMethodName();
        try
        {
            if (CustomField == null)
            {
                ResponseCode = -1;
                ResponseMessage = "Custom Field is null";
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
            }


            String field_type = CustomField.getType();
            // A null or empty type is reported as code -2 and adds no view.
            if (field_type != null && field_type.isEmpty() == false)
            {
                // A non-empty type other than these four matches no case, so no view is added and
                // the status still reads Successful.
                switch (field_type)
                {
                    case "textfield":
                        showTextFieldTypeCustomField(context, CustomField, CustomFieldDynamicLayout, contactObj);
                        break;

                    case "email":
                        showEmailFieldTypeCustomField(context, CustomField, CustomFieldDynamicLayout, contactObj);
                        break;

                    case "number":
                        showIntegerNumberFieldTypeCustomField(context, CustomField, CustomFieldDynamicLayout, contactObj);
                        break;

                    case "select":
                        showSelectFieldTypeCustomField(context, CustomField, CustomFieldDynamicLayout, contactObj);
                        break;

                }
            }
            else
            {
                ResponseCode = -2;
                ResponseMessage = "Invalid Custom Field Type";
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
            }

            // Reached after any handled type, even if the builder itself failed, because the
            // builders catch their own exceptions.
            ResponseCode = 1;
            ResponseMessage = "Successful";

        }
        catch (Exception ex)
        {
            if (ResponseCode == 0)
                Timber.e("Error in %s :%s ", methodname, ex.getMessage());
            else
                Timber.i("Error in %s :%s ", methodname, ex.getMessage());
        }
        finally
        {
            Gson mgson = JSONUtil.getGson(false);
            JsonObject JsonObj = new JsonObject();
            JsonObj.addProperty("ResponseCode", ResponseCode);
            JsonObj.addProperty("ResponseMessage", ResponseMessage);
            responseJson = mgson.toJson(JsonObj);
            Timber.i("%s Status:%s", methodname, responseJson);
        }
        return responseJson;
    }

    /**
     * Adds a plain text input for the field and prefills it from the contact; the status codes
     * follow the same pattern as the other builders.
     */
    public String showTextFieldTypeCustomField(Context context, Components CustomField, LinearLayout CustomFieldDynamicLayout, Contacts contactObj)
    {
        int ResponseCode = 0;
        String ResponseMessage = "";
        String responseJson = "";
        String methodname = new Throwable().getStackTrace()[0].getMethodName();
        try
        {
            // Inflated with no parent, so the template's own layout attributes are not applied;
            // the LayoutParams set below give full width, wrapped height, and margin_10 on the
            // top, left and right with no bottom margin.
            TextInputLayout baseLayout = (TextInputLayout) LayoutInflater.from(context).inflate(R.layout.edittext_template, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_10);
            layoutParams.bottomMargin = 0;
            layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_10);
            layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_10);
            baseLayout.setLayoutParams(layoutParams);
            baseLayout.setHint(CustomField.getLabel());

            Validate mValidate = CustomField.getValidate();
            if (mValidate != null)
            {
                // The null check comes first because comparing a null Boolean with true would
                // throw on unboxing; a required field gets an asterisk after its label, for
                // example "Name" becomes "Name*".
                if (mValidate.getRequired() != null && mValidate.getRequired() == true)
                {
                    baseLayout.setHint(baseLayout.getHint().toString() + "*");
                }
            }

            // The input is looked up by the template's dynamicEditText id; validate and
            // getDynamicFieldValueJson look it up by the same id.
            TextInputEditText dynamicEditText = baseLayout.findViewById(R.id.dynamicEditText);


            // The view is added before the key and contact checks, so a field that fails them
            // still appears in the form, only untagged or empty.
            CustomFieldDynamicLayout.addView(baseLayout);


            String key_name = CustomField.getKey();
            if (key_name != null && key_name.isEmpty() == false)
            {
                // Storing the whole Components on the input is what lets validate and
                // getDynamicFieldValueJson later find this field's key, type and required flag
                // from the view alone.
                dynamicEditText.setTag(CustomField);
            }
            else
            {
                // These handled cases set code 1, so they are logged at info level and the
                // returned status differs from success only in its message.
                ResponseCode = 1;
                ResponseMessage = "Invalid key name";
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");

            }


            // With no contact, or an empty contact JSON, the field is left in the form without a
            // prefilled value and the status names the missing part.
            if (contactObj != null)
            {
                String json = contactObj.getContactInfo();
                if (json != null && json.isEmpty() == false)
                {
                    // Passes the field key and the contact's JSON to JSONUtil.quickParsing; only a
                    // non-empty result is written into the input, so an absent value leaves it
                    // blank.
                    String kev_value = JSONUtil.quickParsing(key_name, json);
                    if (kev_value != null && kev_value.isEmpty() == false)
                    {
                        dynamicEditText.setText(kev_value);
                    }
                }
                else
                {
                    ResponseCode = 1;
                    ResponseMessage = "Custom Field Json is null";
                    throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
                }
            }
            else
            {
                ResponseCode = 1;
                ResponseMessage = "Contact Obj is null";
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
            }


            ResponseCode = 1;
            ResponseMessage = "Successful";

        }
        catch (Exception ex)
        {
            if (ResponseCode == 0)
                Timber.e("Error in %s :%s ", methodname, ex.getMessage());
            else
                Timber.i("Error in %s :%s ", methodname, ex.getMessage());
        }
        finally
        {
            Gson mgson = JSONUtil.getGson(false);
            JsonObject JsonObj = new JsonObject();
            JsonObj.addProperty("ResponseCode", ResponseCode);
            JsonObj.addProperty("ResponseMessage", ResponseMessage);
            responseJson = mgson.toJson(JsonObj);
            Timber.i("%s Status:%s", methodname, responseJson);
        }
        return responseJson;
    }


    /**
     * Same steps as the text builder, with the input switched to email entry.
     */
    public String showEmailFieldTypeCustomField(Context context, Components CustomField, LinearLayout CustomFieldDynamicLayout, Contacts contactObj)
    {

        int ResponseCode = 0;
        String ResponseMessage = "";
        String responseJson = "";
        String methodname = new Throwable().getStackTrace()[0].getMethodName();
        try
        {
            TextInputLayout baseLayout = (TextInputLayout) LayoutInflater.from(context).inflate(R.layout.edittext_template, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_10);
            layoutParams.bottomMargin = 0;
            layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_10);
            layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_10);
            baseLayout.setLayoutParams(layoutParams);
            baseLayout.setHint(CustomField.getLabel());

            Validate mValidate = CustomField.getValidate();
            if (mValidate != null)
            {
                if (mValidate.getRequired() != null && mValidate.getRequired() == true)
                {
                    baseLayout.setHint(baseLayout.getHint().toString() + "*");
                }
            }

            TextInputEditText dynamicEditText = baseLayout.findViewById(R.id.dynamicEditText);
            // Combining the text class with the email-address variation lets the soft keyboard
            // offer an email layout while still accepting any text.
            dynamicEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

            // As in the text builder, the field is added before the key check, so a keyless email
            // field is shown but untagged.
            CustomFieldDynamicLayout.addView(baseLayout);


            String key_name = CustomField.getKey();
            if (key_name != null && key_name.isEmpty() == false)
            {
                dynamicEditText.setTag(CustomField);
            }
            else
            {
                ResponseCode = 1;
                ResponseMessage = "Invalid key name";
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");

            }

            if (contactObj != null)
            {
                String json = contactObj.getContactInfo();
                if (json != null && json.isEmpty() == false)
                {
                    String kev_value = JSONUtil.quickParsing(key_name, json);
                    if (kev_value != null && kev_value.isEmpty() == false)
                    {
                        dynamicEditText.setText(kev_value);
                    }
                }
                else
                {
                    ResponseCode = 1;
                    ResponseMessage = "Custom Field Json is null";
                    throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
                }
            }
            else
            {
                ResponseCode = 1;
                ResponseMessage = "Contact Obj is null";
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
            }

            ResponseCode = 1;
            ResponseMessage = "Successful";

        }
        catch (Exception ex)
        {
            if (ResponseCode == 0)
                Timber.e("Error in %s :%s ", methodname, ex.getMessage());
            else
                Timber.i("Error in %s :%s ", methodname, ex.getMessage());
        }
        finally
        {
            Gson mgson = JSONUtil.getGson(false);
            JsonObject JsonObj = new JsonObject();
            JsonObj.addProperty("ResponseCode", ResponseCode);
            JsonObj.addProperty("ResponseMessage", ResponseMessage);
            responseJson = mgson.toJson(JsonObj);
            Timber.i("%s Status:%s", methodname, responseJson);
        }
        return responseJson;

    }


    /**
     * Same steps as the text builder, with the input limited to number entry;
     * getDynamicFieldValueJson later stores this field's value as an Integer.
     */
    public String showIntegerNumberFieldTypeCustomField(Context context, Components CustomField, LinearLayout CustomFieldDynamicLayout, Contacts contactObj)
    {
        int ResponseCode = 0;
        String ResponseMessage = "";
        String responseJson = "";
        String methodname = new Throwable().getStackTrace()[0].getMethodName();
        try
        {
            TextInputLayout baseLayout = (TextInputLayout) LayoutInflater.from(context).inflate(R.layout.edittext_template, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_10);
            layoutParams.bottomMargin = 0;
            layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_10);
            layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_10);
            baseLayout.setLayoutParams(layoutParams);
            baseLayout.setHint(CustomField.getLabel());

            Validate mValidate = CustomField.getValidate();
            if (mValidate != null)
            {
                if (mValidate.getRequired() != null && mValidate.getRequired() == true)
                {
                    baseLayout.setHint(baseLayout.getHint().toString() + "*");
                }
            }

            TextInputEditText dynamicEditText = baseLayout.findViewById(R.id.dynamicEditText);
            // The number class alone, without the signed or decimal flags, lets the keyboard enter
            // only digits.
            dynamicEditText.setInputType(InputType.TYPE_CLASS_NUMBER);


            CustomFieldDynamicLayout.addView(baseLayout);


            String key_name = CustomField.getKey();
            if (key_name != null && key_name.isEmpty() == false)
            {
                dynamicEditText.setTag(CustomField);
            }
            else
            {
                ResponseCode = 1;
                ResponseMessage = "Invalid key name";
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
            }

            if (contactObj != null)
            {
                String json = contactObj.getContactInfo();
                if (json != null && json.isEmpty() == false)
                {
                    // The prefilled text is set as given; it is not checked to be numeric here,
                    // and a non-numeric value only fails when getDynamicFieldValueJson parses it.
                    String kev_value = JSONUtil.quickParsing(key_name, json);
                    if (kev_value != null && kev_value.isEmpty() == false)
                    {
                        dynamicEditText.setText(kev_value);
                    }
                }
                else
                {
                    ResponseCode = 1;
                    ResponseMessage = "Custom Field Json is null";
                    throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
                }
            }
            else
            {
                ResponseCode = 1;
                ResponseMessage = "Contact Obj is null";
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
            }


            ResponseCode = 1;
            ResponseMessage = "Successful";

        }
        catch (Exception ex)
        {
            if (ResponseCode == 0)
                Timber.e("Error in %s :%s ", methodname, ex.getMessage());
            else
                Timber.i("Error in %s :%s ", methodname, ex.getMessage());
        }
        finally
        {
            Gson mgson = JSONUtil.getGson(false);
            JsonObject JsonObj = new JsonObject();
            JsonObj.addProperty("ResponseCode", ResponseCode);
            JsonObj.addProperty("ResponseMessage", ResponseMessage);
            responseJson = mgson.toJson(JsonObj);
            Timber.i("%s Status:%s", methodname, responseJson);
        }
        return responseJson;
    }

    /**
     * Builds a dropdown from the field's data values instead of a free text input; the dropdown,
     * not an edit text, carries the tag.
     */
    public String showSelectFieldTypeCustomField(Context context, Components CustomField, LinearLayout CustomFieldDynamicLayout, Contacts contactObj)
    {
        int ResponseCode = 0;
        String ResponseMessage = "";
        String responseJson = "";
        String methodname = new Throwable().getStackTrace()[0].getMethodName();
        try
        {
            // Uses the dropdown template, whose input has the dynamicDropDown id; validate and
            // getDynamicFieldValueJson fall back to that id when no tagged edit text is found.
            TextInputLayout baseLayout = (TextInputLayout) LayoutInflater.from(context).inflate(R.layout.dropdown_template, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_10);
            layoutParams.bottomMargin = 0;
            layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_10);
            layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_10);
            baseLayout.setLayoutParams(layoutParams);

            baseLayout.setHint(CustomField.getLabel());

            Validate mValidate = CustomField.getValidate();
            if (mValidate != null)
            {
                if (mValidate.getRequired() != null && mValidate.getRequired() == true)
                {
                    baseLayout.setHint(baseLayout.getHint().toString() + "*");
                }
            }

            AutoCompleteTextView dynamicDropDown = baseLayout.findViewById(R.id.dynamicDropDown);
            // TYPE_NULL stops the soft keyboard from opening, so the value comes from picking a
            // list entry rather than typing.
            dynamicDropDown.setInputType(InputType.TYPE_NULL);
            // With a threshold of 1000 typed characters, typing never triggers suggestion
            // filtering, so the list is shown in full.
            dynamicDropDown.setThreshold(1000);

            // If the field has no data or its values cannot be read, the exception here is caught
            // with code 0 and logged as an error, and since addView comes later no view is added
            // for this field.
            Data SelectData = CustomField.getData();
            ArrayList<KeyValue> SelectValues = SelectData.getValues();

            Timber.i("SelectCustomField %s", SelectValues);


            // Each KeyValue entry becomes one row of the dropdown list through KeyValueAdapter.
            KeyValueAdapter mKeyValueAdapter = new KeyValueAdapter(context, SelectValues);
            dynamicDropDown.setAdapter(mKeyValueAdapter);

            CustomFieldDynamicLayout.addView(baseLayout);


            String key_name = CustomField.getKey();
            if (key_name != null && key_name.isEmpty() == false)
            {
                // The Components object is stored on the dropdown itself, which is where the
                // readers look once the edit text lookup yields no tag.
                dynamicDropDown.setTag(CustomField);
            }
            else
            {
                ResponseCode = 1;
                ResponseMessage = "Invalid key name";
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");

            }


            if (contactObj != null)
            {
                String json = contactObj.getContactInfo();
                if (json != null && json.isEmpty() == false)
                {
                    String kev_value = JSONUtil.quickParsing(key_name, json);
                    if (kev_value != null && kev_value.isEmpty() == false)
                    {
                        // The stored contact value is set directly as the dropdown's text; it is
                        // not matched against the list's entries.
                        dynamicDropDown.setText(kev_value);
                    }
                }
                else
                {
                    ResponseCode = 1;
                    ResponseMessage = "Custom Field Json is null";
                    throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
                }
            }
            else
            {
                ResponseCode = 1;
                ResponseMessage = "Contact Obj is null";
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
            }


            ResponseCode = 1;
            ResponseMessage = "Successful";

        }
        catch (Exception ex)
        {
            if (ResponseCode == 0)
                Timber.e("Error in %s :%s ", methodname, ex.getMessage());
            else
                Timber.i("Error in %s :%s ", methodname, ex.getMessage());
        }
        finally
        {
            Gson mgson = JSONUtil.getGson(false);
            JsonObject JsonObj = new JsonObject();
            JsonObj.addProperty("ResponseCode", ResponseCode);
            JsonObj.addProperty("ResponseMessage", ResponseMessage);
            responseJson = mgson.toJson(JsonObj);
            Timber.i("%s Status:%s", methodname, responseJson);
        }
        return responseJson;
    }




    /**
     * Checks required fields in the form built above and returns false at the first one left
     * empty; the status JSON is only logged, and the boolean is the result.
     */
    public static boolean validate(Context context, LinearLayout CustomFieldDynamicLayout)
    {
        int ResponseCode = 0;
        String ResponseMessage = "";
        String responseJson = "";
        String methodname = new Throwable().getStackTrace()[0].getMethodName();
        // Stays true unless a required field is found empty; that case returns false directly from
        // inside the loop.
        boolean validate_check = true;
        try
        {
            if (CustomFieldDynamicLayout == null)
            {
                ResponseCode = -1;
                ResponseMessage = "CustomFieldDynamicLayout is null";
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
            }

            HashMap<String, Object> DataJsonHashMap = new HashMap<>();
            // Each child is checked inside its own try, so a child that throws is logged with its
            // index and the loop moves on to the next child.
            for (int i = 0; i < CustomFieldDynamicLayout.getChildCount(); i++)
            {
                try
                {
                    View view = CustomFieldDynamicLayout.getChildAt(i);
                    if (view instanceof TextInputLayout)
                    {
                        String EditText_value_text = null;
                        TextInputEditText dynamicEditText = null;
                        Components CustomField = null;
                        // On a dropdown field the edit text lookup may yield null, and reading its
                        // text then throws; the empty catch lets the code fall through to the
                        // dropdown lookup below.
                        try
                        {
                            dynamicEditText = view.findViewById(R.id.dynamicEditText);
                            EditText_value_text = dynamicEditText.getText().toString();
                        }
                        catch (Exception ex)
                        {

                        }

                        // An edit text that exists but carries no tag, such as one whose field had
                        // no key, leaves CustomField null and sends the check to the dropdown
                        // lookup.
                        if (dynamicEditText != null)
                        {
                            CustomField = (Components) dynamicEditText.getTag();

                        }
                        // Dropdown fields are recognised only here, by the absence of a tagged
                        // edit text; the dropdown's text replaces any value read earlier.
                        if (CustomField == null)
                        {
                            AutoCompleteTextView mAutoCompleteTextView = view.findViewById(R.id.dynamicDropDown);
                            if (mAutoCompleteTextView != null)
                            {
                                EditText_value_text = mAutoCompleteTextView.getText().toString();
                                CustomField = (Components) mAutoCompleteTextView.getTag();

                            }

                        }
                        if (CustomField != null)
                        {

                            Validate mValidate = CustomField.getValidate();
                            if (mValidate != null)
                            {
                                if (mValidate.getRequired() == true)
                                {
                                    // Only emptiness is checked: a required field holding any
                                    // text, even spaces, passes, and a number or email field is
                                    // not checked for format here.
                                    if (EditText_value_text == null || EditText_value_text.isEmpty() == true)
                                    {
                                        String messageString = CustomField.getLabel() + " is required";
                                        Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
                                        // dropdown fields have no edit text to focus
                                        if (dynamicEditText != null)
                                        {
                                            dynamicEditText.requestFocus();
                                        }
                                        // Returning inside the try still runs the finally block,
                                        // so the logged status for this path keeps code 0 and an
                                        // empty message while the caller receives false.
                                        return false;
                                    }

                                }
                            }
                        }


                    }
                }
                catch (Exception ex)
                {
                    // The exception and the child's index are logged, and that child is left
                    // unchecked.
                    Timber.e(ex, "Exception  i: %s  Message: %s", i, ex.getMessage());
                }
            }


            ResponseCode = 1;
            ResponseMessage = "Successful";

        }
        catch (Exception ex)
        {
            if (ResponseCode == 0)
                Timber.e("Error in %s :%s ", methodname, ex.getMessage());
            else
                Timber.i("Error in %s :%s ", methodname, ex.getMessage());
        }
        finally
        {
            Gson mgson = JSONUtil.getGson(false);
            JsonObject JsonObj = new JsonObject();
            JsonObj.addProperty("ResponseCode", ResponseCode);
            JsonObj.addProperty("ResponseMessage", ResponseMessage);
            responseJson = mgson.toJson(JsonObj);
            Timber.i("%s Status:%s", methodname, responseJson);
        }

        return validate_check;
    }

    /**
     * Reads every tagged field in the layout into a key-to-value map and returns it as JSON
     * through JSONUtil.jsonify; returns null when the layout is null or any step outside the
     * per-field tries throws.
     */
    public static String getDynamicFieldValueJson(LinearLayout CustomFieldDynamicLayout)
    {
        int ResponseCode = 0;
        String ResponseMessage = "";
        String responseJson = "";
        String methodname = new Throwable().getStackTrace()[0].getMethodName();
        // Stays null unless the map is serialised, which is how a caller can tell that reading
        // failed.
        String DataJson = null;
        try
        {
            if (CustomFieldDynamicLayout == null)
            {
                ResponseCode = -1;
                ResponseMessage = "CustomFieldDynamicLayout is null";
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
            }

            HashMap<String, Object> DataJsonHashMap = new HashMap<>();
            // Children that are not TextInputLayouts are skipped, as are fields whose view carries
            // no Components tag.
            for (int i = 0; i < CustomFieldDynamicLayout.getChildCount(); i++)
            {
                View view = CustomFieldDynamicLayout.getChildAt(i);
                if (view instanceof TextInputLayout)
                {
                    String EditText_value_text = null;
                    Components CustomField = null;


                    // A missing edit text makes the tag or text read throw; the catch swallows it
                    // so the dropdown lookup below can try instead.
                    try
                    {
                        TextInputEditText dynamicEditText = view.findViewById(R.id.dynamicEditText);
                        CustomField = (Components) dynamicEditText.getTag();
                        EditText_value_text = dynamicEditText.getText().toString();
                    }
                    catch (Exception ex)
                    {

                    }
                    try
                    {
                        // Only reached for views with no tagged edit text; if no dropdown is found
                        // either, the resulting exception is logged at info level and the field is
                        // left out of the map.
                        if (CustomField == null)
                        {
                            ((TextInputLayout) view).getChildAt(0);
                            AutoCompleteTextView mAutoCompleteTextView = view.findViewById(R.id.dynamicDropDown);
                            CustomField = (Components) mAutoCompleteTextView.getTag();
                            EditText_value_text = mAutoCompleteTextView.getText().toString();
                        }
                    }
                    catch (Exception ex)
                    {

                        Timber.i("DataJson Exception %s", ex.getMessage());
                    }

                    if (CustomField != null)
                    {
                        String type = CustomField.getType();
                        String key = CustomField.getKey();

                        // A field with an empty type or key is left out of the map, since the key
                        // is needed as the map key.
                        if ((type != null) && (type.isEmpty() == false))
                        {
                            if ((key != null) && (key.isEmpty() == false))
                            {
                                switch (type)
                                {
                                    case "textfield":
                                        DataJsonHashMap.put(key, EditText_value_text);
                                        break;

                                    case "email":
                                        DataJsonHashMap.put(key, EditText_value_text);
                                        break;

                                    // Number fields are stored as Integer rather than text, so the
                                    // JSON holds a number for them.
                                    case "number":
                                        Integer value_int = null;
                                        try
                                        {
                                            // Integer.parseInt rejects an empty string, non-digit
                                            // text, or a value beyond 2147483647, so for example
                                            // "42" gives 42 while "" or "99999999999" give null.
                                            value_int = Integer.parseInt(EditText_value_text);
                                        }
                                        catch (Exception ex)
                                        {
                                        }
                                        // A failed parse still stores the key, with a null value,
                                        // so the map has an entry for every tagged number field.
                                        DataJsonHashMap.put(key, value_int);
                                        break;

                                    // The dropdown's current text is stored, which is whatever the
                                    // adapter put into the view when an entry was picked, or the
                                    // prefilled contact value.
                                    case "select":
                                        DataJsonHashMap.put(key, EditText_value_text);
                                        break;
                                    default:
                                        // Any other type is stored as plain text; if two fields
                                        // share a key, the later child in the layout overwrites
                                        // the earlier one in the map.
                                        DataJsonHashMap.put(key, EditText_value_text);
                                        break;

                                }
                            }

                        }

                    }

                }
            }
            // The map is serialised only after all children are read; the false flag is passed
            // through to JSONUtil.jsonify unchanged.
            DataJson = JSONUtil.jsonify(DataJsonHashMap, false);
            Timber.i("DataJson : " + DataJson);
            ResponseCode = 1;
            ResponseMessage = "Successful";

        }
        catch (Exception ex)
        {
            if (ResponseCode == 0)
                Timber.e("Error in %s :%s ", methodname, ex.getMessage());
            else
                Timber.i("Error in %s :%s ", methodname, ex.getMessage());
        }
        finally
        {
            Gson mgson = JSONUtil.getGson(false);
            JsonObject JsonObj = new JsonObject();
            JsonObj.addProperty("ResponseCode", ResponseCode);
            JsonObj.addProperty("ResponseMessage", ResponseMessage);
            responseJson = mgson.toJson(JsonObj);
            Timber.i("%s Status:%s", methodname, responseJson);
        }

        // Returns the field JSON itself, not the status JSON, which is only logged in the finally
        // block.
        return DataJson;
    }


}
