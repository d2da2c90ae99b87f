package com.module.imagePick.entity;

import java.io.Serializable;

/** A picture handed between screens: a file path on the device or an image URL. */
public class ImageBean implements Serializable {

	/**
	 * This value is fixed, so instances passed in Intent extras deserialize against it.
	 */
	private static final long serialVersionUID = 1L;
	public String path;

	public ImageBean(String path) {
		this.path = path;
	}
}
