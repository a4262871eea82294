/*
 * Builds a random Chess960 back rank as an eight-character string of lower-case piece letters.
 * generate clears row to '.' and places pieces in a fixed order. Each roll after the bishops picks
 * an index among the slots still empty, so every choice narrows the next.
 */
package com.ha.chess;

import java.util.Random;

public class C960Generator {

    private char[] row = null;

    private int[] blackCells = new int[] { 0, 2, 4, 6 };

    private Random random = new Random(System.currentTimeMillis());

    /**
     * Throws away 0 to 9 values from random before each roll.
     */
    private void _spin() {
        int spinCount = Math.abs(random.nextInt() % 10);
        for (int i = 0; i < spinCount; i++) {
            random.nextInt();
        }
    }

    /**
     * Counts only '.' slots, so slot 0 is the leftmost empty one. If emptySlotNumber is not below
     * the number of empties, nothing is placed.
     */
    private void placeOnEmpty(char pieceChar, int emptySlotNumber) {
        for (int i = 0; i < 8; i++) {
            if (row[i] == '.') {
                if (emptySlotNumber == 0) {
                    row[i] = pieceChar;
                    return;
                }
                emptySlotNumber--;
            }
        }
    }

    public String generate() {
        row = new char[] { '.', '.', '.', '.', '.', '.', '.', '.' };
        int bishop1 = this.roll4();
        row[blackCells[bishop1]] = 'b';
        int bishop2 = this.roll4();
        // Adding one moves the second bishop to an odd index, so the two bishops always stand on
        // squares of opposite parity.
        row[blackCells[bishop2] + 1] = 'b';

        int queenDrop = this.roll6();
        placeOnEmpty('q', queenDrop);

        int knigt1 = this.roll5();
        placeOnEmpty('n', knigt1);
        int knigt2 = this.roll4();
        placeOnEmpty('n', knigt2);

        // The three slots still empty take rook, king and rook from left to right, so the king
        // always ends between the rooks.
        placeOnEmpty('r', 0);
        placeOnEmpty('k', 0);
        placeOnEmpty('r', 0);

        return new String(row);
    }

    protected int roll4() {
        _spin();
        return Math.abs(random.nextInt() % 4);
    }

    protected int roll5() {
        _spin();
        return Math.abs(random.nextInt() % 5);
    }

    protected int roll6() {
        _spin();
        return Math.abs(random.nextInt() % 6);
    }
}
