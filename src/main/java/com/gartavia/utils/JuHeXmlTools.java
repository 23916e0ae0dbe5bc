/*
 * Looks up one setting by element name in an XML asset, reading the file again from the top on
 * every call.
 */
package com.gartavia.utils;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads settings from the app's assets: each key is an element of the file, e.g.
 * {@code <JuHe_AppId>1001</JuHe_AppId>}.
 */
public class JuHeXmlTools {
	/** The text of the element named key in assets/xmlFileName, "" when there is none. */
	public static String readXmlMsg(Context context, String xmlFileName, String key) {
		try (InputStream in = context.getAssets().open(xmlFileName)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// Walks parser events until the first start tag with the key's name. Nesting depth
			// does not matter, and later elements with the same name are never reached.
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG && key.equals(parser.getName())) {
					// nextText returns the element's text, and trim drops surrounding whitespace,
					// e.g. a value on its own indented line comes back bare.
					return parser.nextText().trim();
				}
			}
		} catch (Exception e) {
			Log.d("kxd", "readXmlMsg " + xmlFileName + " failed: " + e);
		}
		return "";
	}
}
