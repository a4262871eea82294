/*
 * Holds a game's type and an optional Chess960 string, and moves them to and from the serialized
 * form. addSer writes "GOpt:" and, when set, "c960:" lines. createFromSer reads the same keys from
 * a parsed map.
 */
package com.ha.chess;

import com.ha.chess.gameGenerators.IGGenerator;

import java.util.Map;

public class GameOptions {

    private IGGenerator.GType type = IGGenerator.GType.Normal;
    private String c960Str = null;

    public GameOptions(IGGenerator.GType type) {
        this.type = type;
    }

    public static GameOptions createFromSer(Map dic) {
        String str = (String) dic.get("GOpt");
        // Without a GOpt entry the type is Normal and any c960 entry is ignored.
        if (str == null) {
            return new GameOptions(IGGenerator.GType.Normal);
        }

        // valueOf throws IllegalArgumentException when the stored name matches no GType constant.
        GameOptions ops = new GameOptions(IGGenerator.GType.valueOf(str));

        str = (String) dic.get("c960");
        ops.setC960Str(str);

        return ops;
    }

    public static GameOptions getNormal() {
        return new GameOptions(IGGenerator.GType.Normal);
    }

    public void addSer(StringBuilder bldr) {
        bldr.append("GOpt:" + type.name() + "\n");
        if (c960Str != null) {
            bldr.append("c960:" + c960Str + "\n");
        }
    }

    public String getC960Str() {
        return c960Str;
    }

    public IGGenerator.GType getGType() {
        return type;
    }

    public void setC960Str(String c960Str) {
        this.c960Str = c960Str;
    }

}
