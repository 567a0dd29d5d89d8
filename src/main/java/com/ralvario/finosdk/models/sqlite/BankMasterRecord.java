/*
 * Immutable value for one bank-master row, written column by column by
 * MasterDatabase.insertRecords. The constructor takes its arguments in the table's column order,
 * which differs from the field declaration order, so callers must pass values in that order.
 */
package com.ralvario.finosdk.models.sqlite;

/** One row of the bank master (CacheMaster) table. */
public class BankMasterRecord {
    public final String ifsc, bankName, defaultIfscCode;
    public final int impsStatus, defaultIfscStatus, verifyStatus, nbin, impsNbin;
    /**
     * ContentValues stores these booleans as 1 or 0 in the table's INTEGER columns.
     */
    public final boolean active, aepsStatus, nbinStatus;

    public BankMasterRecord(String ifsc, int impsStatus, int defaultIfscStatus, String bankName, boolean active,
                            int verifyStatus, String defaultIfscCode, boolean aepsStatus, int nbin, boolean nbinStatus, int impsNbin) {
        this.ifsc = ifsc;
        this.impsStatus = impsStatus;
        this.defaultIfscStatus = defaultIfscStatus;
        this.bankName = bankName;
        this.active = active;
        this.verifyStatus = verifyStatus;
        this.defaultIfscCode = defaultIfscCode;
        this.aepsStatus = aepsStatus;
        this.nbin = nbin;
        this.nbinStatus = nbinStatus;
        this.impsNbin = impsNbin;
    }
}
