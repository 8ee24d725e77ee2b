/*
 * Holds the fixed achievement tables for eight categories and turns a progress count into a level
 * from 0 to 3, a reward value, the next goal, an icon and display text. Each category index, GOLD
 * through LIGHT, is a row index into AMOUNT_LIST, REWARD_LIST and LOGO_LIST, so the three tables
 * must stay in that order. A caller usually finds the level with getLevel, then uses that level
 * with the getters and the text helpers. initLogo must run before getLogo or getLogoBG, or they
 * return null or throw.
 */
package com.melverio.defender2.onlinedata;

import android.graphics.Color;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Param;
import com.melverio.defender2.Save;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.GLText;

public class AchvData {
	public static final int GOLD = 0;
	public static final int STONE = 1;
	public static final int KILL = 2;
	public static final int STAGE = 3;
	public static final int WIN = 4;
	public static final int FIRE = 5;
	public static final int ICE = 6;
	public static final int LIGHT = 7;
	
	/**
	 * Each row holds one category's three ascending goals, for levels 1, 2 and 3. getLevel depends
	 * on that ascending order.
	 */
	private static final int[][] AMOUNT_LIST = new int[][]{{50000, 250000, 1000000},{60,300,1000},{5000,30000,200000},
		{50, 150, 350},{30,100,300},{200,1000,3000},{200,1000,3000},{200,1000,3000}};

	/**
	 * Each row holds the rewards earned at levels 1, 2 and 3 for the category at the same row
	 * index.
	 */
	private static final int[][] REWARD_LIST = new int[][]{{1, 2, 3},{10,15,20},{5,10,20},
		{5, 15, 30},{5,10,20},{10,20,30},{10,20,30},{10,20,30}};
	private static final int GOLD_1 = 50000;
	private static final int GOLD_2 = 250000;
	private static final int GOLD_3 = 1000000;
	private static final int STONE_1 = 60;
	private static final int STONE_2 = 300;
	private static final int STONE_3 = 1000;
	private static final int KILL_1 = 5000;
	private static final int KILL_2 = 30000;
	private static final int KILL_3 = 200000;
	private static final int STAGE_1 = 50;
	private static final int STAGE_2 = 150;
	private static final int STAGE_3 = 350;
	private static final int WIN_1 = 30;
	private static final int WIN_2 = 100;
	private static final int WIN_3 = 300;
	private static final int CAST_1 = 200;
	private static final int CAST_2 = 1000;
	private static final int CAST_3 = 3000;
	
	/**
	 * Each row has four icons, indexed by level 0 to 3. The row order follows the category
	 * constants.
	 */
	private static Bitmap[][] LOGO_LIST;
	private static Bitmap LogoBG;
	
	
	/**
	 * Builds every icon Bitmap from the given texture set. It must be called before any AchvFrame
	 * is built, because AchvFrame.reset reads getLogo(0, 0).
	 */
	public static void initLogo(GLTextures textures) {
		LogoBG = new Bitmap(textures, 236);
		LOGO_LIST = new Bitmap[][]{{new Bitmap(textures, 62), new Bitmap(textures, 63), new Bitmap(textures, 64), new Bitmap(textures, 599)},
		{new Bitmap(textures, 159), new Bitmap(textures, 160), new Bitmap(textures, 161), new Bitmap(textures, 162)},
		{new Bitmap(textures, 603), new Bitmap(textures, 604), new Bitmap(textures, 605), new Bitmap(textures, 606)},
		{new Bitmap(textures, 155), new Bitmap(textures, 156), new Bitmap(textures, 157), new Bitmap(textures, 158)},
		{new Bitmap(textures, 151), new Bitmap(textures, 152), new Bitmap(textures, 153), new Bitmap(textures, 154)},
		{new Bitmap(textures, 58), new Bitmap(textures, 59), new Bitmap(textures, 60), new Bitmap(textures, 61)},
		{new Bitmap(textures, 58), new Bitmap(textures, 600), new Bitmap(textures, 601), new Bitmap(textures, 602)},
		{new Bitmap(textures, 58), new Bitmap(textures, 607), new Bitmap(textures, 608), new Bitmap(textures, 609)}};
	}
	/**
	 * The type must be 0 to 7 and the level 0 to 3, or the array access throws.
	 */
	public static Bitmap getLogo(int type, int level){
		return LOGO_LIST[type][level];
	}
	public static Bitmap getLogoBG(){
		return LogoBG;
	}
	
	/**
	 * Counts how many goals in the row the amount has reached. For KILL, an amount of 30000
	 * reaches 5000 and 30000 but not 200000, so the result is 2. An amount below the first goal
	 * gives 0.
	 */
	public static int getLevel(int type, int amount) {
		int level = 0;
		for(int i = 0 ; i < 3; i++){
			if(amount >= AMOUNT_LIST[type][i]){
				level = i + 1;
			}
		}
		return level;
	}
	/**
	 * Level 0 gives no reward. Levels 1 to 3 read index level - 1, so STAGE at level 2 gives 15.
	 */
	public static int getReward(int type, int level) {
		return level > 0 ? REWARD_LIST[type][level - 1] : 0;
	}
	/**
	 * Returns the goal for the next level, so level 0 gives the first goal. Levels above 2 are
	 * clamped to the last goal, so level 3 still gets a nonzero divisor for the progress bar.
	 */
	public static int getMaxAmount(int type, int level) {
		int i = level > 2 ? 2 : level;
		return AMOUNT_LIST[type][i];
	}
	/**
	 * Writes the six shared Param counters under fixed string keys. Renaming a key changes where
	 * that value is stored.
	 */
	public static void saveAchvData(){
		Save.saveData("fireCast", Param.castFire);
		Save.saveData("iceCast", Param.castIce);
		Save.saveData("lightCast", Param.castLight);
		Save.saveData("costCoin", Param.costCoin);
		Save.saveData("costStone", Param.costStone);
		Save.saveData("killMonster", Param.totalKills);
	}
	
	/**
	 * A type outside the eight constants falls through the switch and returns an empty string.
	 */
	public static String getTitle(int type, int level) {
		String title = "";
		switch (type) {
		case GOLD:
			title = "大富豪 等级." + level;
			break;
		case STONE:
			title = "大法师 等级." + level;
			break;
		case KILL:
			title = "怪物猎手 等级." + level;
			break;
		case STAGE:
			title = "守卫者 等级." + level;
			break;
		case WIN:
			title = "战术大师 等级." + level;
			break;
		case FIRE:
			title = "火焰主宰 等级." + level;
			break;
		case ICE:
			title = "冰冻主宰 等级." + level;
			break;
		case LIGHT:
			title = "闪电主宰 等级." + level;
			break;
		}
		return title;
	}

	/**
	 * At level 3 the text only says the top level is reached. Otherwise it appends the next goal
	 * in white, then in green the reward for level + 1, so a maintainer must pass the current
	 * level and not the next one.
	 */
	public static void setDes(GLText txt, int type, int level) {
		if(level == 3){
			txt.addText("\n最高等级");
		} else {
			switch (type) {
				case GOLD:
					txt.setFontColor(Color.WHITE).addText("下一级:\n花费 "
							+ getMaxAmount(type, level) + " 金币.\n");
					txt.setFontColor(Color.GREEN).addText("每次击杀+"
							+ getReward(type, level + 1) + " 额外的金币获得");
					break;
				case STONE:
					txt.setFontColor(Color.WHITE).addText("下一级:\n使用掉 "
							+ getMaxAmount(type, level) + " 水晶用于法力恢复.\n");
					txt.setFontColor(Color.GREEN).addText("+" + getReward(type, level + 1)
							+ "% 水晶的法力回复值");
					break;
				case KILL:
					txt.setFontColor(Color.WHITE).addText("下一级:\n杀死 "
							+ getMaxAmount(type, level) + " 名敌人.\n");
					txt.setFontColor(Color.GREEN).addText("在本地模式中+"
							+ getReward(type, level + 1) + "% 弓箭伤害");
					break;
				case STAGE:
					txt.setFontColor(Color.WHITE).addText("下一级:\n完成关卡 "
							+ getMaxAmount(type, level) + ".\n");
					txt.setFontColor(Color.GREEN).addText("+" + getReward(type, level + 1)
							+ "% 额外经验获得");
					break;
				case WIN:
					txt.setFontColor(Color.WHITE).addText("下一级:\n赢得 "
							+ getMaxAmount(type, level) + " 场战斗.\n");
					txt.setFontColor(Color.GREEN).addText("对战模式中+"
							+ getReward(type, level + 1) + "% 额外经验");
					break;
				case FIRE:
					txt.setFontColor(Color.WHITE).addText("下一级:\n释放火系法术 "
							+ getMaxAmount(type, level) + " 次.\n");
					txt.setFontColor(Color.GREEN).addText("+" + getReward(type, level + 1)
							+ "% 火焰法术伤害");
					break;
				case ICE:
					txt.setFontColor(Color.WHITE).addText("下一级:\n释放冰系法术 "
							+ getMaxAmount(type, level) + " 次.\n");
					txt.setFontColor(Color.GREEN).addText("+" + getReward(type, level + 1)
							+ "% 冰冻法术伤害");
					break;
				case LIGHT:
					txt.setFontColor(Color.WHITE).addText("下一级:\n释放电系法术 "
							+ getMaxAmount(type, level) + " 次.\n");
					txt.setFontColor(Color.GREEN).addText("+" + getReward(type, level + 1)
							+ "% 闪电法术伤害");
					break;
			}
		}
	}
	/**
	 * Appends only the reward already earned at the given level, in green. At level 0 it adds
	 * nothing and leaves the text empty.
	 */
	public static void setRwd(GLText txt, int type, int level) {
		if(level == 0){
			return;
		}
		switch (type) {
			case GOLD:
				txt.setFontColor(Color.GREEN).addText("每次杀敌+"
						+ getReward(type, level) + " 金币");
				break;
			case STONE:
				txt.setFontColor(Color.GREEN).addText("+"
						+ getReward(type, level) + "% 水晶的法力回复值");
				break;
			case KILL:
				txt.setFontColor(Color.GREEN).addText("+"
						+ getReward(type, level) + "% 弓箭伤害");
				break;
			case STAGE:
				txt.setFontColor(Color.GREEN).addText("本地模式+" + getReward(type, level)
						+ "% 额外经验值");
				break;
			case WIN:
				txt.setFontColor(Color.GREEN).addText("对战模式+" + getReward(type, level)
						+ "% 额外经验值");
				break;
			case FIRE:
				txt.setFontColor(Color.GREEN).addText("+"
						+ getReward(type, level) + "% 火焰法术伤害");
				break;
			case ICE:
				txt.setFontColor(Color.GREEN).addText("+"
						+ getReward(type, level) + "% 冰冻法术伤害");
				break;
			case LIGHT:
				txt.setFontColor(Color.GREEN).addText("+"
						+ getReward(type, level) + "% 闪电法术伤害");
				break;
		}
	}

}
