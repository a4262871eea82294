/*
 * Keeps a single shared pool of Game objects for reuse. returnGame resets a game and queues it;
 * getGame hands out the oldest one, or null while the pool is empty. Hits and misses are counted
 * on each request. The static useCache flag turns pooling on or off for returnGame and for
 * Game.copy.
 */
package com.ha.chess;

import java.util.LinkedList;
import java.util.Queue;

public class GameCache {
    private static boolean useCache = true;
    private static GameCache instance = new GameCache();

    public static GameCache getInstance() {
        return instance;
    }

    public static boolean isUseCache() {
        return useCache;
    }

    public static void setUseCache(boolean useCache) {
        GameCache.useCache = useCache;
    }

    private int miss = 0;
    private int hit = 0;

    private Queue<Game> games = new LinkedList<>();

    public synchronized Game getGame() {
        if (games.isEmpty()) {
            miss++;
            return null;
        }

        Game game = games.remove();
        hit++;
        return game;
    }

    public int getHit() {
        return hit;
    }

    public int getMiss() {
        return miss;
    }

    public synchronized void returnGame(Game game) {
        if (useCache) {
            // After reset the caller must stop using this game, because getGame can hand it to
            // someone else.
            games.add(game);
            game.resetForCacheStorage();
        }
    }

}
