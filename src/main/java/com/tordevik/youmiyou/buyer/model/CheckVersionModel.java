/*
 * Carries update information for a version check. format builds it from a flat JSON object and
 * copies the version, notes, link, size and force_update keys, each only when it is present and
 * non-null.
 */
package com.tordevik.youmiyou.buyer.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private static final String VERSION = "version";
	private static final String NOTES = "notes";
	private static final String LINK = "link";
	private static final String FORCE_UPDATE = "force_update";
	private static final String SIZE = "size";
	
	private String version;
	private String notes;
	private String link;
	private boolean forceUpdate;
	/**
	 * Explicitly set to 0, which is also the value left in place when the size key is missing.
	 */
	private long size = 0;
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	/**
	 * Named getForceUpdate rather than isForceUpdate. Returns false when force_update was absent
	 * or null.
	 */
	public boolean getForceUpdate() {
		return forceUpdate;
	}
	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}
	
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
    /**
     * Reads keys directly from the given object, with no "order"-style wrapper. A value of the
     * wrong type throws JSONException from its getter; for example, a non-numeric size makes
     * getLong throw.
     */
    public static CheckVersionModel format(JSONObject jObject)  throws JSONException{
    
    CheckVersionModel checkVersion = new CheckVersionModel();
    if (!jObject.isNull(VERSION)) {
    	checkVersion.setVersion(jObject.getString(VERSION));
    } 
    if (!jObject.isNull(NOTES)) {
    	checkVersion.setNotes(jObject.getString(NOTES));
    } 
    if (!jObject.isNull(LINK)) {
    	checkVersion.setLink(jObject.getString(LINK));
    } 
    if (!jObject.isNull(SIZE)) {
    	checkVersion.setSize(jObject.getLong(SIZE));
    } 
    if (!jObject.isNull(FORCE_UPDATE)) {
    	checkVersion.setForceUpdate(jObject.getBoolean(FORCE_UPDATE));
    } 
    return checkVersion;

}
}
