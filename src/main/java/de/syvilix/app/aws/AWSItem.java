/*
 * Wraps one item's XML text and answers field queries by plain substring search for tag pairs, so
 * every getter goes through getElement and reaches nested fields by chaining calls on the
 * extracted inner text. When built with the request flag set, the constructor also fetches a
 * hyphen-separated database record for the item's ASIN and keeps it in response. The percent,
 * next-to-last price, update time, category and subcategory getters use that record only when the
 * XML lacks the tag, while getFeatures prefers the record. A null XML or a missing tag gives null,
 * so chained lookups stay null.
 */
package de.syvilix.app.aws;

import de.syvilix.app.utils.EasyHttpClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

public class AWSItem {
 
    private String ASIN;
    private String ImageURL;
    private String title;
    private String xmlItemString;
    /**
     * Database record split on hyphens by the getters: update time in field 1, space-separated
     * prices in field 2, category in 5, subcategory in 6, features in 12. Null means no record, so
     * getters fall back to the XML; an empty string gives their own defaults such as "" or "0".
     */
    private String response;

    public static volatile int counter = 1;
    
    public AWSItem(String xmlString, Boolean AWSrequest) {
    	// Must be set before the request below, because getASIN reads the ASIN from this XML to
    	// build the query.
    	xmlItemString = xmlString;
    	
    	//Abfrage der Datenbank
		if (AWSrequest) {
			EasyHttpClient client = new EasyHttpClient();
			String url = "http://price-lookup.example/android/db_query.php?ASIN=" + getASIN();
			response = client.get(url);
		}

    }
    
    /**
     * Returns the text between the first opening tag and the first closing tag of that name, e.g.
     * getElement("URL", "<URL>a</URL>") gives "a". Only tags without attributes match, and a
     * repeated element yields its first occurrence.
     */
    public static String getElement(String element, String xml) {  
            String elementOpen = "<" + element + ">";  
            String elementClose = "</" + element + ">";  
            if (xml != null && xml.indexOf(elementOpen) != -1 && xml.indexOf(elementClose) != -1) {                 
                String value = xml.substring(xml.indexOf(elementOpen) + elementOpen.length(), xml.indexOf(elementClose));  
                return value;  
            }  
            else return null;  
    }  
	
	public String getTitle() {
    	String tagString = "Title";
    	return getElement(tagString, xmlItemString);
	}
	
	public String getASIN() {
		String tagASIN = "ASIN";
	  return getElement(tagASIN, xmlItemString);
	}
	
	public String getURLImage(String imageSize) {
		String XMLImageSet = getElement("ImageSets", xmlItemString);
	    // The size is a prefix, so "Large" selects LargeImage inside ImageSets; a null from any
	    // step passes through and ends as null.
	    String XMLImage = getElement(imageSize + "Image", XMLImageSet);
	    String URLImage = getElement("URL", XMLImage);
	    return URLImage;
	}
	
	/**
	 * Collects the LargeImage URL of each ImageSet, drops missing ones and repeats in first-seen
	 * order, e.g. sets with u1, u2, u1 give [u1, u2]; with no ImageSets it returns an empty array.
	 */
	public String[] getAllImageURL() {
	    String XMLImageSet = getElement("ImageSets", xmlItemString);
		// Segment 0 is whatever precedes the first ImageSet, which is why the copy below starts at
		// index 1.
		String[] imageSet = (XMLImageSet == null ? "" : XMLImageSet).split("<ImageSet");
	    String[] imageURL = new String[imageSet.length];
	    String largeImage;
	    
	    for (int i=0; i<imageSet.length; i++) {
	    	largeImage = getElement("LargeImage", imageSet[i]);
	    	if(largeImage!=null) {
		    	if (largeImage.length() > 0) {
		        	imageURL[i] = getElement("URL",largeImage);
		    	}
	    	}
	    }
	 // Alle URLs ab dem zweiten ImageSet in das Array URLs[] übernehmen
	     String[] URLs = new String[imageSet.length - 1];
	     for (int i=0; i<imageURL.length -1; i++) { 
	        URLs[i] = imageURL[i+1];
	     }

	 // jetzt doppelte und fehlende entfernen nachdem das Array erzeugt wurde, die Reihenfolge bleibt

	     ArrayList<String> al = new ArrayList<String>(); 
	     for (int i=0; i<URLs.length; i++) { 
	         al.add(URLs[i]);                  
	     } 
	    
	    // LinkedHashSet keeps insertion order, so the first occurrence of each URL decides its
	    // position; nulls from sets without LargeImage are removed next.
	    LinkedHashSet<String> hs = new LinkedHashSet<String>(al);  
	    hs.remove(null);
	    al.clear(); 
	    al.addAll(hs); 

	    String[] URLdestinct = null;
	    if(al!=null) {
	    	URLdestinct = new String[al.size()];
	    	for(int i=0; i<al.size(); i++){
				URLdestinct[i] = al.get(i);
			}
		}
	    
	    return URLdestinct;
	}
	
	public String getLowestNewPrice() {
	    String XMLOfferSummary = getElement("OfferSummary", xmlItemString);
	    String XMLFormatedPrice = getElement("FormattedPrice", XMLOfferSummary);
	    return XMLFormatedPrice;
	}
	
	public String getAvailability() {
		String tagAvailability = "Availability";
	    return getElement(tagAvailability, xmlItemString);
    }

	/**
	 * Without a Percent tag, uses database prices (index 0 as today, index 1 as yesterday): when
	 * today is more than one percent of the minimum below the lowest earlier price, returns
	 * yesterday's drop as an int percent of today. Example "10 12 11": minimum of [12, 11] is 11,
	 * 10 + 0.11 < 11, so (12 - 10) / 10 * 100 gives "20". No such drop or an empty record gives
	 * "", a single price gives null.
	 */
	public String getPrecent() {
		String percent;
		
		//Suche in db nach Percent
		if(getElement("Percent", xmlItemString) == null && response != null) {
			//Produkt ist in DB
			if(response.length() != 0) {
				
				String[] market = response.split("-")[2].split(" ");
				
				if(market.length > 1) {
					Float[] marketFloat = new Float[market.length-1];
					// Starting at index 1 keeps today's price out of the minimum.
					for(int i=1; i < market.length; i++) marketFloat[i-1] = Float.parseFloat(market[i]);
					
					Float marketpriceToday = Float.parseFloat(market[0]);
					Float marketpriceYesterday = Float.parseFloat(market[1]);
					
					Arrays.sort(marketFloat);
					Float marketpriceMinimum = marketFloat[0];
					//Berechnung des Prozentwerts
					if(marketpriceToday + marketpriceMinimum * 0.01 < marketpriceMinimum ) {
					 
						float differenz = marketpriceYesterday - marketpriceToday;
						percent = String.valueOf( (int) (differenz / marketpriceToday*100) );
					} else percent = "";
					
				} else percent = null;
			} else percent = "";
			
		//Wert wurde von Amazon gegeben
		} else percent = getElement("Percent", xmlItemString);
		
	    return percent;
    }
	
	/**
	 * Without the XML tag, returns the second token of database field 2; one token gives "" and an
	 * empty record gives null.
	 */
	public String getnextToLastPrice() {
		String val;
		
		//Suche in db nach lastPrice
		if(getElement("NextToLastPrice", xmlItemString) == null && response != null) {
			//Produkt ist in DB
			if(response.length() != 0) {
				String[] market = response.split("-")[2].split(" ");
				
				if(market.length > 1) val = market[1];
				else val = "";
				
			} else val = null;
			
		} else val = getElement("NextToLastPrice", xmlItemString);
	    return val;
    }


	
	public String getURLdetailPage() {
    	String tagName = "DetailPageURL";
    	return getElement(tagName, xmlItemString);
	}
	
	 public String getSize(){
		 String XMLitemAttributes = getElement("ItemAttributes", xmlItemString);
		 String size = getElement("Size", XMLitemAttributes);
		 return size;
	 }
	 
	 public String getBrand(){
		 String XMLitemAttributes = getElement("ItemAttributes", xmlItemString);
		 String brand = getElement("Brand", XMLitemAttributes);
		 return brand;
	 }
	 
	 public String getColor(){
		 String XMLitemAttributes = getElement("ItemAttributes", xmlItemString);
		 String color = getElement("Color", XMLitemAttributes);
		 return color;
	 }
	 
	 /**
	  * Each XML Feature text gets a trailing "|", so "<Feature>a</Feature><Feature>b</Feature>"
	  * gives "a|b|"; null when neither source exists.
	  */
	 public String getFeatures(){
		 
		 String features = null;
		 
			//Suche in db nach Features
			if(response != null && response.length() != 0) {
				//Produkt ist in DB; -1 behält leere Felder am Ende
				String[] db = response.split("-", -1);
				features = db[12];
			} else if (getElement("ItemAttributes", xmlItemString) != null) { //Features sind von Amazon
				features = "";
				String XML = getElement("ItemAttributes", xmlItemString);
				String[] tokens = XML.split("<Feature>");
				for(int i=1; i < tokens.length; i++) {
					features += tokens[i].substring(0, tokens[i].indexOf("</Feature>")) + "|";
				}
			}
			return features;
	 }
	 
	 public String getDetailURL(){
		 String detailURL = "URL";
		 return getElement(detailURL, xmlItemString);		 
	 }
	 
	 
	 /**
	  * On the database path an empty record or empty first token becomes "0", so that path never
	  * returns null or "".
	  */
	 public String getUpdateTime() {
		 String UpdateTime;
		
		//Suche in db nach UpdateTime
			if(getElement("UpdateTime", xmlItemString) == null && response != null) {
				//Produkt ist in DB
				if(response.length() != 0) {
					String[] updateTime = response.split("-")[1].split(" ");
					if (updateTime[0].equals("")) UpdateTime = "0";
					else UpdateTime = updateTime[0];
				} else UpdateTime = "0";
				
			} else UpdateTime = getElement("UpdateTime", xmlItemString);
	    
	     return UpdateTime;
	 }
	 
	 public String getCat() {
		 String Cat;
		 //Suche in db nach Cat
			if(getElement("Cat", xmlItemString) == null && response != null) {
				//Produkt ist in DB
				if(response.length() != 0) {
					Cat = response.split("-")[5];
				} else Cat = "";
				
			} else Cat = getElement("Cat", xmlItemString);
	    
	     return Cat;
	 }
	
	 public String getSubCat() {
		 String subcat;
		 //Suche in db nach SubCat
			if(getElement("SubCat", xmlItemString) == null && response != null) {
				//Produkt ist in DB
				if(response.length() != 0) {
					subcat = response.split("-")[6];
				} else subcat = "";
				
			} else subcat = getElement("SubCat", xmlItemString);
	    
	     return subcat;
	 }
	 
	 
	 public String getURLreviews() {
		 String IFrameURL = "IFrameURL";
		 return getElement(IFrameURL, xmlItemString);		 
	 }
	
}
