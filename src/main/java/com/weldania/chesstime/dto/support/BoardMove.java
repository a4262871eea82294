/*
 * Describes a single move between two squares along with optional details: the moving, captured
 * and promotion pieces and the check, mate and en passant flags. descString turns it into
 * lowercase coordinate text or castling notation.
 */
package com.weldania.chesstime.dto.support;

import java.io.Serializable;

public class BoardMove implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private BoardSquare fromSquare = null;
	private BoardSquare toSquare = null;
	Piece capturePiece;
	boolean isCheck;
	boolean isMate;
	boolean enPass;
	Piece movePiece;
	Piece promotePiece;

	public BoardMove(BoardSquare fromSquare, BoardSquare toSquare) {
		this.setFromSquare(fromSquare);
		this.setToSquare(toSquare);
	}
	
	public Piece getPromotePiece() {
		return promotePiece;
	}

	public void setPromotePiece(Piece promotePiece) {
		this.promotePiece = promotePiece;
	}

	public boolean isEnPass() {
		return enPass;
	}

	public void setEnPass(boolean enPass) {
		this.enPass = enPass;
	}

	public Piece getCapturePiece() {
		return capturePiece;
	}

	public void setCapturePiece(Piece capturePiece) {
		this.capturePiece = capturePiece;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public boolean isMate() {
		return isMate;
	}

	public void setMate(boolean isMate) {
		this.isMate = isMate;
	}


	public Piece getMovePiece() {
		return movePiece;
	}

	public void setMovePiece(Piece movePiece) {
		this.movePiece = movePiece;
	}
	
	public void setFromSquare(BoardSquare fromSquare) {
		this.fromSquare = fromSquare;
	}

	public BoardSquare getFromSquare() {
		return fromSquare;
	}

	public void setToSquare(BoardSquare toSquare) {
		this.toSquare = toSquare;
	}

	public BoardSquare getToSquare() {
		return toSquare;
	}

	@Override
	public String toString() {
		   return fromSquare + " -> " + toSquare + " P:"+movePiece+
		   " cap:"+capturePiece;
	}

	/**
	 * Gets the move as lowercase string - e2-e4 or d8xb7 etc, or castling notation for king moves
	 * @return
	 */
	public String descString() {
		
		// A capture is shown only when capturePiece is set; for example E2 to D3 with a capture
		// gives e2xd3 after lowercasing.
		String divide = "-";
		if (this.capturePiece != null)
			divide = "x";
		String move = fromSquare+divide+toSquare;
		
		// Castling is recognised only when movePiece is a king; the == comparisons work because
		// every BoardSquare is a shared instance from its static table. Any other king move, or a
		// move with no movePiece, falls through to plain coordinates.
		if (this.movePiece !=null){
			if (this.movePiece.type == Piece.Type.KING){
				if (fromSquare == BoardSquare.E8 && toSquare == BoardSquare.G8)
					return "O-O";
				
				if (fromSquare == BoardSquare.E8 && toSquare == BoardSquare.C8)
					return "O-O-O";
				
				if (fromSquare == BoardSquare.E1 && toSquare == BoardSquare.G1)
					return "O-O";
				
				if (fromSquare == BoardSquare.E1 && toSquare == BoardSquare.C1)
					return "O-O-O";
			}
		}

		// Square names are upper case, so this turns E2-E4 into e2-e4.
		return move.toLowerCase();
	}
}
