/*
 * Builds a signed request URL for the product web service. A URL-encoded UTC timestamp and fixed
 * account parameters are merged with the caller's parameters, sorted and joined into one query.
 * AWSSignature.calculateBase64 receives the method, host, path and that query as the text to sign,
 * and its result is URL-encoded and appended last.
 */
package de.syvilix.app.aws;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

public class AWSQuery {
	/**
	 * Formats the current time in UTC as yyyy-MM-ddTHH:mm:ssZ and URL-encodes it, turning the
	 * colons into %3A.
	 */
	public static String getTimestamp(){
		// Get time
        Calendar cal = Calendar.getInstance();
        DateFormat dfm = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dfm.setTimeZone(TimeZone.getTimeZone("GMT"));
        String timestamp = dfm.format(cal.getTime());
        try {
			timestamp = URLEncoder.encode(timestamp, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

        return timestamp;
	}
	
	/**
	 * Each input entry is added unchanged, so callers must pass finished key=value pairs with
	 * already encoded values.
	 */
	public static String amazonRequest(ArrayList<String> input) throws SignatureException {
        // Some default values (locale de; change if you like)
        final ArrayList<String> params = new ArrayList<String>();
        final String region = "de";
        final String public_key = "";
        final String private_key = "";
        final String associate_id = "YOUR_ASSOCIATE_TAG";
        final String version = "2011-08-01";
        final String service = "AWSECommerceService";
        final String method = "GET";
        final String host = "webservices.amazon." + region;
        final String uri = "/onca/xml";

        // Necessary parameters
        params.add("AWSAccessKeyId=" + public_key);
        params.add("Service=" + service);
        params.add("Version=" + version);
        params.add("AssociateTag=" + associate_id);
        params.add("Timestamp=" + getTimestamp());
        for(String s: input) params.add(s);
                
        // Sort the parameters alphabetically
        Collections.sort(params);
       
        // Build query, request signature & request
        StringBuilder builder = new StringBuilder();
        // Taking the first entry and prefixing each later one with & joins the sorted list; both
        // the signed text and the URL reuse this string, so their parameter order matches.
        builder.append(params.remove(0));       
        for(String s: params) {
            builder.append("&");
            builder.append(s);
        }
        final String canonicalizedQuery = builder.toString();
        
        final String stringToSign = 
            method + "\n" + 
            host + "\n" +
            uri + "\n" +
            canonicalizedQuery;
            
            byte[] encodeBytes = AWSSignature.calculateBase64( stringToSign, private_key );
	    	String signatur = new String(encodeBytes);
	    	// Base64 may hold +, / and =, which the query string must carry encoded.
	    	try {
	    		signatur = URLEncoder.encode(signatur, "UTF-8");
	    	} catch (UnsupportedEncodingException e) {
	    		e.printStackTrace();
	    	}

	    	// The signature follows the query it was computed over and is itself not part of the
	    	// sorted parameters.
	    	String request = "http://" + host + uri + "?" + canonicalizedQuery + "&Signature=" + signatur;
	  
			return request;
	}
}
