/*
 * Turns lookup responses into item objects: two methods fetch one item by EAN or by ASIN, and one
 * runs a paged keyword search. Single lookups keep the whole response and have AWSItem also load
 * the database record, while search results are split into one item per Item tag without that
 * extra request. A null response or one without an Item tag gives null.
 */
package de.syvilix.app.aws;

import android.util.Log;

import de.syvilix.app.utils.EasyHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class AWSLookup {
	
	public static AWSItem setItemEANLookup(String itemId) {

		String request;
		String response;
		EasyHttpClient client = new EasyHttpClient();

		request = "http://www.price-lookup.example/android/AWSlookup.php?EAN="+itemId;
		response = client.get(request);

		AWSItem myItem;

			if (response == null || !response.contains("<Item>")) {
				myItem = null;
				Log.d("AWSLookup.setItemEANLookup()", "response contains no Item");
			} else {
				myItem = new AWSItem(response,true);
			}
		return myItem;
	}

	public static AWSItem setItemLookup(String itemId) {

		String request;
		String response;
		EasyHttpClient client = new EasyHttpClient();

		request = "http://www.price-lookup.example/android/AWSlookup.php?ASIN="+itemId;
		response = client.get(request);

		AWSItem myItem;

			if (response == null || !response.contains("<Item>")) {
				myItem = null;
				Log.d("AWSLookup.setItemLookup()", "response contains no Item");
			} else {
				myItem = new AWSItem(response,true);
			}
		return myItem;
	}

	public static ArrayList<AWSItem> setItemSearch(String keyword, String searchIndex, String sort, String itemPage) {

		String request;
		String response = "";
		EasyHttpClient client = new EasyHttpClient();

		try {
			// URLEncoder turns spaces into "+", so they are rewritten to %20; the other parameters
			// are appended as given.
			request = "http://www.price-lookup.example/android/AWSlookup.php?keyword="+URLEncoder.encode(keyword, "UTF-8").replace("+", "%20")+"&searchindex="+searchIndex+"&sort="+sort+"&page="+itemPage;
			response = client.get(request);
		} catch (UnsupportedEncodingException e1) {
			 e1.printStackTrace();
		}

		ArrayList<AWSItem> AWSList = new ArrayList<AWSItem>();
		AWSItem AWSitem;

		// A failed encoding leaves response as "", so this branch covers it too and returns null,
		// not an empty list.
		if (response == null || !response.contains("<Item>")) {
			Log.d("AWSLookup.setItemSearch()", "xmlString contains no Item");
			return null;
		} else {
			String xmlString = response;
			// Segment 0 precedes the first Item tag and is skipped by starting at 1.
			String[] item = xmlString.split("<Item>");

			for(int i=1; i < item.length; i++) {
				AWSitem = new AWSItem(item[i],false);
				AWSList.add(AWSitem);
			}

			return AWSList;
		}
	}
}
