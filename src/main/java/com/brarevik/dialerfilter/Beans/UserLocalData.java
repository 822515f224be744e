/*
 * Keeps the selected Campaign and disposition code in static fields shared across the process;
 * getDispositionCode turns a null or empty code into "None" and stores it.
 */
package com.brarevik.dialerfilter.Beans;

public class UserLocalData {

    public static Campaign SelectedCampaign = null;

    public static String SelectedDisposition = null;
    public static void setDefaultDispositionCode(){
        SelectedDisposition = "None";
    }

    public static void  setDispositionCode(String dispositionCode){
        SelectedDisposition = dispositionCode;
    }

    public static String  getDispositionCode(){
        if(SelectedDisposition == null || SelectedDisposition.isEmpty()){
            setDefaultDispositionCode();
        }
        return SelectedDisposition;
    }
}
