/*
 * Checks that PuzzleVersionReader reads "v=N" markers, each followed by file names, and keeps only
 * the files of versions above the stored one.
 */
package com.weldania.chesstime.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;

import org.junit.Test;

public class PuzzleVersionReaderTest {

	@Test
	public void listsOnlyTheFilesOfNewerVersions() {
		PuzzleVersionReader reader = new PuzzleVersionReader(null,
				Arrays.asList("v=1", "a.csv", "v=2", "b.csv", "c.csv", "v=3", "d.csv"), 1);
		// The stored version is 1, so a.csv is skipped and the highest version, 3, is reported.
		assertEquals(Arrays.asList("b.csv", "c.csv", "d.csv"), reader.getFiles());
		assertEquals(3, reader.getNewVer());
	}

	@Test
	public void refusesVersionsThatDoNotIncrease() {
		// A version equal to the one before it is refused.
		assertThrows(IllegalArgumentException.class,
				() -> new PuzzleVersionReader(null, Arrays.asList("v=2", "a.csv", "v=2", "b.csv"), 0));
	}
}
