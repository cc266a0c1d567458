/*
 * Hosts the main screen: a navigation drawer laid over the action bar, and a content frame whose
 * fragment is chosen by drawer position. onCreate reads the intent extras, builds the drawer rows
 * from the provider string resource and from whether an AuthenticationKey preference is stored,
 * and then either sends a logged-in user with no stored name to BasicProfileActivity or shows a
 * fragment through displayView. Afterwards it may open the package, tour or base-provider screens,
 * depending on stored preferences. The button handlers open the record, upload and ask-a-doctor
 * flows. The ask flow reads doctor feeds from the local home_feed table and posts request 422 to
 * the server on a worker thread.
 */
package com.alteto.myhodo;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ShareActionProvider;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.alteto.myhodo.adapter.NavDrawerListAdapter;
import com.alteto.myhodo.model.NavDrawerItem;
import com.alteto.myhodo.objects.DoctorProfile;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * moveDrawerToTop must run before displayView, because displayView finds the content frame inside
 * the drawer view that moveDrawerToTop stores in the drawer field.
 */
public class MainAppActivity extends ActionBarActivity  {
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Set by initActionBar; onDrawerClosed uses it to push mTitle and to reapply the centred
	 * custom view.
	 */
	private ActionBar actionBar;

	// nav drawer title
	private CharSequence mDrawerTitle;

	// used to store app title
	private CharSequence mTitle;
	/**
	 * setShareIntent forwards an intent only while this is non-null.
	 */
	private ShareActionProvider myShareActionProvider;

	// slide menu items
	private String[] navMenuTitles;
	/**
	 * Recycled right after the drawer rows are built, so nothing later in onCreate may read it.
	 */
	private TypedArray navMenuIcons;

	/**
	 * Row 0 is always the profile header (type 0) and the rows after it are menu entries (type 1).
	 * Row n > 0 uses menu title n - 1, and displayView mirrors this when it sets the title.
	 */
	private ArrayList<NavDrawerItem> navDrawerItems;
	private NavDrawerListAdapter adapter;
	
	/**
	 * Root of the layout inflated by moveDrawerToTop; displayView searches it for frame_container.
	 */
	DrawerLayout drawer;
	ViewGroup decor;
	LinearLayout container ;
	
	/**
	 * Shared by every handler: each one replaces it, and each delayed dismiss acts on whichever
	 * dialog the field holds when that dismiss runs.
	 */
	ProgressDialog _oProgressDialog_mainActivity;
	/**
	 * Set by the first back press and cleared by a Runnable 2000 ms later.
	 */
	private boolean doubleBackToExitPressedOnce;

	/**
	 * Used synchronously: the chat flow calls its doInBackground directly from its own worker
	 * thread.
	 */
	ServiceCall asyncTask = new ServiceCall();

	/**
	 * Kept as a field rather than a local so the Runnable posted in onCreate can read it.
	 */
	String Auto_Base_Provider_Instal_Msg = "";		
	/**
	 * Drawer position shown on first launch. It is parsed from the "selectedtab" extra and falls
	 * back to 0 when that extra is missing or not a number.
	 */
	int selectedtab=0;
	
	private static final String TAG = "com.alteto.blueline";
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The content layout is set before moveDrawerToTop so the window decor already has a
			// child to move into the drawer.
			setContentView(R.layout.tempmain);
			
			// The drawer is moved first, then the action bar is configured.
			moveDrawerToTop();
			initActionBar();
			// At this point selectedtab still holds its initial 0, because the extras are read
			// below.
			Log.i(TAG, "the current selected tab after switch user = "+selectedtab);
			/** Google Analytics **/
			Tracker t = ((MyHoDoApp) getApplication()).getTracker(MyHoDoApp.TrackerName.APP_TRACKER); 
			// Sends one app-view hit per creation, named by the fully qualified class name.
			t.setScreenName(MainAppActivity.class.getName()); 
			t.send(new HitBuilders.AppViewBuilder().build());
			String AuthenticationKey;
			// getExtras() is null when the activity starts without extras. The resulting exception
			// is caught, and update keeps the "0" set by its field initializer.
			try {
				 update=getIntent().getExtras().getString("update");
					if(update==null){
						update="0";
					}
		         }
		         catch(Exception e ){  }
			// The selectedtab parse has its own try. An extra of "3" gives 3, while "abc" or a
			// missing extra gives 0. If getExtras() itself is null, the outer catch skips the
			// flash message and selectedtab stays 0.
			try {
				 String flash_msg=getIntent().getExtras().getString("flash_msg");
			    	try{
			    		selectedtab=Integer.parseInt(getIntent().getExtras().getString("selectedtab"));
			    		 }catch(Exception e){
				    	 selectedtab=0;
				     }
					if(flash_msg==null){
						flash_msg="";
					}
					// A toast appears only for a non-empty flash message.
					if(!flash_msg.equals("")){
			    		Toast.makeText(MainAppActivity.this, flash_msg, Toast.LENGTH_SHORT).show();
					}
		         }
		         catch(Exception e ){  }
				  try {
					  String source=getIntent().getExtras().getString("source");
					  if(source==null){
						  source="";
					  }
					  // A launch tagged "notification" runs Utils.LoginActivityCheck before the
					  // rest of setup.
					  if(source.equals("notification")){
						 Utils.LoginActivityCheck(MainAppActivity.this);
					  }
			         }
			         catch(Exception e ){  }
			// This local shadows the field of the same name. Everywhere in onCreate, an empty key
			// means the user is logged out.
			AuthenticationKey=Utils.getSharedPeference(MainAppActivity.this, "AuthenticationKey");	
			if(AuthenticationKey==null){
				AuthenticationKey="";
				Log.i(TAG, "THE VALUE OF AUTH KEY = "+AuthenticationKey);
			}
			// This resource value picks both the menu arrays here and the switch branch in
			// displayView.
			Base_Provider = getString(R.string.theProvider);
			mTitle = mDrawerTitle = getTitle();
			
			// load slide menu items
			if(Base_Provider.equals("paramount")){
				navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_par);
				// nav drawer icons from resources
				navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_par);
			}else{
				navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
				// nav drawer icons from resources
				navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
			}
			// These lookups run after the drawer has been placed in the window decor.
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

			navDrawerItems = new ArrayList<NavDrawerItem>();
			
			// The header shows the stored name and image, or empty strings when they are unset.
			String Profile_name = Utils.getSharedPeference(this, "HL_Name");
			if(Profile_name==null){ Profile_name=""; }
			
			String Profile_image = Utils.getSharedPeference(this, "HL_Profile_Img");
			if(Profile_image==null){ Profile_image=""; }
			
			AuthenticationKey=Utils.getSharedPeference(MainAppActivity.this, "AuthenticationKey");
			if(AuthenticationKey==null){ AuthenticationKey=""; }
			
			// Logged out: only the header and Home are added, so drawer positions 0 and 1 are the
			// only rows.
			if(AuthenticationKey.equals("")){
				navDrawerItems.add(new NavDrawerItem(Profile_image, Profile_name, 0));  // hodo profile header
				navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons
						.getResourceId(0, -1), 1)); // Home
			}else{
				// This branch adds 5 rows (positions 0 to 4), so logout sits at position 4,
				// matching case 4 in displayView.
				if (Base_Provider.equals("paramount")){
					navDrawerItems.add(new NavDrawerItem(Profile_image, Profile_name, 0));  // hodo profile header
					navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons
							.getResourceId(0, -1), 1)); // Home
					navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons
							.getResourceId(1, -1), 1)); // my profile										
					navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons
							.getResourceId(2, -1), 1)); // emergency										
					navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], navMenuIcons
	                        .getResourceId(3, -1), 1)); // logout											
				} else{
					// This branch adds 7 rows (positions 0 to 6), so logout sits at position 6,
					// matching case 6 in displayView.
					navDrawerItems.add(new NavDrawerItem(Profile_image, Profile_name, 0));  // hodo profile header
					navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons
							.getResourceId(0, -1), 1)); // Home
					navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons
							.getResourceId(1, -1), 1)); // my profile										
					navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons
							.getResourceId(2, -1), 1)); // QR Code										
					navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], navMenuIcons
	                        .getResourceId(3, -1), 1)); // emergency
					navDrawerItems.add(new NavDrawerItem(navMenuTitles[4], navMenuIcons
    						.getResourceId(4, -1), 1)); // booking history					
					navDrawerItems.add(new NavDrawerItem(navMenuTitles[5], navMenuIcons  
	                        .getResourceId(5, -1), 1)); // logout
				}
			}
            
			// Recycle the typed array
			navMenuIcons.recycle();

			// Clicks pass the raw list position, including 0 for the header, which displayView
			// treats the same as Home.
			mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

			// setting the nav drawer list adapter
			adapter = new NavDrawerListAdapter(getApplicationContext(),
					navDrawerItems);
			mDrawerList.setAdapter(adapter);

			// The app name string serves as both the open and the close accessibility description.
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                    R.drawable.ic_drawer, //nav menu toggle icon
					R.string.app_name, // nav drawer open - description for accessibility
					R.string.app_name // nav drawer close - description for accessibility
			) {
				// Reapplies the stored title and the centred custom view each time the drawer
				// closes. invalidateOptionsMenu reruns onPrepareOptionsMenu.
				public void onDrawerClosed(View view) {
					
					actionBar.setTitle(mTitle);
					actionBar.setCustomView(R.layout.action_bar_centre);
					// calling onPrepareOptionsMenu() to show action bar icons
					invalidateOptionsMenu();
					
				}

				public void onDrawerOpened(View drawerView) {
					
					// calling onPrepareOptionsMenu() to hide action bar icons
					invalidateOptionsMenu();
				}
			};
			// Registers the toggle so that slide events update its indicator and trigger the open
			// and close callbacks above.
			mDrawerLayout.setDrawerListener(mDrawerToggle);

			// Skipped when savedInstanceState is non-null, e.g. after a rotation, so no new
			// fragment is chosen or committed then.
			if (savedInstanceState == null) {
				
				// on first launch display the selected nav item, or ask for profile details
				AuthenticationKey=Utils.getSharedPeference(MainAppActivity.this, "AuthenticationKey");
				if(AuthenticationKey==null){
					AuthenticationKey="";
				}
				String name=Utils.getSharedPeference(MainAppActivity.this, "HL_Name");
				if(name==null){name="";}
				// A logged-in user with no stored name goes to BasicProfileActivity with "Msg",
				// "intent"="home" and "type"="new". displayView is not called in that case.
				if(name.equals("") && !AuthenticationKey.equals("")){
					// displayView later passes this same field to ProfileFragmentNew as its "msg"
					// argument.
					profilemsg="Enter profile details..";
	        	    Intent profileIntent = new Intent(MainAppActivity.this, BasicProfileActivity.class);
	        	    profileIntent.putExtra("Msg", profilemsg);
	        	    profileIntent.putExtra("intent", "home");
	        	    profileIntent.putExtra("type", "new");
	        	    System.out.println("intenting basic profile");
	        	    startActivity(profileIntent);
				}else{
			     displayView(selectedtab);
				}
			}
			
			try{ 
				 
				 // The package screen opens only when both "Package_buystatus" and "ifskip" are
				 // "0". If either preference is missing, equals throws; the catch below prints the
				 // trace and onCreate carries on.
				 if(AuthenticationKey!=null){
				 if (!AuthenticationKey.equals("")){
				 ifskip = Utils.getSharedPeference(MainAppActivity.this, "ifskip");	
				 String Package_buystatus=Utils.getSharedPeference(MainAppActivity.this, "Package_buystatus");
					Log.i(TAG, ifskip);
					if(Package_buystatus.equals("0")&&ifskip.equals("0")){
						Intent intent = new Intent(this, PackageMain.class);
						startActivity(intent);
					}
				}
				 }
				 }catch(Exception ex){ ex.printStackTrace();}
			
			// The remaining prompts apply only to a logged-in user.
			if(!AuthenticationKey.equals("")){
				
				// A null TakeATourMain preference means no tour has been recorded. The tour
				// activity then opens 3000 ms later through a Handler on the main thread, and the
				// base-provider checks below are skipped.
				String TakeATourMain = Utils.getSharedPeference(MainAppActivity.this, "TakeATourMain");
				if (TakeATourMain == null) {
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								Intent intent = new Intent(MainAppActivity.this, TakeATourMain.class);
								startActivity(intent);
				
							}
						}, 3000);
				}else {
					
					 String Instal_Base_Providers_json = Utils.getSharedPeference(MainAppActivity.this, "Instal_Base_Providers");
					 // The base-provider popup opens only when the stored JSON exists and is not
					 // the empty array "[]".
					 if (Instal_Base_Providers_json != null) {
					    		if(!Instal_Base_Providers_json.equals("[]")){
					    			startActivity(new Intent(MainAppActivity.this, SetBaseProviderOrAccessPopup.class));
					    		}
					    		}
					  	Auto_Base_Provider_Instal_Msg = Utils.getSharedPeference(MainAppActivity.this, "Auto_Base_Provider_Instal_Msg");
					    if(Auto_Base_Provider_Instal_Msg==null){Auto_Base_Provider_Instal_Msg="";}
						
					    if (!Auto_Base_Provider_Instal_Msg.equals("")){
					    	
					    		// onCreate already runs on the UI thread, so runOnUiThread
					    		// executes this toast immediately.
					    		runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(MainAppActivity.this, Auto_Base_Provider_Instal_Msg, Toast.LENGTH_LONG).show();		
							    		}});
					    		
					    		// The message is cleared after one display, so it does not show
					    		// again on the next launch.
					    		Utils.setSharedPreferences(MainAppActivity.this, "Auto_Base_Provider_Instal_Msg", "");
								}
				}
				 
		  }
	}
	
		public void doSomeStuff() {
		}
	
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.main, menu);
			return true;
		}
	
		
		/**
		 * The toggle gets the first chance at the press and returns true for the home/drawer icon,
		 * which consumes the event.
		 */
		public boolean onOptionsItemSelected(MenuItem item) {
			
			if (mDrawerToggle.onOptionsItemSelected(item)) {
				return true;
			}
			else{
			int id = item.getItemId();
			return super.onOptionsItemSelected(item);
			}
		}
		/*********************************************************** ACTION MENU BAR ITEM STARTS HERE ********************************/
	    
		public void doThis(MenuItem item) {
			
			Toast.makeText(this, "Hello World", Toast.LENGTH_LONG).show();
	        return;
	    }
	    
		/**
		 * Builds a plain-text ACTION_SEND intent with fixed text.
		 */
		private Intent getShareIntent() {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
			shareIntent.setType("text/plain");
			return shareIntent;
		}
		
		private void setShareIntent(Intent shareIntent) {
		    if (myShareActionProvider != null) {
		    	myShareActionProvider.setShareIntent(shareIntent);
		    }
		}
		
		/**
		 * The settings item is always hidden. The share item is hidden whichever value
		 * Utils.showShareMenu returns.
		 */
		public boolean onPrepareOptionsMenu(Menu menu) {
			boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
			MenuItem menu_item_share = menu.findItem(R.id.menu_item_share);
			MenuItem action_settings  = menu.findItem(R.id.action_settings);
			action_settings.setVisible(false);
				if(Utils.showShareMenu(this.getClass().getSimpleName())) {
				    menu_item_share.setVisible(false);   // change it to true and test functionality
				    } else {
				    menu_item_share.setVisible(false);
				    }
			
			
			return super.onPrepareOptionsMenu(menu);
		}
		
		/*********************************************************** ACTION MENU BAR ITEM ENDS HERE ********************************/
		
		/*********************************************************** DISPLAY VIEW ********************************/
		private class SlideMenuClickListener implements ListView.OnItemClickListener {
			/**
			 * Forwards the clicked list position unchanged to displayView.
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// display view for selected nav drawer item
				displayView(position);
			}
		}
		/**
		 * Assigned only in onCreate, just before BasicProfileActivity is launched. Otherwise it
		 * stays null, and ProfileFragmentNew receives a null "msg".
		 */
		String profilemsg;
		/**
		 * Maps a drawer position to a fragment, using the provider branch chosen in onCreate, then
		 * commits that fragment into frame_container. The logout positions create no fragment and
		 * restart the activity instead.
		 */
		public void displayView(int position) {
			// update the main content by replacing fragments
			Fragment fragment = null;
			
			boolean flag_check=false;
			// The key is re-read on every call, so Home switches between its logged-out and
			// logged-in fragments as the stored login state changes.
			String AuthenticationKey=Utils.getSharedPeference(this, "AuthenticationKey");
			if(AuthenticationKey==null){	AuthenticationKey="";	}
			String tabvalue=""+position;
			if (Base_Provider.equals("paramount")){
				switch (position) {
			    // Positions 0 (the header row) and 1 (Home) behave alike. Logged out, they show
			    // HomeFragment; logged in, they show DashboardHomeFragment, carrying the update
			    // extra as its "update" argument.
			    case 0:
			    	if(AuthenticationKey.equals("")){
					    flag_check=false;
			    	    fragment = new HomeFragment();
			    	}else{
			    		flag_check=false;
						fragment = new DashboardHomeFragment();	
						Bundle bundleforhome = new Bundle();
						bundleforhome.putString("update", update);
						fragment.setArguments(bundleforhome);
			    	}
					break;
				case 1:
			    	if(AuthenticationKey.equals("")){
					    flag_check=false;
			    	    fragment = new HomeFragment();
			    	}else{
			    		flag_check=false;
						fragment = new DashboardHomeFragment();	
						Bundle bundleforhome = new Bundle();
						bundleforhome.putString("update", update);
						fragment.setArguments(bundleforhome);
			    	}

					break;
				case 2:
					flag_check=false;
					fragment = new ProfileFragmentNew();
					Bundle profile = new Bundle();
					profile.putString("msg", profilemsg);
					fragment.setArguments(profile);
					break;
				case 3:
					flag_check=false;
					fragment = new EmergencyFragment();
					break;
				// Logout clears the key and the provider preferences, shows a non-cancelable
				// spinner and deletes the home feed table. It then starts a fresh instance, which
				// sees an empty key and builds only the header and Home rows.
				case 4:
					// logout
					Utils.setSharedPreferences(MainAppActivity.this, "AuthenticationKey", "");
					Utils.setSharedPreferences(MainAppActivity.this, "Base_Provider", "");
					// Base_Provider is the field, which still holds the string resource value, not
					// the cleared preference.
					Log.i(TAG, "the value of provider id after logout = "+Base_Provider);
					_oProgressDialog_mainActivity = new ProgressDialog(MainAppActivity.this);
					_oProgressDialog_mainActivity.setMessage(getString(R.string.logout_msg));
					_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);   
					_oProgressDialog_mainActivity.setCancelable(false);
					_oProgressDialog_mainActivity.show();
					Utils.setSharedPreferences(this, "AuthenticationKey","");
					Utils.setSharedPreferences(this, "Base_Provider","");
					Utils.deleteHomeAllFeedTable(this);
					// restart this activity
					Intent restartIntent = new Intent(MainAppActivity.this,MainAppActivity.class);
					startActivity(restartIntent);
					// Finishing removes this logged-in instance, so back from the restarted screen
					// does not return to it.
					finish();
				break;
				// No drawer row has position 7 in this branch; it is reached only when displayView
				// is passed 7, for example through the selectedtab extra.
				case 7:
					flag_check=false;
					fragment=new SearchProviderFragment();
					break;
				}
			}else{
				switch (position) {
			    case 0:
			    	if(AuthenticationKey.equals("")){
					    flag_check=false;
			    	    fragment = new HomeFragment();
			    	}else{
			    		flag_check=false;
						fragment = new DashboardHomeFragment();	
						Bundle bundleforhome = new Bundle();
						bundleforhome.putString("update", update);
						fragment.setArguments(bundleforhome);
			    	}
			    	
					break;
				case 1:
			    	if(AuthenticationKey.equals("")){
					    flag_check=false;
			    	    fragment = new HomeFragment();
			    	}else{
			    		flag_check=false;
						fragment = new DashboardHomeFragment();	
						Bundle bundleforhome = new Bundle();
						bundleforhome.putString("update", update);
						fragment.setArguments(bundleforhome);
			    	}
					break;
				case 2:
						flag_check=false;
						fragment = new ProfileFragmentNew();
						Bundle profile = new Bundle();
						profile.putString("msg", profilemsg);
						fragment.setArguments(profile);
						break;
				case 3:
					flag_check=false;
					fragment = new QrScanFragment();
					break;
				case 4:
					flag_check=false;
					fragment = new EmergencyFragment();
					break;
				case 5:
		    		flag_check=false;
		    		fragment = new BookingHistoryFragment();
					break;
				// Same logout sequence as the other branch, placed at this branch's last drawer
				// row.
				case 6:
					// logout
					Utils.setSharedPreferences(MainAppActivity.this, "AuthenticationKey", "");
					Utils.setSharedPreferences(MainAppActivity.this, "Base_Provider", "");
					Log.i(TAG, "the value of provider id after logout = "+Base_Provider);
					_oProgressDialog_mainActivity = new ProgressDialog(MainAppActivity.this);
					_oProgressDialog_mainActivity.setMessage(getString(R.string.logout_msg));
					_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);   
					_oProgressDialog_mainActivity.setCancelable(false);
					_oProgressDialog_mainActivity.show();
					Utils.deleteHomeAllFeedTable(this);
					// restart this activity
					Intent restartIntent = new Intent(MainAppActivity.this,MainAppActivity.class);
					startActivity(restartIntent);
					finish();
				break;
				// No drawer row has position 9 in this branch; it is reached only when displayView
				// is passed 9, for example through the selectedtab extra.
				case 9:
					flag_check=false;
					fragment=new SearchProviderFragment();
					break;
				}

			}
			// A null fragment (logout or an unmatched position) skips the transaction, the
			// checked-row update and the title change.
			if (fragment != null) {
				
				// Any child views left in the frame are removed before the transaction replaces
				// its fragment.
				FrameLayout fl = (FrameLayout) drawer.findViewById(R.id.frame_container);
				fl.removeAllViews();
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
				
			
				// update selected item and title, then close the drawer
				mDrawerList.setItemChecked(position, true);
				mDrawerList.setSelection(position);
				
				// Row n shows menu title n - 1 because row 0 is the header; the header itself
				// reuses title 0. For example, position 5 in the second branch shows
				// navMenuTitles[4], booking history.
				if (position==0){
					setTitle(navMenuTitles[0]);
				}
				else{
					setTitle(navMenuTitles[position - 1]);
				}
				mDrawerLayout.closeDrawer(mDrawerList);
			} else if(!flag_check) {
				// error in creating fragment
				Log.e("MainAppActivity", "Error in creating fragment ");
			}
		}

		@Override
		public void setTitle(CharSequence title) {
			// Only stores the title and does not call super. The text reaches the screen when
			// onDrawerClosed copies mTitle into the action bar.
			mTitle = title;
		}
	
		/**
		 * When using the ActionBarDrawerToggle, you must call it during
		 * onPostCreate() and onConfigurationChanged()...
		 */
	
		@Override
		protected void onPostCreate(Bundle savedInstanceState) {
			super.onPostCreate(savedInstanceState);
		    // Sync the toggle state after onRestoreInstanceState has occurred.
			mDrawerToggle.syncState();
		}
	
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			// Pass any configuration change to the drawer toggles
			mDrawerToggle.onConfigurationChanged(newConfig);
		}
		
		@Override
		public void onBackPressed() {
			// The default back behaviour runs on a second press within 2000 ms, or whenever the
			// support back stack holds entries. Otherwise the first press only sets the flag and
			// shows a toast.
			if (this.doubleBackToExitPressedOnce || getSupportFragmentManager().getBackStackEntryCount() != 0) {
				super.onBackPressed();
				return;
			}
		    this.doubleBackToExitPressedOnce = true;
		    Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
		    new Handler().postDelayed(new Runnable() {
	
		    
				@Override
		        public void run() {
		            doubleBackToExitPressedOnce=false;                       
		        }
		    }, 2000);
		}
		
		
		/*** Called when the user touches the EMR button */
		public void onEMRButtonClick(View v) {
			// The dialog is configured here and dismissed 5000 ms later. MyPHRActivity is started
			// for a result with request code 0.
			_oProgressDialog_mainActivity = new ProgressDialog(MainAppActivity.this);
			_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
			_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);   
			_oProgressDialog_mainActivity.setCancelable(false);
			/* Create an intent that will start the EMR-Activity. */
			Intent i = new Intent(MainAppActivity.this, MyPHRActivity.class);
			startActivityForResult(i, 0);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					_oProgressDialog_mainActivity.dismiss();
				}
			}, 5000);
		}
	
		/*** Called when the user touches the chat button */
		public void onChatButtonClick(View v) {
			_oProgressDialog_mainActivity = new ProgressDialog(MainAppActivity.this);
			_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
			_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);   
			_oProgressDialog_mainActivity.setCancelable(false);
			
			Gson gson = new Gson();
		
			// Each entry is one doctor feed's JSON string from home_feed, parsed below into a
			// DoctorProfile.
			ArrayList<String> detfeed=getdoctordetails();
			
			final ArrayList<HashMap<String, List<String>>> maplist = new ArrayList<HashMap<String,List<String>>>();
			DoctorProfile det1;
			final HashMap<String, String> doc_id_pos_map = new HashMap<String, String>();
			int doc_list_size=detfeed.size();
			List<String> doc_name_list = new ArrayList<String>();
			String doc_json;
			int i,pos;
			// Starts at -1 so the first ask-enabled doctor gets 0, which matches the first row
			// index of the dialog.
			pos=-1;
			for(i=0;i<doc_list_size;i++){
				doc_json=detfeed.get(i);
				det1 = gson.fromJson(doc_json, DoctorProfile.class);
				// The list has a fixed order: 0 first name, 1 last name, 2 ask flag, 3 image URL.
				// onClick reads these fields back by index.
				List<String> doc_details = new ArrayList<String>();
				
				doc_details.add(det1.getEM_FirstName());
				doc_details.add(det1.getEM_LastName());
				doc_details.add(det1.getASK_Enabled());
				doc_details.add(det1.getPI_Image_URL());
			
				// The null check comes first; only a value of "1" adds the doctor to the dialog.
				if(det1.getASK_Enabled()!=null){
				if (det1.getASK_Enabled().equals("1")){
					
					doc_name_list.add(det1.getEM_FirstName());
					pos=pos+1;
					Log.i("pos ===", String.valueOf(pos));
					// The position map and maplist are filled in the same step, so dialog row
					// which maps to key String.valueOf(which) and to maplist.get(which) for the
					// same doctor. For example, with doctors A (flag "1"), B ("0") and C ("1"), A
					// gets 0 and C gets 1, so tapping row 1 yields C.
					doc_id_pos_map.put(String.valueOf(pos), det1.getEM_EmployeeID_PK());
					HashMap<String,List<String>> h1= new HashMap<String,List<String>>();
					h1.put(det1.getEM_EmployeeID_PK(), doc_details);
					int listSize = doc_details.size();
					Log.i("listSize deoct ", String.valueOf(listSize));
						for (int j = 0; j < listSize; j++){
							Log.i("Member name deoct: ", String.valueOf(doc_details.get(j)));
						}
						maplist.add(h1);
				} 
				}
			}
			for (Map.Entry<String, String> entry : doc_id_pos_map.entrySet()) {  
			Log.i(TAG, "doc_id_pos_map "+entry.getKey()+"+"+entry.getValue());
			}
			// The names keep the same order as the positions, so dialog row indices line up with
			// both maps.
			final String[] doc_nme = doc_name_list.toArray(new String[doc_name_list.size()]);
		
	            AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            builder.setTitle("Select a doctor")
		               .setItems(doc_nme, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						Log.i(TAG, "the which pos "+which);
						// emp_id is the only key in the per-doctor map taken from maplist, so
						// hashMap.get(emp_id) returns that doctor's detail list.
						final String emp_id=doc_id_pos_map.get(String.valueOf(which));
						Log.i(TAG, "the emp_id of doc "+emp_id);
						
						HashMap<String,List<String>> hashMap = maplist.get(which);
										
						for (Map.Entry<String, List<String>> entry : hashMap.entrySet()) {  
							Log.i(TAG, "the key valua map "+entry.getKey()+"+"+entry.getValue());
						}
				
						
						//List member details from the map
						List<String> doc_det =hashMap.get(emp_id);
						
						int listSize = doc_det.size();
						Log.i("listSize ----", String.valueOf(listSize));
						for (int i = 0; i < listSize; i++){
							Log.i("Member name detdetdet: ", String.valueOf(doc_det.get(i)));
						}
						
						 final String doc_first_name=doc_det.get(0);
						 final String doc_Last_name=doc_det.get(1);
						 String s=doc_det.get(2);
						 final String profile_img=doc_det.get(3);
						Log.i("the first name==", doc_first_name);
						
						  // Show the ProgressDialog on this thread
						
						_oProgressDialog_mainActivity = new ProgressDialog(MainAppActivity.this);
						_oProgressDialog_mainActivity.setMessage("Initiating Ask your Doctor");
						_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);   
						_oProgressDialog_mainActivity.setCancelable(false);
						_oProgressDialog_mainActivity.show();
						// send the ask request after a short delay
						Handler handler = new Handler();
						// After a 500 ms delay, a new thread runs the network call so it stays off
						// the main thread. The UI work afterwards is posted back with
						// runOnUiThread.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
							new Thread(new Runnable() {
							public void run() {
    
								// The key and the HODO_ID are read on the worker thread and placed
								// inside single-quoted XML attributes.
								_oAuthenticationKey = Utils.getSharedPeference(getApplicationContext(), "AuthenticationKey");
								_oHodoID = Utils.getSharedPeference(getApplicationContext(), "HODO_ID");
								
								// build the request XML
								_oSoap="<?xml version=\"1.0\"?>";
								_oSoap +="<Request  RequestID=\"422\" AuthenticationKey='"+_oAuthenticationKey+"'>";
								_oSoap +="<Params>";
								_oSoap +="<Ask PatientID='"+_oHodoID+"' DoctorID='"+emp_id+"' />";
								_oSoap +="</Params>";
								_oSoap +="</Request>";
								
								// This call blocks the worker thread until it returns the response
								// text.
								final String _oDecodedtext = asyncTask.doInBackground(_oSoap, getString(R.string.URL_HODO));
								Log.i(TAG, "the response of 422 is = "+_oDecodedtext);
								
								// Reads the FunctionStatus attribute of the Response element; the
								// check below compares it with "1".
								final String FunctionStatus=Utils.xmlParse(_oDecodedtext, "Response", "FunctionStatus");
								runOnUiThread(new Runnable() {
								public void run() {
								
								// Only a FunctionStatus of "1" opens the ask screen. Any other
								// status, or no reply, dismisses the spinner and shows the retry toast.
								if ("1".equals(FunctionStatus)){
									
									// The ID and Tread_ID attributes of the Ask element are passed
									// on to AskDoctor as "ID" and "ThreadID".
									String AskID=Utils.xmlParse(_oDecodedtext, "Ask", "ID");
									String AskThreadID=Utils.xmlParse(_oDecodedtext, "Ask", "Tread_ID");

									   Intent askpage = new Intent(getApplicationContext(), AskDoctor.class);
									   askpage.putExtra("ID", AskID);
									   askpage.putExtra("ThreadID",AskThreadID);
									   askpage.putExtra("DoctorName",doc_first_name+" "+doc_Last_name);
									   askpage.putExtra("DocProfilePic",profile_img);
									   startActivity(askpage);
										
										Handler handler = new Handler();
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												_oProgressDialog_mainActivity.dismiss();
												finish();
											}
										}, 500);
										// 500 ms after starting AskDoctor the spinner is dismissed,
										// then this activity finishes.
										
								}else{
									_oProgressDialog_mainActivity.dismiss();
									Toast.makeText(getApplicationContext(), "Please try after some time.", Toast.LENGTH_LONG).show();
									}
								}
								});
							}
							}).start();
							}
						}, 500);
					}
			});
	            
	            builder.create().show();	
			
			// The delay is measured from the button click, not from the choice in the dialog.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					_oProgressDialog_mainActivity.dismiss();
				}
			}, 5000);
		}
	
		
		/*** Called when the user touches the Upload button */
		public void onUploadButtonClick(View v) {
			// The spinner is configured, DocActivity starts, and the dialog is dismissed after
			// 5000 ms.
			_oProgressDialog_mainActivity = new ProgressDialog(MainAppActivity.this);
			_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
			_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);   
			_oProgressDialog_mainActivity.setCancelable(false);
			/* Create an intent that will start the Upload(Doc) Activity. */
			Intent i = new Intent(MainAppActivity.this, DocActivity.class);
			
			startActivity(i);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					_oProgressDialog_mainActivity.dismiss();
				}
			}, 5000);
		}
		
		
		 /**
		  * Paired with onStop, so that analytics sees the start and the stop of every visible
		  * period.
		  */
		 protected void onStart() {
			    super.onStart();
			    GoogleAnalytics.getInstance(this).reportActivityStart(this);
			  }

			  protected void onStop() {
			    super.onStop();
			    GoogleAnalytics.getInstance(this).reportActivityStop(this);
			  }
			
			  String _oDecodedtext;
			  
			  /**
			   * Name of the column in home_feed that holds each feed's JSON.
			   */
			  private static final String sParamFeedJSON = "feed";
			 
			  /**
			   * Column used to select the doctor rows in getdoctordetails.
			   */
			  private static final String sParamDisplayOrder = "display_order";
			  ArrayList<String> JsonFeedList = new ArrayList<String>();
			  /**
			   * Default passed on to DashboardHomeFragment when the launching intent carries no
			   * "update" extra.
			   */
			  String update="0";
			  String Base_Provider;
			  String sContactNo = null,sStatus,sPolicyNo,sName,AuthenticationKey,_oAuthenticationKey,Card_Number;
			  String ifskip ="";
			  String _oSoap;
			  String _oHodoID;
			  SQLiteDatabase db;
			  String _oPostURL;

			  /**
			   * Returns the feed JSON strings for home_feed rows whose display_order is 7 (= flag, doctors). The
			   * list is rebuilt on every call, so repeated calls do not add duplicates. When no
			   * rows match, the list is empty.
			   */
			  public ArrayList<String> getdoctordetails(){
					// Replacing the list means a list returned by an earlier call is not modified
					// by this one.
					if(JsonFeedList!=null){
						JsonFeedList = new ArrayList<String>();
					}
					
					// Opens, or creates, the private database named by the db_name resource.
					db = openOrCreateDatabase(getString(R.string.db_name), Context.MODE_PRIVATE, null);
					String sql = "select * from "+ "home_feed"+ " where  "+sParamDisplayOrder+" = 7 ";
			  
					// The query has no arguments; the display-order value is fixed in the SQL
					// text.
					Cursor c = db.rawQuery(sql, null);

					// No matching rows: returns the fresh empty list, and the dialog in
					// onChatButtonClick then has no names.
					if (c.getCount() == 0) {
							return JsonFeedList;
					}
					else
					{ 
						Gson gson = new Gson();
						// Rows are appended in cursor order, which becomes the order of doctors in
						// the selection dialog.
						while (c.moveToNext()) {
							Log.i(TAG, "FEED= "+c.getString(c.getColumnIndex("feed")));
							Log.i(TAG, "FEED ID= "+c.getInt(c.getColumnIndex("feed_id")));
							JsonFeedList.add(c.getString(c.getColumnIndex(sParamFeedJSON)));
						        }
						db.close();
						return JsonFeedList;
					}
				
			
				}

			 /**
			  * Moves the window's current content, including the action bar, inside the drawer
			  * layout, so the drawer slides over the action bar as well as the content.
			  */
			 private void moveDrawerToTop() {
				  
					LayoutInflater inflater = (LayoutInflater) 
							this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// Inflated with no parent; it is attached to the decor at the end of this
					// method.
					drawer = (DrawerLayout) inflater.inflate(R.layout.activity_main, null); 

					decor = (ViewGroup) this.getWindow().getDecorView();
					// The decor's first child holds the window content. It is moved into
					// drawer_content at index 0, and the drawer then takes its place in the decor.
					View child = decor.getChildAt(0);
					decor.removeView(child);
					LinearLayout container = (LinearLayout) drawer.findViewById(R.id.drawer_content);
					container.addView(child, 0);
					// pad the slider menu below the status bar
					drawer.findViewById(R.id.list_slidermenu).setPadding(0, getStatusBarHeight(), 0, 0);
					decor.addView(drawer);
				}
			 
			 
			 /**
			  * Looks up the platform's status_bar_height dimension. getIdentifier returns 0 when
			  * that dimension is absent, and the padding then stays 0.
			  */
			 public int getStatusBarHeight() {
				    int result = 0;
				    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
				    if (resourceId > 0) {
				      result = getResources().getDimensionPixelSize(resourceId);
				    }
				    Log.i(TAG, " the padding set for status bar height is = "+result);
				    return result;
				  }
			
			 /**
			  * Shows the drawer icon as the home indicator, hides the built-in title and shows the
			  * centred custom view. onDrawerClosed reapplies the same custom view.
			  */
			 private void initActionBar(){
				 actionBar = getSupportActionBar();
					assert actionBar != null;
					actionBar.setDisplayHomeAsUpEnabled(true);
					actionBar.setDisplayShowTitleEnabled(false);
					actionBar.setHomeAsUpIndicator(R.drawable.ic_drawer);
					actionBar.setDisplayShowCustomEnabled(true);
					actionBar.setCustomView(R.layout.action_bar_centre);
				}

			 
	
}
