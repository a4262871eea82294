/*
 * Hands out one Area per number: it is created on the first request, and later requests return the
 * same object.
 */
package com.weldania.chesstime.checkmatechallenge.checkmate.challenge;

import java.util.HashMap;
import java.util.Map;

/**
 * The areas by number, one per puzzle set.
 */
public class AreaManager {
	private static final AreaManager instance = new AreaManager();
	private final Map<Integer, Area> areas = new HashMap<Integer, Area>();

	public static AreaManager getInstance() {
		return instance;
	}

	/**
	 * Synchronized, so two threads asking for the same new number still share one Area.
	 */
	public synchronized Area getArea(int number) {
		Area area = areas.get(number);
		if (area == null) {
			area = new Area(number);
			areas.put(number, area);
		}
		return area;
	}
}
