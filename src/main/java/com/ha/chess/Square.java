/*
 * Creates the 64 Square instances once in a static block, and at() looks them up by rank and file
 * or by name, so each square has a single shared instance. Indexes run from 0 to 7, and lookups
 * outside that range return null instead of throwing. The named constants are declared after the
 * static block, so the map is filled before at(String) runs for them.
 */
package com.ha.chess;

import java.util.HashMap;
import java.util.Map;

public class Square {
	/**
	 * Sized nine by nine, so index 8 holds null, while negative or larger indexes throw and are
	 * caught by the callers.
	 */
	private static Square[][] rfSq = new Square[8 + 1][8 + 1];
	private static Map<String, Square> mapSquare = new HashMap<>();
	static {
		for (int r = 0; r <= 7; ++r) {
			for (int f = 0; f <= 7; ++f) {
				Square sq = new Square(r, f);
				rfSq[r][f] = sq;
				// Both upper- and lower-case names are stored, so "A1" and "a1" give the same
				// square; any other string gives null.
				mapSquare.put(sq.asRFString().toUpperCase(), sq);
				mapSquare.put(sq.asRFString().toLowerCase(), sq);
			}
		}
	}
	public static final Square A6 = at("a6");
	public static final Square E2 = at("e2");
	public static final Square E1 = at("e1");
	public static final Square A2 = at("a2");
	public static final Square A1 = at("a1");
	public static final Square C1 = at("c1");
	public static final Square F1 = at("f1");
	private final int rank;
	private final int file;

	private Square(int rank, int file) {
		this.rank = rank;
		this.file = file;
	}

	public static Square at(int r, int f) {
		try {
			return rfSq[r][f];
		} catch (Exception e) {
			return null;
		}
	}

	public static Square at(String rfStr) {
		return mapSquare.get(rfStr);
	}

	public static boolean isOnBoard(int r, int f) {
		return (r >= 0 && f >= 0 && f <= 7 && r <= 7);
	}

	/**
	 * returns a square at a relative position with respect to current square.
	 * 
	 * @param dr
	 *          changes the rank, positive moves up, negative down
	 * @param df
	 *          changes the file, postive moves right, negative moves left
	 * @return the square at the relative position, or null if there is none
	 */
	public Square adjustSquare(int dr, int df) {
		try {
			// On rank 7 with dr 1 the lookup reads null from the unused row 8. On rank 0 with dr
			// -1 the index is -1, so the exception is caught and null is returned.
			return rfSq[rank + dr][file + df];
		} catch (Exception e) {
			return null;
		}
	}

	public String asRFString() {
		return RankFileConverter.toRankFileString(rank, file);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Square other = (Square) obj;
		if (file != other.file)
			return false;
		if (rank != other.rank)
			return false;
		return true;
	}

	public int getFile() {
		return file;
	}

	public int getRank() {
		return rank;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + file;
		result = prime * result + rank;
		return result;
	}

	/**
	 * A square is light when its rank and file have different parity: rank 0, file 0 gives false,
	 * and rank 0, file 1 gives true.
	 */
	public boolean isLight() {
		boolean ret = false;
		int rem1 = rank % 2;
		int rem2 = file % 2;
		if (rem1 == 0) {
			if (rem2 == 1) {
				ret = true;
			}
		} else {
			if (rem2 == 0) {
				ret = true;
			}
		}
		return ret;
	}

	public boolean isOnBoard() {
		return (rank >= 0 && file >= 0 && file <= 7 && rank <= 7);
	}

	/**
	 * True on either end rank, whichever side is moving.
	 */
	public boolean isPromotionSquare() {
		if (rank == 0 || rank == 7)
			return true;
		return false;
	}

	public boolean isSameAs(int r, int f) {
		if (r == rank && f == file)
			return true;
		return false;
	}

	@Override
	public String toString() {
		return asRFString();
	}

}
