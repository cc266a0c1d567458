/*
 * Builds the rows of a chat list from six parallel lists that share the same index, with chat_text
 * setting the row count. Each row uses the self layout when user_id at that position equals the
 * HODO_ID in shared preferences, and the other layout otherwise. Self rows show the stored profile
 * picture and the name "Me"; other rows take the picture and name from profile_img and ask_name.
 * Both kinds format ask_time as a relative time with Utils.getTimeAgoFromDbDate.
 */
package com.alteto.myhodo;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteto.myhodo.utils.ImageLoader;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.util.ArrayList;

public class CustomAdapter_Chat extends BaseAdapter {

	private Context context;
	
	/**
	 * getView reads user_id, chat_text and ask_time at every position, so these lists must be at
	 * least as long as chat_text; profile_img and ask_name are read only for rows from the other
	 * side.
	 */
	private ArrayList<String> chat_text;
	private ArrayList<String> profile_img;
	private ArrayList<String> ask_name;
	private ArrayList<String> ask_time;
	private ArrayList<String> ask_id;
	private ArrayList<String> user_id;
	private ImageLoader imgLoader;
	ServiceCall asyncTask = new ServiceCall();
	InputMethodManager inputMethod;

	public CustomAdapter_Chat(AskDoctor activity, ArrayList<String> chat_text, ArrayList<String> profile_img,
			ArrayList<String> ask_name, ArrayList<String> ask_time, ArrayList<String> ask_id, ArrayList<String> user_id) {

		this.context = activity;
		this.chat_text = chat_text;
		this.profile_img = profile_img;
		this.ask_name = ask_name;
		this.ask_time = ask_time;
		this.ask_id = ask_id;
		this.user_id = user_id;
	}

	@Override
	public int getCount() {
		return chat_text.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// for image downloader
		imgLoader = new ImageLoader(context);

		final ProgressDialog _oProgressDialoglo = new ProgressDialog(context); // for progress dialog
		_oProgressDialoglo.setMessage("Deleting..");
		_oProgressDialoglo.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View list = new View(context);
		// Compared with user_id at this position to choose the row layout.
		final String _oHodoID = Utils.getSharedPeference(context, "HODO_ID");

 		//Check whether it is self asked or reply by doctor
		if (user_id.get(position).equals(_oHodoID)) {
								
				list = inflater.inflate(R.layout.ask_texts_self, null);
				ImageView ask_img = (ImageView) list
						.findViewById(R.id.dr_ask_img);
				
				//To set my profile picture
				imgLoader.DisplayImage(Utils.getSharedPeference(context, "HL_Profile_Img"), ask_img); 

				TextView chat_label = (TextView) list.findViewById(R.id.content);
				chat_label.setText(chat_text.get(position));

				TextView chat_name = (TextView) list.findViewById(R.id.name);
				chat_name.setText("Me");

				TextView chat_time = (TextView) list.findViewById(R.id.time);
				chat_time.setText(Utils.getTimeAgoFromDbDate(ask_time.get(position),context));
		} else {

			// Rows from the other side take their picture and name from the lists at this
			// position.
			list = inflater.inflate(R.layout.ask_texts, null);	
				ImageView ask_img = (ImageView) list
						.findViewById(R.id.dr_ask_img);
				imgLoader.DisplayImage(profile_img.get(position), ask_img);

				TextView chat_label = (TextView) list.findViewById(R.id.content);
				chat_label.setText(chat_text.get(position));

				TextView chat_name = (TextView) list.findViewById(R.id.name);
				chat_name.setText(ask_name.get(position));

				TextView chat_time = (TextView) list.findViewById(R.id.time);
				chat_time.setText(Utils.getTimeAgoFromDbDate(ask_time.get(position),context));
		}
		return list;
	}

}
