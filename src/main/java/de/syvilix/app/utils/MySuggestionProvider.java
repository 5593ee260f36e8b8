package de.syvilix.app.utils;

import android.content.SearchRecentSuggestionsProvider;

/*
 * Implement the Provider and define its name
 */

public class MySuggestionProvider extends SearchRecentSuggestionsProvider {
	
	//Authority follows the Java package naming convention to guarantee uniqueness 
	public final static String AUTHORITY = "de.syvilix.app.utils.MySuggestionProvider";
	
	/**
	 * Query-only mode records the typed text without a second suggestion line. AUTHORITY must
	 * match the one declared for this provider.
	 */
	public final static int MODE = DATABASE_MODE_QUERIES;
	
	//Invoked from the main thread, so must be quick and not block the UI thread
	public MySuggestionProvider() {
		
		//Call the superclass with the authority and mode you defined to complete the implementation
		setupSuggestions(AUTHORITY, MODE);
	}

}
