package com.alteto.myhodo;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * This is a View Holder Class That Stores the Children Of Each List Row
 */

class ViewHolderforDP {
    
    // These are the Children
    public ImageView iv;
    public TextView tv;
    public ImageButton switchuserbtn;
    /**
     * The row index passed at construction. It changes only through setPosition.
     */
    public int position;
    
    // Constructor for a View Holder
    public ViewHolderforDP(ImageView image,TextView title, ImageButton switchuser, int position) {
        
        // Stores the given views as they are; the constructor does no lookup or checks.
        this.iv = image;
        this.tv = title;
        this.switchuserbtn = switchuser;
        this.position = position;
    }
    
    // Getter & Setter methods
    
    public ImageButton getSwitchuserbtn() {
    
        return switchuserbtn;
    }
    public TextView getTv() {
    
        return tv;
    }

    public ImageView getIv() {
    
        return iv;
    }
    
    public int getPosition() {
        return position;
    }
    
    public void setTv(TextView tv) {
    
        this.tv = tv;
    }
    
    public void setSwitchuserbtn(ImageButton switchuser) {
    
        this.switchuserbtn = switchuser;
    }
    
    public void setIv(ImageView iv) {
    
        this.iv = iv;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
