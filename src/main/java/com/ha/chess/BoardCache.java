/*
 * Keeps a FIFO pool of Board objects so Board.getABoardFromCacheOrNew can reuse them instead of
 * allocating. getBoard hands out a pooled board or null, counting hits and misses. returnBoard
 * adds one back only while caching is enabled.
 */
package com.ha.chess;

import java.util.LinkedList;
import java.util.Queue;

public class BoardCache
{
	private static boolean useCache=true;

	private int miss=0;
	private int hit=0;
	private static BoardCache instance=new BoardCache();
	public static BoardCache getInstance()
	{
		return instance;
	}
	
	public static boolean isUseCache()
	{
		return useCache;
	}
	
	
	public static void setUseCache(boolean useCache)
	{
		BoardCache.useCache = useCache;
	}
	
	private Queue<Board> boards=new LinkedList<Board>();
	
	/**
	 * Synchronized with returnBoard because the pool is static-shared; null means the caller must
	 * build its own board.
	 */
	public synchronized Board getBoard()
	{
		if (boards.isEmpty())
		{
			miss++;
			
			return null;
		}
		
		Board board = boards.remove();
		hit++;
		
		return board;		
	}
	
	public int getHit()
	{
		return hit;
	}
	public int getMiss()
	{
		return miss;
	}
	

	/**
	 * Callers must not use a board after returning it, since a later getBoard may overwrite it.
	 */
	public synchronized  void returnBoard(Board board)
	{
		if (!useCache)
			return;
	
		boards.add(board);
	}
	
	
}
