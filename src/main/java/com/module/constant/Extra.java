/*
 * Holds one string constant, the key "images", exposed as IMAGES.
 */
package com.module.constant;

public class Extra {
	public static final String IMAGES = "images";

}
