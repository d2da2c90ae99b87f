/*
 * Holds a client pack configuration read from JSON: a release string and a list of resource
 * entries, each with a file and a hash. fromJson parses the text and keeps the raw JSON, so
 * toString gives back exactly the text that was parsed. same compares two configs by the file and
 * hash of their entries.
 */
package com.elrebex.clientpack.json;

import android.text.TextUtils;

import com.base.json.JsonUtil;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class ClientPackConfig {
	
    /**
     * Raw text given to fromJson and returned by toString; it stays null for instances built any
     * other way.
     */
    private String jsonString;
    
	@Expose
	String release;
	@Expose
	ArrayList<ClientPackInfo> resource;
	
	public String getRelease() {
		return release;
	}
	public void setRelease(String release) {
		this.release = release;
	}
	public ArrayList<ClientPackInfo> getResource() {
		return resource;
	}
	public void setResource(ArrayList<ClientPackInfo> resource) {
		this.resource = resource;
	}
	public static ClientPackConfig fromJson(String jsonString){
		ClientPackConfig data = JsonUtil.getObjectFromJson(jsonString, ClientPackConfig.class);
		// Throws a NullPointerException if JsonUtil returns null for input it cannot parse.
		data.jsonString = jsonString;
		return data;		
	}
	@Override
	public String toString() {
        // A config not built by fromJson has no stored text, so it prints as an empty string
        // rather than null.
        if(TextUtils.isEmpty(this.jsonString)) {
            this.jsonString = "";
        }
        return this.jsonString;
    }
	
	/**
	 * The check runs one way: it is true when every entry here has an entry in conf with an equal
	 * file and hash. For example, this {a.zip:h1} against conf {a.zip:h1, b.zip:h2} gives true,
	 * but swapping them gives false. An empty list here matches any conf whose list is non-null.
	 */
	public boolean same(ClientPackConfig conf) {
	    boolean result = false;
	    // A config without a resource list (its JSON has no resource field) is never the same.
	    if(conf != null && this.resource != null && conf.getResource() != null) {
    	    for(ClientPackInfo info : this.resource) {
    	        boolean find = false;
    	        for(ClientPackInfo c : conf.getResource()) {
    	            if(c.getFile().equals(info.getFile()) && c.getHash().equals(info.getHash())) {
    	                find = true;
    	                break;
    	            }
    	        }
    	        if(!find) {
    	            return result;
    	        }
    	    }
    	    result = true;
	    }
	    return result;
	}
}
