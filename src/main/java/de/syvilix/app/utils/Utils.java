/*
 * Holds stateless helpers: a connectivity check and two lookups that turn German labels shown in
 * the app into query parameter strings. Each lookup starts from a default and replaces it only on
 * an exact label match, so an unknown label still yields a non-null string rather than an error.
 */
package de.syvilix.app.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/*
 * Enthält statische Funktionen
 */

public class Utils {
	
    /**
     * Returns true as soon as any network reported by the connectivity service is in the CONNECTED
     * state. A missing service, a null network array or no connected network gives false.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        boolean available = false;
        /** Getting the system's connectivity service */
        ConnectivityManager connectivityManager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
 
        if (connectivityManager != null) {
            /** Getting all the network info */
        	NetworkInfo[] allNetInfo = connectivityManager.getAllNetworkInfo();
            if (allNetInfo != null) {
 
                /** Looping over all network info */
                for (int index = 0; index < allNetInfo.length; index++) {
                    /** Check if network is connected */
                    if (allNetInfo[index].getState() == NetworkInfo.State.CONNECTED) {
                        available = true;
                        // Stops at the first connected network, since the remaining entries cannot
                        // change the result.
                        break;
                    }
                }
            }
 
        }
 
        return available;
    }
    
    /**
     * Maps a sort label to its sort value. "Relevanz" and any unknown label give "", and "Preis:
     * absteigend" yields "-price", whose leading minus marks the descending order. A null label
     * throws NullPointerException, because switching on a null String does.
     */
    public static String getSort(String sortName) {
    	
    	String sort = "";
    	
    	switch(sortName) {
    	
	    	case "Relevanz":
	    		sort = "";
	        break;
	        
	    	case "Beliebheit":
	    		sort = "salesrank";
	    	break;
	     
	    	case "Preis: aufsteigend":
	    		sort = "price";
	            break;
	            
	    	case "Preis: absteigend":
	    		sort = "-price";
	            break;     
    	}
    	
    	return sort;
    }
    
    /**
     * Maps a category label to a search index name. "Alle Kategorien" and any label not listed
     * here give "All". Labels must match exactly, including case and the umlauts written as
     * Unicode escapes, and a null label throws NullPointerException from the String switch.
     */
    public static String getSearchIndex(String catName) {
    	
    	String indexName = "All";
    	
    	switch(catName) {
    	
	    	case "Alle Kategorien":
	    		indexName = "All";
	        break;
	        
	    	case "Garten":
	    		indexName = "HomeGarden";
	    	break;
	    	
	        case "B\u00fccher":
	    		indexName = "Books";
	        break;
	        
	        case "Musikinstrumente":
	    		indexName = "MusicalInstruments";
	        break;
	        
	        case "Beauty":
	    		indexName = "Beauty";
	        break;
	            
	        case "DVD & Blu-Ray":
	    		indexName = "Video";
	    	break;
	    	
	        case "Computer & Zubeh\u00f6r":
	    		indexName = "PCHardware";
	    	break;
	    	
	        case "Software":
	    		indexName = "Software";
	    	break;
	    	
	        case "Klassik":
	    		indexName = "Classical";
	    	break;
	    	
	        // Labels are matched as whole strings, so a near match such as a different spelling or
	        // spacing falls through to "All".
	        case "Elektro-Gro\u00dfger\u00e4te":
	    		indexName = "Kitchen";
	    	break;
	    	
	        case "Beleuchtung":
	    		indexName = "Lighting";
	    	break;
	    	
	        case "Sport & Freizeit":
	    		indexName = "SportingGoods";
	    	break;   

	        case "Lebensmittel & Getr\u00e4nke":
	    		indexName = "Grocery";
	    	break;
	    	
	        case "Kindle-Shop":
	    		indexName = "KindleStore";
	    	break;
	    	
	        case "Mobile Apps":
	    		indexName = "MobileApps";
	    	break;

	        case "Taschen":
	    		indexName = "Luggage";
	    	break;
	    	
	        case "Uhren":
	    		indexName = "Watches";
	    	break;
	    	
	        case "Games":
	    		indexName = "SoftwareVideoGames";
	    	break;

	        case "Baby":
	    		indexName = "Baby";
	    	break;
	    	
	        case "Auto":
	    		indexName = "Automotive";
	    	break;
	    	
	        case "Fremdsprachige B\u00fccher":
	    		indexName = "ForeignBooks";
	    	break;

	        case "Musik-CDs & Vinyl":
	    		indexName = "Music";
	    	break;
	    	
	        case "Spielzeug":
	    		indexName = "Toys";
	    	break;
	    	
	        case "Drogerie":
	    		indexName = "HealthPersonalCare";
	    	break;
	    	
	        case "Bekleidung":
	    		indexName = "Apparel";
	    	break;
	    	
	        case "Elektronik & Foto":
	    		indexName = "Electronics";
	    	break;
	    	
	        case "Schmuck":
	    		indexName = "Jewelry";
	    	break;
	    	
	    	
	        case "Kamera & Foto":
	    		indexName = "Photo";
	    	break;
	    	
	        case "Zeitschriften":
	    		indexName = "Magazines";
	    	break;
	    	
	        case "Musik-Downloads":
	    		indexName = "MP3Downloads";
	    	break;
    	}
    	
    	// Returns the default unchanged when no case matched.
    	return indexName;
    }
}
