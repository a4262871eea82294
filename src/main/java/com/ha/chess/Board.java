/*
 * Holds a chess position as an 8x8 grid of Piece references indexed [rank][file], plus one list of
 * pieces and a parallel list of their squares for each colour. The lists are rebuilt lazily from
 * the grid whenever pieceListDirty is set, and setPieceAt always sets it. movePiece patches the
 * lists in place instead, so repeated moves avoid a full rescan. New boards either copy a shared
 * starting grid built once under lock, or come from getABoardFromCacheOrNew, which reuses pooled
 * boards from BoardCache. Equality compares the serialised "square=piece" form.
 */
package com.ha.chess;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.StringTokenizer;

public class Board 
{
	/**
	 * Comma-separated "square=piece" tokens, the same format asSer writes and setBoardPieces
	 * reads.
	 */
	public final static String INIT_BOARD_STR="A8=BR,B8=BN,C8=BB,D8=BQ,E8=BK,F8=BB,G8=BN,H8=BR"
						 +",A7=BP,B7=BP,C7=BP,D7=BP,E7=BP,F7=BP,G7=BP,H7=BP"
						 +",A2=WP,B2=WP,C2=WP,D2=WP,E2=WP,F2=WP,G2=WP,H2=WP"
						 +",A1=WR,B1=WN,C1=WB,D1=WQ,E1=WK,F1=WB,G1=WN,H1=WR";

	/**
	 * Guards the one-time build of initBoard, so two boards constructed at once cannot both build
	 * it.
	 */
	public static Object lock=new Object();
	
	/**
	 * Shared starting grid, built on first default construction; each board copies its rows rather
	 * than sharing them.
	 */
	private static Piece[][] initBoard=null;
	/**
	 * Capacity of each per-colour list; a list's live entries end at the first null.
	 */
	private static int MAX_PIECE=20;
	
	/**
	 * whitePieces[i] stands on whiteSquares[i]; the two arrays are always updated together, and
	 * likewise for black.
	 */
	private Piece[] whitePieces;
	private Square[] whiteSquares;
	
	private Piece[] blackPieces;
	private Square[] blackSquares;
	
	
	/* Set when the piece lists above may be out of date with the board.. they are
	 * re-generated on next use.
	 */
	private boolean pieceListDirty=false;
	private Piece[][] board; 

	public Board()
	{
		blackPieces=new Piece[MAX_PIECE];
		blackSquares=new Square[MAX_PIECE];
		whitePieces=new Piece[MAX_PIECE];
		whiteSquares=new Square[MAX_PIECE];
		
		synchronized(lock)
		{
			board=new Piece[8][8];
			
			// setBoardPieces fills this.board, that array becomes the shared grid, and a fresh
			// empty grid is allocated so this board never writes into initBoard.
			if (initBoard==null)
			{
				setBoardPieces(INIT_BOARD_STR);
				initBoard = board;
				board = new Piece[8][8];
			}
			
		}
		
		for (int i = 0; i < 8; i++) 
		{
			// Copies Piece references only; pieces are compared by identity elsewhere, so sharing
			// them is what the rest of the code relies on.
			System.arraycopy(initBoard[i], 0, board[i], 0, 8);
		}
		
		
		pieceListDirty=true;
	}
	
	/**
	 * An empty string yields an empty board, which getABoardFromCacheOrNew then fills.
	 */
	public Board(String strRepOfPos)
	{
		blackPieces=new Piece[MAX_PIECE];
		blackSquares=new Square[MAX_PIECE];
		whitePieces=new Piece[MAX_PIECE];
		whiteSquares=new Square[MAX_PIECE];
		
		board=new Piece[8][8];
		if (strRepOfPos.length()>0)
		{
			setBoardPieces(strRepOfPos);
		}
		pieceListDirty=true;
	}
	
	/**
	 * Scans rank 0 to 7 and file 0 to 7, so entries are ordered by rank then file. The null
	 * written after the last entry is the terminator that findKing, movePiece and the callers'
	 * loops stop at.
	 */
	private void ensurePieceList()
	{
		if (!pieceListDirty)
			return;
		
		pieceListDirty=false;
		
		int btIdx=0;
		int wtIdx=0;
		
		for (int i = 0; i < 8; i++) 
		{
			for (int j = 0; j < 8; j++) 
			{
				Piece specPiece = board[i][j];
				
				if (specPiece!=null)
				{
					if (specPiece.isLight())
					{
						whitePieces[wtIdx]=specPiece;
						whiteSquares[wtIdx]=Square.at(i, j);
						wtIdx++;
					}
					else
					{
						blackPieces[btIdx]=specPiece;
						blackSquares[btIdx]=Square.at(i, j);
						btIdx++;
					}
				}
			}
		}
		
			whitePieces[wtIdx]=null;
			whiteSquares[wtIdx]=null;
			blackPieces[btIdx]=null;
			blackSquares[btIdx]=null;
		
	}
	/**
	 * Takes a pooled board or an empty new one, then copies the grid row by row and all MAX_PIECE
	 * list slots along with the dirty flag. The full-length copy overwrites any leftover entries
	 * of a recycled board.
	 */
	public static Board getABoardFromCacheOrNew(Board currentBoard)
	{
		Board board=null;
		
		if (BoardCache.isUseCache())
		{
			board=BoardCache.getInstance().getBoard();
		}
		else
		{
			board=null;
		}
		
		if (board==null)
		{
			board=new Board("");
		}
				
		Piece[][] newBoard=board.board;
		
		Piece[][] existingBoard=currentBoard.board;
		
		for(int i=0;i<8;i++)
		{
			System.arraycopy(existingBoard[i], 0, newBoard[i], 0, 8);
		}
		
		board.pieceListDirty=currentBoard.pieceListDirty;
		
		
		System.arraycopy(currentBoard.whitePieces, 0, board.whitePieces, 0, MAX_PIECE);
		System.arraycopy(currentBoard.whiteSquares, 0, board.whiteSquares, 0, MAX_PIECE);
		System.arraycopy(currentBoard.blackPieces, 0, board.blackPieces, 0, MAX_PIECE);
		System.arraycopy(currentBoard.blackSquares, 0, board.blackSquares, 0, MAX_PIECE);
		
		
		return board;
	}

	/**
	 * For a token such as "E1=WK", characters 0-1 give the square "E1" and the text from index 3
	 * gives "WK", skipping the '=' at index 2; square names must therefore be two characters.
	 */
	private void setBoardPieces(String fenBoard) 
	{
		StringTokenizer strTk=new StringTokenizer(fenBoard, ",");
		
		while(strTk.hasMoreTokens())
		{
			String strToken=strTk.nextToken();
			
			String strSq=strToken.substring(0, 2);

			String pieceName=strToken.substring(3);
			
			setPieceAt(strSq, Piece.fromPieceName(pieceName));
		}
		
		pieceListDirty=true;
	}

	/**
	 * Walks rank 7 down to 0 and file 0 to 7, so output starts at A8 like INIT_BOARD_STR; a board
	 * holding only a white king on E1 serialises to "E1=WK".
	 */
	public String asSer()
	{
		StringBuilder strB=new StringBuilder();
		
		for (int i = 7; i >= 0; i--) 
		{
			for (int j = 0; j < 8; j++) 
			{
				Piece specPiece = getPieceAt(i, j);
				
				if (specPiece!=null)
				{
					if (strB.length()>0)
						strB.append(",");
					
					
					strB.append(RankFileConverter.toRankFileString(i, j))
					.append("=")
					.append(specPiece.getPieceName());
				}
			}
		}
		
		return strB.toString();
	}
	
	public Board copy()
	{
		return Board.getABoardFromCacheOrNew(this);
		
		
	}

	/**
	 * Two boards are equal when their serialised grids match, regardless of piece-list order or
	 * dirty state.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Board other = (Board) obj;
		
		return asSer().equals(other.asSer());
		
	}

	/**
	 * Matches the king by identity against Piece.WK or Piece.BK. It throws when the null
	 * terminator or the end of the list is reached first, so a side without a king cannot be
	 * searched.
	 */
	public Square findKing(Color color)
	{
		ensurePieceList();
		
		Piece refKPiece=Piece.WK;
		if (color==Color.BLACK)
			refKPiece=Piece.BK;
		
		Piece[] pieces=null;
		Square[] squares=null;
		
		if (color==Color.BLACK)
		{
			pieces=blackPieces;
			squares=blackSquares;
		}
		else
		{
			pieces=whitePieces;
			squares=whiteSquares;
		}
		
		for (int i = 0; i < MAX_PIECE; i++) 
		{
			Piece piece = pieces[i];
			
			if (piece==null)
			{
				throw new IllegalStateException("Expected a king.. but none found");
			}
			
			if (piece==refKPiece)
				return squares[i];
		}
		
		throw new IllegalStateException("Expected a king.. but none found");
	}
	
	
	public Piece getPieceAt(int row, int col)
	{
		return board[row][col];
		
	}
	/**
	 * Rank selects the grid row and file the column.
	 */
	public Piece getPieceAt(Square square)
	{
		return getPieceAt(square.getRank(), square.getFile());
	}
	
	/**
	 * Returns the internal array itself; movePiece writes through it, so callers must treat it as
	 * read-only and stop at the first null.
	 */
	public Piece[] getPiecesFor(Color sideToGet)
	{
		ensurePieceList();
		
		return sideToGet==Color.BLACK?blackPieces:whitePieces;
	}
	
	public Piece getPiecet(String square)
	{
		int rank = RankFileConverter.rankFromRankFileString(square);
		int file= RankFileConverter.fileFromRankFileString(square);
		
		return getPieceAt(rank, file);
	}
	
	/**
	 * Same contract as getPiecesFor: the internal, null-terminated array parallel to that side's
	 * pieces.
	 */
	public Square[] getSquaresFor(Color sideToGet)
	{
		ensurePieceList();
		
		return sideToGet==Color.BLACK?blackSquares:whiteSquares;
	}

	@Override
	public int hashCode() 
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.deepHashCode(board);

		return result;
	}
	
	/**
	 * Reports the square colour of the first bishop of that side met when scanning from rank 7
	 * down and file 0 upward. It returns false both for a dark-square bishop and when the side has
	 * no bishop.
	 */
	public boolean isBishopOnWhite(Color color)
	{
		for (int i = 7; i >=0 ; i--) 
		{
			for (int j = 0; j < 8; j++) 
			{
				Piece validPiece = board[i][j];
						
				if (validPiece==null)
					continue;
				
				if (validPiece.getColor()==color && validPiece.getPType()==PType.BISHOP)
				{
					Square square = Square.at(i, j);
					return square.isLight();
				}
			}
		}
		
		return false;
	}

	

	/**
	 * True only for the four squares whose rank and file indices are both 3 or 4.
	 */
	public boolean isCenter(Square square)
	{
		int rank=square.getRank();
		int file=square.getFile();
		
		
		return ((rank==3)||rank==4)
				&&((file==3) ||(file==4));
	}
	
	/**
	 * Ranks and files 2 to 5, a 4x4 block of 16 squares.
	 */
	public boolean isCenterOuter(Square square)
	{
		int row=square.getRank();
		int col=square.getFile();
		
		return  (row>1 && row < 6) && (col>1 && col<6) ;
	}
	
	/**
	 * Equal file and rank distances mean a shared diagonal; the same square also counts.
	 */
	protected boolean isDiagonalAligned(Square sq0, Square sq1) 
	{
		return   Math.abs(sq0.getFile()-sq1.getFile())== Math.abs(sq0.getRank()-sq1.getRank());
	}

	/**
	 * Cheap filter ignoring blockers: true if any queen or bishop shares a diagonal, or any queen
	 * or rook shares a rank or file, with the king square. khit then checks whether the line is
	 * actually open.
	 */
	public boolean isPossibleKingAttack(Color color, Square kingSquare) 
	{
		
		Piece[] pieces=color==Color.BLACK?blackPieces:whitePieces;
		Square[] squares=color==Color.BLACK?blackSquares:whiteSquares;
		
		for (int i = 0; i < MAX_PIECE; i++)
		{
			Piece piece = pieces[i];
			
			if (piece==null)
				break;
			
			if ((piece.isQueen()||piece.isBishop()) && isDiagonalAligned(squares[i], kingSquare))
				return true;
			
			if ((piece.isQueen()||piece.isRook()) && isStraightAligned(squares[i], kingSquare))
				return true;
			
		}
		
		
		return false;
	}

	protected  boolean isStraightAligned(Square square1, Square square2) 
	{
		
		if (square1.getFile() == square2.getFile())
			return true;
		else
		if (square1.getRank() == square2.getRank())
			return true;
		return false;
	}

	/**
	 * Keeps the lists valid without a rescan. The dirty flag is saved before setPieceAt sets it
	 * and restored afterwards. If the lists were already dirty, getPiecesFor rebuilds them from
	 * the updated grid and the searches below find nothing to change.
	 */
	public void movePiece(Square from, Square to) 
	{
		boolean prevPLDirty=pieceListDirty;
		
		Piece movingPiece = getPieceAt(from);
		Piece capPiece = getPieceAt(to);
		
		setPieceAt(to, movingPiece);
		setPieceAt(from, null);
		
		pieceListDirty=prevPLDirty;
		
		Piece[] pieces=getPiecesFor(movingPiece.getColor());
		Square[] newSquares= getSquaresFor(movingPiece.getColor()); 

		for (int i=0; i<MAX_PIECE; i++)
		{
			// Both identity and square must match because identical pieces, such as pawns, share
			// one Piece object.
			if (movingPiece==pieces[i] && newSquares[i]==from )
			{
				newSquares[i]=to;
				break;
			}
		}

		if (capPiece==null)
			return;

		pieces=getPiecesFor(capPiece.getColor());
		newSquares= getSquaresFor(capPiece.getColor()); 

		int found=-1;
		
		// Clears the captured entry, then on reaching the terminator moves the last entry into the
		// gap. Example: [P,N,B,null] capturing N at index 1 sets found=1; at index 3 i steps back
		// to 2, B moves to slot 1, and slot 2 becomes null, giving [P,B,null].
		for (int i=0; i<MAX_PIECE; i++)
		{
			if (found > -1 && pieces[i]==null )
			{
				// Move last entry into the spot
				i--;
				pieces[found]=pieces[i];
				newSquares[found]=newSquares[i];
				
				// Make last spot to null
				pieces[i]=null;
				newSquares[i]=null;
				
				break;
			}
			
			
			if (capPiece==pieces[i] && to==newSquares[i] )
			{
				pieces[i]=null;
				newSquares[i]=null;
				
				found=i;
				
			}
			
		}
	}
	
	/**
	 * Works on a copy: puts the captured piece (null if none) back on the target square and the
	 * moving piece back on the source; the copy's lists become dirty.
	 */
	public Board reverseMove(Move move)
	{
		Board newBoard = copy();
		
		newBoard.setPieceAt(move.getToSq(), move.getCapPiece());
		newBoard.setPieceAt(move.getFromSq(), move.getFromPiece());
		
		return newBoard;
	}
	
	
	/**
	 * Any grid write marks the lists dirty so the next list read rebuilds them.
	 */
	public void setPieceAt(int row, int col, Piece piece)
	{
		board[row][col]=piece;
		pieceListDirty=true;
	}
	
	public void setPieceAt(Square square, Piece piece) 
	{
		board[square.getRank()][square.getFile()]=piece;
		pieceListDirty=true;
	}

	/**
	 * The square id is parsed as in getPiecet, e.g. "E4".
	 */
	public void setPieceAt(String sqId, Piece piece)
	{
		int row=RankFileConverter.rankFromRankFileString(sqId);
		int col=RankFileConverter.fileFromRankFileString(sqId);
	 
		setPieceAt(row, col, piece);
		
	}

	@Override
	public String toString() 
	{
		return GDebug.boardAsDisplay(this);
	}
	
	
	
}
