package de.syvilix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ItemActivityTest extends BackendTestBase {

	static Intent itemIntent(String asin, String title) {
		return new Intent(RuntimeEnvironment.getApplication(), ItemActivity.class)
				.putExtra("title", title).putExtra("price", "EUR 49,99")
				.putExtra("URLImageMedium", "http://images.price-lookup.example/images/Medium/kopf1.png")
				.putExtra("ASIN", asin);
	}

	static ItemActivity open(String asin) {
		return Robolectric.buildActivity(ItemActivity.class, itemIntent(asin, "Titel")).setup().get();
	}

	static SharedPreferences favList() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("favList", Context.MODE_PRIVATE);
	}

	static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void clickPositive() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsUnescapedTitleImageAndPriceHistory() throws Exception {
		ItemActivity activity = Robolectric.buildActivity(ItemActivity.class, itemIntent("B00KOPF001", "Kaffee &amp; Tee"))
				.setup().get();
		assertEquals("Kaffee & Tee", ((TextView) activity.findViewById(R.id.itemtvtitle)).getText().toString());
		ImageView image = (ImageView) activity.findViewById(R.id.itemimgdesc);
		waitFor(() -> image.getDrawable() != null && resId(image.getDrawable()) != R.drawable.ic_noimage);

		LineChart chart = (LineChart) activity.findViewById(R.id.chart1);
		waitFor(() -> chart.getVisibility() == View.VISIBLE);
		SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy");
		long now = System.currentTimeMillis();
		assertEquals(Arrays.asList(day.format(new Date(now - 50 * 3600000L)), day.format(new Date(now - 26 * 3600000L)),
				day.format(new Date(now))), chart.getData().getXVals());
		List<LineDataSet> sets = chart.getData().getDataSets();
		assertEquals("Neu", sets.get(0).getLabel());
		assertEquals("[64.99@0, 59.99@1, 49.99@2]", points(sets.get(0)));
		assertEquals("Amazon", sets.get(1).getLabel());
		// The oldest Amazon price is empty: the newest keeps its own date.
		assertEquals("[52.99@2]", points(sets.get(1)));
		assertEquals(View.GONE, activity.findViewById(R.id.progressBarTab).getVisibility());
	}

	static String points(LineDataSet set) {
		List<String> points = new ArrayList<String>();
		for (Entry e : set.getYVals()) points.add(e.getVal() + "@" + e.getXIndex());
		return points.toString();
	}

	@Test
	public void productWithoutHistoryHidesPriceHistory() throws Exception {
		ItemActivity activity = open("B00LAMP009");
		waitFor(() -> activity.findViewById(R.id.progressBarTab).getVisibility() == View.GONE);
		for (int id : new int[] { R.id.itemtvpricehistory, R.id.itemseperator2, R.id.chart1 }) {
			assertEquals(View.GONE, activity.findViewById(id).getVisibility());
		}
	}

	@Test
	public void invalidHistoryValueClearsHistory() throws Exception {
		server.createContext("/android/db_query.php", answering("ItemStart-1700000000 1600000000-19.99 abc-19.99 18.99"));
		try {
			ItemActivity activity = open("B00KOPF001");
			waitFor(() -> activity.findViewById(R.id.progressBarTab).getVisibility() == View.GONE);
			assertEquals(View.GONE, activity.findViewById(R.id.chart1).getVisibility());
		} finally {
			server.removeContext("/android/db_query.php");
		}
	}

	@Test
	public void starAddsAndRemovesProductFromSavedList() throws Exception {
		ItemActivity activity = open("B00KOPF001");
		MenuItem star = shadowOf(activity).getOptionsMenu().findItem(R.id.action_fav);
		assertEquals(R.drawable.ic_action_fav, resId(star.getIcon()));
		activity.onOptionsItemSelected(star);
		assertEquals("Zur Merkliste hinzugefügt.", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_action_fav_added, resId(star.getIcon()));
		assertEquals(Set.of("B00KOPF001"), favList().getStringSet("product", null));

		ItemActivity again = open("B00KOPF001");
		MenuItem savedStar = shadowOf(again).getOptionsMenu().findItem(R.id.action_fav);
		assertEquals(R.drawable.ic_action_fav_added, resId(savedStar.getIcon()));
		again.onOptionsItemSelected(savedStar);
		assertEquals("Wollen Sie das Produkt aus der Merkliste löschen?", dialogMessage());
		clickPositive();
		assertEquals(Set.of(), favList().getStringSet("product", null));
		assertEquals(R.drawable.ic_action_fav, resId(savedStar.getIcon()));
	}

	@Test
	public void sixthProductIsRefused() {
		Set<String> five = new TreeSet<String>(Arrays.asList("A1", "A2", "A3", "A4", "A5"));
		favList().edit().putStringSet("product", five).commit();
		ItemActivity activity = open("B00KOPF001");
		activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.action_fav));
		assertEquals("Das Maximum von 5 Produkten wurde erreicht.", dialogMessage());
		assertEquals(five, favList().getStringSet("product", null));
	}

	@Test
	public void shopButtonOpensProductPage() {
		ItemActivity activity = open("B00KOPF001");
		activity.findViewById(R.id.itembtamazon).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("http://www.amazon.de/dp/B00KOPF001"), started.getData());
	}

	@Test
	public void imageOpensGalleryOfDistinctLargeImages() throws Exception {
		ItemActivity activity = open("B00KOPF001");
		activity.findViewById(R.id.itemimgdesc).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, started).setup().get();
		Gallery view = (Gallery) gallery.findViewById(R.id.gallery1);
		waitFor(() -> view.getAdapter() != null);
		assertEquals(new HashSet<String>(Arrays.asList("http://images.price-lookup.example/images/Large/kopf1.png",
				"http://images.price-lookup.example/images/Large/kopf2.png")),
				new HashSet<String>(Arrays.asList(((GalleryActivity.AddImgAdp) view.getAdapter()).strings)));
	}

	/** Opens ItemActivity, taps the barcode button of its search field and returns the scan request. */
	static Intent tapBarcodeButton(ItemActivity activity) {
		ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
		IntentFilter scan = new IntentFilter("com.google.zxing.client.android.SCAN");
		scan.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(scanner);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(scanner, scan);
		SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getActionView();
		ImageView barcode = (ImageView) search.findViewById(activity.getResources().getIdentifier("android:id/search_close_btn", null, null));
		assertEquals(R.drawable.ic_action_barcode, resId(barcode.getDrawable()));
		ImageView icon = (ImageView) search.findViewById(activity.getResources().getIdentifier("android:id/search_button", null, null));
		assertEquals(R.drawable.ic_action_search, resId(icon.getDrawable()));
		barcode.performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void barcodeScanOpensScannedProduct() throws Exception {
		ItemActivity activity = open("B00LAMP009");
		Intent scan = tapBarcodeButton(activity);
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "4006381333931").putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ItemActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("B00KOPF001", started.getStringExtra("ASIN"));
		assertEquals("Kopfhörer Bluetooth Studio", started.getStringExtra("title"));
		assertEquals("EUR 49,99", started.getStringExtra("price"));
	}

	@Test
	public void unknownOrCancelledScanOpensNothing() throws Exception {
		ItemActivity activity = open("B00LAMP009");
		Intent scan = tapBarcodeButton(activity);
		shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, null);
		shadowOf(activity).receiveResult(tapBarcodeButton(activity), Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "0000000000000").putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("Kein Produkt zu diesem Barcode gefunden.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkScreensShowInternetAlert() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setDefaultNetworkActive(false);
		for (Class<? extends Activity> screen : Arrays.asList(ItemActivity.class, GalleryActivity.class)) {
			Intent intent = itemIntent("B00KOPF001", "Titel").setClass(RuntimeEnvironment.getApplication(), screen);
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			assertEquals("Keine Internetverbindung vorhanden.", dialogMessage());
			clickPositive();
			assertTrue(activity.isFinishing());
		}
	}
}
