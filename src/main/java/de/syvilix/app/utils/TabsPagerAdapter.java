package de.syvilix.app.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.syvilix.app.frags.DealsListFragment;
import de.syvilix.app.frags.FavListFragment;

/*
 * Adapter for pager that controls the contents of the ViewPager and takes care of managing selected fragments as you swipe between them
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

	/**
	 * These hold the most recently created fragment for each tab. Every getItem call overwrites
	 * them.
	 */
	static Fragment dealAllFrag = null;
	static Fragment dealElecFrag = null;
	static Fragment dealWomenFrag = null;
	static Fragment dealMenFrag = null;
	static Fragment favFrag = null;
		
	public TabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	//Gibt neue Instanz eines Fragments für Position index zurück
	@Override
	public Fragment getItem(int index) {
		
		Fragment returnFrag = null;
		
		// Indexes 0 to 3 are deal lists filtered by the argument string, where "" means all deals.
		// Index 4 is the saved list. Any other index returns null.
		switch (index) {
		
		   case 0:
			   //Alle Deals
			   dealAllFrag = newInstance("");
			   returnFrag = dealAllFrag;
		       break;
		       
		   case 1:
			   //Elektro
			   dealElecFrag = newInstance("electronic"); 
			   returnFrag = dealElecFrag;
		       break;
		       
		   case 2:
			   //Damenmode
			   dealWomenFrag = newInstance("women"); 
			   returnFrag = dealWomenFrag;
		       break;
		       
		   case 3:
			   //Herrenmode
			   dealMenFrag = newInstance("men"); 
			   returnFrag = dealMenFrag;
		       break;
		       
		   case 4:
			   //Merkliste
			   favFrag = new FavListFragment();
			   returnFrag = favFrag;
		       break;
		}
		
		return returnFrag;
	}

	@Override
	public int getCount() {
		// This must match the cases handled in getItem.
		return 5;
	}
	
	//Erstellen eines neuen Fragments
	public static final Fragment newInstance(String message) {
        Fragment f = new DealsListFragment();
        // The filter is passed in the arguments under "fragmentargument" so it survives fragment
        // recreation.
        Bundle bdl = new Bundle(1);
        bdl.putString("fragmentargument", message);
        f.setArguments(bdl);
        return f;
	 }
}
