package com.melverio.game.util;

/**
 * Placement inside a box; anything not named here means left (or bottom).
 */
public enum AlignType {
    /**
     * Offsets take the free room: CENTER half of it, Right all of it.
     */
    CENTER, Right
}
