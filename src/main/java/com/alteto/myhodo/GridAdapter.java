/*
 * Backs a grid of feed cards, where each JsonFeed holds a JSON string and a flag that picks the
 * card kind. getView parses that JSON with Gson on every bind. Flag 4 becomes a HomeService card
 * with an icon, a name and a background color looked up by resource name. Flag 20 becomes a
 * BaseProviders card with a switch and a remove button, and card views are recycled through
 * per-kind holder objects kept in the view tag. The switch and the button open a confirmation
 * dialog, and a confirmed choice calls callservice on the fragment passed in, with "10" to grant
 * and "0" to reject, then asks the grid to redraw.
 */
package com.alteto.myhodo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alteto.myhodo.objects.BaseProviders;
import com.alteto.myhodo.objects.HomeService;
import com.alteto.myhodo.objects.JsonFeed;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {

	private static final String TAG = "com.alteto.myhodo";
	private Context context;
	private LayoutInflater layoutInflator;
	/**
	 * The list is kept by reference, so the grid shows whatever the caller later puts in it once
	 * notifyDataSetChanged runs.
	 */
	ArrayList<JsonFeed> JsonFeedList;
	/**
	 * Set from a view tag just before each dialog opens, and read when that dialog's positive
	 * button is pressed.
	 */
	BaseProviders selectedProvider = null;

	private Integer[] mThumbnails = {  
			R.drawable.deliver_at_home200,
			R.drawable.doctor_at_home200, R.drawable.labinvestigation,
			R.drawable.nurse_at_home200 };
	AlertDialog.Builder alertdialogbuilder;
	LoggedHomeNewFragment lgfragment;
	Activity actvty;
	SwitchButton switch_access;
	ImageButton remove_btn;

	/**
	 * The fragment receives the confirmed grant or reject calls, and the activity supplies the
	 * dialog theme context and the UI thread those calls run on.
	 */
	public GridAdapter(Context c,
			ArrayList<JsonFeed> JsnFeedList,Activity act,
			LoggedHomeNewFragment fragment) {
		context = c;
		layoutInflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.JsonFeedList = JsnFeedList;
		this.actvty = act;
		this.lgfragment = fragment;

		Log.i(TAG, "the arraylist in grid adapter = "+JsonFeedList.toString());
		Log.i(TAG, "we are in constructor of  grid view adapter");
	}

	@Override
	public int getCount() {
		return JsonFeedList.size();
	}

	@Override
	public Object getItem(int position) {
		return JsonFeedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	// one view type per flag, so a recycled card always holds the holder of its own flag
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: a feed with flag 20 gets type 1 and one with flag 4 gets type 0, so a recycled
		// access card is never handed to the service branch, where its tag would not cast to
		// ViewHolderforServices.
		return JsonFeedList.get(position).getFlag() == 20 ? 1 : 0;
	}

	@Override
	public View getView(final int position, View grid, ViewGroup parent) {

		Log.i(TAG, "we are in getView of grid view adapter");
		final View grid1 = grid;
		layoutInflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ViewHolderforAccess holderforAccess;
		ViewHolderforServices holderforServices;
		Gson gson = new Gson();
		JsonFeed detfeed = JsonFeedList.get(position);
		// The flag picks the layout, the holder and the JSON target class; flags other than 4 and
		// 20 fall to default and bind nothing.
		switch (detfeed.getFlag()) {

		// service feed item
		case 4:

			HomeService servicelist = gson.fromJson(detfeed.getJson(),
					HomeService.class);

			// A null grid means there is no recycled view; the holder is built once per inflated
			// view and stored in its tag, so later binds skip findViewById.
			if (grid == null) {

				grid = layoutInflator.inflate(R.layout.grid_item, null);

				ImageView service_img = (ImageView) grid
						.findViewById(R.id.service_img);
				TextView service_name = (TextView) grid
						.findViewById(R.id.service_name);
				LinearLayout gridItem_bg = (LinearLayout) grid
						.findViewById(R.id.gridItem_bg);
				holderforServices = new ViewHolderforServices(service_img,
						service_name, gridItem_bg);

				grid.setTag(holderforServices);
			} else {

				holderforServices = (ViewHolderforServices) grid.getTag();
			}
			
			Log.i(TAG, "Grid Adapter - the image icon of  a service is "+servicelist.getHCSP_img());
			Log.i(TAG, "Grid Adapter - the background color of  a service is "+servicelist.getBackground_color());
			Log.i(TAG, "Grid Adapter - the name of  a service is "+servicelist.getHCSP_Service_Name());
			
			// getIdentifier returns 0 when no drawable has that name, and setImageResource(0) then
			// leaves the image empty rather than throwing.
			int iconId = context.getResources().getIdentifier(servicelist.getHCSP_img(),"drawable",context.getPackageName());
			holderforServices.getService_img().setImageResource(iconId);
			
			// The color name is resolved the same way; a name with no color resource gives 0, and
			// setBackgroundResource(0) removes the background.
			int colorId = context.getResources().getIdentifier(servicelist.getBackground_color(),"color",context.getPackageName());
			holderforServices.getGridItem_bg().setBackgroundResource(colorId);
			holderforServices.getService_name().setText(
					servicelist.getHCSP_Service_Name());
			break;

		// provider access feed item
		case 20:

			BaseProviders pro_details = gson.fromJson(detfeed.getJson(), BaseProviders.class);
			// The feed's id and the row position are copied into the provider, so the object later
			// tagged on the switch and button carries them to callservice.
			pro_details.setSelected_feed_id(detfeed.getCurrent_id());
			pro_details.setFeed_position(position);
			if (grid == null) {

				grid = layoutInflator.inflate(R.layout.access_provider_inflate, null);
				ImageView dr_profile_img = (ImageView) grid.findViewById(R.id.profile_img);
				TextView doctor_name = (TextView) grid.findViewById(R.id.doctor_name);
				TextView dept = (TextView) grid.findViewById(R.id.dept);
				TextView hosp_name = (TextView) grid.findViewById(R.id.hosp_name);
				switch_access = (SwitchButton) grid.findViewById(R.id.switch_access);
				remove_btn = (ImageButton)grid.findViewById(R.id.remove_btn);
				holderforAccess = new ViewHolderforAccess(dr_profile_img,remove_btn, doctor_name, dept, hosp_name, switch_access);
				grid.setTag(holderforAccess);
			} else {
				holderforAccess = (ViewHolderforAccess) grid.getTag();
			}

			holderforAccess.getDoctor_name().setText(pro_details.getName());
			holderforAccess.getDept().setText(pro_details.getOtherInfo2());
			holderforAccess.getHosp_name().setText(pro_details.getOtherInfo1());
			// The tags are reset on every bind, so on a recycled card the listeners read the
			// provider of the row now shown, not the one the view was first built for.
			holderforAccess.getSwitch_access().setTag(pro_details);
			holderforAccess.getRemove_btn().setTag(pro_details);
			
			Log.i(TAG, "AIR_Is_Primary_Provider = "+pro_details.getAIR_Is_Primary_Provider());
			Log.i(TAG, "getAIR_Base_Provider_Ref_No = "+pro_details.getAIR_Base_Provider_Ref_No());
			Log.i(TAG, "getAIR_ID_PK = "+pro_details.getAIR_ID_PK());
			Log.i(TAG, "getAIR_Instal_Flag = "+pro_details.getAIR_Instal_Flag());
			Log.i(TAG, "getAuto_installed = "+pro_details.getAuto_installed());
			Log.i(TAG, "getID = "+pro_details.getID());
			Log.i(TAG, "getFeed_position = "+pro_details.getFeed_position());
			Log.i(TAG, "getSelected_feed_id = "+pro_details.getSelected_feed_id());
			
			// Setting a new listener replaces the one from the view's earlier bind, so each switch
			// holds one listener at a time, bound to this row's position.
			holderforAccess.getSwitch_access().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					// Turning the switch on asks to grant access and turning it off asks to
					// confirm a reject; each branch calls the fragment only if its positive button
					// is pressed.
					if (isChecked) {
						// selectedProvider is shared by every row. The last dialog opened decides which
						// provider is sent.
						selectedProvider = (BaseProviders) buttonView.getTag();
						alertdialogbuilder = new AlertDialog.Builder(
								new ContextThemeWrapper(actvty,
										R.style.myDialog));
						alertdialogbuilder
								.setMessage("Do you want to allow the following doctor to access your EMR ?");
						alertdialogbuilder.setPositiveButton(
								"Grant",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// The dialog callback already runs on the UI thread, so
										// runOnUiThread runs this task at once: callservice first,
										// then the redraw.
										actvty.runOnUiThread(new Runnable() {

											@Override
											public void run() {

												// "10" is the value sent for a grant, while the
												// reject paths send "0"; grid1, the view getView
												// received for this bind, is passed along too.
												lgfragment.callservice("10",selectedProvider,grid1);
												Log.i(TAG, "the position of the grid delete value is = "+position);
												notifyDataSetChanged();
											}
										});

									}
								}).setNeutralButton(
										"Cancel",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Cancel closes the dialog without calling the
												// fragment.
												dialog.cancel();

											}
										});
						AlertDialog alertDialog = alertdialogbuilder.create();
						alertDialog.show();

					} else {

						selectedProvider = (BaseProviders) buttonView.getTag();
						alertdialogbuilder = new AlertDialog.Builder(
								new ContextThemeWrapper(actvty, R.style.myDialog));
						alertdialogbuilder.setMessage("Confirm Reject");
						alertdialogbuilder.setPositiveButton(
								"Reject",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {

										actvty.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												
												// Same call as the grant path but with "0", the
												// value the remove button also sends.
												lgfragment.callservice("0",selectedProvider,grid1);
												notifyDataSetChanged();
											}
										});
										

									}
								}).setNeutralButton(
								"Cancel",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();

									}
								});
						AlertDialog alertDialog = alertdialogbuilder.create();
						alertDialog.show();
					}
				}
			});

			// The remove button follows the switch's reject path without depending on the switch
			// state; its provider comes from its own tag.
			holderforAccess.getRemove_btn().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectedProvider = (BaseProviders) v.getTag();
					alertdialogbuilder = new AlertDialog.Builder(
							new ContextThemeWrapper(actvty, R.style.myDialog));
					alertdialogbuilder.setMessage("Confirm Reject");
					alertdialogbuilder.setPositiveButton(
							"Reject",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {

									actvty.runOnUiThread(new Runnable() {

										@Override
										public void run() {

											lgfragment.callservice("0",selectedProvider,grid1);

										}
									});
									// Here notifyDataSetChanged sits in the click handler itself,
									// but since runOnUiThread above ran callservice at once on
									// this same UI thread, the redraw still follows it.
									notifyDataSetChanged();

								}
							}).setNeutralButton(
							"Cancel",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									dialog.cancel();

								}
							});
					AlertDialog alertDialog = alertdialogbuilder.create();
					alertDialog.show();
					
				}
			});
			break;

		default:
			break;
		}

		// For flags 4 and 20 this is the holder-bound card, either newly inflated or the recycled
		// one.
		return grid;

	}

	/**
	 * Caches the three views of a service card, so rebinding only sets the icon, the name and the
	 * background.
	 */
	class ViewHolderforServices {

		private ImageView service_img;
		private TextView service_name;
		private LinearLayout gridItem_bg;

		public ViewHolderforServices(ImageView service_img,
				TextView service_name, LinearLayout gridItem_bg) {
			super();
			this.service_img = service_img;
			this.service_name = service_name;
			this.gridItem_bg = gridItem_bg;
		}

		public ImageView getService_img() {
			return service_img;
		}

		public TextView getService_name() {
			return service_name;
		}

		public LinearLayout getGridItem_bg() {
			return gridItem_bg;
		}

		public void setService_name(TextView service_name) {
			this.service_name = service_name;
		}

		public void setService_img(ImageView service_img) {
			this.service_img = service_img;
		}

		public void setGridItem_bg(LinearLayout gridItem_bg) {
			this.gridItem_bg = gridItem_bg;
		}
	}

	/**
	 * Caches the views of a provider access card; getView fills the three text fields and tags the
	 * switch and the remove button with the row's provider.
	 */
	class ViewHolderforAccess {

		private ImageView dr_profile_img;
		private ImageButton remove_btn;
		private TextView doctor_name;
		private TextView dept;
		private TextView hosp_name;
		private SwitchButton switch_access;

		public ViewHolderforAccess(ImageView dr_profile_img, ImageButton remove_btn,
				TextView doctor_name, TextView dept, TextView hosp_name,
				SwitchButton switch_access) {
			super();
			this.dr_profile_img = dr_profile_img;
			this.remove_btn = remove_btn;
			this.doctor_name = doctor_name;
			this.dept = dept;
			this.hosp_name = hosp_name;
			this.switch_access = switch_access;
		}

		public ImageView getDr_profile_img() {
			return dr_profile_img;
		}

		public ImageButton getRemove_btn() {
			return remove_btn;
		}

		public TextView getDoctor_name() {
			return doctor_name;
		}

		public TextView getDept() {
			return dept;
		}

		public SwitchButton getSwitch_access() {
			return switch_access;
		}

		public TextView getHosp_name() {
			return hosp_name;
		}

		public void setDr_profile_img(ImageView dr_profile_img) {
			this.dr_profile_img = dr_profile_img;
		}
		public void setRemove_btn(ImageButton remove_btn) {
			this.remove_btn = remove_btn;
		}

		public void setDoctor_name(TextView doctor_name) {
			this.doctor_name = doctor_name;
		}

		public void setDept(TextView dept) {
			this.dept = dept;
		}

		public void setSwitch_access(SwitchButton switch_access) {
			this.switch_access = switch_access;
		}

		public void setHosp_name(TextView hosp_name) {
			this.hosp_name = hosp_name;
		}

	}

}
