/*
 * Callback receiving a bank row id, bank name, the account number twice and an IFSC.
 */
package com.solritra.bamoneytransfer.Interface;

public interface AddBeneficiaryInfBA {

    void bankdetails(String bankRowId, String bankNames, String AccountNo, String ConfirmAccountNo, String Ifsc);
}
