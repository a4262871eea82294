package com.ha.chess;

/**
 * Side of a piece or player; the code is the first letter of a piece name ("W", "B").
 */
public enum Color
{
	WHITE("W"), BLACK("B");

	private final String code ;

	Color( String code )
	{
		this.code = code ;
	}

	public String getCode()
	{
		return code ;
	}

	public Color other()
	{
		return this == WHITE ? BLACK : WHITE ;
	}
}
