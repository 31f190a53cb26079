/*
 * Helpers that advance an XmlPullParser past text and end tags to the next start tag.
 */
package com.zt.tools.battery.profile;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlUtils
{
	/**
	 * Also stops at END_DOCUMENT, where getName returns null, so callers must check for that.
	 */
	public static final void skipToStartTag(XmlPullParser parser)
			throws IOException, XmlPullParserException
	{
		while (true)
		{
			int state = parser.next();
			if ((state == XmlPullParser.START_TAG)
					|| (state == XmlPullParser.END_DOCUMENT))
				break;
		}
	}

	/**
	 * Throws if the document ends first or if the first start tag has another name; on success the
	 * parser rests on that tag.
	 */
	public static final void skipToNamedStartTag(XmlPullParser parser,
			String tagName) throws IOException, XmlPullParserException
	{
		int state;
		while (true)
		{
			state = parser.next();
			if ((state == XmlPullParser.START_TAG)
					|| (state == XmlPullParser.END_DOCUMENT))
				break;
		}
		if (state != XmlPullParser.START_TAG)
			throw new XmlPullParserException(
					"No start tag found");
		if (!(parser.getName().equals(tagName)))
			throw new XmlPullParserException("Unexpected start tag: found "
					+ parser.getName() + ", expected " + tagName);
	}
}
