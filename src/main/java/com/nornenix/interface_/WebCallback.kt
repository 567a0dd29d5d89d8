package com.nornenix.interface_

import org.json.JSONObject

// Reply of MainActivity.CommonWebservice: the WARESP object
interface WebCallback {
    /**
     * The default body ignores the reply, so implementers override it to use the result.
     */
    fun WebCallback(jsonObject: JSONObject) {}
}
