/*
 * Gives NPP screens a report bean type that is BAMTReportGeSe unchanged.
 */
package com.solritra.nppmoneytransfer.Beans;

import com.solritra.bamoneytransfer.Beans.BAMTReportGeSe;

public class NPPMTReportGeSe extends BAMTReportGeSe {
}
