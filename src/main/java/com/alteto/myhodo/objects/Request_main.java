/*
 * Wraps a request envelope of request ID, time, developer name and token, sequence number and a
 * nested JSON body. The constructor fills all six in one call, setters can replace any of them
 * later, and toJSON builds a fresh JSONObject from the current values each time it is called.
 */
package com.alteto.myhodo.objects;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Request_main implements Serializable{

	private String requestID;
	/**
	 * The request time is a String, so its format is whatever the caller passes in.
	 */
	private String timeofRequest;
	private String developerName;
	private String developerToken;
	private String seqNumber;
	private JSONObject requestJSON;
	private Gson gson;
	
	/**
	 * Every envelope field is taken as given, with no null or format checks.
	 */
	public Request_main(String requestID, String timeofRequest, String developerName, String developerToken,
			String seqNumber, JSONObject requestJSON) {
		super();
		this.requestID = requestID;
		this.timeofRequest = timeofRequest;
		this.developerName = developerName;
		this.developerToken = developerToken;
		this.seqNumber = seqNumber;
		this.requestJSON = requestJSON;
	}
	public String getRequestID() {
		return requestID;
	}
	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}
	public String getTimeofRequest() {
		return timeofRequest;
	}
	public void setTimeofRequest(String timeofRequest) {
		this.timeofRequest = timeofRequest;
	}
	public String getDeveloperName() {
		return developerName;
	}
	public void setDeveloperName(String developerName) {
		this.developerName = developerName;
	}
	public String getDeveloperToken() {
		return developerToken;
	}
	public void setDeveloperToken(String developerToken) {
		this.developerToken = developerToken;
	}
	public String getSeqNumber() {
		return seqNumber;
	}
	public void setSeqNumber(String seqNumber) {
		this.seqNumber = seqNumber;
	}
	public JSONObject getRequestJSON() {
		return requestJSON;
	}
	public void setRequestJSON(JSONObject requestJSON) {
		this.requestJSON = requestJSON;
	}
	
	/**
	 * Each call creates a new JSONObject with six keys named like the fields. In org.json, a put
	 * with a null value removes that key, so a null developer token yields output with no
	 * "developerToken" key at all.
	 */
	public JSONObject toJSON(){
		JSONObject jo = new JSONObject();
		try{
			jo.put("requestID", requestID);
			jo.put("timeofRequest", timeofRequest);
			jo.put("developerName", developerName);
			jo.put("developerToken", developerToken);
			jo.put("seqNumber", seqNumber);
			// The body is nested as a JSON object under "requestJSON", not turned into a string.
			jo.put("requestJSON", requestJSON);
			
		}catch(JSONException e){
			
		}
		
		// If any put throws, the catch ends the sequence early, and the object returned keeps only
		// the keys put before that point.
		return jo;
		
	}


}
