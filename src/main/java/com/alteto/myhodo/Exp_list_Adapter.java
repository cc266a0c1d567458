/*
 * Supplies rows for a navigation drawer built as an expandable list with two kinds of group row, a
 * profile row and option rows. Each header's flag picks the kind in getGroupType, and only option
 * groups report children, looked up in a map keyed by the header item. getGroupView inflates a
 * layout for the kind when no recycled view exists and stores a holder in the view's tag. When a
 * view is recycled it rebinds through that holder instead. Option titles show an up or down arrow
 * by expansion state, or none when there are no children. The shared group_tv field keeps the
 * title of the last inflated option row for the expand and collapse callbacks.
 */
package com.alteto.myhodo;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteto.myhodo.model.NavDrawerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Exp_list_Adapter  extends BaseExpandableListAdapter {
	private Context _context;
	List<NavDrawerItem> _listDataHeaderdp = new ArrayList<NavDrawerItem>();
	List<NavDrawerItem> _listDataHeaderopt = new ArrayList<NavDrawerItem>();
	private List<NavDrawerItem> _listDataHeader; // header titles
	/**
	 * The list keeps one recycle pool per group type, so getGroupType must return 0 or 1 and
	 * getGroupView only gets back views of the matching layout.
	 */
	public static final int TYPE_COUNT = 2;
	public static final int TYPE_DP = 0;
	public static final int TYPE_OPTIONS = 1;
	private static final String TAG = "com.alteto.exp";
	/**
	 * Keyed by the NavDrawerItem objects themselves, so lookups depend on NavDrawerItem's equals
	 * and hashCode.
	 */
	private HashMap<NavDrawerItem, ArrayList<String>> _listDataChild;
	TextView group_tv;
	 /**
	  * Overwritten on every getGroupType call; getGroupView uses its own local copy instead.
	  */
	 int type;
 
	public Exp_list_Adapter(Context context, ArrayList<NavDrawerItem> listdataheader,
			HashMap<NavDrawerItem, ArrayList<String>> listChildData) 
	{
		this._context = context;
		// Holds the caller's list and map references directly, so the caller's later changes show
		// up the next time the adapter is read.
		this._listDataHeader = listdataheader;
		this._listDataChild =	listChildData;
	}
	
	@Override
	    public int getGroupType(int groupPosition) {
		NavDrawerItem ND = _listDataHeader.get(groupPosition);
		Log.i(TAG, "group position inside getGroupType = "+groupPosition);
		
		// A flag of 0 gives the profile type; any other value, e.g. 1 or 2, gives the options
		// type.
		if (ND.getFlag() == 0)
		{
			type= TYPE_DP;
			Log.i(TAG, "group position is = "+groupPosition);
			Log.i(TAG, "type in getGroupType= "+type);
		}
		else 
		{
			type= TYPE_OPTIONS;
			Log.i(TAG, "group position opt is = "+groupPosition);
			Log.i(TAG, "type = in getGroupType= "+type);

		}
	         return type;
	    }
 
	@Override
	public Object getChild(int groupPosition, int childPosititon) 
	{			
		// Profile groups return null here, but they report zero children, so getChildView is not
		// asked for them.
		if(getGroupType(groupPosition)==TYPE_OPTIONS)
		{
			Log.i(TAG, "Object getChild TYPE_OPTIONS");
			return this._listDataChild.get(this._listDataHeader.get(groupPosition))
					.get(childPosititon);
		}
		Log.i(TAG, "Object getChild oither than TYPE_OPTIONS");	
		return null;
	}
 
	@Override
	public long getChildId(int groupPosition, int childPosition) 
	{
		
		// Ids are just positions, which matches hasStableIds returning false.
		return childPosition;
	}
 
	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) 
	{
			
        // Map values are strings, so the child is the text shown in the stock single-line row.
        final String childText = (String) getChild(groupPosition, childPosition);
        LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
        	convertView = infalInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(childText);
      
       Log.i(TAG, "getChildView");
              return convertView;
	}
 
	@Override
	public int getChildrenCount(int groupPosition) 
	{
		if(_listDataChild!=null){
    		 Log.i(TAG, "_listDataChild is not NULL");
    		 
    		 Log.i(TAG, "title = "+_listDataHeader.get(groupPosition).getTitle());
    	 }
    	 else
    	 {
    		 Log.i(TAG, "_listDataChild is  NULL");
    	 }
    	 
    	 
    	 
    	 
    	 // Fetched only for logging; the count below reads the map again.
    	 List children=_listDataChild.get(_listDataHeader.get(groupPosition));
    	 if(children!=null){
    		 Log.i(TAG, "children is not NULL");
    		 
    	 }
    	 else
    	 {
    		 Log.i(TAG, "children is  NULL");    
    	 }if(getGroupType(groupPosition)==TYPE_OPTIONS)
    	 {
    		 Log.i(TAG, "getGroupType(groupPosition)==TYPE_OPTIONS = "+getGroupType(groupPosition));
    	   	Log.i(TAG, "getChildrenCount"+this._listDataChild.get(this._listDataHeader.get(groupPosition)).size());
    	   	return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
    	 }
    	 	else
    	 	{	return 0;
    	 	}
	}

 
	@Override
	public Object getGroup(int groupPosition) 
	{
		// Both branches return the header title; they differ only in logging.
		if(getGroupType(groupPosition)==TYPE_OPTIONS)
    	{
    		Log.i(TAG, "Object getGroup  TYPE_OPTIONS= and positions =  "+_listDataHeader.get(groupPosition).getTitle()+" "+groupPosition);
  		  Log.i(TAG, "Object getGroup get(groupPosition).getTitle()"+groupPosition);

    		return this._listDataHeader.get(groupPosition).getTitle();
    	}
		
		Log.i(TAG, "Object getGroup  other than TYPE_DP and = and positions"+_listDataHeader.get(groupPosition).getTitle()+" "+groupPosition);
		  Log.i(TAG, "Object getGroup get(groupPosition).getTitle()"+groupPosition);

    	return this._listDataHeader.get(groupPosition).getTitle();
    	

	}
 
	@Override
	public int getGroupTypeCount() 
	{
		return TYPE_COUNT;
	}
 
	@Override
	public int getGroupCount() 
	{
		
		Log.i(TAG, "getGroupCount()=  "+this._listDataHeader.size());
		return this._listDataHeader.size();
		
	}
 
	@Override
	public long getGroupId(int groupPosition) 
	{
		Log.i(TAG, "getGroupId() "+groupPosition);
		return groupPosition;
	}
 
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent)
	{	int type=getGroupType(groupPosition);
		if (convertView == null) 
		{
			LayoutInflater child_layoutinflator= (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			NavDrawerItem navDrawerItem = _listDataHeader.get(groupPosition);
			if(type==TYPE_OPTIONS)
			{
				
				
				String headerTitle = navDrawerItem.getTitle();
	
				convertView = child_layoutinflator.inflate(R.layout.drawer_list_item, parent, false); 	
				Log.i(TAG, "inside getGroupView TYPE_OPTIONS convertView nullwwww ");
				Log.i(TAG, "the headerytitle of groupview is = "+headerTitle);
				ExpandableListView v= (ExpandableListView)parent;
				// Replaces the shared reference with this row's title, which the expand and
				// collapse callbacks then update.
				group_tv=(TextView)convertView.findViewById(R.id.title);
				ViewHolderforoptions holderforoptions=new ViewHolderforoptions(group_tv,null,groupPosition);
				convertView.setTag(holderforoptions);
				
				 holderforoptions.getTitle().setText(headerTitle);
				 // Removes the list's default indicator, because the arrow is drawn as a
				 // right-hand drawable on the title instead.
				 v.setGroupIndicator(null);
				 // For example, an expanded group with three children gets up_indi, a collapsed
				 // one gets down_indi, and a group with zero children gets no drawable.
				 if (this.getChildrenCount(groupPosition) != 0) {
					  if (isExpanded) {
						  group_tv.setCompoundDrawablesWithIntrinsicBounds( 0,
							        0, R.drawable.up_indi, 0);
					  } else {
						  group_tv.setCompoundDrawablesWithIntrinsicBounds( 0,
							        0, R.drawable.down_indi, 0);
					  }
					 } else {
						 group_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							        0, 0);

					 }
				 
			
			}
			 else
			
			if (type == TYPE_DP)
			{
				 
				convertView = child_layoutinflator.inflate(R.layout.drawer_profile_details, parent, false);
				TextView ProfileName = (TextView) convertView.findViewById(R.id.profile_name);
				 ImageView DP = (ImageView) convertView.findViewById(R.id.DP);
				 ImageButton switchUserBtn=(ImageButton)convertView.findViewById(R.id.SwitchUserbtn);
				 
				  Log.i(TAG, "inside getGroupView TYPE_DP  convertView nullmmmm");
				   
				    // The holder goes into the tag so the recycled-view branch can rebind without
				    // another findViewById.
				    ViewHolderforDP holderforDP=new ViewHolderforDP(DP,ProfileName,switchUserBtn,groupPosition);
				    convertView.setTag(holderforDP);
				    holderforDP.getTv().setText(_listDataHeader.get(groupPosition).getProfile_name());               
		
				   if(_listDataHeader.get(groupPosition).getProfile_image() .equals(""))
				   {
					   
				 	  holderforDP.getIv().setImageResource( R.drawable.ic_launcher);
				   }
				   else
				   {
					   holderforDP.getIv().setImageResource( R.drawable.ic_launcher);

				   }
			}
		}
		
		else
		{
			
			
			// The tag cast is valid because per-type recycling guarantees this view was built with
			// the profile layout and holder.
			if(type==TYPE_DP)
			{
				ViewHolderforDP	holderforDP=(ViewHolderforDP) convertView.getTag();
				Log.i(TAG, "inside getGroupView TYPE_DP convertView NOT nulldddd ");
				if(_listDataHeader.get(groupPosition).getProfile_image().equals(""))
				{
					holderforDP.getIv().setImageResource( R.drawable.ic_launcher);
				}
				else{
					   holderforDP.getIv().setImageResource( R.drawable.ic_launcher);

				}
				holderforDP.getTv().setText(_listDataHeader.get(groupPosition).getProfile_name());
			}
			if(type==TYPE_OPTIONS)
			{
				ViewHolderforoptions holderforoptions= (ViewHolderforoptions) convertView.getTag();
				// getGroup returns the header title for both types, so the cast to String holds.
				String headerTitle = (String) getGroup(groupPosition);
				holderforoptions.getTitle().setText(headerTitle);
				Log.i(TAG, "inside getGroupView TYPE_OPTIONS convertView NOT nullfffff ");
				 
					
				 // Same arrow rule as on first inflation, reapplied because a recycled view may
				 // carry the previous row's arrow.
				 if (this.getChildrenCount(groupPosition) != 0) {
					  if (isExpanded) {
						  holderforoptions.getTitle().setCompoundDrawablesWithIntrinsicBounds( 0,
							        0, R.drawable.up_indi, 0);
					  } else {
						  holderforoptions.getTitle().setCompoundDrawablesWithIntrinsicBounds( 0,
							        0, R.drawable.down_indi, 0);
					  }
					 } else {
						 holderforoptions.getTitle().setCompoundDrawablesWithIntrinsicBounds(0, 0,
							        0, 0);

					 }
				
			}
			
		}
		 return convertView;
	}

	 @Override
	    public void onGroupCollapsed(int groupPosition) {
	        super.onGroupCollapsed(groupPosition);
				 // Null until an option row has been inflated; the update goes to the last
				 // inflated option title, which need not be the row at groupPosition.
				 if (group_tv != null)
				 group_tv.setCompoundDrawablesWithIntrinsicBounds( 0,
				        0, R.drawable.down_indi, 0);
	    }
	 
	 @Override
	    public void onGroupExpanded(int groupPosition) {
	        super.onGroupExpanded(groupPosition);
	        if (group_tv != null)
	        group_tv.setCompoundDrawablesWithIntrinsicBounds( 0,
			        0, R.drawable.up_indi, 0);
	    }
	 
	 /**
	     * @see android.widget.ExpandableListAdapter#getChildType(int, int)
	     */
	    @Override
	    public int getChildType(int groupPosition, int childPosition) {
	        return super.getChildType(groupPosition, childPosition);
	    }
	 
	    /**
	     * @see android.widget.ExpandableListAdapter#getChildTypeCount()
	     */
	    @Override
	    public int getChildTypeCount() {
	        return super.getChildTypeCount();
	    }
 
	@Override
	public boolean hasStableIds() 
	{
		// False tells the list that ids cannot be used to track rows across data changes.
		return false;
	}
 
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) 
	{
		// Every child row can be clicked.
		return true;
	}
	
}
