// Stand-in for svg-android (com.larvalabs.svgandroid.SVG): a parsed SVG drawn into a Picture.
package com.larvalabs.svgandroid;

import android.graphics.Picture;

public class SVG {
	private final Picture picture;

	SVG(Picture picture) {
		this.picture = picture;
	}

	public Picture getPicture() {
		return picture;
	}
}
