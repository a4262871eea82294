/*
 * Abstract serializable base for data objects, each exposing a numeric id.
 */
package com.weldania.chesstime.dto;

import java.io.Serializable;

public abstract class BaseDto implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public abstract long getId();

}
