/*
 * Holds one battle replay: a header (action, version, level, time, device id, name, three random
 * seeds, item levels) plus the five event recorders. RepMng encodes and decodes it field by field
 * in this order.
 */
package com.melverio.defender2.report;

import com.melverio.defender2.data.ItemParam;

public class SingleRep {
	public static final int UPLOAD = 0;
	public static final int DOWNLOAD = 1;
	
	public int act;
	public short version;
	public short repLevel;
	public short time = 0;

	/**
	 * The array length fixes how many item levels are serialized, with no count written, so
	 * ItemParam.COUNT must match on both ends.
	 */
	public int[] itemLv = new int[ItemParam.COUNT];

	public String deviceID = "";
	public String name = "";
	public long randomSeed1 = 0;
	public long randomSeed2 = 0;
	public long randomSeed3 = 0;
	public WallRep wallRep = new WallRep();
	public ManaRep manaRep = new ManaRep();
	public ArrowRep arrowRep = new ArrowRep();
	public MagicRep magicRep = new MagicRep();
	public MonsterRep monsterRep = new MonsterRep();
}
