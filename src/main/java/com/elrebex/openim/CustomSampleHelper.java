package com.elrebex.openim;

/** UI customisation of the IM kit, set before the SDK starts. */
public class CustomSampleHelper {

	/** The chat screen keeps the kit's own look: there is nothing to customise. */
	public static void initCustom() {
	}
}
