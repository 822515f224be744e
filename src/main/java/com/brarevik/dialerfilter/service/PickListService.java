package com.brarevik.dialerfilter.service;

import com.brarevik.dialerfilter.json.JSONUtil;

import java.util.ArrayList;

public class PickListService {

    /**
     * The pick-list answer holds one string array per requested field name, e.g.
     * {"ResponseCode":1,"Task_Status":["Open","Closed"]}. Returns a new mutable list, empty when
     * the answer is null or has no array for the field.
     */
    public static ArrayList<String> getPickList(String pickListJson, String fieldName) {
        ArrayList<String> pickList = JSONUtil.parseJsonArrayList(fieldName, String.class, pickListJson);
        return pickList == null ? new ArrayList<String>() : pickList;
    }
}
