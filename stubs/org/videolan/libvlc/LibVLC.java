/*
 * Stand-in for VLC's Android library (libVLC): the real one is a native renderer that can't run
 * here. It only keeps what its players were told to play (PLAYED), so that a run can read it.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LibVLC {

	public static final List<String> PLAYED = new ArrayList<String>();

	public LibVLC(Context context) {
	}
}
