// Stand-in for svg-android (com.larvalabs.svgandroid.SVGParser): parsing and drawing handed on to com.caverock:androidsvg.
package com.larvalabs.svgandroid;

import android.content.res.Resources;

import com.caverock.androidsvg.SVGParseException;

public class SVGParser {
	/** Parses the raw SVG resource; a broken file fails with an unchecked exception, as svg-android's does. */
	public static SVG getSVGFromResource(Resources resources, int resId) {
		try {
			return new SVG(com.caverock.androidsvg.SVG.getFromResource(resources, resId).renderToPicture());
		} catch (SVGParseException e) {
			throw new IllegalArgumentException("SVG resource " + resId + " cannot be parsed", e);
		}
	}
}
