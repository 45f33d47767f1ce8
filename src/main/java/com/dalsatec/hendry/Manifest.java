package com.dalsatec.hendry;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest { 
    /**
     * Holds the name of the custom permission for the location service.
     */
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
