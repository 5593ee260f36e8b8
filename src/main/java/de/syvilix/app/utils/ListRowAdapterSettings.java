/*
 * Renders the settings list. Each row's label is compared with a fixed set of German titles, and a
 * match sets the label, a fixed description and whether the checkbox is shown. Only the "Grafiken
 * ausblenden" row uses its checkbox. That checkbox shows the inverse of the "displayPicture" flag
 * in the "options" preferences and writes the flag back when toggled. The deal and search adapters
 * read that same flag before loading images, so toggling it changes what those lists display the
 * next time they bind rows.
 */
package de.syvilix.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import de.syvilix.app.R;

import java.util.ArrayList;

public class ListRowAdapterSettings extends ArrayAdapter<String> {

	private ArrayList<String> setList;
	private Activity activity;
	private int row;
	private ListRowAdapterSettings objAdapter;
	
	public ListRowAdapterSettings(Activity activity, int row, ArrayList<String> setList) {
		super(activity, row, setList);
		this.activity = activity;
		this.row = row;
		this.setList = setList;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		ViewHolder holder;
		
		if(view == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(row, null);
			
			holder = new ViewHolder();
			holder.tvSetname = (TextView) view.findViewById(R.id.tvsetname);
			holder.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
			holder.tvSetdesc = (TextView) view.findViewById(R.id.tvsetdesc);
			view.setTag(holder);
		} 
		
		else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Labels are matched by exact string equality. A list entry that matches none of these
		// titles leaves a recycled row showing its previous text and checkbox state.
		if(setList.get(position).equals("Suchverlauf löschen")) {
		     	    
			holder.tvSetname.setText(setList.get(position));
			holder.tvSetdesc.setText("Gespeicherte Sucheingaben werden gelöscht.");
			// Each branch sets the checkbox visibility because a recycled row may come from the
			// image row, where the checkbox was made visible.
			holder.checkbox.setVisibility(View.GONE);		
		}
		
		if(setList.get(position).equals("Merkliste löschen")) {
			
			holder.tvSetname.setText(setList.get(position));
			holder.tvSetdesc.setText("Deine Merkliste wird gelöscht.");
			holder.checkbox.setVisibility(View.GONE);		
		}
		
		
		if(setList.get(position).equals("Grafiken ausblenden")) {
			
			holder.tvSetname.setText(setList.get(position));
			holder.tvSetdesc.setText("Spart Datenvolumen.");
			holder.checkbox.setVisibility(View.VISIBLE);
			

			// Checked means pictures are hidden, so the box shows the negation of displayPicture,
			// which defaults to true.
			SharedPreferences settings = activity.getSharedPreferences("options", Context.MODE_PRIVATE);
			
			boolean bolPicture = settings.getBoolean("displayPicture", true);
			if(bolPicture == false) holder.checkbox.setChecked(true);
			else holder.checkbox.setChecked(false);
			
			// setOnCheckedChangeListener replaces any listener attached earlier, so a recycled
			// checkbox keeps only the one set here.
			holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			         if(isChecked) {
			        	  		SharedPreferences settings = activity.getSharedPreferences("options", Context.MODE_PRIVATE);
			        	  		
			        	  		SharedPreferences.Editor editor = settings.edit();
			        	  		
			        	  		// Storing false makes the deal and search adapters show the
			        	  		// placeholder instead of loading images.
			        	  		editor.putBoolean("displayPicture", false);
			        			editor.apply();
			        			// commit writes synchronously and returns false if the write
			        			// failed; a failure is reported with a short toast.
			        			if(!editor.commit()) {
			        				Toast.makeText(activity, "Fehler beim Commit", Toast.LENGTH_SHORT).show();
			        			}
			        	  		
			         }
			         else {
			        	   
			        	     	SharedPreferences settings = activity.getSharedPreferences("options", Context.MODE_PRIVATE);
			        	     	SharedPreferences.Editor editor = settings.edit();
			        	     	
			        			// Storing true re-enables image loading in the list adapters.
			        			editor.putBoolean("displayPicture", true);

			        			if(!editor.commit()) {
			        				Toast.makeText(activity, "Fehler beim Commit", Toast.LENGTH_SHORT).show();
			        			}
			        			
			        			editor.apply();
		        	  		
			         }
			      }
			});		
		}	
		
		if(setList.get(position).equals("Sortierung des Suchergebnis")) {
		     	    
			holder.tvSetname.setText(setList.get(position));
			holder.tvSetdesc.setText("Nicht in der Kategorie \"Alle Kategorien\" möglich.");
			holder.checkbox.setVisibility(View.GONE);		
		}
		
		if(setList.get(position).equals("App bewerten")) {
		     	    
			holder.tvSetname.setText(setList.get(position));
			holder.tvSetdesc.setText("Bewerte diese App im Google Play Store.");
			holder.checkbox.setVisibility(View.GONE);		
		}
		
		if(setList.get(position).equals("Impressum")) {
		     	    
			holder.tvSetname.setText(setList.get(position));
			holder.tvSetdesc.setText("Kontaktinformation");
			holder.checkbox.setVisibility(View.GONE);		
		}
		
		if(setList.get(position).equals("Rechtliche Hinweise")) {
		     	    
			holder.tvSetname.setText(setList.get(position));
			holder.tvSetdesc.setText("Nutzungsbedingung und Haftungsausschluss");
			holder.checkbox.setVisibility(View.GONE);		
		}
		
		if(setList.get(position).equals("Version")) {
		     	    
			holder.tvSetname.setText(setList.get(position));
			holder.tvSetdesc.setText("1.2");
			holder.checkbox.setVisibility(View.GONE);		
		}
		
		return view;
	}
	
	/**
	 * Caches the row's label, description and checkbox so that lookups run once per inflated row.
	 */
	public class ViewHolder {

		public TextView tvSetname, tvSetdesc;  
		public CheckBox checkbox;
	}
}
