/*
 * Writes two puzzle rows with CSVOutput and reads them back with CSVStreamReader, checking that
 * the headers and each row map come back equal. The writer is used in order: openOutput,
 * outputHeader, one outputLine per row, then close before the file is read.
 */
package com.weldania.csvReader;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CSVRoundTripTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Map<String, String> row(String id, String fen, String solution) {
        Map<String, String> m = new HashMap<>();
        m.put("id", id);
        m.put("fen", fen);
        m.put("solution", solution);
        return m;
    }

    @Test
    public void writtenRowsReadBackUnchanged() throws Exception {
        File file = tmp.newFile("puzzles.csv");
        List<String> headers = Arrays.asList("id", "fen", "solution");
        // The second solution contains a comma, so it only reads back whole if the writer quotes
        // it.
        List<Map<String, String>> rows = Arrays.asList(
                row("1", "8/P7/7k/8/8/8/8/K7 w - - 0 1", "a7-a8 (Q)"),
                row("2", "4k3/8/8/8/8/8/8/R3K2R w K - 0 1", "e2-e4[e7-e5,d7-d5]"));

        CSVOutput out = new CSVOutput(file.getPath());
        out.openOutput();
        out.outputHeader(headers);
        for (Map<String, String> r : rows) {
            out.outputLine(headers, r);
        }
        out.close();

        assertTrue(Files.readAllLines(file.toPath()).get(2).endsWith(",\"e2-e4[e7-e5,d7-d5]\""));

        CSVStreamReader in = new CSVStreamReader(file);
        assertEquals(headers, in.readHeaders());
        for (Map<String, String> r : rows) {
            assertEquals(r, in.nextRowColumns());
        }
        // Reading past the last row gives null, not an exception.
        assertNull(in.nextRowColumns());
    }
}
