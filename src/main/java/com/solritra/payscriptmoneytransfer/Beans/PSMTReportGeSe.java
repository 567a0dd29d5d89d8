/*
 * Gives PS screens a report bean type that is BAMTReportGeSe unchanged.
 */
package com.solritra.payscriptmoneytransfer.Beans;

import com.solritra.bamoneytransfer.Beans.BAMTReportGeSe;

public class PSMTReportGeSe extends BAMTReportGeSe {
}
