package com.bribetor.travel.util;

import android.webkit.MimeTypeMap;

public class FileUtils {
	public static String getMIMEType(String fileName) {
		// With no dot, lastIndexOf gives -1, so the whole name is taken as the extension.
		String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
		if (ext.equals("apk")) {
			return "application/vnd.android.package-archive";
		}
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return type == null ? "*/*" : type;
	}
}
