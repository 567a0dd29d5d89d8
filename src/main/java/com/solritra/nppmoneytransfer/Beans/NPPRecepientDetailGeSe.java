/*
 * Gives NPP screens a recipient bean type that is BARecepientDetailGeSe with no added fields.
 */
package com.solritra.nppmoneytransfer.Beans;

import com.solritra.bamoneytransfer.Beans.BARecepientDetailGeSe;

public class NPPRecepientDetailGeSe extends BARecepientDetailGeSe {
}
