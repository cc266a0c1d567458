// Stand-in for the contacts autocomplete view (library not served): an AutoCompleteTextView that suggests the
// phone numbers of the device's contacts (matched on name or number) and fills in the number.
package com.meyerlaurent.cactv;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AutoCompleteContactTextView extends AutoCompleteTextView {

	public AutoCompleteContactTextView(Context context) {
		this(context, null);
	}

	public AutoCompleteContactTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setThreshold(1);
		setAdapter(new ContactAdapter(context));
	}

	static class Contact {
		final String name, number;

		Contact(String name, String number) {
			this.name = name == null ? "" : name;
			this.number = number;
		}

		@Override
		public String toString() {
			return name + " " + number;
		}
	}

	static class ContactAdapter extends ArrayAdapter<Contact> {

		ContactAdapter(Context context) {
			super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<Contact>());
		}

		List<Contact> query(String typed) {
			List<Contact> found = new ArrayList<Contact>();
			Cursor c = null;
			try {
				c = getContext().getContentResolver().query(Phone.CONTENT_URI,
						new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, Phone.DISPLAY_NAME);
				while (c != null && c.moveToNext()) {
					String number = c.getString(1) == null ? "" : c.getString(1).replaceAll("[^0-9+]", "");
					Contact contact = new Contact(c.getString(0), number);
					if (number.length() > 0 && (contact.name.toLowerCase(Locale.ROOT).contains(typed)
							|| number.contains(typed)))
						found.add(contact);
				}
			} catch (SecurityException e) {
				// no READ_CONTACTS permission: no suggestions
			} finally {
				if (c != null)
					c.close();
			}
			return found;
		}

		@Override
		public Filter getFilter() {
			return new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					List<Contact> found = constraint == null ? new ArrayList<Contact>()
							: query(constraint.toString().trim().toLowerCase(Locale.ROOT));
					results.values = found;
					results.count = found.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					clear();
					if (results.values != null)
						addAll((List<Contact>) results.values);
					notifyDataSetChanged();
				}

				@Override
				public CharSequence convertResultToString(Object resultValue) {
					return ((Contact) resultValue).number;
				}
			};
		}
	}
}
