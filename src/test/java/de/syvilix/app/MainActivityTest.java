package de.syvilix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpHandler;

import de.syvilix.app.aws.AWSItem;
import de.syvilix.app.utils.ListRowAdapterDeals;
import de.syvilix.app.utils.ListRowAdapterSearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends BackendTestBase {

	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvtitle)).getText().toString());
		}
		return titles;
	}

	static ListView loadedTab(MainActivity activity, int index) throws InterruptedException {
		ListView list = tabList(activity, index);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void allDealsTabListsEveryDealAndOpensItsProduct() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		List<CharSequence> tabs = new ArrayList<CharSequence>();
		for (int i = 0; i < activity.getActionBar().getTabCount(); i++) tabs.add(activity.getActionBar().getTabAt(i).getText());
		assertEquals(Arrays.asList("Alle Deals", "Elektro", "Damenmode", "Herrenmode", "Merkliste"), tabs);
		ListView list = loadedTab(activity, 0);
		assertEquals(Arrays.asList("Kopfhörer Bluetooth Studio", "USB Ladegerät 3 Ports", "Sommerkleid Blumen Damen",
				"Damen Sneaker Weiß", "Herren Hemd Slim Fit", "Herren Armbanduhr Edelstahl"), titles(list));
		assertEquals("USB Ladegerät 3 Ports | Elektronik & Foto > Zubehör | 3 Std. | EUR 14,99 | EUR 19,99 | - 25 %",
				rowText(list.getAdapter().getView(1, null, list)));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ItemActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("Kopfhörer Bluetooth Studio", started.getStringExtra("title"));
		assertEquals("B00KOPF001", started.getStringExtra("ASIN"));
		assertEquals("EUR 49,99", started.getStringExtra("price"));
		assertEquals("http://images.price-lookup.example/images/Large/kopf1.png", started.getStringExtra("URLImageMedium"));
		assertEquals("http://www.amazon.de/dp/B00KOPF001", started.getStringExtra("URL"));
		assertEquals("Bluetooth 5.0|30 Stunden Akku|", started.getStringExtra("features"));
	}

	@Test
	public void categoryTabsListOnlyTheirDeals() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(Arrays.asList("Kopfhörer Bluetooth Studio", "USB Ladegerät 3 Ports"), titles(loadedTab(activity, 1)));
		assertEquals(Arrays.asList("Sommerkleid Blumen Damen", "Damen Sneaker Weiß"), titles(loadedTab(activity, 2)));
		assertEquals(Arrays.asList("Herren Hemd Slim Fit", "Herren Armbanduhr Edelstahl"), titles(loadedTab(activity, 3)));
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
		assertEquals(1, activity.getActionBar().getSelectedNavigationIndex());
	}

	@Test
	public void savedListTabLooksUpEachSavedProduct() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("favList", Context.MODE_PRIVATE).edit()
				.putStringSet("product", new HashSet<String>(Arrays.asList("B00KOPF001", "B00LAMP009", "B00UNKNOWN"))).commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = loadedTab(activity, 4);
		TextView progress = (TextView) ((View) list.getParent()).findViewById(R.id.tvnoitem);
		assertEquals("Laden deiner Merkliste: 3 / 3 Produkte", progress.getText().toString());
		assertEquals(new HashSet<String>(Arrays.asList("Kopfhörer Bluetooth Studio", "LED Schreibtischlampe")),
				new HashSet<String>(titles(list)));
		int kopf = titles(list).indexOf("Kopfhörer Bluetooth Studio");
		assertEquals("Kopfhörer Bluetooth Studio | Elektronik & Foto > Audio | neu | EUR 49,99 | 59.99 | - 20 %",
				rowText(list.getAdapter().getView(kopf, null, list)));

		list.performItemClick(list.getAdapter().getView(kopf, null, list), kopf, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ItemActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("B00KOPF001", started.getStringExtra("ASIN"));
		assertEquals("Bluetooth 5.0|30 Stunden Akku", started.getStringExtra("features"));
	}

	@Test
	public void productWithoutTitleIsListedAfterRetries() throws Exception {
		HttpHandler untitled = answering("<Items><Item><ASIN>B00NOTITLE</ASIN></Item></Items>");
		RuntimeEnvironment.getApplication().getSharedPreferences("favList", Context.MODE_PRIVATE).edit()
				.putStringSet("product", new HashSet<String>(Arrays.asList("B00NOTITLE"))).commit();
		server.createContext("/android/db_deals_query.php", untitled);
		server.createContext("/android/AWSlookup.php", untitled);
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			assertEquals(Arrays.asList("no title"), titles(loadedTab(activity, 0)));
			assertEquals(Arrays.asList("no title"), titles(loadedTab(activity, 4)));
		} finally {
			server.removeContext("/android/db_deals_query.php");
			server.removeContext("/android/AWSlookup.php");
		}
	}

	@Test
	public void recycledRowsShowOnlyTheirNewItem() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<AWSItem> items = new ArrayList<AWSItem>(Arrays.asList(new AWSItem("<Title>Voll</Title><Percent>20</Percent>"
				+ "<NextToLastPrice>EUR 9,99</NextToLastPrice><UpdateTime>" + System.currentTimeMillis() / 1000 + "</UpdateTime>"
				+ "<Cat>Küche</Cat><SubCat>Geschirr</SubCat><ImageSets><LargeImage><URL>http://images.price-lookup.example/images/"
				+ "Large/kaffee1.png</URL></LargeImage></ImageSets>", false),
				new AWSItem("<Title>Leer</Title><NextToLastPrice>EUR 5,00</NextToLastPrice>", false)));
		ListView parent = new ListView(activity);
		Map<String, ArrayAdapter<AWSItem>> adapters = new LinkedHashMap<String, ArrayAdapter<AWSItem>>();
		adapters.put("Leer", new ListRowAdapterSearch(activity, R.layout.row_listview, items));
		adapters.put("Leer | EUR 5,00", new ListRowAdapterDeals(activity, R.layout.row_listview, items));
		for (Map.Entry<String, ArrayAdapter<AWSItem>> adapter : adapters.entrySet()) {
			View row = adapter.getValue().getView(0, adapter.getValue().getView(1, null, parent), parent);
			assertEquals("Voll | Küche > Geschirr | neu | EUR 9,99 | - 20 %", rowText(row));
			ImageView image = (ImageView) row.findViewById(R.id.image);
			waitFor(() -> image.getDrawable() != null && ItemActivityTest.resId(image.getDrawable()) != R.drawable.ic_noimage);
			assertEquals(adapter.getKey(), rowText(adapter.getValue().getView(1, row, parent)));
			assertEquals(R.drawable.ic_noimage, ItemActivityTest.resId(image.getDrawable()));
			assertEquals(View.INVISIBLE, row.findViewById(R.id.pbar).getVisibility());
		}
	}

	@Test
	public void emptySavedListSaysSo() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = tabList(activity, 4);
		TextView text = (TextView) ((View) list.getParent()).findViewById(R.id.tvnoitem);
		assertEquals("Es sind keine Produkte in deiner Merkliste.", text.getText().toString());
	}
}
