package de.syvilix.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import de.syvilix.app.utils.ListRowAdapterSettings;
import de.syvilix.app.utils.MySuggestionProvider;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The settings list. Rows are matched by their label, as in ListRowAdapterSettings.
 */
public class SettingsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.fragment_tab);
		getActionBar().setTitle("Einstellungen");
		findViewById(R.id.progressBarTab).setVisibility(View.GONE);

		ListView listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(new ListRowAdapterSettings(this, R.layout.row_settings,
				new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.settings)))));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch ((String) parent.getItemAtPosition(position)) {
			case "Suchverlauf löschen":
				new SearchRecentSuggestions(this, MySuggestionProvider.AUTHORITY, MySuggestionProvider.MODE)
						.clearHistory();
				toast("Suchverlauf gelöscht.");
				break;

			case "Merkliste löschen":
				getApplicationContext().getSharedPreferences("favList", Context.MODE_PRIVATE).edit().remove("product").commit();
				toast("Merkliste gelöscht.");
				break;

			case "Sortierung des Suchergebnis":
				final String[] labels = getResources().getStringArray(R.array.sort);
				new AlertDialog.Builder(this)
						.setTitle("Sortierung des Suchergebnis")
						.setItems(labels, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								getSharedPreferences("options", Context.MODE_PRIVATE).edit().putString("sort", labels[which]).commit();
							}
						}).show();
				break;

			case "App bewerten":
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
				break;
		}
	}
}
