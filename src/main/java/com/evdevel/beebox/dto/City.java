/*
 * Reads place names from the R.xml.location resource with a pull parser: all provinces, the cities
 * of one province, or the regions of one city. Each method opens its own parser, walks events
 * until END_DOCUMENT or an early return, and closes the parser in finally. Names come from the
 * second attribute (index 1) of Province, City and Region tags, so the XML must keep the name in
 * that position.
 */
package com.evdevel.beebox.dto;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.evdevel.beebox.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class City {
	public static List<String> readProvince(Activity context) {
		Resources resources = context.getResources();
		// 得到解析.xml文件的解析器
		XmlResourceParser xmlParser = resources.getXml(R.xml.location);

		List<String> provinces = new ArrayList<String>();
		try {
			int eventType = xmlParser.getEventType();
			while (eventType != XmlResourceParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlResourceParser.START_DOCUMENT:
					break;
				case XmlResourceParser.START_TAG:
					if ("Province".equals(xmlParser.getName())) {
						provinces.add(xmlParser.getAttributeValue(1));
					}
					break;
				case XmlResourceParser.END_TAG:
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			xmlParser.close();
		}
		return provinces;
	}

	public static List<String> readCity(Activity context, String provinceName) {
		Resources resources = context.getResources();
		// 得到解析.xml文件的解析器
		XmlResourceParser xmlParser = resources.getXml(R.xml.location);

		List<String> cities = new ArrayList<String>();
		// start turns true at the Province whose name equals provinceName; every City tag after it
		// is collected until that Province closes.
		boolean start = false;
		try {
			int eventType = xmlParser.getEventType();
			while (eventType != XmlResourceParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlResourceParser.START_DOCUMENT:
					break;
				case XmlResourceParser.START_TAG:
					if ("Province".equals(xmlParser.getName())) {
						if (provinceName.equals(xmlParser.getAttributeValue(1))) {
							start = true;
						}
					}
					if ("City".equals(xmlParser.getName())) {
						if (start) {
							cities.add(xmlParser.getAttributeValue(1));
						}
					}

					break;
				case XmlResourceParser.END_TAG:
					// Returning here still runs the finally block, so the parser is closed. If no
					// Province matches, start stays false and the walk ends with an empty list.
					if (start && "Province".equals(xmlParser.getName())) {
						return cities;
					}

					break;
				}
				eventType = xmlParser.next();
			}
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			xmlParser.close();
		}
		return cities;
	}

	/**
	 * Same walk as readCity one level down. It gathers the Region names inside the first City
	 * named cityName.
	 */
	public static List<String> readArea(Activity context, String cityName) {
		Resources resources = context.getResources();
		// 得到解析.xml文件的解析器
		XmlResourceParser xmlParser = resources.getXml(R.xml.location);

		List<String> areas = new ArrayList<String>();
		boolean start = false;
		try {
			int eventType = xmlParser.getEventType();
			while (eventType != XmlResourceParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlResourceParser.START_DOCUMENT:
					break;
				case XmlResourceParser.START_TAG:
					if ("City".equals(xmlParser.getName())) {
						if (cityName.equals(xmlParser.getAttributeValue(1))) {
							start = true;
						}
					}
					if (start) {
						if ("Region".equals(xmlParser.getName())) {
							areas.add(xmlParser.getAttributeValue(1));
						}
					}

					break;
				case XmlResourceParser.END_TAG:
					// The first closing City tag after the match ends the scan, so only that
					// city's regions are kept.
					if (start && "City".equals(xmlParser.getName())) {
						return areas;
					}
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			xmlParser.close();
		}
		return areas;
	}

}
