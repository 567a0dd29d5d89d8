package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.sRequestClass;

import org.json.JSONObject;

/**
 * One-shot member requests answered by STCODE / STMSG only. The SOAP method picks the request;
 * {@code values} are the caller's fields in the order of its form. The callback gets STCODE.
 */
public class AsyncTaskCommon extends SoapListTask {

	callback call;
	String[] v;

	public AsyncTaskCommon(Context context, callback call, String... values) {
		super(context);
		this.call = call;
		this.v = values;
	}

	public void onPreExecute(String methodName) {
		String req;
		switch (methodName) {
			// v must hold at least as many values as the chosen request reads, or indexing throws
			// ArrayIndexOutOfBoundsException.
			case "ChangePassword": req = sRequestClass.getPasswordRequest(v[0], v[1]); break;
			case "ChangeSMSPin": req = sRequestClass.ChangesimRequest(v[0], v[1]); break;
			case "ChangeMobileNo": req = sRequestClass.getChangeMob(v[0], v[1]); break;
			case "ComplaintRegister": req = sRequestClass.getComplaint(v[0], v[1]); break;
			case "DeleteVoucherEntry": req = sRequestClass.deleteVoucherEntry(v[0]); break;
			case "TopupRequestAction": req = sRequestClass.getTopupRequestAction(v[0], v[1], v[2], v[3], v[4]); break;
			case "MemberVoucherEntry": req = sRequestClass.getVoucherEntry(v[0], v[1], v[2], v[3], v[4], v[5]); break;
			case "MemberRegistration":
				// Values are passed in the order 0–9, 11, 12, 10, 14, so at least 15 must be
				// given.
				req = sRequestClass.getRegisterRequest(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[11], v[12], v[10], v[14]);
				break;
			case "SaveBAOptionAmount": // selected BillAvenue amount options of the fetched bill REQID
				// v[0] is the amount and v[1] the REQID. The mobile number and SMS password are
				// trimmed.
				req = "<MRREQ><REQTYPE>SBAOA</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>"
						+ ResponseString.getSmspwd().trim() + "</SMSPWD><AMT>" + v[0] + "</AMT><REQID>" + v[1] + "</REQID></MRREQ>";
				break;
			// An unknown method name throws before any request is sent.
			default: throw new IllegalArgumentException(methodName);
		}
		send(methodName, req);
	}

	@Override
	void onRow(JSONObject row) {
	}

	@Override
	void onDone(String stcode) {
		call.run(stcode);
	}
}
