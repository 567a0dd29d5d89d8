// Stand-in for AwesomeDialog (com.awesomedialog.blennersilva), not served by any registry: success dialog, shown as a platform AlertDialog.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;

public class AwesomeSuccessDialog extends AwesomeDialogBuilder<AwesomeSuccessDialog> {

    public AwesomeSuccessDialog(Context context) {
        super(context);
    }
}
