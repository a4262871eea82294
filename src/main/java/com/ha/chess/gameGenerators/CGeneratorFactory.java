/*
 * Maps each GType to the shared instance of its generator, so callers choose a variant's factory
 * by its type.
 */
package com.ha.chess.gameGenerators;

public class CGeneratorFactory
{
	private static CGeneratorFactory _this = new CGeneratorFactory();
	private CGeneratorFactory() {} 
	
	public IGGenerator getGenerator(IGGenerator.GType g)
	{
		switch(g)
		{
		case Normal:
			return(CNormalFactory.getInstance());
			
		case NoQueens:
			return(CNoQueensFactory.getInstance());
			
		case PawnsOnly:
			return(COnlyPawnsFactory.getInstance());
			
		case C960:
			return(C960Factory.getInstance());

		case Random:
			return(CRandomFactory.getInstance());

		}
		// Reached only for a GType constant not listed above; all five current constants return
		// earlier.
		throw(new IllegalArgumentException("Unhandled type: " + g));
	}
	
	public static CGeneratorFactory getInstance()
	{
		return(_this);
	}
	
}
