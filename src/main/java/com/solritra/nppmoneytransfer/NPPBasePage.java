/*
 * NPP base activity type that inherits all of PSBasePage's behaviour without overriding anything.
 */
package com.solritra.nppmoneytransfer;

import com.solritra.payscriptmoneytransfer.PSBasePage;

public class NPPBasePage extends PSBasePage {
}
