package de.syvilix.app;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import de.syvilix.app.aws.AWSItem;
import de.syvilix.app.aws.AWSLookup;
import de.syvilix.app.utils.ListRowAdapterSearch;
import de.syvilix.app.utils.MySuggestionProvider;
import de.syvilix.app.utils.Utils;

import java.util.ArrayList;

/**
 * Lists the products found for a search query in the category chosen in the spinner, sorted as
 * the settings say. Each query is saved for the recent suggestions.
 */
public class SearchResultsActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener {

	private ListView listView;
	private ProgressBar pbar;
	private TextView noItem;
	private String query, category;
	private ArrayList<AWSItem> AWSItems = new ArrayList<AWSItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_search);
		getActionBar().setTitle("Suchergebnis");

		listView = (ListView) findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		pbar = (ProgressBar) findViewById(R.id.progressBarTab);
		pbar.setVisibility(View.GONE);
		noItem = (TextView) findViewById(R.id.tvnoitem);

		Spinner spinner = (Spinner) findViewById(R.id.spinner);
		category = (String) spinner.getSelectedItem();
		spinner.setOnItemSelectedListener(this);

		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			query = intent.getStringExtra(SearchManager.QUERY);
			new SearchRecentSuggestions(this, MySuggestionProvider.AUTHORITY, MySuggestionProvider.MODE)
					.saveRecentQuery(query, null);
			search();
		}
	}

	private void search() {
		String sort = getSharedPreferences("options", Context.MODE_PRIVATE).getString("sort", "Relevanz");
		startMyTask(new SearchTask(), query, Utils.getSearchIndex(category), Utils.getSort(sort), "1");
	}

	// A new category searches the current query again.
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String selected = (String) parent.getItemAtPosition(position);
		if (!selected.equals(category)) {
			category = selected;
			if (query != null) search();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startItemActivity(AWSItems.get(position));
	}

	class SearchTask extends AsyncTask<String, Void, ArrayList<AWSItem>> {
		@Override
		protected void onPreExecute() {
			pbar.setVisibility(View.VISIBLE);
			noItem.setText("");
		}

		@Override
		protected ArrayList<AWSItem> doInBackground(String... params) {
			return AWSLookup.setItemSearch(params[0], params[1], params[2], params[3]);
		}

		@Override
		protected void onPostExecute(ArrayList<AWSItem> result) {
			pbar.setVisibility(View.GONE);
			AWSItems = result == null ? new ArrayList<AWSItem>() : result;
			listView.setAdapter(new ListRowAdapterSearch(SearchResultsActivity.this, R.layout.row_listview, AWSItems));
			if (result == null) {
				noItem.setText("Keine Produkte gefunden.");
			}
		}
	}
}
