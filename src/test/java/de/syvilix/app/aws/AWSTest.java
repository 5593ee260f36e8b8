/*
 * Checks request signing, the request path and how AWSItem reads its values, both from lookups by
 * ASIN, EAN or keyword and from XML handed to its constructor. The products looked up cover a
 * price drop, a price rise, a single price and no history, and the assertions pin which of these
 * give "" and which give null.
 */
package de.syvilix.app.aws;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.syvilix.app.BackendTestBase;

import java.nio.charset.StandardCharsets;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class AWSTest extends BackendTestBase {

	@Test
	public void signsWithHmacSha256AndRefusesTheEmptyShippedKey() throws Exception {
		assertArrayEquals("W9zBRr9gdU5qBCQmCJV1x1oAPwidJzmDnexYuWTsOEM=".getBytes(StandardCharsets.US_ASCII),
				AWSSignature.calculateBase64("what do ya want for nothing?", "Jefe"));
		// Reaching the AssertionError means amazonRequest signed and returned instead of throwing
		// SignatureException.
		try {
			AWSQuery.amazonRequest(new ArrayList<String>(Arrays.asList("Operation=ItemLookup", "ItemId=B00KOPF001")));
			throw new AssertionError("no SignatureException");
		} catch (SignatureException expected) {
		}
	}

	@Test
	public void valuesFromPriceHistory() {
		AWSItem kopf = AWSLookup.setItemLookup("B00KOPF001");
		assertEquals("20", kopf.getPrecent());
		assertEquals("59.99", kopf.getnextToLastPrice());
		assertEquals("Elektronik & Foto", kopf.getCat());
		assertEquals("Audio", kopf.getSubCat());
		assertEquals("Bluetooth 5.0|30 Stunden Akku", kopf.getFeatures());
		// Only the length is pinned, so any ten-character update time passes.
		assertEquals(10, kopf.getUpdateTime().length());

		// The price rose: no drop to show.
		assertEquals("", AWSLookup.setItemLookup("B00KAFF007").getPrecent());
		// A single price: no percent and no previous price.
		AWSItem buch = AWSLookup.setItemLookup("B00BUCH008");
		// A single price gives a null percent but "" for the previous price, the reverse of the
		// product without history below.
		assertNull(buch.getPrecent());
		assertEquals("", buch.getnextToLastPrice());
		assertEquals("", buch.getFeatures());
	}

	@Test
	public void valuesOfProductWithoutHistory() {
		AWSItem lamp = AWSLookup.setItemLookup("B00LAMP009");
		assertEquals("", lamp.getPrecent());
		assertNull(lamp.getnextToLastPrice());
		assertEquals("0", lamp.getUpdateTime());
		assertEquals("", lamp.getCat());
		assertEquals("", lamp.getSubCat());
		assertEquals("Dimmbar|Warmweiß|", lamp.getFeatures());
		assertNull(AWSLookup.setItemLookup("B00UNKNOWN"));
	}

	@Test
	public void failedRequestGivesNoItem() {
		// setProperty returns the old port, restored in finally so later tests reach the backend;
		// port 1 leaves every request unanswered.
		String port = System.setProperty("http.proxyPort", "1");
		try {
			assertNull(AWSLookup.setItemLookup("B00KOPF001"));
			assertNull(AWSLookup.setItemEANLookup("4006381333931"));
			assertNull(AWSLookup.setItemSearch("Kopf", "All", "", "1"));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void valuesFromTheAnswerItself() {
		AWSItem deal = new AWSItem("<ASIN>X1</ASIN><ItemAttributes><Feature>Leder</Feature><Feature>Rot</Feature>"
				+ "<Title>T</Title></ItemAttributes><Percent>17</Percent><NextToLastPrice>EUR 9,99</NextToLastPrice>"
				+ "<UpdateTime>1700000000</UpdateTime><Cat>Bekleidung</Cat><SubCat>Damen</SubCat>", false);
		assertEquals("17", deal.getPrecent());
		assertEquals("EUR 9,99", deal.getnextToLastPrice());
		assertEquals("1700000000", deal.getUpdateTime());
		assertEquals("Bekleidung", deal.getCat());
		assertEquals("Damen", deal.getSubCat());
		// Features from <Feature> elements end in '|', unlike those B00KOPF001's lookup takes from
		// its history.
		assertEquals("Leder|Rot|", deal.getFeatures());
		assertNull(new AWSItem("<ASIN>X2</ASIN>", false).getPrecent());
		// An answer without ImageSets gives an empty image array, not null.
		assertEquals(0, new AWSItem("<ASIN>X2</ASIN>", false).getAllImageURL().length);
	}
}
