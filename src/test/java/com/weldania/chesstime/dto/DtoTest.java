/*
 * Checks that the chesstime DTOs faithfully mirror the chess engine's state. A Game DTO built from
 * an engine game must expose the same pieces, the same number of legal moves, the full move
 * history and whose turn it is. A Puzzle DTO must come back unchanged after fillMap, JSON text and
 * fromLocalJson.
 */
package com.weldania.chesstime.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ha.chess.BoardController;
import com.ha.chess.GameOptions;
import com.ha.chess.Move;
import com.ha.chess.Square;
import com.ha.chess.fen.FenDecoder;
import com.weldania.chesstime.dto.support.BoardMove;
import com.weldania.chesstime.dto.support.PieceSquare;
import com.weldania.chesstime.model.PuzzleDef;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class DtoTest {

	/**
	 * Starts a normal game and applies each move string in order through fromString and makeMove,
	 * always carrying forward the game that makeMove returns.
	 */
	private static com.ha.chess.Game play(String... moves) {
		com.ha.chess.Game g = new com.ha.chess.Game(GameOptions.getNormal());
		for (String m : moves) {
			g = BoardController.makeMove(g, BoardController.fromString(g, m));
		}
		return g;
	}

	@Test
	public void gameShowsTheEnginesBoardLegalMovesAndMoves() {
		// Eight plies: white castles short at ply seven and the black knight takes the e4 pawn at
		// ply eight.
		com.ha.chess.Game engine = play("e2-e4", "e7-e5", "g1-f3", "b8-c6", "f1-c4", "g8-f6", "e1-g1", "f6-e4");
		Game game = new Game(engine, null);

		// The only capture in the line, f6-e4, removes one of the 32 pieces, leaving 31.
		assertEquals(32 - 1, game.getBoardPieces().size());
		for (PieceSquare ps : game.getBoardPieces()) {
			// Each DTO square is turned back into an engine square through its string form, so the
			// piece codes on both sides must agree square by square.
			assertEquals(engine.getBoard().getPieceAt(Square.at(ps.getSquare().toString())).getCode(), ps.getPiece().getCode());
		}
		assertEquals(BoardController.getValidMoves(engine).size(), game.getLegMoves().size());
		assertEquals(8, game.getMoves().size());
		// Index 6 is the seventh ply, e1-g1, and castling is recorded as a king move.
		BoardMove castle = game.getMoves().get(6);
		assertEquals("E1-G1 WK", castle.getFromSquare() + "-" + castle.getToSquare() + " " + castle.getMovePiece().getCode());
		BoardMove capture = game.getMoves().get(7);
		assertEquals("WP", capture.getCapturePiece().getCode());
		assertEquals(null, castle.getPromotePiece());
		// With a null second argument, isMyTurn follows white: it is true after eight plies, and
		// false after e2-e4 leaves black to move.
		assertTrue(game.isMyTurn());
		assertFalse(new Game(play("e2-e4"), null).isMyTurn());
	}

	@Test
	public void puzzleSurvivesItsLocalJson() throws Exception {
		// The final argument, 3, is the value that getPuzzleSeqInNM must return after the round
		// trip.
		PuzzleDef pd = PuzzleDef.createPuzzleDef(null, "MT.CT.7.2", PuzzleDef.PuzzleType.MT, PuzzleDef.PuzzleSource.CT, 2,
				"7k/8/6K1/8/8/8/8/R7 w - - 0 1", "a1-a7[h8-g8[a7-a8]]", "M2", 5, "M2", 3);
		Puzzle puzzle = new Puzzle(pd);
		puzzle.setNumAttempts(2);
		puzzle.setCompleted(true);
		puzzle.setPassed(true);
		com.ha.chess.Game g = FenDecoder.gameFromFEN(puzzle.getFen());
		Move m = BoardController.fromString(g, "a1-a7");
		// Storing the game serialized after the first solution move gives gameSer real content to
		// survive the round trip.
		puzzle.setGameSer(com.ha.chess.SerDes.toSer(BoardController.makeMove(g, m)));

		Map<String, String> map = new HashMap<String, String>();
		puzzle.fillMap(map);
		// Turning the map into JSON text and parsing it again means fromLocalJson reads a freshly
		// parsed object, not one backed by the map.
		Puzzle back = Puzzle.fromLocalJson(new JSONObject(new JSONObject(map).toString()));
		Map<String, String> mapBack = new HashMap<String, String>();
		back.fillMap(mapBack);
		// Both maps must be equal, so every key that fillMap writes has to survive the round trip
		// with its value.
		assertEquals(map, mapBack);
		assertEquals(3, back.getPuzzleSeqInNM());
		assertTrue(back.isPassed());
	}
}
