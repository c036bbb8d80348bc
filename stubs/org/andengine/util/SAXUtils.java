// Stand-in for AndEngine (GLES2 branch): reads SAX attributes; a missing one throws an IllegalArgumentException.
package org.andengine.util;

import org.xml.sax.Attributes;

/**
 * Also tries the qualified name, unlike AndEngine, which reads only the namespace-less local name.
 */
public class SAXUtils {
	public static String getAttributeOrThrow(final Attributes pAttributes, final String pName) {
		final String value = pAttributes.getValue(pName) != null ? pAttributes.getValue(pName) : pAttributes.getValue("", pName);
		if (value == null) throw new IllegalArgumentException("No value found for attribute: '" + pName + "'");
		return value;
	}

	public static int getIntAttributeOrThrow(final Attributes pAttributes, final String pName) {
		return Integer.parseInt(getAttributeOrThrow(pAttributes, pName));
	}

	public static float getFloatAttributeOrThrow(final Attributes pAttributes, final String pName) {
		return Float.parseFloat(getAttributeOrThrow(pAttributes, pName));
	}
}
