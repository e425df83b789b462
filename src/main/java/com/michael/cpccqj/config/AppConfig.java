/*
 * Holds app-wide constants and two pieces of shared static state: a 13-entry color palette and a
 * period map. init fills the palette, which both addColor methods read. setPeriodMap installs the
 * map, which getPeriodCode and getPeriodName look up. init must run before either addColor method
 * because both index into the palette, and setPeriodMap must run before any period lookup.
 */
package com.michael.cpccqj.config;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppConfig {
	public static final int PAGE_SIZE = 20;
	public static final int DEFAULT_PERIOD = 11;

	public static String DEFAULT_PERIODSESSION = "085";

	public static int LAST_NUM = 0;

	public final static int TYPE_PROPOSAL_LIST = 1;
	public final static int TYPE_PROPOSAL_MY = 2;
	public final static int TYPE_PROPOSAL_FEEDBACK = 3;
	public final static int TYPE_OPINION = 4;
	public final static int TYPE_RESUMPTION = 5;
	public final static int TYPE_CREDIT = 6;
	public final static int TYPE_JIANBAO = 7;

	public final static int TYPE_SEARCH = 99;

	private static Map<String, String> periodMap;

	/**
	 * Starts empty; setColors replaces it with the filled palette.
	 */
	private static List<Integer> colors = new ArrayList<Integer>(13);

	public static void init() {
		setColors();
	}

	/**
	 * Tags each row from index 1 onward with a palette color under key "color", stored as the
	 * decimal string of the packed int, and leaves row 0 untouched. Row i gets color index i when
	 * i <= 12 and i % 13 otherwise, so row 15 gets colors.get(2).
	 */
	public static void addColor(List<Map<String, String>> dataList) {
		for (int i = 1; i < dataList.size(); i++) {
			Map<String, String> map = dataList.get(i);
			// When j exceeds 12 the first pass skips the put, the update j %= 13 brings it into
			// 0..12, and the second pass stores the color and breaks.
			for (int j = i; true; j %= 13) {
				if (j <= 12) {
					map.put("color", String.valueOf(colors.get(j)));
					break;
				}
			}
		}
	}

	/**
	 * Same as addColor but starts at row 0, so the first row takes colors.get(0).
	 */
	public static void addColor2(List<Map<String, String>> dataList) {
		for (int i = 0; i < dataList.size(); i++) {
			Map<String, String> map = dataList.get(i);
			for (int j = i; true; j %= 13) {
				if (j <= 12) {
					map.put("color", String.valueOf(colors.get(j)));
					break;
				}
			}
		}
	}

	public static void setPeriodMap(Map<String, String> map) {
		periodMap = map;
	}

	/**
	 * Step -1 picks the earlier session key, 0 the current one, and any other value the later one.
	 * showName appends "name", so step 0 with a name gives "periodsessionnowname".
	 */
	private static String getPeriodKey(int step, boolean showName) {
		String periodKey = "";
		if (step == -1) {
			periodKey = "periodsessionbefore";
		} else if (step == 0) {
			periodKey = "periodsessionnow";
		} else {
			periodKey = "periodsessionafter";
		}
		if (showName) {
			periodKey += "name";
		}
		return periodKey;
	}

	public static String getPeriodCode(int step) {
		return periodMap.get(getPeriodKey(step, false));
	}

	public static String getPeriodName(int step) {
		return periodMap.get(getPeriodKey(step, true));
	}

	/**
	 * Builds exactly 13 colors, matching the modulus 13 that the addColor loops use to pick an
	 * index.
	 */
	private static void setColors() {
		colors = new ArrayList<Integer>(13);
		colors.add(Color.rgb(246, 182, 80));
		colors.add(Color.rgb(193, 209, 71));
		colors.add(Color.rgb(245, 143, 106));
		colors.add(Color.rgb(124, 186, 250));
		colors.add(Color.rgb(210, 121, 254));
		colors.add(Color.rgb(253, 153, 26));
		colors.add(Color.rgb(220, 10, 30));
		colors.add(Color.rgb(10, 100, 90));
		colors.add(Color.rgb(100, 120, 250));
		colors.add(Color.rgb(230, 105, 200));
		colors.add(Color.rgb(180, 230, 120));
		colors.add(Color.rgb(80, 190, 250));
		colors.add(Color.rgb(222, 10, 100));
	}
}
