/*
 * Produces king moves. possibleMoves gives the eight adjacent squares. addCastleSquares adds
 * castling moves separately as Move objects, using the game's castle-square set and a
 * caller-supplied set of squares the enemy attacks. It checks the king square, then hands each
 * side's rook, target and square lists to addCSquares, which adds the move only when every
 * condition holds.
 */
package com.ha.chess.prules;

import com.ha.chess.Board;
import com.ha.chess.Color;
import com.ha.chess.Game;
import com.ha.chess.Move;
import com.ha.chess.PType;
import com.ha.chess.Piece;
import com.ha.chess.Square;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class KingRule extends PRule
{
	private static KingRule instance = new KingRule();
	
	
	//
	//castle
	//
	
	private static final Square D2 = Square.at("d2");
	/**
	 * Second-rank squares where a black pawn stops White's castling in addCSquares; the
	 * seventh-rank set below does the same for Black.
	 */
	private static final Square E2 = Square.at("e2");
	private static final Square F2 = Square.at("f2");
	private static final Square H2 = Square.at("h2");
	private static final Square G2 = Square.at("g2");
	
	private static final Square H7 = Square.at("h7");
	private static final Square G7 = Square.at("g7");
	private static final Square B7 = Square.at("b7");
	private static final Square C7 = Square.at("c7");
	private static final Square D7 = Square.at("d7");
	private static final Square E7 = Square.at("e7");
	private static final Square F7 = Square.at("f7");
	
	private static final Square E8 = Square.at("e8");
	private static final Square E1 = Square.at("e1");
	private static final Square B2 = Square.at("b2");
	private static final Square C2 = Square.at("c2");
	
	private static final Square H1 = Square.at("h1");
	private static final Square F1 = Square.at("f1");
	private static final Square G1 = Square.at("g1");
	private static final Square[] G1F1 = new Square[] {G1,F1};
	
	private static final Square A1 = Square.at("a1");
	private static final Square C1 = Square.at("c1");
	private static final Square D1 = Square.at("d1");
	/**
	 * On the queen side b1 must be empty, but only c1 and d1 must be unattacked, so C1D1 is kept
	 * separate from B1C1D1.
	 */
	private static final Square[] B1C1D1 = new Square[] {Square.at("b1"),C1,D1};
	private static final Square[] C1D1 = new Square[] {C1,D1};
	
	private static final Square H8 = Square.at("h8");
	private static final Square F8 = Square.at("f8");
	private static final Square G8 = Square.at("g8");
	private static final Square[] G8F8 = new Square[] {G8,F8};
	
	private static final Square A8 = Square.at("a8");
	private static final Square C8 = Square.at("c8");
	private static final Square D8 = Square.at("d8");
	private static final Square[] B8C8D8 = new Square[] {Square.at("b8"),C8,D8};
	private static final Square[] C8D8 = new Square[] {C8,D8};
	
	
	
	public static KingRule getInstance()
	{
		return(instance);
	}
	
	private KingRule()
	{}
	
	/**
	 * Returns true as soon as any listed square holds the given piece, compared by identity. With
	 * no squares given, it returns false.
	 */
	private boolean pawnAttack(Board b, Piece espieces, Square... squares)
	{
		for(Square s:squares)
		{
			if(b.getPieceAt(s) == espieces)
				return(true);
		}
		return(false);
	}
	
	private void addCSquares(List<Move> m, Square fromSq, Game g, final Set<Square> enemyAttackSquares, Square rookSq, Square toSq, Square[] attackSq, Square[] occupySq)
	{
		// Castling needs the rook square still in the castle-square set and a piece of type ROOK
		// standing there.
		if(!g.getCastleSquares().contains(rookSq))
			return;
		Board b = g.getBoard();
		Piece p = b.getPieceAt(rookSq);
		if(p == null)
			return;
		if(p.getPType() != PType.ROOK)
			return;

		// This pawn check runs only for kings starting on E1 or E8. An enemy pawn on any listed
		// square cancels that castle even when enemyAttackSquares does not cover the path.
		if(fromSq.equals(E1)&&toSq.equals(C1) && pawnAttack(b,Piece.BP,E2,D2,B2,C2))
			return;
		if(fromSq.equals(E1)&&toSq.equals(G1) && pawnAttack(b,Piece.BP,E2,F2,G2,H2))
			return;
		if(fromSq.equals(E8)&&toSq.equals(C8) && pawnAttack(b,Piece.WP,E7,D7,B7,C7))
			return;
		if(fromSq.equals(E8)&&toSq.equals(G8) && pawnAttack(b,Piece.WP,E7,F7,G7,H7))
			return;
		
		// Squares between king and rook must be empty, then the listed path must be outside
		// enemyAttackSquares; e.g. White's king-side castle needs f1 and g1 both empty and
		// unattacked.
		for(Square asq : occupySq)
		{
			if(b.getPieceAt(asq) != null)
				return;
		}
		for(Square asq : attackSq)
		{
			if(enemyAttackSquares.contains(asq))
				return;
		}

		m.add(new Move(fromSq,toSq,b.getPieceAt(fromSq)));
	}

	public void addCastleSquares(List<Move> m, Square cSQ, Game g, final Set<Square> enemyAttackSquares)
	{
		// A king in check cannot castle. The king square itself must also still be in the
		// castle-square set before either rook is examined.
		if(enemyAttackSquares.contains(cSQ))
			return;
		if(!g.getCastleSquares().contains(cSQ))
			return;
		if(g.whosTurn() == Color.WHITE)
		{
			addCSquares(m,cSQ,g,enemyAttackSquares,H1,G1,G1F1,G1F1);
			addCSquares(m,cSQ,g,enemyAttackSquares,A1,C1,C1D1,B1C1D1);
		}
		else
		{
			addCSquares(m,cSQ,g,enemyAttackSquares,H8,G8,G8F8,G8F8);
			addCSquares(m,cSQ,g,enemyAttackSquares,A8,C8,C8D8,B8C8D8);
		}
	}

	public List<Square> possibleMoves(final Square c, final Game g)
	{
		List<Square> ans = new ArrayList<Square>();
		// One step in each of the eight directions through addMove. Castling moves are not
		// produced here.
		addMove(ans,c,g,-1,-1);
		addMove(ans,c,g,-1,0);
		addMove(ans,c,g,-1,1);
		addMove(ans,c,g,1,-1);
		addMove(ans,c,g,1,0);
		addMove(ans,c,g,1,1);
		addMove(ans,c,g,0,-1);
		addMove(ans,c,g,0,1);
		return(ans);
	}

	
	
}
