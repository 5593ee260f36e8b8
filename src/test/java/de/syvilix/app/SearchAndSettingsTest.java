/*
 * Drives the search, settings and main screens with Robolectric and checks what a user would see:
 * listed titles, the no-match text, started intents, toasts and image placeholders. Settings rows
 * and categories are found by their label's index in R.array.settings and R.array.categories, so
 * the German labels here must match those arrays exactly. Settings changes are made on one screen
 * and checked on an activity built afterwards, so they must persist through preferences or the
 * suggestions provider.
 */
package de.syvilix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import de.syvilix.app.utils.MySuggestionProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchAndSettingsTest extends BackendTestBase {

	/**
	 * setup() runs the whole lifecycle with the query in SearchManager.QUERY, as a system search
	 * delivers it, but the search may still be running on return.
	 */
	static SearchResultsActivity search(String query) {
		Intent intent = new Intent(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), SearchResultsActivity.class)
				.putExtra(SearchManager.QUERY, query);
		return Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
	}

	/** Waits for the running search and returns the titles it lists. */
	static List<String> results(SearchResultsActivity activity) throws InterruptedException {
		// The progress bar turning GONE is taken as the sign that the results are listed.
		waitFor(() -> activity.findViewById(R.id.progressBarTab).getVisibility() == View.GONE);
		return MainActivityTest.titles((ListView) activity.findViewById(android.R.id.list));
	}

	static void chooseCategory(SearchResultsActivity activity, String label) {
		Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);
		spinner.setSelection(Arrays.asList(activity.getResources().getStringArray(R.array.categories)).indexOf(label));
	}

	/**
	 * Reads the saved queries straight from the suggestion provider's content URI, in cursor
	 * order; getColumnIndexOrThrow fails the test if the "query" column is missing.
	 */
	static List<String> suggestions() {
		List<String> queries = new ArrayList<String>();
		try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://" + MySuggestionProvider.AUTHORITY + "/suggestions"), null, null, null, null)) {
			while (cursor.moveToNext()) queries.add(cursor.getString(cursor.getColumnIndexOrThrow("query")));
		}
		return queries;
	}

	@Test
	public void searchListsMatchesInChosenCategoryAndIsSuggestedAfterwards() throws Exception {
		SearchResultsActivity activity = search("herren");
		assertEquals(Arrays.asList("Herren Hemd Slim Fit", "Herren Armbanduhr Edelstahl"), results(activity));
		chooseCategory(activity, "Uhren");
		assertEquals(Arrays.asList("Herren Armbanduhr Edelstahl"), results(activity));
		// The saved query is polled for, not checked once, since the test doesn't assume it is
		// stored by the time results show.
		waitFor(() -> suggestions().equals(Arrays.asList("herren")));

		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// After the Uhren filter only the watch is listed, so row 0 must open ItemActivity with
		// its ASIN.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ItemActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("B00UHR0006", started.getStringExtra("ASIN"));
	}

	@Test
	public void searchWithoutMatchSaysSo() throws Exception {
		SearchResultsActivity activity = search("zzz");
		assertEquals(Collections.emptyList(), results(activity));
		assertEquals("Keine Produkte gefunden.", ((TextView) activity.findViewById(R.id.tvnoitem)).getText().toString());
	}

	/** Opens the settings through MainActivity's menu. */
	static SettingsActivity openSettings() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Menu menu = shadowOf(main).getOptionsMenu();
		// The menu must carry a SearchView on the search item before settings are chosen from it.
		assertTrue(menu.findItem(R.id.action_search).getActionView() instanceof SearchView);
		main.onOptionsItemSelected(menu.findItem(R.id.action_settings));
		// SettingsActivity is built from the very intent MainActivity started, so any extras reach
		// it.
		return Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	static int position(SettingsActivity settings, String label) {
		return Arrays.asList(settings.getResources().getStringArray(R.array.settings)).indexOf(label);
	}

	static View row(SettingsActivity settings, String label) {
		ListView list = (ListView) settings.findViewById(android.R.id.list);
		return list.getAdapter().getView(position(settings, label), null, list);
	}

	/**
	 * The label's index serves as both position and id of the click.
	 */
	static void click(SettingsActivity settings, String label) {
		((ListView) settings.findViewById(android.R.id.list))
				.performItemClick(row(settings, label), position(settings, label), position(settings, label));
	}

	@Test
	public void hidingPicturesShowsPlaceholderInRows() throws Exception {
		// Ticking the checkbox alone must store the choice, since the MainActivity built next is
		// expected to show ic_noimage in its first row.
		row(openSettings(), "Grafiken ausblenden").findViewById(R.id.checkbox).performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = MainActivityTest.loadedTab(main, 0);
		ImageView image = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.image);
		assertEquals(R.drawable.ic_noimage, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void clearingSearchHistoryEmptiesSuggestions() throws Exception {
		new SearchRecentSuggestions(RuntimeEnvironment.getApplication(), MySuggestionProvider.AUTHORITY, MySuggestionProvider.MODE)
				.saveRecentQuery("kaffee", null);
		waitFor(() -> suggestions().size() == 1);
		click(openSettings(), "Suchverlauf löschen");
		// Toast and emptied provider are checked right after the click, so clearing must finish
		// before click returns.
		assertEquals("Suchverlauf gelöscht.", ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.emptyList(), suggestions());
	}

	@Test
	public void clearingSavedListEmptiesItsTab() {
		// commit() writes synchronously, so the ASIN is stored before the settings clear it.
		RuntimeEnvironment.getApplication().getSharedPreferences("favList", Context.MODE_PRIVATE).edit()
				.putStringSet("product", new HashSet<String>(Arrays.asList("B00KOPF001"))).commit();
		click(openSettings(), "Merkliste löschen");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View page = (View) tabList(main, 4).getParent();
		assertEquals("Es sind keine Produkte in deiner Merkliste.",
				((TextView) page.findViewById(R.id.tvnoitem)).getText().toString());
	}

	@Test
	public void sortChoiceOrdersNextSearch() throws Exception {
		// This first search is awaited only so the category change starts from a finished search.
		SearchResultsActivity before = search("damen");
		results(before);
		chooseCategory(before, "Bekleidung");
		assertEquals(Arrays.asList("Sommerkleid Blumen Damen", "Damen Sneaker Weiß"), results(before));

		click(openSettings(), "Sortierung des Suchergebnis");
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 3);
		SearchResultsActivity after = search("damen");
		results(after);
		chooseCategory(after, "Bekleidung");
		assertEquals(Arrays.asList("Damen Sneaker Weiß", "Sommerkleid Blumen Damen"), results(after));
	}

	@Test
	public void rateAppOpensStorePage() {
		SettingsActivity settings = openSettings();
		click(settings, "App bewerten");
		Intent started = shadowOf(settings).getNextStartedActivity();
		// Robolectric only records the started intent; nothing resolves the market: URI.
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("market://details?id=de.syvilix.app"), started.getData());
	}
}
