/*
 * Defines the contract each variant factory fulfils: create a new game, rebuild a game's starting
 * position, and add variant headers to its PGN text. GType lists the variants, each with a display
 * name and flags for castling and rating.
 */
package com.ha.chess.gameGenerators;

import com.ha.chess.Game;

public interface IGGenerator
{
    public static enum GType
    {
        /**
         * Arguments are description, supportCastle, isRated. So NoQueens allows castling but is
         * unrated, and Normal alone is rated.
         */
        Normal("Standard",true,true), C960("960",false,false), NoQueens("No Queens",true,false), PawnsOnly("Pawns",false,false), Random("Random",false,false);
        
        public String getDescription()
        {
            return(description);
        }
        public boolean isRated()
        {
        	return(isRated);
        }
        public boolean isSupportCastle()
        {
        	return(supportCastle);
        }
        private GType(String description, boolean supportCastle, boolean isRated) 
        {
            this.description = description;
            this.supportCastle = supportCastle;
            this.isRated = isRated;
        }
        
        private String description;
        private boolean supportCastle;
        private boolean isRated;
    }

	public void extendPGN(StringBuilder gameSb, Game game);
    public Game generateNewGame();
    public Game recreateInitialBoard(Game game);
}
