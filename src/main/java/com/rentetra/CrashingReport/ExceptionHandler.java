/*
 * Acts as an uncaught-exception handler that prints the stack trace, calls
 * BaseActivity.disabledReceiver with the stored context, then hands the exception to the default
 * handler captured at construction. It also builds the ERR request XML used to report an error.
 */
package com.rentetra.CrashingReport;

import android.content.Context;

import com.norvalia.BeansLib.ResponseString;
import com.rentetra.BaseActivity;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultUEH;
    private Context myContext = null;
    String activity_name;
    BaseActivity ba;
    String report, error, methodName;
    String resStr;
    String resString;

    public ExceptionHandler(Context context) {
        myContext = context;
        // Captured at construction, so delegation goes to whichever default handler existed at
        // that moment, not one installed later.
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        ba=new BaseActivity();
    }
    public ExceptionHandler(Context context,String activity_name) {
        myContext = context;
        defaultUEH=Thread.getDefaultUncaughtExceptionHandler();
        this.activity_name=activity_name;
    }

    public void uncaughtException(Thread t, Throwable e) {

        // The trace is printed and the receiver disabled before delegating, because the default
        // handler normally ends the process and nothing after it would run.
        e.printStackTrace();
        BaseActivity.disabledReceiver(myContext);
        defaultUEH.uncaughtException(t, e);
    }


    /**
     * Error transfer.
     *
     * @param fname the fname
     * @param error the error
     * @return the string
     */
    public static String errorTransfer(String fname,String error)
    {
        // The mobile number, SMS password, fname and error are trimmed and inserted as they are
        // between the tags; REFNO is always 0.
        return "<MRREQ><REQTYPE>ERR</REQTYPE><MOBILENO>"+ ResponseString.getMobno().trim()+"</MOBILENO><SMSPWD>"+ ResponseString.getSmspwd().trim()+"</SMSPWD><FNAME>"+fname.trim()+"</FNAME><REFNO>0</REFNO><ERROR>"+error.trim()+"</ERROR></MRREQ>";
    }

}
