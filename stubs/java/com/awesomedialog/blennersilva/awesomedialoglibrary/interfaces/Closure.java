// Stand-in for AwesomeDialog (com.awesomedialog.blennersilva), not served by any registry: button click action.
package com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces;

public interface Closure {
    void exec();
}
