package com.nornenix

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure

/**
 * Implements Closure with an empty exec, so calling it has no effect.
 */
class NPUtilityDetailsSetVerifyDetailsClosure : Closure {
    override fun exec() {
        // nothing to do when the dialog closes
    }

}
