/*
 * Reads the file list from puzzle_version.txt, checks the fields of each CSV row, and parses its
 * sol text into a SolutionMove tree against the row's FEN. walk replays each branch on a copy of
 * the game through play, recursing depth first and returning the longest line, which must equal
 * 2*mm-1. The pid and FEN sets span all files, so a repeat anywhere fails.
 */
package com.weldania.chesstime.asset;

import static org.junit.Assert.*;

import com.ha.chess.BoardController;
import com.ha.chess.Color;
import com.ha.chess.Game;
import com.ha.chess.Move;
import com.ha.chess.Piece;
import com.ha.chess.fen.FenDecoder;
import com.ha.chess.solutionDecoder.SolutionDecoder;
import com.ha.chess.solutionDecoder.SolutionMove;
import com.weldania.csvReader.CSVStreamReader;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import org.junit.Test;

/**
 * Replays every line of every shipped puzzle's solution tree on the engine: each move must be
 * legal, each line must end in checkmate within 2*mm-1 plies (the longest exactly), and each Black
 * node must list all of Black's legal replies.
 */
public class ShippedPuzzlesTest {
	/**
	 * Resolved against the working directory, so the test expects to run from the module root.
	 */
	private static final File DIR = new File("src/main/assets/puzzles");

	@Test
	public void shippedPuzzlesAreForcedMates() throws Exception {
		List<String> files = new ArrayList<>();
		for (String line : Files.readAllLines(new File(DIR, "puzzle_version.txt").toPath())) {
			line = line.trim();
			// Blank lines, # comments and v= version markers carry no file name.
			if (line.isEmpty() || line.startsWith("#") || line.startsWith("v=")) continue;
			files.add(line);
		}
		assertFalse("no puzzle files listed", files.isEmpty());
		Set<String> fens = new HashSet<>();
		Set<String> pids = new HashSet<>();
		int[] count = new int[4];
		for (String f : files) {
			CSVStreamReader reader = new CSVStreamReader(new File(DIR, f));
			reader.readHeaders();
			Map<String, String> row;
			while ((row = reader.nextRowColumns()) != null) {
				String id = f + " pid " + row.get("pid");
				assertTrue("duplicate pid: " + id, pids.add(row.get("pid")));
				int mm = Integer.parseInt(row.get("mm"));
				assertTrue(id + " mm", mm >= 1 && mm <= 3);
				// Parsed only so that a non-numeric complexity fails the test.
				Long.parseLong(row.get("complexity"));
				assertFalse(id + " codes", row.get("codes").isEmpty());
				String fen = row.get("fen");
				assertTrue("duplicate fen: " + id, fens.add(fen));
				// The FEN's second field must give White the move, and the decoded game is then
				// checked to agree.
				assertEquals(id + " side to move", "w", fen.split(" ")[1]);
				Game g = FenDecoder.gameFromFEN(fen);
				assertEquals(id, Color.WHITE, g.whosTurn());
				assertFalse(id + " black in check at start", BoardController.isKingInCheck(g, Color.BLACK));
				SolutionMove root = new SolutionDecoder().parse(fen, row.get("sol"));
				assertFalse(id + " empty solution", root.getChildren().isEmpty());
				// For mm 2 the longest line is 3 plies: White, Black, then White mates.
				assertEquals(id + " longest line", 2 * mm - 1, walk(id, g, root, 0, mm));
				count[mm]++;
			}
		}
		// Lower bounds, so adding puzzles never breaks the test.
		assertTrue("mate-in-1 count", count[1] >= 6);
		assertTrue("mate-in-2 count", count[2] >= 5);
		assertTrue("mate-in-3 count", count[3] >= 3);
	}

	/** Returns the length in plies of the longest line below node. */
	private static int walk(String id, Game g, SolutionMove node, int ply, int mm) {
		// A node with no children returns its own ply.
		int longest = ply;
		for (SolutionMove child : node.getChildren()) {
			String at = id + " at " + path(g) + child.getMove().asInputString();
			Game next = play(at, g, child.getMove());
			int p = ply + 1;
			// Ply 1 is White's, so odd plies are White moves and a line of 2*mm-1 plies ends on
			// White's last move.
			assertTrue(at + ": line longer than " + (2 * mm - 1) + " plies", p <= 2 * mm - 1);
			List<Move> replies = BoardController.getValidMoves(next);
			if (child.getChildren().isEmpty()) {
				// A line may only stop after a White move, and that move must leave Black in check
				// with no moves.
				assertTrue(at + ": line ends on a Black move", p % 2 == 1);
				assertTrue(at + ": not checkmate", replies.isEmpty() && BoardController.isKingInCheck(next));
				longest = Math.max(longest, p);
				continue;
			}
			// After a White move the tree must list Black's replies. Their set of from-to squares
			// must equal the legal set, and the equal counts rule out a reply given twice.
			if (p % 2 == 1) {
				assertFalse(at + ": mate or stalemate before the end of the line", replies.isEmpty());
				Set<String> legal = new TreeSet<>(), listed = new TreeSet<>();
				for (Move r : replies) legal.add(squares(r));
				for (SolutionMove r : child.getChildren()) listed.add(squares(r.getMove()));
				assertEquals(at + ": Black replies", legal, listed);
				assertEquals(at + ": repeated Black replies", replies.size(), child.getChildren().size());
			}
			// The recursion carries the new game and ply, so each depth replays from its own copy.
			longest = Math.max(longest, walk(id, next, child, p, mm));
		}
		return longest;
	}

	/** Plays the legal move matching the tree move's squares and promotion on a copy of g. */
	private static Game play(String at, Game g, Move tm) {
		// The loop keeps the last legal move that isSameAs matches.
		Move legal = null;
		for (Move m : BoardController.getValidMoves(g)) {
			if (m.isSameAs(tm)) legal = m;
		}
		assertNotNull(at + ": illegal move", legal);
		Piece promo = null;
		if (legal.isPromotable()) {
			assertNotNull(at + ": promotion piece missing", tm.getPromotPiece());
			// The piece is rebuilt with the mover's colour and the tree move's type, whatever
			// colour the decoder gave it.
			promo = Piece.forColorType(legal.getFromPiece().getColor(), tm.getPromotPiece().getPType());
		} else {
			assertNull(at + ": not a promotion", tm.getPromotPiece());
		}
		// Playing on a copy keeps g unchanged for the node's other children; applyMove's result is
		// what addMove records.
		Game next = g.copy();
		next.addMove(next.applyMove(new Move(legal.getFromSq(), legal.getToSq(), legal.getFromPiece(), promo)));
		return next;
	}

	private static String squares(Move m) {
		// Example: a move from e2 to e4 gives e2e4, so promotions to different pieces on the same
		// squares look the same here.
		return m.getFromSq().asRFString().toLowerCase() + m.getToSq().asRFString().toLowerCase();
	}

	private static String path(Game g) {
		StringBuilder sb = new StringBuilder();
		// Builds a message prefix such as "e2e4 e7e5 " naming the line played so far.
		for (Move m : g.getMoves()) sb.append(squares(m)).append(' ');
		return sb.toString();
	}
}
