package com.nornenix

import com.nornenix.interface_.WebCallback
import org.json.JSONObject

class NPEditeProfileOnCreateClosure3x1(private val profile: NPEditeProfile) : WebCallback {
    override fun WebCallback(jsonObject: JSONObject) {
        super.WebCallback(jsonObject)
        profile.setkycResponse(jsonObject)
    }
}
