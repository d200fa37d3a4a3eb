/*
 * Parses a server list from XML into a static list and hands out a random entry from it for the
 * socket connection.
 */
package com.belmevo.game;

import android.util.Xml;

import com.belmevo.framework.util.MathUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ServerAddress {
	private static List<ServerAddress> mAddressArray = new ArrayList<ServerAddress>();

	private String mIp;
	private int mPort;
	private int mXmlPort;

	public static void buildAddressFromXML(InputStream inputStream)
	{
		XmlPullParser parser = Xml.newPullParser();
		// A new list replaces the addresses of an earlier fetch.
		List<ServerAddress> addresses = new ArrayList<ServerAddress>();
		try {
			parser.setInput(inputStream, "utf-8");

			int eventCode = parser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT)
			{
				switch (eventCode)
				{
				case XmlPullParser.START_TAG:
					// Attributes are read by position, not name: the first is the IP and the
					// second the port, so socket tags must keep that order.
					if ("socket".equals(parser.getName())) {
						ServerAddress address = new ServerAddress();
						address.mIp = parser.getAttributeValue(0);
						// A non-numeric port throws NumberFormatException, which is not caught
						// here and reaches the caller.
						address.mPort = Integer.valueOf(parser.getAttributeValue(1));
						addresses.add(address);
					}
				}

				eventCode = parser.next();
			}
			// Reached only after the whole document parses; on a parse or read error the previous
			// list stays in use.
			mAddressArray = addresses;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static ServerAddress getRandomAddress() {
		if (mAddressArray.size() > 0) {
			// With three addresses this asks MathUtil for an index from 0 to 2.
			int index = MathUtil.randRange(0, mAddressArray.size()-1);
			return mAddressArray.get(index);
		}

		return null;
	}

	public String getIp() {
		return mIp;
	}

	public int getPort() {
		return mPort;
	}

	public int getXmlPort() {
		return mXmlPort;
	}
}
