// Stand-in for AwesomeDialog (com.awesomedialog.blennersilva), not served by any registry: information/question dialog, shown as a platform AlertDialog.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;

public class AwesomeInfoDialog extends AwesomeDialogBuilder<AwesomeInfoDialog> {

    public AwesomeInfoDialog(Context context) {
        super(context);
    }
}
