/*
 * Writes rows to a file whose name is fixed at construction, with each output method having
 * CSVLiner turn headers or a record into text and printing it as one line. openOutput must run
 * before any output or close call, because outStream stays null until then; opening creates the
 * file or truncates an existing one.
 */
package com.weldania.csvReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;

public class CSVOutput {
	private PrintStream outStream;
	private String outName = null;
	private CSVLiner liner = new CSVLiner();
	public CSVOutput(String outName) {
		this.outName = outName;
	}
	public void openOutput() throws FileNotFoundException {
		outStream = new PrintStream(new File(this.outName));		
	}
	/**
	 * Header line is taken from the record's keys as CSVLiner orders them.
	 */
	public void outputHeader(Map<String, String> record) {
		outputString(this.liner.toHeader(record));
	}
	public void outputHeader(List<String> headers) {
		outputString(this.liner.toHeader(headers));
	}	
	/**
	 * The headers list fixes which record values are written and in what order.
	 */
	public void outputLine(List<String> headers, Map<String, String> record) {
		outputString(this.liner.toLine(headers, record));
	}
	public void outputLine(Map<String, String> record) {
		outputString(this.liner.toLine(record));
	}
	private void outputString(String output) {
		this.outStream.println(output);
	}

	/**
	 * Flush before close so buffered text reaches the file.
	 */
	public void close() throws IOException {
		this.outStream.flush();
		this.outStream.close();
	}
}
