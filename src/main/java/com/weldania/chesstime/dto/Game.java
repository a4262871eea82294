/*
 * Holds one chess game's state for display, built either from a local engine game or from a map of
 * properties. Both constructors fill the scalar fields first and then pass the gameData text to
 * _procesGameData. That method splits the text into lines and sends each to the board, move-count,
 * LegMove or Moves parser, which fill moveCount and the three lists. Player-relative answers such
 * as turn, colour, opponent details, mute state and win or loss compare whiteId and blackId
 * against primaryPlayerId, which returns 1 here. Result text comes from reason, forcedWinColor and
 * gameResult read together.
 */
package com.weldania.chesstime.dto;

import android.content.Context;

import com.ha.chess.SerDes;
import com.ha.chess.gameGenerators.IGGenerator;
import com.weldania.chesstime.common.PropHelper;
import com.weldania.chesstime.dto.support.BoardMove;
import com.weldania.chesstime.dto.support.BoardSquare;
import com.weldania.chesstime.dto.support.Color;
import com.weldania.chesstime.dto.support.Piece;
import com.weldania.chesstime.dto.support.PieceSquare;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * A game as defined by CT
 *
 */
public class Game extends BaseDto {
	private static final String TAG = Game.class.getSimpleName();

	private static final long serialVersionUID = -4208833953519863159L;

//	V A L U E _ O B J E C T S

	private String gameData;
	/**
	 * Either null or a colour name; youWon treats any non-null value other than "WHITE" as black.
	 */
	private String forcedWinColor;
	/**
	 * Compared against "COMPLETE" by isComplete, so it must be non-null before any call that
	 * reaches that check.
	 */
	private String gameState;
	/**
	 * Read by youWon as "WHITEWIN" or "BLACKWIN"; any other value counts as no win.
	 */
	private String gameResult;
	/**
	 * getCompleteString and isDraw recognise "MATE", "RESIGN", "CANCELLED" and "DRAW"; null gives
	 * an empty completion string.
	 */
	private String reason;
	private IGGenerator.GType variant;//variation
	private String drawReasonStr;
	/**
	 * Deadline for the next move, read as epoch milliseconds by getNextMoveTimeOutAsDate.
	 */
	private long nextMoveTimout;

	private String blackName;
	private long blackId;
	private int blackRating;
	private String blackRatingName;
	private int secPerMove;
	/**
	 * Per-side counters; getNoteSeq returns darkNoteSeq to a black player and lightNoteSeq to a
	 * white one.
	 */
	private int darkNoteSeq;

	private int lightNoteSeq;
	private String whiteName;
	private long whiteId;
	private int whiteRating;
	private String whiteRatingName;
	private int blackResultRating;

	private int whiteResultRating;
	private int blackResultRatingChange;
	private int whiteResultRatingChange;
	private String blackCountryCode;
	private String whiteCountryCode;
	private Date lastMove;
	private Date createDate;

	/**
	 * isMyTurn reads 0 as white to move and any other value as black to move.
	 */
	private int turn;
	private int numMessages;
	private boolean inCheck;
	private boolean isRated;
	private boolean allowAnalyze;

	/**
	 * Set to -3 for games built from a local engine game.
	 */
	private long id;
	private boolean canCancel;

	private boolean mutedByBlack;
	private boolean mutedByWhite;
	/**
	 * Filled from the "pendingOfferUser.id" key; 0 in local games.
	 */
	private long pendingOfferUID;
	private int moveCount;



	// L I S T   O F   O B J E C T S

    private List<PieceSquare> boardPieces = new ArrayList<PieceSquare>();
    /**
     * The lists start empty, so the getters return a non-null list even when gameData has no
     * matching line.
     */
    private List<BoardMove> legMoves = new ArrayList<BoardMove>();
    private List<BoardMove> moves = new ArrayList<BoardMove>();


	/**
	 * Wraps a local engine game. The local player is white with id 1, which matches
	 * primaryPlayerId, and plays an unrated black "Opponent" with id -1; both ratings are 1500.
	 * Example: if the engine says black is to move, turn becomes 1, and isMyTurn returns false
	 * because blackId -1 differs from 1.
	 */
	public Game(com.ha.chess.Game g, Context context) {
		// The serialized engine game becomes gameData, which _procesGameData parses at the end.
		gameData = SerDes.toSer(g);
		forcedWinColor = null;
		gameState = "INPROGRESS";
		gameResult = null;
		reason = null;
		variant = IGGenerator.GType.Normal;
		drawReasonStr = null;
		// Read as epoch milliseconds, Long.MAX_VALUE lies far in the future, so a local game has no
		// deadline.
		setNextMoveTimout(Long.MAX_VALUE);

		blackName = "Opponent";
		blackId = -1;
		blackRating = 1500;
		setBlackRatingName("1500");
		secPerMove = Integer.MAX_VALUE;

		whiteId = 1;
		whiteRating = 1500;
		setWhiteRatingName("1500");
		blackResultRating = 1500;
		whiteResultRating = 1500;
		blackResultRatingChange = 0;
		whiteResultRatingChange = 0;
		blackCountryCode = "US";
		whiteCountryCode = "US";
		lastMove = new Date();
		createDate = new Date();

		turn = (g.whosTurn() == com.ha.chess.Color.WHITE) ? 0 : 1;
		numMessages = 0;
		inCheck = false;
		isRated = false;

		id = -3;
        canCancel = false;

		mutedByBlack = false;
		mutedByWhite = false;
		pendingOfferUID = 0;

		// Parsing runs last because _buildLMoves calls isComplete, which needs the gameState set
		// above.
		_procesGameData(gameData);

	}

	/**
	 * Reads every field from a property map by key; player fields use dotted keys such as
	 * "black.name" and "white.id".
	 */
	public Game(Map g) {
		forcedWinColor = PropHelper.getString(g, "forcedWinColor");
		gameResult = PropHelper.getString(g, "gameResult");
		gameState = PropHelper.getString(g, "gameState");
		reason = PropHelper.getString(g, "reason");
		String vaiantName = PropHelper.getString(g, "variation");
        // A missing variation falls back to Normal; a name that is not a GType constant makes
        // valueOf throw IllegalArgumentException.
        if (vaiantName == null) {
            variant = IGGenerator.GType.Normal;
        } else {
            variant = IGGenerator.GType.valueOf(vaiantName);
        }
		drawReasonStr = PropHelper.getString(g, "drawReasonStr");
		setNextMoveTimout(PropHelper.getLong(g, "nextMoveTimout", 0));
		// When both timeout keys are present, nextMoveTimout2 wins because it is applied second;
		// the 0 is the fallback passed to getLong.
		if (g.containsKey("nextMoveTimout2")) {
			setNextMoveTimout(PropHelper.getLong(g, "nextMoveTimout2", 0));
		}

		blackName = PropHelper.getString(g, "black.name");
		blackId = PropHelper.getLong(g, "black.id");
		blackRating = PropHelper.getInt(g, "black.rating");
		setBlackRatingName(PropHelper.getString(g, "black.ratingName"));
		secPerMove = PropHelper.getInt(g, "secPerMove");
		darkNoteSeq = PropHelper.getInt(g, "darkNoteSeq");

		lightNoteSeq = PropHelper.getInt(g, "lightNoteSeq");
		whiteName = PropHelper.getString(g, "white.name");
		whiteId = PropHelper.getLong(g, "white.id");
		whiteRating = PropHelper.getInt(g, "white.rating");
		setWhiteRatingName(PropHelper.getString(g, "white.ratingName"));
		blackResultRating = PropHelper.getInt(g, "blackResultRating");

        whiteResultRating = PropHelper.getInt(g, "whiteResultRating");
		blackResultRatingChange = PropHelper.getInt(g, "blackResultRatingChange");
		whiteResultRatingChange = PropHelper.getInt(g, "whiteResultRatingChange");
		blackCountryCode = PropHelper.getString(g, "black.countryCode");
		whiteCountryCode = PropHelper.getString(g, "white.countryCode");
		lastMove = PropHelper.getDate(g, "lastMove");
		createDate = PropHelper.getDate(g, "createDate");


		turn = PropHelper.getInt(g, "turn");
		numMessages = PropHelper.getInt(g, "numMessages");
		inCheck = PropHelper.getBool(g, "inCheck");
		isRated = PropHelper.getBool(g, "isRated");
		setAllowAnalyze(PropHelper.getBool(g, "allowAnalyze"));

		id = PropHelper.getLong(g, "id");
        canCancel = PropHelper.getBool(g, "canCancel");

		mutedByBlack = PropHelper.getBool(g, "mutedByBlack");
		mutedByWhite = PropHelper.getBool(g, "mutedByWhite");
		pendingOfferUID = PropHelper.getLong(g, "pendingOfferUser.id");
		// gameData is parsed only when present, and only after gameState is set, because the
		// LegMove parser calls isComplete. Without gameData the three lists stay empty and
		// moveCount stays 0.
		gameData = PropHelper.getString(g, "gameData");
		if (gameData != null) {
			_procesGameData(gameData);
		}

	}

    /**
     * gameData holds one record per line. StringTokenizer skips empty tokens, so blank lines or a
     * trailing newline add nothing.
     */
    private void _procesGameData(String gameData) {
        StringTokenizer st = new StringTokenizer(gameData, "\n");
        while(st.hasMoreTokens()) {
            _processTopLevel(st.nextToken());
        }
    }

    private void _processTopLevel(String tl) {
        // Each record is "Type:value", split at the first colon, so the value may itself contain
        // colons. A line with no colon makes indexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException. Records of any other type are ignored.
        int i = tl.indexOf(":");
        String type = tl.substring(0, i);
        String value = tl.substring(i+1);
        if ("Board".equals(type)) {
            _buildBoard(value);
        } else if ("MoveCount".equals(type)) {
            // A non-numeric value makes parseInt throw NumberFormatException.
            setMoveCount(Integer.parseInt(value));
        } else if ("LegMove".equals(type)) {
            _buildLMoves(value);
        }else if ("Moves".equals(type)) {
            _buildMoves(value);
        }



    }

    private void _buildMoves(String moveStr) {
        // Clearing first means a second Moves line replaces the earlier list instead of adding to
        // it.
        moves.clear();
        StringTokenizer st = new StringTokenizer(moveStr, ",");
        while(st.hasMoreTokens()) {
            BoardMove m = _buildMove(st.nextToken());
            moves.add(m);
        }

    }

    /**
     * Decodes one move written as from-to-promote-enPass-capture-check-mate-piece, split on '-'.
     * Parts 0 and 1 are square codes; parts 2, 4 and 7 are piece codes; parts 3, 5 and 6 are flags
     * read by getBooleanTF. If the split yields fewer than eight parts, get throws
     * IndexOutOfBoundsException.
     */
    private BoardMove _buildMove(String mStr) {

        List<String> parts = PropHelper.splitString(mStr,'-');
        BoardSquare fromSq = BoardSquare.getBoardSquareFromCode(parts.get(0));
        BoardSquare toSq = BoardSquare.getBoardSquareFromCode(parts.get(1));
        Piece promotePiece = Piece.getPieceFromCode(parts.get(2));
        boolean enPass = PropHelper.getBooleanTF(parts.get(3));
        Piece capturePiece = Piece.getPieceFromCode(parts.get(4));
        boolean isCheck = PropHelper.getBooleanTF(parts.get(5));
        boolean isMate = PropHelper.getBooleanTF(parts.get(6));
        Piece movingPiece = Piece.getPieceFromCode(parts.get(7));


        BoardMove m = new BoardMove(fromSq, toSq);
        m.setPromotePiece(promotePiece);
        m.setEnPass(enPass);
        m.setCapturePiece(capturePiece);
        m.setCheck(isCheck);
        m.setMate(isMate);
        m.setMovePiece(movingPiece);

        return m;

    }

    private void _buildBoard(String board) {
        // Assigns a fresh list, so a later Board line overrides an earlier one.
        boardPieces = buildBoard(board);


    }

    /**
     * Parses comma-separated "square=piece" entries, in order, into a new list; being static, it
     * needs no Game instance. Each entry is split at its first '='. An entry without '=' makes
     * substring throw, and an empty string yields an empty list.
     */
    public static List<PieceSquare> buildBoard(String board) {
        List<PieceSquare> psL = new ArrayList<PieceSquare> ();
        StringTokenizer st = new StringTokenizer(board, ",");

        while(st.hasMoreTokens()) {
            String entry = st.nextToken();
            int i = entry.indexOf("=");
            String tileStr =entry.substring(0, i);
            String rightStr = entry.substring(i+1);
            Piece p= Piece.getPieceFromCode(rightStr);
            BoardSquare bs = BoardSquare.getBoardSquareFromCode(tileStr);
            PieceSquare ps = new PieceSquare(p, bs);
            psL.add(ps);
        }
        return psL;
    }

    private void _buildLMoves(String lmoves) {
        // The list is cleared before the completion check, so a finished game parsed here ends
        // with no legal moves.
        legMoves.clear();
        if (isComplete()) {
            // dont bother to do moves for completed games
            return;
        }

        // Entries are "from-to" pairs split at the first '-'; only the two squares are kept, with
        // no piece or flags.
        StringTokenizer st = new StringTokenizer(lmoves, ",");

        while(st.hasMoreTokens()) {
            String lm = st.nextToken();
            int i = lm.indexOf("-");
            String startTile =lm.substring(0, i);
            String stopTile = lm.substring(i+1);
            BoardSquare startSq = BoardSquare.getBoardSquareFromCode(startTile);
            BoardSquare stopSq = BoardSquare.getBoardSquareFromCode(stopTile);
            BoardMove m = new BoardMove(startSq, stopSq);
            legMoves.add(m);
        }

    }


    /**
     * Example: whiteId 1, blackId 7 and primaryPlayerId 1 give true for turn 0 and false for turn
     * 1.
     */
    public boolean isMyTurn() {
        long myId = primaryPlayerId();
        if (turn == 0) {
            return (whiteId == myId);
        }
        return (blackId == myId);
    }


    /**
     * Any id that does not match whiteId, an observer's included, is reported as BLACK.
     */
    public Color getMyColor() {
        long myId = primaryPlayerId();
        if (whiteId == myId) {
            return Color.WHITE;
        }
        return Color.BLACK;
    }


    /**
     * The opponent accessors all return black's field when the primary player is white, and
     * white's field otherwise.
     */
    public String getOpponentName() {
        long myId = primaryPlayerId();
        if (whiteId == myId) {
            return blackName;
        }
        return whiteName;
    }

    public long getOpponentId() {
        long myId = primaryPlayerId();
        if (whiteId == myId) {
            return blackId;
        }
        return whiteId;
    }

    public int getOpponentRating() {
        long myId = primaryPlayerId();
        if (whiteId == myId) {
            return blackRating;
        }
        return whiteRating;
    }

    public String getOpponentRatingName() {
        long myId = primaryPlayerId();
        if (whiteId == myId) {
            return blackRatingName;
        }
        return whiteRatingName;
    }

    public String getTurnString() {
        // Unlike getTurnStatus, which returns "Waiting...", this returns lower-case "waiting" when
        // it is not the player's turn.
        String turnS = "waiting";
        if (isMyTurn()) {
            turnS = sayMyTurn();
        }
        return turnS;
    }


    public String toString() {
        String sDate = PropHelper.asDateTimeString(lastMove);
        return getTurnString() + "  LM: " + sDate;
    }
    
    public boolean isComplete() {
    	return gameState.equals("COMPLETE");
    }
    
    
    public String getLastMoveStr() {
    	if (lastMove == null) {
    		return "No moves";
    	}
    	return PropHelper.asDateTimeString(lastMove);
    }
    
    /**
     * A game is a draw when reason is "DRAW", or "CANCELLED" with no forced winner; a cancellation
     * that forces a winner is not a draw.
     */
    public boolean isDraw() { 
    	if (reason == null) {
    		return false;
    	}
    	if (reason.equals("DRAW")) {
    		return true;
    	}
    	if ((reason.equals("CANCELLED")) && forcedWinColor == null) {
    		return true;
    	}
    	return false;
    }

    /**
     * MATE returns early with "You Won" or "You Lost"; RESIGN, CANCELLED and DRAW set the text,
     * and any other reason leaves "?". Example: reason "RESIGN", gameResult "WHITEWIN", whiteId 1
     * and primaryPlayerId 1 give "won, opponent resigned".
     */
    public String getCompleteString() {
        if (reason == null) {
            return "";
        }
        String winner = "?";
        if (reason.equals("MATE")) {
        	if (youWon()) {
        		return sayYouWon();
        	}
        	return sayYouLost();

        }
        if (reason.equals("RESIGN")) {
            if (youWon()) {
                winner = sayWonOpponentResigned();
            } else {
                winner = samLostYouResigned();
            }
        }
        if (reason.equals("CANCELLED")) {
            winner = "Cancelled";
            // A forced winner on a cancelled game appends the outcome, giving for example
            // "Cancelled, you win".
            if (forcedWinColor != null) {
                if (youWon()) {
                    winner = "Cancelled, " + sayYouWin();
                } else {
                    winner = "Cancelled, " + sayYuoLost();
                }
            }
        }
        if (reason.equals("DRAW")) {
            winner = "Draw";

        }

        return winner;

    }

    /**
     * forcedWinColor takes precedence over gameResult; without it, a cancellation is never a win.
     * When forcedWinColor is null, reason must be non-null, and gameResult must be non-null unless
     * reason is "CANCELLED"; otherwise equals throws NullPointerException. getCompleteString calls
     * this only after its own null check on reason.
     */
    public boolean youWon() {
        long myId = primaryPlayerId();
        if (forcedWinColor != null) {
            if (forcedWinColor.equals("WHITE")) {
                return (whiteId == myId);
            }
            return (blackId == myId);
        }
        if (reason.equals("CANCELLED")) {
            return false;
        }
        if (gameResult.equals("WHITEWIN")) {
            return (whiteId == myId);
        }
        if (gameResult.equals("BLACKWIN")) {
            return (blackId == myId);
        }
        return false;
    }



    public Date getLastMoveDate() {
    	return lastMove;
    }


    public long getId() {
        return id;
    }

    public String getTurnStatus() {
        if (isMyTurn()) {
            return sayMyTurn();
        } else {
            return "Waiting...";
        }
    }

      public boolean isInCheck() {
        return inCheck;
    }

    public int getNumMessages() {
        return numMessages;
    }

    public long getPendingOfferUID() {
        return pendingOfferUID;
    }

    public void setMoveCount(int moveCount) {
        this.moveCount = moveCount;
    }

    public int getMoveCount() {
        return moveCount;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through the
     * getters.
     */
    public void setBoardPieces(List<PieceSquare> boardPieces) {
        this.boardPieces = boardPieces;
    }

    public List<PieceSquare> getBoardPieces() {
        return boardPieces;
    }

    public void setLegMoves(List<BoardMove> legMoves) {
        this.legMoves = legMoves;
    }

    public List<BoardMove> getLegMoves() {
        return legMoves;
    }

    public void setMoves(List<BoardMove> moves) {
        this.moves = moves;
    }

    public List<BoardMove> getMoves() {
        return moves;
    }

    /**
     * Filters legMoves by from square using equals and returns a new list. The list is empty when
     * no legal move starts there or the game is complete.
     */
    public List<BoardMove> getLegMovesForStartSq(BoardSquare startSquare) {
        List<BoardMove> moves = new ArrayList<BoardMove>();
        for(BoardMove m:legMoves) {
            if (m.getFromSquare().equals(startSquare)) {
                moves.add(m);
            }
        }
        return moves;
    }

    /**
     * Linear search by square equality; null means no entry in the board text names that square.
     */
    public PieceSquare getPieceSquareAt(BoardSquare square) {
        for(PieceSquare s:boardPieces) {
            if (s.getSquare().equals(square)) {
                return s;
            }
        }
        return null;
    }


    /**
     * Returns null for a null or empty list instead of throwing.
     */
    public BoardMove getLastMove() {
        if ((moves == null) || (moves.size() ==0)) {
            return null;
        }
        return moves.get(moves.size() - 1);
    }

    /**
     * moveNumber is 1-based: 1 gives the first move and size() the last. 0, or a number above
     * size(), makes get throw IndexOutOfBoundsException; null is returned only when there are no
     * moves.
     */
    public BoardMove getMoveAt(int moveNumber) {
        if ((moves == null) || (moves.size() ==0)) {
            return null;
        }
        return moves.get(moveNumber - 1);
    }

    public boolean canCancel() {
        return canCancel;
    }

    public void setWhiteRatingName(String whiteRatingName) {
        this.whiteRatingName = whiteRatingName;
    }

    public String getWhiteRatingName() {
        return whiteRatingName;
    }

    public void setBlackRatingName(String blackRatingName) {
        this.blackRatingName = blackRatingName;
    }

    public String getBlackRatingName() {
        return blackRatingName;
    }

    public void setMutedByBlack(boolean mutedByBlack) {
        this.mutedByBlack = mutedByBlack;
    }

    public boolean isMutedByBlack() {
        return mutedByBlack;
    }

    public void setMutedByWhite(boolean mutedByWhite) {
        this.mutedByWhite = mutedByWhite;
    }

    public boolean isMutedByWhite() {
        return mutedByWhite;
    }

    /**
     * True if either side has muted, whichever side the primary player is.
     */
    public boolean isMuted() {
        return (mutedByBlack || mutedByWhite);
    }

    /**
     * Any primary player who is not white is treated as black here.
     */
    public boolean isMutedByMe() {
        long myId = primaryPlayerId();
        if (whiteId == myId) {
            return mutedByWhite;
        }
        return mutedByBlack;

    }

    public int getSecPerMove() {
        return secPerMove;
    }

    public void setSecPerMove(int secPerMove) {
        this.secPerMove = secPerMove;
    }

    public Date getNextMoveTimeOutAsDate() {
        return new Date(nextMoveTimout);
    }


    public void setNextMoveTimout(long nextMoveTimout) {
        this.nextMoveTimout = nextMoveTimout;
    }

    public long getNextMoveTimout() {
        return nextMoveTimout;
    }

    public void setBlackResultRating(int blackResultRating) {
        this.blackResultRating = blackResultRating;
    }

    public int getBlackResultRating() {
        return blackResultRating;
    }

    public void setWhiteResultRating(int whiteResultRating) {
        this.whiteResultRating = whiteResultRating;
    }

    public int getWhiteResultRating() {
        return whiteResultRating;
    }

    public void setBlackResultRatingChange(int blackResultRatingChange) {
        this.blackResultRatingChange = blackResultRatingChange;
    }

    public int getBlackResultRatingChange() {
        return blackResultRatingChange;
    }

    public void setWhiteResultRatingChange(int whiteResultRatingChange) {
        this.whiteResultRatingChange = whiteResultRatingChange;
    }

    public int getWhiteResultRatingChange() {
        return whiteResultRatingChange;
    }

    public String getWhiteName() {
        return whiteName;
    }

    public String getBlackName() {
        return blackName;
    }

    public void setDrawReasonStr(String drawReasonStr) {
        this.drawReasonStr = drawReasonStr;
    }

    public String getDrawReasonStr() {
        return drawReasonStr;
    }

    public String getOpponentCountryCode() {
        long myId = primaryPlayerId();
        if (whiteId == myId) {
            return blackCountryCode;
        }
        return whiteCountryCode;
    }

    public boolean isRated() {
        return isRated;
    }

    /**
     * Example: a rated opponent named Opponent with rating 1620 shows "Opponent (1620)"; local
     * games are unrated and show "Opponent (UnRated)".
     */
    public String getFormattedOpponentName() {
         if (isRated) {
             return getOpponentName() + " (" + getOpponentRating() +")";
         }
        return getOpponentName() + " (UnRated)";
    }

    public IGGenerator.GType getVariant() {
        return variant;
    }

    public String getCreatedDateStr() {
        return PropHelper.asDateTimeString(createDate);
    }

    public Date getCreateDate() {
        return createDate;
    }

    public String getGameData() {
        return gameData;
    }

    /**
     * Chooses the rating by getMyColor, so an id matching neither side gets blackRating.
     */
    public int getMyRating() {
        if (getMyColor() == Color.BLACK){
            return blackRating;
        }
        return whiteRating;
    }

    public void setAllowAnalyze(boolean allowAnalyze) {
        this.allowAnalyze = allowAnalyze;
    }

    public boolean isAllowAnalyze() {
        return allowAnalyze;
    }

    public int getNoteSeq() {
        if (getMyColor() == Color.BLACK) {
            return darkNoteSeq;
        }
        return lightNoteSeq;
    }

    public void setDarkNoteSeq(int darkNoteSeq) {
        this.darkNoteSeq = darkNoteSeq;
    }

    public int getDarkNoteSeq() {
        return darkNoteSeq;
    }

    public void setLightNoteSeq(int lightNoteSeq) {
        this.lightNoteSeq = lightNoteSeq;
    }

    public int getLightNoteSeq() {
        return lightNoteSeq;
    }

    /**
     * Any id other than blackId, even one matching neither player, yields whiteName.
     */
    public String getNameOfPlayer(long playerId) {
        if (playerId == blackId) {
            return blackName;
        }
        return whiteName;
    }

    /**
     * Checks blackId first, unlike the opponent accessors. An id matching neither side therefore
     * gets whiteName here, the same name getOpponentName returns.
     */
    public String getMyName() {
        long myId = primaryPlayerId();
        if (blackId == myId) {
            return blackName;
        }
        return whiteName;
    }

    /**
     * Display strings for results and turn; because these methods are public and non-final, a
     * subclass can override them to change the wording.
     */
    public String samLostYouResigned() {
        return "lost, you resigned";
    }

    public String sayWonOpponentResigned() {
        return "won, opponent resigned";
    }

    public String sayYouWin() {
        return "you win";
    }

    public String sayYuoLost() {
        return "you lost";
    }

    public String sayYouWon() {
        return "You Won";
    }

    public String sayYouLost() {
        return "You Lost";
    }

    /* Retrieve the primary player id; subclasses may override this to give a different
     * id of the player.
     */
    public long primaryPlayerId() {
        // 1 equals the whiteId given to local games, which makes the local player white.
        return 1;
    }

    public boolean isObserver() {
        return false;
    }

    public String getReason() {
        return reason;
    }

    /**
     * The only setter for a player id; changing whiteId changes which side primaryPlayerId
     * matches, and so every player-relative answer.
     */
    public void setWhiteId(long whiteId) {
        this.whiteId = whiteId;
    }

    public String getForcedWinColor() {
        return forcedWinColor;
    }

    public String sayMyTurn() {
        return "My turn";
    }


}
