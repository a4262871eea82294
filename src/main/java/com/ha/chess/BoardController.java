/*
 * Static chess rules over a Game. getValidMoves builds candidate moves per piece from PRule and,
 * only for moves that could expose the mover's king, applies them to a cloned game and tests
 * isKingInCheck; the clones go back to the board and game pools. isKingInCheck tests open lines,
 * pawns, knights and the enemy king. makeMove checks a move against getValidMoves, applies it to a
 * copy, works out check, mate and the stalemate case for the opponent, and records the move with
 * those flags.
 */
package com.ha.chess;

import com.ha.chess.gameGenerators.CGeneratorFactory;
import com.ha.chess.prules.KingRule;
import com.ha.chess.prules.PRule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BoardController
{
	/**
	 * Once a game's count of moves since a pawn move or capture exceeds 100, getValidMoves returns
	 * no moves and makeMove flags the move as check and mate.
	 */
	public static final int MAX_PAWN_CAPTURE_MVS=100;
	
	/**
	 * Tries the four diagonals with the bishop and the four straight lines with the rook; the
	 * queen counts on all eight.
	 */
	private static boolean _testDiagsStraghtsForCheck(Color attackerColor, Piece bishop,
			Piece queen, Piece rook, Board board, Square kingSq) {
		
		if ( khit(board, kingSq, attackerColor, +1, +1, bishop, queen) )
			return true;
		
		if ( khit(board, kingSq, attackerColor, -1, +1, bishop, queen) )
			return true;
		
		if ( khit(board, kingSq, attackerColor, +1, -1, bishop, queen) )
			return true;
		
		if ( khit(board, kingSq, attackerColor, -1, -1, bishop, queen) )
			return true;
		
		if ( khit(board, kingSq, attackerColor,  0, +1, rook, queen) )
			return true;
		
		if ( khit(board, kingSq, attackerColor,  0, -1, rook, queen) )
			return true;
		
		if ( khit(board, kingSq, attackerColor, +1,  0, rook, queen) )
			return true;
		
		if ( khit(board, kingSq, attackerColor, -1,  0, rook, queen) )
			return true;
		return false;
	}

	/**
	 * Accepts "E2-E4" or "D4xE5" with an optional trailing "+". A promotion is a space-separated
	 * second part whose second character is the piece letter; for example "=Q" gives "Q", prefixed
	 * with the code of the side to move.
	 */
	public static Move fromString(Game cgame, String smove)
	{
		if (smove.endsWith("+"))
			smove=smove.substring(0, smove.length()-1);
		String[] mParts = smove.split(" ");
		
		
		String[] mv01=mParts[0].replace("x", "-").split("-");
		Square sq0 = Square.at(mv01[0]);
		Square sq1 = Square.at(mv01[1]);
		
		Piece promotingTo=null;
		
		if (mParts.length>1)
		{
			String pieName = mParts[1].substring(1,2); 
			promotingTo = Piece.fromPieceName(cgame.whosTurn().getCode()+pieName);
		}
		
		return new Move(sq0, sq1, cgame.getBoard().getPieceAt(sq0), promotingTo);
	}
	
	/**
	 * Union of the attacking squares of every piece in the side's list, stopping at the null
	 * terminator.
	 */
	public static Set<Square> getAttackedSquares(Game cgame, Color side) {

		final Board board = cgame.getBoard();
		final Square[] squares=board.getSquaresFor(side);
		
		
		Set<Square> aSqs = new HashSet<Square>(squares.length);
		
		figureLoop:
		for (Square src:squares)
		{
			if (src==null)
				break figureLoop;
			
			final Piece pieceAt = board.getPieceAt( src);
				
			final PRule ruleFor = PRule.ruleFor(pieceAt);
			
			
			for (Square m:ruleFor.attackingMoves(src, cgame))
			{
				aSqs.add(m);
			}
		}

		return aSqs;
	}

	public static List<Move> getValidMoves(Game cgame) 
	{
		return getValidMoves(cgame, cgame.whosTurn()); 
	}
	
	/**
	 * Candidate moves are kept without simulation unless they could expose the king. Examples are
	 * being in check, a king move, a piece on an attacked square in line with its own king, or a
	 * pawn changing file.
	 */
	public static List<Move> getValidMoves(Game cgame, Color byPlayer)
	{
		List<Move> mvs=new ArrayList<Move>();

		if (cgame.getMovesSincePawnOrCapture()>MAX_PAWN_CAPTURE_MVS)
			return mvs;
		
		Board board = cgame.getBoard();
		
		Set<Square> aSqs = getAttackedSquares(cgame, byPlayer.other());
		
		final Square king = board.findKing(byPlayer);
		boolean inCheck = aSqs.contains(king);
		
		
		Square[] squares=board.getSquaresFor(byPlayer);
		
		pieceloop:
		for (Square src:squares)
		{
			if (src==null)
				break pieceloop;
			
			Piece pieceAt = board.getPieceAt( src);
			
			if (pieceAt==null || pieceAt.getColor() != byPlayer)
				continue pieceloop;
			PRule ruleFor = PRule.ruleFor(pieceAt);
			moveloop:
			for (Square m:ruleFor.possibleMoves(src, cgame))
			{
				Move move = new Move(src, m, pieceAt);

				// possiblePin ignores distance and blockers, so it can only over-report, which
				// costs a simulation but never admits an illegal move.
				boolean needCheckForValid = inCheck ||  (pieceAt.isKing());
				
				if (!needCheckForValid)
						needCheckForValid = aSqs.contains(src)
					&& possiblePin(src, king);
				
				// Make sure it doesn't cause pawn to end up in different file implying Pawn Capture
				if (pieceAt.isPawn() && move.getToSq().getFile()!=move.getFromSq().getFile())
					needCheckForValid=true;
				
				if ( needCheckForValid)
				{
					// Moves that would take the king are never added. The clone's board and the
					// clone itself go back to their pools whether or not the move was kept.
					Game gameClone = cgame.copy();
					
					boolean capturesKing = cgame.getBoard().getPieceAt(move.getToSq())==null?false:
						cgame.getBoard().getPieceAt(move.getToSq()).isKing();
					
					if (!capturesKing )
					{
						gameClone.applyMove( move); 
						if (!isKingInCheck(gameClone, byPlayer))
						{
							mvs.add(move);
						}
					}

					BoardCache.getInstance().returnBoard(gameClone.getBoard());
					GameCache.getInstance().returnGame(gameClone);
				}
				else
				{
					mvs.add( move);
					continue moveloop;
				}
			}

			// Castling moves are appended separately, with the set of squares the opponent attacks
			// passed along.
			if (pieceAt.isKing())
			{
				KingRule.getInstance().addCastleSquares(mvs, src, cgame, aSqs);
			}

		}

		return mvs;
	}


	public static boolean isKingInCheck(Game cgame)
	{
		return isKingInCheck(cgame, cgame.whosTurn()); 
	}

	/**
	 * byWhom names the side whose king is tested; attackers are the other colour.
	 */
	public static boolean isKingInCheck(Game cgame, Color byWhom) 
	{
		Color attackerColor = byWhom.other();
		Piece enemyPawn=Piece.forColorType(attackerColor	, PType.PAWN);
		Piece enemyKnight=Piece.forColorType(attackerColor	, PType.KNIGHT);
		Piece enemyBishop=Piece.forColorType(attackerColor, PType.BISHOP);
		Piece enemyQueen=Piece.forColorType(attackerColor, PType.QUEEN);
		Piece enemyRook=Piece.forColorType(attackerColor, PType.ROOK);
		Piece enemyKing=Piece.forColorType(attackerColor, PType.KING);
		
		Board board = cgame.getBoard();

		/**
		 * Once we get diagonal, horiz/vert and knights.. we can test whether it 
		 * is in line with an enemy piece.. if not, then we do not need to do the
		 * extra work of figuring out which enemy piece
		 */
		Square kingSq = board.findKing(byWhom);

		// The ray walk runs only when some enemy slider shares a line with the king.
		if (board.isPossibleKingAttack(byWhom.other(), kingSq))
		{
			if (_testDiagsStraghtsForCheck(attackerColor, enemyBishop,
					enemyQueen,enemyRook,board,kingSq))
			{
				return true;
			}
		}
		
		// Enemy pawns attack a white king from one rank higher and a black king from one rank
		// lower, diagonally either side.
		int rowFactor=1;
		if (byWhom==Color.BLACK)
		{
			rowFactor=-1;
		}

		Square left = kingSq.adjustSquare(rowFactor, -1);
		
		if (left!=null && board.getPieceAt(left)==enemyPawn)
			return true;
		
		Square right = kingSq.adjustSquare(rowFactor,1);
		if (right!=null && board.getPieceAt(right)==enemyPawn)
			return true;

		if (knightHit(board, kingSq, enemyKnight ))
			return true;
		
		if (kingHit(board, kingSq, enemyKing))
			return true;

		return false;
	}


	/**
	 * Slower check: true if any attacker's possible move lands on the king's square.
	 */
	public static boolean isKingInCheckBRUTE(Game cgame, Color byWhom)
	{
		Color attackerColor = byWhom.other();
		Piece ownKing=byWhom==Color.WHITE?Piece.WK:Piece.BK;

		Board board = cgame.getBoard();


		for (int ii = 7; ii >=0 ; ii--)
		{
			for (int j = 0; j < 8; j++)
			{
				Piece piece = board.getPieceAt(ii, j);

				if (piece==null || piece.getColor()!=attackerColor)
					continue;

				PRule ru=PRule.ruleFor(piece);

				List<Square> possibleMoves = ru.possibleMoves(Square.at(ii, j), cgame);

				for (Square spec:possibleMoves)
				{
					Piece specPiece = board.getPieceAt(spec);

					if (specPiece==null)
						continue;

					if (specPiece==ownKing)
						return true;
				}

			}
		}
		return false;
	}

	/**
	 * Steps from sq0 by (tsqr, tsqc) until adjustSquare returns null off the board. The first
	 * occupied square decides: an own piece blocks, and an enemy piece hits only if it is the
	 * given bishop or rook, or the queen.
	 */
	private static boolean khit(Board board, Square sq0, Color tCol,
			int tsqr, int tsqc, Piece bishopOrRook, Piece qpie) {
		
		Square sq1 = sq0;
		
		for (;;)
		{
			sq1=sq1.adjustSquare(tsqr, tsqc);
			
			if (sq1==null)
				return false;
			
			Piece piece=board.getPieceAt(sq1);
			
			if (piece==null)
				continue;
			
			if (piece.getColor()!=tCol)
				return false;
			
			// The first piece on the line decides
			return bishopOrRook==piece || piece == qpie;
		}
	}
	
	/**
	 * Paired rank and file offsets for the eight knight jumps, e.g. index 0 is (-2, +1).
	 */
	private static int[] krchange= {-2, -2, 2, 2, 1, -1, 1, -1};
	private static int[] kcchange= {1, -1, 1, -1, -2, -2, 2, 2};
	
	/**
	 * Kings touch when both rank and file differ by less than 2. If the enemy king cannot be
	 * found, the result is true so the move is rejected.
	 */
	private static boolean kingHit( Board board, Square sq1, Piece kpie)
	{
		
		Square kinSq=null;
		
		try
		{
			kinSq = board.findKing(kpie.getColor());
		}
		catch(Exception e) 
		{
			// All bets off.. this should not ever be here.. just assume in check so we can back out..
			return true;
		}
		
		return ( Math.abs(kinSq.getRank()-sq1.getRank())<2
				&& Math.abs(kinSq.getFile()-sq1.getFile())<2
				);
		
	}
	
	private static boolean knightHit(Board board, Square sq1, Piece knightToFind) 
	{
		for (int jj = 0; jj < krchange.length; jj++)
		{
			Square sq2 = sq1.adjustSquare(krchange[jj], kcchange[jj]);
			
			if (sq2==null)
				continue;
			Piece piece = board.getPieceAt(sq2);
			if ( knightToFind==piece)
				return true;
			
		}
		return false;
	}

	/**
	 * The caller's game is never changed; a copy with the move and its check or mate flags is
	 * returned. An invalid move throws IllegalStateException.
	 */
	public static Game makeMove(Game cgame, Move mm)
	{
		Color side = cgame.whosTurn();
		
		List<Move> validMoves = getValidMoves(cgame);
		boolean isValidMove=false;
		
		
		moveloop:
		for (Move move:validMoves)
		{
			if (move.isSameAs(mm))
			{
				isValidMove=true;
				break moveloop;
			}
		}
		
		if (!isValidMove)
			throw new IllegalStateException("Move: "+mm+" not valid");
		
		
		Game cpGame = cgame.copy();
		
		
		final Move applyMove = cpGame.applyMove(mm);
		
		
		// Squares the mover now attacks; the opponent is in check if its king stands on one.
		Set<Square> aSqs1 = getAttackedSquares(cpGame, side);
		Board board = cpGame.getBoard();
		final Square kSq = board.findKing(side.other());
		// Is the next person in check..
		
		boolean nextIsInCheck = aSqs1.contains(kSq);
		boolean nextIsCheckMate=false;
		               
		
		if (nextIsInCheck)
		{
			
			// The move is recorded on a separate copy for the mate test, leaving cpGame to receive
			// move2 with its final flags.
			Game afterMove = cpGame.copy();
			afterMove.addMove(applyMove);
			
			// Can next person get out of check?

			List<Move> validMoves1 = getValidMoves(afterMove);
			
			nextIsCheckMate = validMoves1.size()==0;
			
			
		}
		else // Stalemate ??
		{
			// Quick test first: if the opponent king has an empty, unattacked neighbour, no full
			// move generation is needed.
			boolean couldMoveTo=false;
			
			apply:
			for (int i = -1; i <=1; i++)
			{
				for (int j = -1; j <= 1; j++)
				{
					if (j==0 && i==0)
						continue;
					
					Square mySq = Square.at(kSq.getRank()+i, kSq.getFile()+j);
					
					if (mySq != null && !aSqs1.contains(mySq)
							&& board.getPieceAt(mySq)==null)
					{
						couldMoveTo=true;
						break apply;
					}
				}
			}
			
			
			if (!couldMoveTo)
			{
				
				Game dummyGame=cpGame;
				boolean opensEnPassant=applyMove.getEpSqApplicable()!=null;
				
				// When the move opens en passant, a separate copy records a provisional version so
				// the opponent's generation runs with this move in the history.
				if (opensEnPassant)
				{
					dummyGame = cpGame.copy();
					// Add a dummy move
					
					dummyGame.addMove(new Move(applyMove.getFromSq(), 
							applyMove.getToSq(),
							applyMove.getFromPiece(),
							applyMove.getPromotPiece(), 
							applyMove.getCapPiece(), 
							applyMove.isEnPassant(),
							nextIsInCheck, false));
				}
				
				// No legal replies without check is flagged the same way as mate: both flags set.
				if (getValidMoves(dummyGame,side.other()).size()==0)
				{
					nextIsInCheck=true;
					nextIsCheckMate=true;
				}
					
			}
		}
		
		if (cpGame.getMovesSincePawnOrCapture()>MAX_PAWN_CAPTURE_MVS)
		{
			nextIsInCheck=true;
			nextIsCheckMate=true;
		}
		
		// The applied move is rebuilt with the final flags before being recorded.
		Move move2 = new Move(applyMove.getFromSq(), 
				applyMove.getToSq(),
				applyMove.getFromPiece(),
				applyMove.getPromotPiece(), 
				applyMove.getCapPiece(), 
				applyMove.isEnPassant(),
				nextIsInCheck, nextIsCheckMate);
		
		cpGame.addMove(move2);
		
	
		
		return cpGame;
	}
	
	public static Game makeMove(Game game, Square fromSq, Square toSq) 
	{
		return makeMove(game, fromSq, toSq, null);
	}
	
	public static Game makeMove(Game game, Square fromSq, Square toSq, Piece promotingTo) 
	{
		final Piece pieceAt = game.getBoard().getPieceAt(fromSq);
		Move move = new Move(fromSq, toSq, pieceAt , promotingTo);
		
		return makeMove(game, move);
	}

	/**
	 * True for any shared file, rank or diagonal, at any distance and through any pieces.
	 */
	protected static boolean possiblePin(Square sq0, Square sq1) 
	{
		if (sq0.getFile()==sq1.getFile())
		    return true;
		
		if(sq0.getRank()==sq1.getRank())
			return true;
		
		return  Math.abs(sq0.getFile()-sq1.getFile()) == Math.abs(sq0.getRank()-sq1.getRank());
	}

	/**
	 * Rebuilds the starting position from the game's generator and replays the first count minus
	 * xLess moves through makeMove, so each is revalidated. For example, 10 moves with xLess 3
	 * replays 7, and a negative count replays none.
	 */
	public static Game replayLessXMoves(Game cgame, int xLess)
	{
		int replayTo=cgame.getMoveCount()-xLess;
		
		List<Move> moves = cgame.getMoves();
		
		Game replayed = CGeneratorFactory.getInstance().getGenerator(cgame.getGameOptions().getGType())
				.recreateInitialBoard(cgame);
		
		for (int i=0; i<replayTo; i++)
		{
			replayed = BoardController.makeMove(replayed, moves.get(i));
		}
		
		return replayed;
	}
	

}
