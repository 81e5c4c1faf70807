/*
 * Holds two string constants whose values repeat their names without the underscore.
 */
package com.dalvevo.nfcshareport.util;

public class MySharedPref {
    public static final String EditMMOCSet_ActivityUidSave = "EditMMOCSetActivityUidSave";
    public static final String EditSLOCSet_ActivityUidSave = "EditSLOCSetActivityUidSave";
}
