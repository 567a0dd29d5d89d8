/*
 * Holds one bank account record: bank and branch names, account number, IFSC code, account type,
 * holder name and a numeric bank id, set and read through paired accessors. The fields are
 * package-private, so classes in the same package can also reach them directly.
 */
package com.norvalia.BeansLib;

import java.util.ArrayList;

public class SelfBankGese {
	
	 /**
	  * Static, so one list reference is shared by every instance; it starts null.
	  */
	 static ArrayList<SelfBankGese> rgdsArray;
	 String bankName;
	 String branchname;
	 String accoutnno;
	 String ifsccode;	 
	 String accoutntype;
	 String accountHoldNm;
	 /**
	  * Boxed Long, so it is null until setBankId runs.
	  */
	 Long bankid;
	 
	 public void setBankId(Long bankid)
	 {
		this.bankid = bankid;
	 }
	 
	 /**
	  * Unboxes the Long into a long, so calling this before setBankId, or after setting null,
	  * throws NullPointerException.
	  */
	 public long getBankId()
	 {
		 return this.bankid;
	 }
	 
	 public void setBankName(String bankName)
	 {
		this.bankName = bankName;
	 }
	 
	 public void setBranchName(String branchname)
	 {
		this.branchname = branchname;
	 }

	 public void setAccountNo(String accoutnno)
	 {
		this.accoutnno = accoutnno;
	 }
	 
	 public void setIFSCode(String ifsccode)
	 {
		this.ifsccode = ifsccode;
	 }
	 
	 public void setAccoutType(String accoutntype)
	 {
		this.accoutntype = accoutntype;
	 }
	 
	 public void setAccoutHoldName(String accountHoldNm)
	 {
		this.accountHoldNm = accountHoldNm;
	 }
	 
	 public String getBankName()
	 {
		 return this.bankName;
	 }
	 
	 public String getBranchName()
	 {
		 return this.branchname;
	 }
	 
	 public String getAccountNo()
	 {
		 return this.accoutnno;
	 }
	 
	 public String getIFSCCode()
	 {
		 return this.ifsccode;
	 }
	 
	 public String getAccountType()
	 {
		 return this.accoutntype;
	 }
	 
	 public String getAccoutHoldName()
	 {
		 return this.accountHoldNm;
	 }
	

}
