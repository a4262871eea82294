/*
 * Parses a solution string into a tree of SolutionMove nodes under a root that holds no move,
 * turning each move text into a Move against the game built from the FEN. Move texts are separated
 * by ',' and a '[' ... ']' group holds the replies to the move just before it. For example
 * "e4[e5,d5],d4" gives the root children e4 and d4, with e5 and d5 under e4. The stack's top is
 * always the parent that new moves attach to.
 */
package com.ha.chess.solutionDecoder;

import com.ha.chess.BoardController;
import com.ha.chess.Game;
import com.ha.chess.Move;
import com.ha.chess.fen.FenDecoder;

import java.util.Stack;

public class SolutionDecoder
{
	private String fen;
	private String src;
	private int pos;
	private Stack<SolutionMove> stack;
	private SolutionMove current;
	private Game g;


	public SolutionDecoder()		{
		pos = 0;
		this.stack = new Stack<SolutionMove>();
		this.current = null;
		this.g = null;
	}

	private String _advanceTo(String chars)
	{
		StringBuilder sb = new StringBuilder();
		while(this._hasMore())
		{
			if(  chars.indexOf( this._peek() ) >= 0     )
				break;

			sb.append(this._peek());
			this._pop();
		}

		return sb.toString();
	}

	private boolean _hasMore()
	{
		return pos < getSrc().length();
	}

	private char _peek()
	{
		return getSrc().charAt(this.pos);
	}

	private void _pop()
	{
		this.pos++;
	}

	private void _processMove()
	{
		if( ! this._hasMore() )
			return;

		char c = this._peek();

		// '[' makes the last parsed move the parent of the group, and ']' restores it as current
		// so the stack top is once again the enclosing parent.
		if(c ==  '[')
		{
			this._pop();

			this.stack.push(this.current);
			this.current = null;

			this._processMove();
			return;
		}

		if(c ==  ']')
		{
			this._pop();

			this.current = this.stack.pop();

			this._processMove();
			return;
		}


		if(c ==  ',')
		{
			this._pop();

			this._processMove();
			return;
		}


		// Each call adds at most one move, hanging it under the stack top and keeping it as
		// current so a following '[' can open its replies.
		Move m = this.getMove();
		this.current = new SolutionMove(m);
		this.stack.peek().addChild(this.current);

	}

	private Move getMove()
	{
		// Reads up to the next marker or the end of the string without consuming the marker.
		String as = this._advanceTo("[],");

		return BoardController.fromString(this.g, as);
	}

	public String getFen()
	{
		return fen;
	}

	public String getSrc()
	{
		return src;
	}

	public SolutionMove parse(String fen, String str)
	{
		this.setSrc(str);
		this.setFen(fen);
		this.g = FenDecoder.gameFromFEN(fen);

		SolutionMove root = new SolutionMove(null);
		this.stack.push(root);

		while(_hasMore())
			_processMove();

		return root;
	}

	public void setFen(String fen)
	{
		this.fen = fen;
	}

	public void setSrc(String src)
	{
		this.src = src;
	}
}
