package com.alteto.myhodo;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This is a View Holder Class That Stores the Children Of Each List Row
 */

class ViewHolderforoptions {
    
    // These are the Children
    private TextView title;
    private LinearLayout divider;
    /**
     * The row index given at construction. It changes only through setPosition.
     */
    private int position;
    
    // Constructor for a View Holder
    public ViewHolderforoptions(TextView title, LinearLayout divider, int position) {
        
        // Keeps the given views as passed; nothing here looks them up.
        this.title = title;
        this.divider = divider;
        this.position = position;
    }


    
    // Getter & Setter methods
    public TextView getTitle() {
        
        return title;
    }
    
    public LinearLayout getDivider() {
        
        return divider;
    }
    
    public int getPosition(){
        return position;
    }
    
    public void setTitle(TextView ad_txt) {
        
        this.title = ad_txt;
    }
    
    public void setDivider(LinearLayout divider) {
        
        this.divider = divider;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
