/*
 * Sends an encrypted XML message by HTTP POST on a background thread and returns the decrypted
 * reply. doInBackground takes the message as its first argument and the URL as its second,
 * encrypts with EncryptFunctions.encrypt, reads the whole response and decodes it with
 * EncryptFunctions.decrypt; any exception is logged and null is returned.
 */
package com.alteto.myhodo.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServiceCall extends AsyncTask<String, Void, String>{

	static BufferedReader br;
	@Override
	public String doInBackground(String... sXML) {
        String decodedtext=null;
		try {
			String soapMessage = sXML[0]; URL url = null;
			String postURL = sXML[1];
			url = new URL(postURL);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestProperty("Content-Type", "text/xml");
			con.setRequestProperty("Connection", "Close");
			con.setDoOutput(true);
            con.setConnectTimeout( 20000 );
			// Quoted 'null' literals become empty quotes, e.g. <id>'null'</id> becomes
			// <id>''</id>.
			soapMessage = soapMessage.replace("'null'","''");
			System.out.println("XML to send: "+soapMessage.length()+" chars");
			byte[] encrypted = EncryptFunctions.encrypt(soapMessage);
			OutputStream ot = con.getOutputStream();
			ot.write(encrypted);
			ot.flush();
			br = null;
			br= new BufferedReader(new InputStreamReader(con.getInputStream()));

		InputStream is = con.getInputStream();
		int nRead;
		byte[] data = new byte[16384];
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Reads in 16 KB chunks until the stream signals end with -1.
		while ((nRead = is.read(data, 0, data.length)) != -1) {
			buffer.write(data, 0, nRead);
		}

		buffer.flush();
		byte[] k = null;
		k = buffer.toByteArray();
		decodedtext = EncryptFunctions.decrypt(k);
		
		br = null;
		return decodedtext;
		} catch (Exception e) {
			Log.i("com.alteto.dev", "catch of service call");
			System.out.println("Error in connection "+e.toString());
		}
        return decodedtext;
	}

}
