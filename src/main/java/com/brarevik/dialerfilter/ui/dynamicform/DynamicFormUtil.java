/*
 * Turns contact data held as JSON text into a display string limited to the fields named in a
 * shared visible-field list. initDynamicVisibleFieldList fills the static list from a JSON
 * object's "DynamicVisibleFieldList" array. getDynamicField parses a contact's JSON into a
 * key/value map and joins the listed fields in list order. getComponentList separately parses a
 * form definition's "components" array. Each method handles its own exceptions: on failure the
 * list keeps its previous value, and the other methods return null, an empty map or an empty
 * string.
 */
package com.brarevik.dialerfilter.ui.dynamicform;

import com.brarevik.dialerfilter.BeansPojo.CustomFields.Components;
import com.brarevik.dialerfilter.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

public class DynamicFormUtil {


    /**
     * Null until initDynamicVisibleFieldList succeeds. While it is null or empty, getDynamicField
     * returns an empty string.
     */
    public static ArrayList<String> DynamicVisibleFieldList = null;

    public static void initDynamicVisibleFieldList(JSONObject Json){
        Timber.i("initDynamicVisibleFieldList %s",Json);

        if(Json==null){
            return;
        }

        try {

            // JSONUtil reads the named array from the text of the whole object. The cast expects
            // an ArrayList to come back.
            ArrayList<String> DynamicVisibleFieldListTemp = (ArrayList<String>) JSONUtil.parseJsonArrayList("DynamicVisibleFieldList",
                    String.class, "" + Json.toString());

            // A null result or any exception leaves the previous list in place, so a bad response
            // does not clear it.
            if(DynamicVisibleFieldListTemp!=null){
               DynamicVisibleFieldList=DynamicVisibleFieldListTemp;
            }

        }catch (Exception e){


        }finally {
            Timber.i("DynamicVisibleFieldList: %s",DynamicVisibleFieldList);
        }

    }

    /**
     * Null, empty or unparsable input all end with null. The exceptions thrown inside only jump to
     * the outer catch, which drops them.
     */
    public static ArrayList<Components> getComponentList(String DynamicFormJson) {

        ArrayList<Components> ComponentList = null;




        try {
           if(DynamicFormJson!=null) {
               if(!DynamicFormJson.isEmpty()){
                   try {
                       List<Components> ComponentListTemp = null;

                       ComponentListTemp = (List<Components>) JSONUtil.parseJsonArrayList("components", Components.class, "" + DynamicFormJson);

                       if (ComponentListTemp != null) {
                           ComponentList = (ArrayList<Components>) ComponentListTemp;
                       }
                   }catch (Exception e){
                           throw new Exception("Exception in parsing");
                   }
               }else{
                   throw new Exception("DynamicFormJson is empty");
               }
           }else{
               throw new Exception("DynamicFormJson is null");
           }
        }catch (Exception e){


        }finally {
            Timber.i("Component List %s",ComponentList);

        }
        return ComponentList;
    }

    /**
     * Reads each top-level key with getString. A key whose read fails is skipped and the others
     * are kept. Null, empty or invalid JSON text yields an empty map, never null.
     */
    public static Map<String, String> getKeyValuePair(String ContactInfo) {

        Map<String, String> KeyValue = new HashMap<String, String>();

        try {
            if(ContactInfo!=null){
                    if(!ContactInfo.isEmpty()){

                        JSONObject jsonObj = new JSONObject(ContactInfo);
                        Iterator<String> keysIter = jsonObj.keys();
                        while (keysIter.hasNext()) {
                            try {
                                String key = keysIter.next();
                                String value = jsonObj.getString(key);
                                //set Json in hashmap
                                KeyValue.put(key, value);
                            }catch (Exception e){
                            }
                        }

                    }
            }

        }catch (Exception e){
        }

        return KeyValue;
    }

    /**
     * Builds one "key: value" line per field, following the order of DynamicVisibleFieldList
     * rather than the map. For example, list [A, B, C] with map {A:"1", C:"3"} gives "A: 1\nC: 3".
     * B is left out because it is missing from the map.
     */
    private static String getUiContactCustomFiledWhichAreShowed(Map<String, String>  KeyValue) {

        String UiContactCustomFieldString="";

        try {


            if(DynamicVisibleFieldList!=null) {
                if(!DynamicVisibleFieldList.isEmpty()) {

                        if(KeyValue!=null) {
                            if(!KeyValue.isEmpty()) {

                                for(String FieldName: DynamicVisibleFieldList){




                                        try {
                                            String key = FieldName;

                                                if (key != null) {
                                                    if (!key.isEmpty()) {

                                                        String valuetemp = KeyValue.get(key);


                                                        if (valuetemp != null) {
                                                            if (!valuetemp.isEmpty()) {

                                                                // The literal text "null" is treated like a missing
                                                                // value and left out.
                                                                if(!valuetemp.equals("null")){
                                                                    // Only the first entry is written without a leading
                                                                    // newline, so the result never starts or ends with a
                                                                    // line break.
                                                                    if(UiContactCustomFieldString!=null && UiContactCustomFieldString.isEmpty()) {
                                                                        UiContactCustomFieldString = UiContactCustomFieldString + key + ": " + valuetemp;
                                                                    }else {
                                                                        UiContactCustomFieldString = UiContactCustomFieldString + "\n" + key + ": " + valuetemp;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }







                                        } catch (Exception e) {
                                        }
                                }
                            }
                        }
                }
            }
        }catch (Exception e){
        }

        return UiContactCustomFieldString;
    }

    /**
     * Parses the contact JSON and then filters it through the visible-field list. If either step
     * finds nothing, the result is an empty string.
     */
    public static String getDynamicField(String ContactInfo) {

        String customField="";

        try {


            Map<String, String> KeyValue = getKeyValuePair(ContactInfo);


            customField=getUiContactCustomFiledWhichAreShowed(KeyValue);

        }catch (Exception e){

        }finally {
            Timber.i("Final Result Displayed: %s", customField);
        }

        return customField;
    }
}
