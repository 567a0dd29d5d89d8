package com.ralvario.finosdk.controllers;

import android.content.Context;
import android.os.Handler;

import com.ralvario.finosdk.models.MicroAtmBean;

/** Service 156: sends the card read by the pin pad (track 2, PIN block) to ProcessRequest/CardRegistration; arg1 1 = done, 0 = message. */
public class RegisterTask extends LogonTask {
    /**
     * Same request as logon; only the dialog label and the endpoint path differ.
     */
    public RegisterTask(Context context, Handler handler, MicroAtmBean card) {
        super(context, handler, card, "Terminal Registration...", "CardRegistration");
    }
}
