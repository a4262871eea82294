/*
 * Checks CSVStreamReader on inline strings and on testFiles/t1.csv, covering plain row splitting,
 * header reading, mapping rows to header names and the line counter after reading to the end.
 */
package com.weldania.csvReader;

import java.io.File;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

public class CSVReaderTest extends TestCase {
	public void testSimpleString() throws Exception {
		// nextRow works without readHeaders; only nextRowColumns needs headers.
		CSVStreamReader reader = new CSVStreamReader("test,123");
		List<String> row = reader.nextRow();
		assertEquals(2, row.size());
		assertEquals("test", row.get(0));
		assertEquals("123", row.get(1));
	}
	public void testSimpleString2Lines() throws Exception {
		CSVStreamReader reader = new CSVStreamReader("test,123\nlast,12");
		List<String> row = reader.nextRow();
		assertEquals(2, row.size());
		assertEquals("test", row.get(0));
		assertEquals("123", row.get(1));
		
		row = reader.nextRow();
		assertEquals(2, row.size());
		assertEquals("last", row.get(0));
		assertEquals("12", row.get(1));
		
	}
	
	public void testSimpleFile() throws Exception {
		CSVStreamReader reader = new CSVStreamReader(new File("testFiles/t1.csv"));
		List<String> header = reader.readHeaders();
		assertEquals(15, header.size());
		assertEquals("p.mateInMoves", header.get(3));
		
		// nextRow and nextRowColumns share the read position, so this is the first data row and
		// rec below is the second.
		List<String> row = reader.nextRow();
		assertEquals(15, row.size());
		assertEquals("Chess Time", row.get(0));
		Map<String, String> rec = reader.nextRowColumns();
		assertEquals("1213", rec.get("searchMoves"));
		assertEquals("21", rec.get("a.iRookM"));
	}
	
	public void testSimpleFileFully() throws Exception {
		CSVStreamReader reader = new CSVStreamReader(new File("testFiles/t1.csv"));
		List<String> header = reader.readHeaders();
		assertEquals(15, header.size());
		assertEquals("p.mateInMoves", header.get(3));
		List<String> row = reader.nextRow();
		while (row != null) {
			assertEquals(15, row.size());
			assertEquals("Chess Time", row.get(0));
			row = reader.nextRow();			
		}
		// The count includes blank lines and the last read that found end of input, so it is one
		// more than the file's line count.
		assertEquals(7, reader.getLineNumber());
	}
}
