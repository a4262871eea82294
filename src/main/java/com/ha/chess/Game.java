/*
 * Holds one game's state: a board, the move history, the squares still eligible for castling, and
 * the half-move counter since a pawn move or capture. applyMove changes the board, castle squares
 * and counter but does not append to moves; callers add the move with addMove. lastMove, en
 * passant detection and whosTurn all read that list, so the order of the two calls matters. copy
 * reuses pooled Game objects from GameCache when caching is on.
 */
package com.ha.chess;

import com.ha.chess.gameGenerators.CGeneratorFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Represents a chess game: the board, its move history and castling squares
 *
 */
public class Game {

    private GameOptions gameOptions;

    private Board board;
    /**
     * Free-form per-game values kept out of equals, hashCode and copy. The map is created on first
     * set.
     */
    private Map<String, Object> trans = null;

    private List<Move> moves = new ArrayList<>(30);
    private List<Square> castleSquares = new ArrayList<>(10);

    private int mvSncePwnOrCapture = 0;

    public Game(GameOptions options) {
        this(options, new Board());

    }

    /**
     * The board is copied, so later changes to the caller's board do not reach this game. The six
     * squares are the standard rook and king homes. A square leaves the list as soon as any move
     * starts or ends on it.
     */
    public Game(GameOptions options, Board board) {
        this.board = board.copy();
        this.setGameOptions(options);

        castleSquares.add(Square.at("A1"));
        castleSquares.add(Square.at("E1"));
        castleSquares.add(Square.at("H1"));

        castleSquares.add(Square.at("A8"));
        castleSquares.add(Square.at("E8"));
        castleSquares.add(Square.at("H8"));
    }

    public Game(GameOptions options, Board board, int mvSncePwnOrCapture, List<Square> castleSquares, List<Move> moves) {
        // Runs the default setup first, then replaces castleSquares and moves with copies of the
        // given lists.
        this(options, board);
        this.mvSncePwnOrCapture = mvSncePwnOrCapture;
        this.castleSquares = new ArrayList<>(castleSquares);
        this.moves = new ArrayList<>(moves);
    }

    public void addMove(Move move) {
        moves.add(move);
    }

    public Move applyMove(Move move) {
        // Checks the moving piece against the board, so a move built for another position fails
        // here before anything changes.
        if (!move.getFromPiece().equals(board.getPieceAt(move.getFromSq()))) {
            throw new IllegalStateException("Expected " + move.getFromPiece() + " at: " + move.getFromSq().asRFString());
        }

        Piece capPiece = board.getPieceAt(move.getToSq());
        boolean enPassant = false;
        if (move.getFromPiece().isPawn()) {
            Move lastToMove = lastMove();
            // Relies on the previous move already being in moves. If its recorded en passant
            // square equals this pawn's destination, the pawn that made that move is removed and
            // counted as captured.
            if (lastToMove != null && lastToMove.getEpSqApplicable() != null && lastToMove.getEpSqApplicable().equals(move.getToSq())) {
                capPiece = lastToMove.getFromPiece();
                board.setPieceAt(lastToMove.getToSq(), null);
                enPassant = true;
            }
        }

        castleSquares.remove(move.getFromSq());
        castleSquares.remove(move.getToSq());

        board.movePiece(move.getFromSq(), move.getToSq());

        if (move.getPromotPiece() != null) {
            board.setPieceAt(move.getToSq(), move.getPromotPiece());
        }

        // A capture or any pawn move resets the counter; every other move adds one.
        if (capPiece != null || move.getFromPiece().isPawn()) {
            mvSncePwnOrCapture = 0;
        } else {
            mvSncePwnOrCapture++;
        }

        // Castling: a king moving two squares also moves the rook
        if (move.getFromPiece() == Piece.WK) {

            // Only king moves e1 to g1 or e1 to c1 shift a rook, from h1 to f1 or from a1 to d1.
            // The king itself was already moved above.
            if (move.isFromTo(Square.at("e1"), Square.at("g1"))) {
                board.movePiece(Square.at("h1"), Square.at("f1"));
            }
            if (move.isFromTo(Square.at("e1"), Square.at("c1"))) {
                board.movePiece(Square.at("a1"), Square.at("d1"));
            }
        }

        if (move.getFromPiece() == Piece.BK) {
            if (move.isFromTo(Square.at("e8"), Square.at("g8"))) {
                board.movePiece(Square.at("h8"), Square.at("f8"));
            }
            if (move.isFromTo(Square.at("e8"), Square.at("c8"))) {
                board.movePiece(Square.at("a8"), Square.at("d8"));
            }
        }

        // Returns a new Move carrying the captured piece and en passant flag, which the stored
        // move did not have.
        return new Move(move.getFromSq(), move.getToSq(), move.getFromPiece(), move.getPromotPiece(), capPiece, enPassant, false, false);

    }

    /**
     * startMove counts from 1, and boards after moves numbered startMove and later are kept. For
     * example, with 5 moves and startMove 3 the list holds three serialized boards.
     */
    public List<String> boardHistory(int startMove) {
        Game prevGame = CGeneratorFactory.getInstance().getGenerator(this.getGameOptions().getGType()).recreateInitialBoard(this);

        List<String> boards = new ArrayList<String>();
        int cnt = 0;
        for (Move move : moves) {
            cnt++;
            prevGame = BoardController.makeMove(prevGame, move);
            if (cnt >= startMove) {
                boards.add(prevGame.getBoard().asSer());
            }
        }

        return boards;
    }

    public Game copy() {
        Game newGame = null;

        // A pooled game was cleared by resetForCacheStorage, so its board and options must be set
        // again here.
        if (GameCache.isUseCache()) {
            newGame = GameCache.getInstance().getGame();

            if (newGame != null) {
                newGame.board = Board.getABoardFromCacheOrNew(board);
                newGame.setGameOptions(this.getGameOptions());
            }
        }

        if (newGame == null) {
            newGame = new Game(this.getGameOptions(), board);
        }

        // Castle squares are replaced and moves appended. For a reset or fresh game this gives an
        // exact copy; transient values are not carried over.
        newGame.castleSquares.clear();
        newGame.castleSquares.addAll(castleSquares);
        newGame.moves.addAll(moves);
        newGame.mvSncePwnOrCapture = mvSncePwnOrCapture;

        return newGame;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Game other = (Game) obj;
        if (board == null) {
            if (other.board != null) {
                return false;
            }
        } else if (!board.equals(other.board)) {
            return false;
        }
        if (castleSquares == null) {
            if (other.castleSquares != null) {
                return false;
            }
        } else if (!castleSquares.equals(other.castleSquares)) {
            return false;
        }
        if (moves == null) {
            if (other.moves != null) {
                return false;
            }
        } else if (!moves.equals(other.moves)) {
            return false;
        }
        return mvSncePwnOrCapture == other.mvSncePwnOrCapture;
    }

    public Board getBoard() {
        return board;
    }

    public List<Square> getCastleSquares() {
        // Returns a copy, so callers may mutate it, as the repetition checks do by reversing,
        // without touching the game.
        return new ArrayList<>(castleSquares);
    }

    public Square getEnPassantApplicableSq() {
        Move move = lastMove();
        if (move == null) {
            return null;
        }
        return move.getEpSqApplicable();
    }

    public GameOptions getGameOptions() {
        return gameOptions;
    }

    public int getMoveCount() {
        return moves.size();
    }

    public List<Move> getMoves() {
        return new ArrayList<>(moves);
    }

    public int getMovesSincePawnOrCapture() {
        return mvSncePwnOrCapture;
    }

    public String getTransient(String key) {
        if (trans == null) {
            return "";
        }
        Object obj = trans.get(key);
        if (obj == null) {
            return "";
        }
        // Only a missing map or key falls back to the empty string. A value stored as an int makes
        // this cast fail, and getTransientInt fails the same way on a String.
        return (String) obj;
    }

    public int getTransientInt(String key) {
        if (trans == null) {
            return 0;
        }
        Object obj = trans.get(key);
        if (obj == null) {
            return 0;
        }
        return ((Integer) obj).intValue();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((board == null) ? 0 : board.hashCode());
        result = prime * result + ((castleSquares == null) ? 0 : castleSquares.hashCode());
        result = prime * result + ((moves == null) ? 0 : moves.hashCode());
        return prime * result + mvSncePwnOrCapture;
    }

    public Move lastMove() {
        if (moves.size() == 0) {
            return null;
        }
        return moves.get(moves.size() - 1);
    }

    /**
     * Leaves board null, so the game cannot be used until copy assigns a new board.
     */
    public void resetForCacheStorage() {
        trans = null;
        mvSncePwnOrCapture = 0;
        castleSquares.clear();
        moves.clear();
        board = null;
    }

    public void setGameOptions(GameOptions gameOptions) {
        this.gameOptions = gameOptions;
    }

    public void setTransient(String key, int value) {
        if (trans == null) {
            trans = new HashMap<>();
        }
        trans.put(key, value);
    }

    public void setTransient(String key, String value) {
        if (trans == null) {
            trans = new HashMap<>();
        }
        trans.put(key, value);
    }

    public String toSer() {
        return SerDes.toSer(this);
    }

    public Color whosTurn() {
        // Derived purely from move count: an even count is White's turn, which assumes White moved
        // first.
        return moves.size() % 2 == 0 ? Color.WHITE : Color.BLACK;
    }
}
