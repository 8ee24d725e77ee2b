package com.melverio.defender2.data;

/**
 * Texture numbers of each monster kind's animation frames, in the order Monster's kinds use.
 */
public class MonsterImgID {
	public static final int[] GOBLIN = { 800, 801 };
	public static final int[] WOLF = { 802, 803 };
	public static final int[] ORC = { 804, 805 };
	/**
	 * The boxing bird alone has six frames. Monster cycles each kind through as many frames as its
	 * array holds.
	 */
	public static final int[] BOXING_BIRD = { 806, 807, 808, 809, 810, 811 };
	public static final int[] BOSS_1 = { 812, 813 };
	public static final int[] BOSS_2 = { 814, 815 };
}
