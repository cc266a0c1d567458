/*
 * Supplies the rows of a navigation drawer list from a list of NavDrawerItem objects, using two
 * row layouts: a profile header with picture, name and switch-user button, and option rows with
 * icon, title, counter and divider. getItemViewType picks the layout from each item's flag, and
 * getViewTypeCount reports two layouts, so a recycled view handed back to getView comes from the
 * same layout and its tag holds the matching holder. getView either inflates a row and builds a
 * holder or reuses the tagged one, then binds the item's data. Header rows also wire the
 * switch-user button through switchuserclick, which reads stored sign-in values and opens the
 * user-selection screen.
 */
package com.alteto.myhodo.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteto.myhodo.R;
import com.alteto.myhodo.SignInSelectUserActivity;
import com.alteto.myhodo.model.NavDrawerItem;
import com.alteto.myhodo.objects.signinuser;
import com.alteto.myhodo.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NavDrawerListAdapter extends BaseAdapter {

    /**
     * Used to inflate row layouts, load images with Picasso, read shared preferences and start the
     * sign-in activity.
     */
    private Context context;
    /**
     * Held by reference, not copied, so getCount, getItem and getView all read whatever the
     * caller's list holds at that moment.
     */
    private ArrayList<NavDrawerItem> navDrawerItems;
    public static final int TYPE_DP = 0;
    public static final int TYPE_OPTIONS = 1;
    /**
     * View type numbers must run from 0 to getViewTypeCount() - 1; with TYPE_DP at 0 and
     * TYPE_OPTIONS at 1, TYPE_COUNT works out to 2.
     */
    public static final int TYPE_COUNT = TYPE_OPTIONS + 1;
    private static final String TAG="com.alteto.myhodo";

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems){
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an id follows the row's place in the list
        // rather than the item.
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // An item with flag 0 becomes the profile header; any other flag value, such as 1 or 5,
        // gives an option row.
        NavDrawerItem ND = navDrawerItems.get(position);
        int type;
        if(ND.getFlag()==0)
            type = TYPE_DP;
        else
            type = TYPE_OPTIONS;
        return type;
    }

    @Override
    public int getViewTypeCount() {
        Log.i(TAG, "We are in getViewTypeCount ");
        // Must equal the number of distinct values getItemViewType returns, so the list keeps a
        // separate recycle pool for each of the two layouts.
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        Log.i(TAG,"position of the new list view"+position);
        ViewHolderforDP holderforDP;
        ViewHolderforoptions holderforoptions;
        ArrayList<String>userlist = new ArrayList<>();

        Log.i(TAG, "type of the listview shown = " + type);
        ImageView DP;
        ImageButton switchUserbtn;
        TextView ProfileName;
        LinearLayout divider;


        // A null convertView means no recycled row is available, so the layout for this type is
        // inflated and a holder caching its child views is stored as the view's tag for later
        // reuse.
        if ( convertView == null) {

                LayoutInflater mInflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                if (type == TYPE_DP) {

                    convertView = mInflater.inflate(R.layout.drawer_profile_details, parent, false);
                    ProfileName = (TextView) convertView.findViewById(R.id.profile_name);
                    DP = (ImageView) convertView.findViewById(R.id.DP);
                    switchUserbtn = (ImageButton) convertView.findViewById(R.id.SwitchUserbtn);
                    Log.i(TAG, "We are in convertView == null,type == TYPE_DP ");
                    // The holder is tagged before binding so that a later call receiving this view
                    // as convertView can fetch the cached views instead of searching again.
                    holderforDP = new ViewHolderforDP(DP, ProfileName, switchUserbtn);
                    convertView.setTag(holderforDP);

                    holderforDP.getTv().setText(navDrawerItems.get(position).getProfile_name());
                    // An empty image string selects the launcher icon; any other value is handed
                    // to Picasso, which loads it into the header picture asynchronously.
                    if(navDrawerItems.get(position).getProfile_image().equals("")) {
                        Log.i(TAG,"the image is null"+navDrawerItems.get(position).getProfile_image());
                        holderforDP.getIv().setImageResource(R.drawable.ic_launcher);
                    }
                    else {
                        Log.i(TAG,"the image is NOT null"+navDrawerItems.get(position).getProfile_image());
                        Picasso.with(context).load(navDrawerItems.get(position).getProfile_image()).into(holderforDP.getIv());
                    }
                    Log.i(TAG,"the image is NOT/YES null"+navDrawerItems.get(position).getProfile_image());

                    // Attaches the click handler to the switch-user button of this newly built
                    // header row.
                    switchuserclick(convertView,holderforDP,userlist);

                }
                if (type == TYPE_OPTIONS) {

                    convertView = mInflater.inflate(R.layout.drawer_list_item, parent, false);

                    ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
                    TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
                    TextView txtCount = (TextView) convertView.findViewById(R.id.counter);
                    divider = (LinearLayout)convertView.findViewById(R.id.divider);

                    Log.i(TAG, "We are in convertView == null,type == TYPE_OPTIONS ");
                    Log.i(TAG, "the value of position = "+position);

                    // Same caching as for the header: the four child views are looked up once per
                    // inflated row and kept in the tag.
                    holderforoptions = new ViewHolderforoptions(imgIcon,txtTitle,txtCount,divider);
                    convertView.setTag(holderforoptions);

                    holderforoptions.getIcon().setImageResource(navDrawerItems.get(position).getIcon());
                    holderforoptions.getTitle().setText(navDrawerItems.get(position).getTitle());

                    // Hide the divider after fixed group positions and after the last item
                        if (position == 1 || position == 3 || position == 5 || position == 7 || position == getCount() - 1)
                        {
                        Log.i(TAG, "the total count of the list items = " + getCount());
                           holderforoptions.getDivider().setVisibility(View.GONE);
                    }
                    // Displaying count
                    // Check whether it set visible or invisible by checking a boolean value
                    // from item.
                    if (navDrawerItems.get(position).getCounterVisibility()) {
                        holderforoptions.getTxtcount().setText(navDrawerItems.get(position).getCount());
                    } else {
                        // Hide the counter view
                        holderforoptions.getTxtcount().setVisibility(View.GONE);
                    }
                    if (navDrawerItems.get(position).getCounterVisibility()){
                        holderforoptions.getTxtcount().setText(navDrawerItems.get(position).getCount());}
                    else {
                        // Hide the counter view
                        holderforoptions.getTxtcount().setVisibility(View.GONE);
                    }
                }

            }


        else if(convertView != null) {

            // Reuse path: because view types are pooled separately, this view was inflated for the
            // same type, so the cast of its tag to the matching holder lines up.
            if (type == TYPE_DP) {
                 Log.i(TAG, "We are in convertView not null,type == TYPE_DP ");
                 holderforDP = (ViewHolderforDP) convertView.getTag();
                if(navDrawerItems.get(position).getProfile_image().equals("")) {
                    Log.i(TAG,"the image is null"+navDrawerItems.get(position).getProfile_image());
                    holderforDP.getIv().setImageResource(R.drawable.ic_launcher);
                }
                else {
                    Log.i(TAG,"the image is NOT null"+navDrawerItems.get(position).getProfile_image());
                    Picasso.with(context).load(navDrawerItems.get(position).getProfile_image()).into(holderforDP.getIv());
                }

                holderforDP.getTv().setText(navDrawerItems.get(position).getProfile_name());
                 // Sets a fresh click listener on the reused button, replacing the one attached
                 // when the view served another row.
                 switchuserclick(convertView,holderforDP,userlist);

            }
            if (type == TYPE_OPTIONS) {
                Log.i(TAG, "We are in convertView not null,type == TYPE_OPTIONS ");
                holderforoptions = (ViewHolderforoptions)convertView.getTag();

                holderforoptions.getIcon().setImageResource(navDrawerItems.get(position).getIcon());
                holderforoptions.getTitle().setText(navDrawerItems.get(position).getTitle());

                // Hide the divider after fixed group positions and after the last item
                if (position == 1 || position == 3 || position == 5 || position == 7 || position == getCount() - 1)
                {
                    holderforoptions.getDivider().setVisibility(View.GONE);
                } else {
                    // Reset to visible because a recycled row may come from a position whose
                    // divider was hidden; for example, the view from position 3 reused at position
                    // 4 must show its divider again.
                    holderforoptions.getDivider().setVisibility(View.VISIBLE);
                }
                // Displaying count
                // Check whether it set visible or invisible by checking a boolean value
                // from item.
                if (navDrawerItems.get(position).getCounterVisibility()) {
                    holderforoptions.getTxtcount().setText(navDrawerItems.get(position).getCount());
                    // Visibility is restored as well, since the recycled row may have had its
                    // counter hidden by an item without a visible counter.
                    holderforoptions.getTxtcount().setVisibility(View.VISIBLE);
                } else {
                    // Hide the counter view
                    holderforoptions.getTxtcount().setVisibility(View.GONE);
                }

            }
        }

        TextView txtcount =(TextView)convertView.findViewById(R.id.counter);
            // The returned view is the reused or newly inflated row, now bound to the item at this
            // position.
            return convertView;
    }

    /**
     * Wires the header's switch-user button; a null holder leaves the button untouched. On click
     * it passes the stored authentication key, temporary mobile number and country code, plus the
     * stored HODO_IDs list and an OTP of "0", to SignInSelectUserActivity.
     */
    public void switchuserclick(View convertView,ViewHolderforDP holderforDP,final ArrayList usersname) {
        if(holderforDP != null){
            holderforDP.getSwitchuserbtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Values are read at click time rather than when the row was bound, so the
                    // latest stored values are the ones sent.
                    String AuthenticationKey = Utils.getSharedPeference(context, "AuthenticationKey");
                    String MobileNo = Utils.getSharedPeference(context, "TempMobileNo");
                    String CountryCode = Utils.getSharedPeference(context, "TempCountryCode");
                    ArrayList<signinuser> HODO_IDs = Utils.getSharedPrefArrayList(context,"HODO_IDs");
                    // A null list is only logged; the intent below still carries it as the
                    // HODO_IDs extra.
                    if(HODO_IDs == null){
                        Log.i(TAG,"the HODO ids are NULL and NOT SERIALISED");
                    }
                    else{
                        Log.i(TAG,"the HODO ids are NOT null and is serialised");
                    }
                    Intent i = new Intent(context, SignInSelectUserActivity.class);
                    i.putExtra("AuthenticationKey", AuthenticationKey);
                    i.putExtra("MobileNo", MobileNo);
                    i.putExtra("CountryCode", CountryCode);
                    i.putExtra("OTP", "0");
                    i.putExtra("HODO_IDs", HODO_IDs);
                    // Starting an activity from a Context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK, and the adapter holds only a plain Context.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            });
        }
    }

    /**
     * Caches the header row's picture, name and switch-user button, found once when the row is
     * inflated, so later binds of a recycled header skip the view lookups.
     */
    class ViewHolderforDP{
        public ImageView iv;
        public TextView tv;
        public ImageButton switchuserbtn;

public ViewHolderforDP(ImageView iv, TextView tv,ImageButton switchuserbtn ) {
        this.iv = iv;

        this.tv = tv;

        this.switchuserbtn = switchuserbtn;
        }
        public ImageButton getSwitchuserbtn() {
        return switchuserbtn;
        }
        public TextView getTv() {
        return tv;
        }

        public ImageView getIv() {return iv;}

        public void setTv(TextView tv){
        this.tv = tv;
        }

        public void setSwitchuserbtn(ImageButton switchuserbtn){
        this.switchuserbtn = switchuserbtn;
        }
        public void setIv(ImageView iv) {
        this.iv = iv;
        }
        }

    /**
     * Caches an option row's icon, title, counter text and divider container, so rebinding a
     * recycled option row touches these views directly.
     */
    class ViewHolderforoptions{
        private ImageView icon;
        private TextView title;
        private TextView txtcount;
        private LinearLayout divider;

        public ViewHolderforoptions(ImageView icon, TextView title,TextView txtcount,LinearLayout divider) {
            this.icon = icon;
            this.title = title;
            this.txtcount = txtcount;
            this.divider = divider;
        }

        public ImageView getIcon() {
            return icon;
        }
        public TextView getTitle() {
            return title;
        }
        public TextView getTxtcount() {
            return txtcount;
        }
        public LinearLayout getDivider() {
            return divider;
        }

        public void setIcon(ImageView icon){
            this.icon = icon;
        }
        public void setTitle(TextView title){
            this.title = title;
        }
        public void setTxtcount(TextView txtcount){
            this.txtcount = txtcount;
        }
        public void setDivider(LinearLayout divider){
            this.divider = divider;
        }
    }
}
