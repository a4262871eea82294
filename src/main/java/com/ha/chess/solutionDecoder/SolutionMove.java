package com.ha.chess.solutionDecoder;

import com.ha.chess.Move;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree node of a solution. Only the root built by SolutionDecoder has a null move.
 */
public class SolutionMove
{
	private Move move;
	private List<SolutionMove> children;

	public SolutionMove(Move m)
	{
		this.children = new ArrayList<SolutionMove>();
		this.move = m;
	}

	/**
	 * The root prints no line. Each level adds two spaces, so the first moves are indented by two.
	 */
	private void _fill(StringBuilder str, int indent)
	{
		if(this.move != null)
		{
			str.append(this._spaces(indent));
			str.append(this.move.asInputString());
			str.append("\n");
		}

		for(SolutionMove sm : this.children)
		{
			sm._fill(str,indent+1);
		}
	}

	private String _spaces(int indent)
	{
		String str = "                                            ";
		// An indent beyond half the padding length throws StringIndexOutOfBoundsException.
		return str.substring(0,indent*2);
	}

	public void addChild(SolutionMove sm)
	{
		this.children.add(sm);
	}

	/**
	 * Follows the comma-separated path from this node's children, case-insensitively, then checks
	 * whether str is a child at that point. Empty entries are skipped, so "" checks this node's
	 * own children. Path "e4,e5" with str "Nf3" is true only if e4 -> e5 -> Nf3 exists.
	 */
	public boolean containsMove(String str, String pathWithContextIn)
	{
		String[] arr = pathWithContextIn.split(",");
		List<SolutionMove> smList = this.getChildren();

		for(int i=0; i < arr.length; i++)
		{
			if(arr[i].length() > 0)
			{
				boolean found = false;

				// iterate across smList looking for a node in smList with a move == the ith elem of arr
				for(SolutionMove sm : smList)
				{
					// Assumes that no non-root node has a null move.
					if( sm.move.asInputString().equalsIgnoreCase(arr[i])	)
					{
						found=true;
						smList = sm.getChildren();
						break;
					}
				}

				if(!found)
					return false;  // the current path within the search tree is not available
			}
		}

		for(SolutionMove sm : smList)
		{
			if( sm.move.asInputString().equalsIgnoreCase(str)	)
				return true;
		}

		return false;  // no sub-move with the correct move string
	}



	public List<SolutionMove> getChildren()
	{
		return children;
	}

	public Move getMove()
	{
		return move;
	}

	public String prettyPrint()
	{
		StringBuilder sb = new StringBuilder();
		this._fill(sb, 0);

		return sb.toString();
	}


}
