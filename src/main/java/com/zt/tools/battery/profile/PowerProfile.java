/*
 * Loads R.xml.power_profile into a static map shared by every instance, only while that map is
 * empty. Each item becomes a name mapped to a Double, and each array becomes a name mapped to a
 * Double[] of its value children. Lookups return a scalar, an array entry clamped to range, or 0
 * for an absent name.
 */
package com.zt.tools.battery.profile;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.zt.tools.battery.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PowerProfile
{
	static final HashMap profiles = new HashMap();

	public PowerProfile(Context context)
	{
		if (profiles.size() != 0)
			return;
		loadProfiles(context);
	}

	private void loadProfiles(Context context)
	{
		XmlResourceParser parser = context.getResources().getXml(
				R.xml.power_profile);

		ArrayList array = new ArrayList();
		try
		{
			// The root must be a device tag; otherwise the parser exception is rethrown as a
			// RuntimeException.
			XmlUtils.skipToNamedStartTag(parser, "device");

			String name = null;
			int arrayLevel = 0;
			while (true)
			{
				XmlUtils.skipToStartTag(parser);
				String tag = parser.getName();

				// A null name means END_DOCUMENT, so an array still open at the end is stored
				// here.
				if (tag == null)
				{
					if (arrayLevel == 0)
						break;
					profiles.put(name, array.toArray(new Double[array.size()]));
					break;
				} else {
					if (arrayLevel != 0)
					{
						// End tags are never seen, so an array closes only when a start tag other
						// than value arrives. This store runs before a following array clears the
						// list.
						if (!(tag.equals("value")))
						{
							profiles.put(name,
									array.toArray(new Double[array.size()]));
							arrayLevel = 0;
						}
					}

					if (tag.equals("array"))
					{
						array.clear();
						name = parser.getAttributeValue(null, "name");
						arrayLevel = 1;
					}

					if ((!(tag.equals("item"))) && (!(tag.equals("value"))))
					{
						continue;
					}

					// Read before next() moves the parser off the start tag; inside an array, the
					// name was already taken from the array tag.
					String item = (arrayLevel != 0) ? null : parser
							.getAttributeValue(null, "name");

					// Tags without text content are skipped.
					if (parser.next() != XmlPullParser.TEXT)
					{
						continue;
					}

					double value = 0.0D;
					try
					{
						// Text that is not a number leaves the value at 0.0.
						value = Double.valueOf(parser.getText()).doubleValue();
					}
					catch (NumberFormatException nfe)
					{
					}
					if (tag.equals("item"))
					{
						profiles.put(item, value);
					} else {
						if (arrayLevel == 0)
							continue;
						array.add(Double.valueOf(value));
					}
				}
			}
		}
		catch (XmlPullParserException xppe)
		{
			throw new RuntimeException(xppe);
		}
		catch (IOException ioe)
		{
			throw new RuntimeException(ioe);
		}
		finally
		{
			parser.close();
		}
	}

	public double getAveragePower(String type)
	{
		if (profiles.containsKey(type))
		{
			Object data = profiles.get(type);

			if (data instanceof Double[])
				return ((Double[])data)[0].doubleValue();
			return ((Double)profiles.get(type)).doubleValue();
		}

		return 0.0D;
	}

	public double getAveragePower(String type, int level)
	{
		if (profiles.containsKey(type))
		{
			Object data = profiles.get(type);
			if (data instanceof Double[])
			{
				Double[] values = (Double[])data;
				// Example with three values: level 1 gives values[1], level 5 gives values[2] and
				// level -1 gives 0.0. A scalar entry ignores level.
				return ((values.length > level) && (level >= 0)) ? values[level]
						.doubleValue()
						: (level < 0) ? 0.0D
								: values[(values.length - 1)].doubleValue();
			}

			return ((Double)data).doubleValue();
		}

		return 0.0D;
	}

	public int getCpuCount()
	{
		Object value = profiles.get("cpu.speeds");
		// A scalar or missing cpu.speeds entry counts as one CPU.
		return ((value != null) && (value instanceof Double[])) ? ((Double[])value).length
				: 1;
	}
}
