/*
 * Splits text from a file, an input stream or a string into rows of comma-separated cells, one
 * trimmed non-blank line per row. nextRow parses a row, readHeaders keeps the first row as column
 * names, and nextRowColumns pairs later rows with those names. All three share one reader position
 * and the eof flag, so calls consume rows in order, and once input ends every later call returns
 * null.
 */
package com.weldania.csvReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSVStreamReader {
	private BufferedReader bufferedReader = null;
	private boolean eof = false;
	/**
	 * Counts every physical line read, including blank lines and the final read that hits end of
	 * input.
	 */
	private int lineNum = 0;
	private List<String> headers = null;
	public CSVStreamReader(File file) throws FileNotFoundException {
		bufferedReader = new BufferedReader(new FileReader(file));
	}
	
	public CSVStreamReader(InputStream inStream) {
		bufferedReader = new BufferedReader(new InputStreamReader(inStream));
	}
	public CSVStreamReader(String inData) {
		bufferedReader = new BufferedReader(new StringReader(inData));
	}
	
	/**
	 * On empty input nextRow returns null and the loop throws NullPointerException.
	 */
	public List<String> readHeaders() throws Exception {
		List<String> rawHeaders = nextRow();
		headers = new ArrayList<String>();
		for(String raw: rawHeaders) {
			headers.add(raw);
		}
		return headers;
	}
	/**
	 * Cells past the last header are dropped and headers beyond the row's length are absent from
	 * the map; a repeated header keeps the later column's value.
	 */
	public Map<String, String> nextRowColumns() throws Exception {
		if (headers == null || headers.size() == 0) {
			throw new IllegalAccessError("There are no headers set, call readHeaders First");
		}
		List<String> rawRow = nextRow();
		if (rawRow == null) {
			return null;
		}
		int length = headers.size();
		if (rawRow.size() < length) {
			length = rawRow.size();
		}
		Map<String, String> returnValues = new HashMap<String, String>();
		for(int ii = 0; ii < length; ii++) {
			returnValues.put(headers.get(ii), rawRow.get(ii));
		}
		return returnValues;
	}
	
	public List<String> nextRow() throws Exception {
		if (eof) {
			return null;
		}
		String line = _readLine();
		if (line == null) {
			eof = true;
			return null;
		}
		List<String> returnArray = new ArrayList<String>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		// A quote toggles quoted mode and is not kept, so commas between quotes stay in the cell:
		// "x,y",z gives [x,y] and [z]. A doubled quote toggles twice and vanishes, so a""b gives
		// ab.
		for(char cc : line.toCharArray()) {
			if (cc == '"') {
				if (quoted) {
					quoted = false;
				} else {
					quoted = true;
				}
			} else if (cc == ',' && ! quoted) {
				returnArray.add(cell.toString());
				cell.setLength(0);
			} else {
				cell.append(cc);
			}
		}
		// The last cell has no trailing comma, so it is added after the loop; an empty line can't
		// reach here because blank lines are skipped.
		returnArray.add(cell.toString());
		return returnArray;
	}
	// Returns the next non-blank line, trimmed; blank lines are skipped but still counted.
	private String _readLine() throws IOException {
		String line;
		while (true) {
			line = bufferedReader.readLine();
			lineNum++;
			if (line == null) {
				eof = true;
				return null;
			}
			line = line.trim();
			if (line.length() > 0) break;
		}
		return line;
		
	}
	public int getLineNumber() {
		return lineNum;
	}
	public void close() throws IOException {
		bufferedReader.close();
	}
}
