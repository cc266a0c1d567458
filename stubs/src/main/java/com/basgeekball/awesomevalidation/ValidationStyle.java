// Stand-in for AwesomeValidation's ValidationStyle (the library is not served): BASIC marks fields with setError.
package com.basgeekball.awesomevalidation;

/**
 * Only BASIC here; the library also has COLORATION, UNDERLABEL and TEXT_INPUT_LAYOUT.
 */
public enum ValidationStyle {
	BASIC
}
