/*
 * Maps package-change broadcast actions to install and uninstall handlers that log the affected
 * package name. onReceive takes the package from the intent's data URI and dispatches on the
 * action string. Both handlers only print to standard output.
 */
package com.alteto.myhodo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ReceiverInstallApp   {
	
	/**
	 * These are compile-time constants, which is what lets them serve as switch case labels below.
	 */
	private final String packageAdded = "android.intent.action.PACKAGE_ADDED";
	private final String packageInstalled = "android.intent.action.PACKAGE_INSTALL";
	private final String packageUninstalled = "android.intent.action.PACKAGE_REMOVED";
	
	public Context context ;

	public void onReceive(Context context, Intent intent) {

		this.context = context ;
		
		// Package intents carry data such as package:com.example.app, whose scheme-specific part
		// is com.example.app; pkg stays null when the intent has no data.
		Uri packageName = intent.getData();
		String pkg = null;
		if(packageName!=null)
			pkg = packageName.getSchemeSpecificPart() ;
		
		System.out.println("ReceiverInstallApp intent.getAction().toString()" + intent.getAction().toString()+","+packageAdded+","+packageUninstalled+","+packageInstalled);

		// The action must be non-null, or toString throws; actions other than the three listed
		// match no case and do nothing.
		switch (intent.getAction().toString()){
		case packageInstalled:
			setAppStatusInstall(context, pkg, intent.getAction().toString()) ;
			break;
		case packageAdded:
			setAppStatusInstall(context, pkg, intent.getAction().toString()) ;
			break;
		case packageUninstalled:
			setAppStatusUninstall(context, pkg) ;
			break;
		}
	}


	public void setAppStatusUninstall(Context context, String pkg){
		System.out.println("setAppStatusUninstall:"+pkg);
	}



	public void setAppStatusInstall(Context context, String pkg, String param){
		System.out.println("setAppStatusInstall:"+pkg+","+param);
	}

}
