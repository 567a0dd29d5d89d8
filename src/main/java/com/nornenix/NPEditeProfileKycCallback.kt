/*
 * Passes a web-service JSON reply to the given NPEditeProfile through setkycResponse, after the
 * interface's default WebCallback runs.
 */
package com.nornenix

import com.nornenix.interface_.WebCallback
import org.json.JSONObject

class NPEditeProfileKycCallback(private val profile: NPEditeProfile) : WebCallback {
    override fun WebCallback(jsonObject: JSONObject) {
        super.WebCallback(jsonObject)
        profile.setkycResponse(jsonObject)
    }
}
