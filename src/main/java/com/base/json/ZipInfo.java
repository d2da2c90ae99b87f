/*
 * Gson-mapped description of one downloadable zip: its URL, hash code, type, size and mapping
 * list, plus alwaysunzip and optional, which are kept as 0/1 ints behind boolean accessors.
 */
package com.base.json;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class ZipInfo {
	@Expose
	private String zipurl = null;
	@Expose
	private String hashcode = null;
	@Expose
	private int alwaysunzip = 1;
	@Expose
	private String type = null;
	@Expose
	private int optional = 0;
	@Expose
	private int size;

	@Expose
	private ArrayList<String> mapping;

	public String getZipurl() {
		return zipurl;
	}

	public void setZipurl(String zipurl) {
		this.zipurl = zipurl;
	}

	public String getHashcode() {
		return hashcode;
	}

	public void setHashcode(String hashcode) {
		this.hashcode = hashcode;
	}

	public boolean isAlwaysunzip() {
		// Only exactly 1 reads as true; a JSON value of 2 reads as false.
		return alwaysunzip == 1;
	}

	public void setAlwaysunzip(boolean alwaysunzip) {
		if (alwaysunzip) {
			this.alwaysunzip = 1;
		} else {
			this.alwaysunzip = 0;
		}
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isOptional() {
		return optional == 1;
	}

	public void setOptional(boolean optional) {
		if (optional) {
			this.optional = 1;
		} else {
			this.optional = 0;
		}
	}

	/**
	 * @return the size
	 */
	public int getSize() {
		return size;
	}

	/**
	 * @return the mapping
	 */
	public ArrayList<String> getMapping() {
		return mapping;
	}

	/**
	 * @param size
	 *            the size to set
	 */
	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * @param mapping
	 *            the mapping to set
	 */
	public void setMapping(ArrayList<String> mapping) {
		this.mapping = mapping;
	}

	@Override
	public String toString() {
		// Builds the text by hand. A null string prints as null between quotes, and mapping prints
		// in ArrayList form such as [a, b].
		StringBuffer sb = new StringBuffer();
		sb.append("{\"zipurl\":\"").append(zipurl).append("\",\"hashcode\":\"").append(hashcode)
		.append("\",\"alwaysunzip\":").append(alwaysunzip)
		.append(",\"type\":\"").append(type).append("\",\"optional\":").append(optional)
		.append(",\"size\":").append(size).append(",\"mapping\":").append(mapping).append("}");
		return sb.toString();
	}
}
