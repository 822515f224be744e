/*
 * Reads the recording path stored in an interaction's ContactInfoChanged JSON. It returns null
 * when the interaction is null, when the JSON is empty, unparsable or lacks a non-empty
 * "Recording" value.
 */
package com.brarevik.dialerfilter.service;

import com.brarevik.dialerfilter.Beans.InteractionHistory;
import com.brarevik.dialerfilter.json.JSONUtil;

import java.util.LinkedHashMap;

import timber.log.Timber;

public class InteractionService {
    public static String getRecordingPath(InteractionHistory obj)
    {
        String result=null;
        if (obj == null) {
            return result;
        }
        try
        {
            String ContactInfoChanged =obj.getContactInfoChanged();
            if(ContactInfoChanged!=null && !ContactInfoChanged.isEmpty())
            {
                // The JSON object is parsed into a map of strings. A parse failure lands in the
                // catch, which logs at info level and leaves the result null.
                LinkedHashMap<String, String> mValues = (LinkedHashMap<String, String>) JSONUtil.parseJsonObject(LinkedHashMap.class, ContactInfoChanged);
                if(mValues!=null && !mValues.isEmpty())
                {
                    String Recording=mValues.get("Recording");
                    if(Recording!=null && !Recording.isEmpty())
                    {
                        result=Recording;
                    }
                }
            }
        }
        catch (Exception e)
        {
            Timber.i("Exception in getRecordingPath %s Exception:%s",obj , e.getMessage());
        }
        return  result;
    }
}
