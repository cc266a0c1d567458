/*
 * Holds one input-method manager field and has no methods.
 */
package com.alteto.myhodo;

import android.view.inputmethod.InputMethodManager;

public class payUmoneyGateway
{
	InputMethodManager inputMethod;
}
