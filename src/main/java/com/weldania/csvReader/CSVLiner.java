/*
 * Joins cells with commas into header and value lines; a null or missing cell becomes empty, and a
 * cell containing a comma is wrapped in double quotes. The map-only overloads take the map's own
 * iteration order, so their header and lines line up only when built from maps that iterate alike;
 * the list overloads fix the order.
 */
package com.weldania.csvReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the comma-joined lines that CSVOutput writes and CSVStreamReader reads back. A cell
 * holding a comma is quoted.
 */
public class CSVLiner {
	public String toHeader(Map<String, String> record) {
		return toHeader(new ArrayList<String>(record.keySet()));
	}
	public String toHeader(List<String> headers) {
		return join(headers);
	}
	public String toLine(List<String> headers, Map<String, String> record) {
		List<String> cells = new ArrayList<String>();
		for (String header : headers) {
			cells.add(record.get(header));
		}
		return join(cells);
	}
	public String toLine(Map<String, String> record) {
		return join(new ArrayList<String>(record.values()));
	}
	private String join(List<String> cells) {
		StringBuilder line = new StringBuilder();
		for (int ii = 0; ii < cells.size(); ii++) {
			if (ii > 0) {
				line.append(',');
			}
			String cell = cells.get(ii) == null ? "" : cells.get(ii);
			// Example: the cells x, a,b and null give x,"a,b", with an empty last cell.
			line.append(cell.indexOf(',') >= 0 ? '"' + cell + '"' : cell);
		}
		return line.toString();
	}
}
