/*
 * Checks that EasyHttpClient.get gives the body, or null for a missing page or unreachable host,
 * and how German category and sort labels map to search-index and sort keys.
 */
package de.syvilix.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.syvilix.app.BackendTestBase;

import org.junit.Test;

public class UtilsTest extends BackendTestBase {

	@Test
	public void httpClientReturnsBodyOrNull() {
		EasyHttpClient client = new EasyHttpClient();
		assertTrue(client.get("http://pricehistory.example/android/db_query.php?ASIN=B00KAFF007").startsWith("ItemStart-"));
		assertNull(client.get("http://pricehistory.example/android/missing.php"));
		assertNull(client.get("http://127.0.0.1:1/android/db_query.php"));
	}

	@Test
	public void searchIndexAndSortLabels() {
		assertEquals("All", Utils.getSearchIndex("Alle Kategorien"));
		assertEquals("Books", Utils.getSearchIndex("B\u00fccher"));
		assertEquals("Watches", Utils.getSearchIndex("Uhren"));
		// Unknown labels fall back to "All" for the index and to "", the same as Relevanz, for the
		// sort.
		assertEquals("All", Utils.getSearchIndex("Unbekannt"));
		assertEquals("", Utils.getSort("Relevanz"));
		assertEquals("salesrank", Utils.getSort("Beliebheit"));
		assertEquals("price", Utils.getSort("Preis: aufsteigend"));
		assertEquals("-price", Utils.getSort("Preis: absteigend"));
		assertEquals("", Utils.getSort("Unbekannt"));
	}
}
