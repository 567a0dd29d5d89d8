package com.nornenix.BeansLib;

// AEPS bank: IIN and name; the name is what the bank list shows and filters on
public class NPSelfBankGese {
    /**
     * Boxed, so this is null until it is set.
     */
    private Long bankId;
    private String bankName;

    public Long getBankId() { return bankId; }
    public void setBankId(Long bankId) { this.bankId = bankId; }
    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }

    /**
     * ArrayAdapter displays and filters items by toString(), so the bank name is what the user
     * sees and searches.
     */
    @Override
    public String toString() { return bankName; }
}
