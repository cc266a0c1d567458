// Stand-in for AwesomeValidation (the library is not served): regex checks of text fields, errors shown with setError.
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AwesomeValidation {

	private final List<TextView> fields = new ArrayList<TextView>();
	private final List<Pattern> patterns = new ArrayList<Pattern>();
	private final List<String> messages = new ArrayList<String>();

	/**
	 * The style is ignored here; the library picks its error display by it.
	 */
	public AwesomeValidation(ValidationStyle style) {
	}

	public void addValidation(Activity activity, int viewId, String regex, int errMsgId) {
		fields.add((TextView) activity.findViewById(viewId));
		patterns.add(Pattern.compile(regex));
		messages.add(activity.getString(errMsgId));
	}

	// true only when every field's whole text matches its regex; each failing field shows its message
	public boolean validate() {
		boolean result = true;
		for (int i = 0; i < fields.size(); i++) {
			TextView field = fields.get(i);
			if (!patterns.get(i).matcher(field.getText()).matches()) {
				field.setError(messages.get(i));
				result = false;
			}
		}
		return result;
	}

	public void clear() {
		for (TextView field : fields)
			field.setError(null);
	}
}
