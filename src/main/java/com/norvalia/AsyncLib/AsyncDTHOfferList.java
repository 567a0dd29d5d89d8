/*
 * Fetches the offers for one DTH service, box type and connection type. It builds a static list
 * that starts with a "Select" placeholder, adds one DTHOffer per row, and passes the list to the
 * callback.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.DTHOffer;
import com.norvalia.InterfaceLib.DTHofferCallback;
import com.norvalia.sRequestClass;

import java.util.ArrayList;

import org.json.JSONObject;

/** Offers (DAGOL) for a DTH operator, box type and connection type: rows {OID, ONM, OAMT, ODISC}, after a "Select" entry. */
public class AsyncDTHOfferList extends SoapListTask {

	/**
	 * Static and replaced in each onPreExecute, so it holds the most recent request's offers, and
	 * index 0 is the placeholder rather than a real offer.
	 */
	public static ArrayList<DTHOffer> activationArray;
	DTHofferCallback call;
	String serviceId, boxTypeId, connectionId;

	public AsyncDTHOfferList(Context context, DTHofferCallback call, String serviceId, String boxTypeId, String connectionId) {
		super(context);
		this.call = call;
		this.serviceId = serviceId;
		this.boxTypeId = boxTypeId;
		this.connectionId = connectionId;
	}

	public void onPreExecute(String methodName) {
		activationArray = new ArrayList<DTHOffer>();
		DTHOffer select = new DTHOffer();
		// Only the id and name of the placeholder are set; its amount and discount stay at
		// DTHOffer's defaults.
		select.setOfferId("");
		select.setOfferName("Select");
		activationArray.add(select);
		send(methodName, sRequestClass.getDTHOffer(serviceId, boxTypeId, connectionId));
	}

	@Override
	void onRow(JSONObject row) throws Exception {
		DTHOffer o = new DTHOffer();
		o.setOfferId(row.getString("OID"));
		o.setOfferName(row.getString("ONM"));
		o.setOfferAmount(row.getString("OAMT"));
		o.setOfferDisc(row.getString("ODISC"));
		activationArray.add(o);
	}

	@Override
	void onDone(String stcode) {
		call.run(activationArray);
	}
}
