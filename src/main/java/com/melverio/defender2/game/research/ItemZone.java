package com.melverio.defender2.game.research;

import android.graphics.Color;
import android.view.MotionEvent;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Param;
import com.melverio.defender2.Save;
import com.melverio.defender2.data.BowData;
import com.melverio.defender2.data.ItemParam;
import com.melverio.defender2.data.SkillData;
import com.melverio.defender2.game.Help;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.BitmapTiles;
import com.melverio.game.opengl.GLText;

import javax.microedition.khronos.opengles.GL10;

/**
 * The items of the selected tab (0 defender 7-13, 1 magic 14-23, 2 wall 0-6, 3 bow) with the
 * selected one's name and level, and the UpdateArea that buys it.
 */
public class ItemZone {

	private static final int BOW_TAB = 3;
	/**
	 * Indexed by tabs 0-2 only; the bow tab uses _bows, and every use checks BOW_TAB first.
	 */
	private static final int[] FIRST = { 7, 14, 0 };
	private static final int[] LAST = { 13, 23, 6 };
	/** Grid place of each item in its tab: each lock chain runs down a column. */
	private static final int[] COL = { 0, 1, 1, 1, 2, 2, 2, 0, 1, 0, 1, 2, 2, 3, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3 };
	/**
	 * Design position is x = 130 + COL * 115, y = 310 - ROW * 100. Example: item 16 (col 1, row 1)
	 * sits at 245, 210.
	 */
	private static final int[] ROW = { 0, 0, 1, 2, 0, 1, 2, 0, 0, 1, 1, 0, 1, 0, 0, 0, 1, 2, 0, 1, 2, 0, 1, 2 };
	private static final String[] NAME = { "城墙", "熔岩防御", "熔岩迟缓", "熔岩烈焰", "魔法塔", "魔法塔速射",
			"魔法塔强化", "力量", "敏捷", "强力击", "致命一击", "多重箭", "战斗经验", "穿透箭", "魔力研究", "火球", "流星",
			"炎爆", "冰锥", "冰霜新星", "暴风雪", "闪电", "雷电风暴", "天雷" };

	private EquipZone _equipZone;
	private UpdateArea _updateArea;
	private ItemIcon[] _items;
	private BowIcon[] _bows;
	private Bitmap _itemFrame, _bowFrame, _equipMark;
	private BitmapTiles _num;
	private GLText _info;

	private int _tab;
	private int _selected;

	public ItemZone(GLTextures textures, EquipZone equipZone) {
		_equipZone = equipZone;
		_updateArea = new UpdateArea(textures, this);
		_items = new ItemIcon[24];
		for (int i = 0; i < _items.length; i++) {
			_items[i] = new ItemIcon(textures, i, 130 + COL[i] * 115, 310 - ROW[i] * 100);
		}
		// The starting bow on the first row, then one row for each nine.
		_bows = new BowIcon[BowData.COUNT];
		_bows[0] = new BowIcon(textures, 0, 120, 320);
		for (int i = 1; i < _bows.length; i++) {
			// Nine per row from bow 1. Examples: bow 1 sits at 120, 250; bow 9 at 552, 250; bow 10
			// at 120, 180.
			_bows[i] = new BowIcon(textures, i, 120 + (i - 1) % 9 * 54, 320 - (i + 8) / 9 * 70);
		}
		_itemFrame = new Bitmap(textures, 701);
		_bowFrame = new Bitmap(textures, 703);
		_equipMark = new Bitmap(textures, 702);
		_num = new BitmapTiles(textures, 594, 10);
		_info = new GLText(180, 90);
		_info.setFont("Cooper.otf").setFontSize(20).setShadow(true);
	}

	public void reset() {
		for (int i = 0; i < _bows.length; i++) {
			// Ownership is reloaded from the saves each time the screen opens.
			_bows[i].load();
		}
		setItemType(0);
	}

	/**
	 * Shows a tab with its first item selected; the bow tab selects the equipped bow.
	 */
	public void setItemType(int tab) {
		_tab = tab;
		// On the bow tab, item 24's level is the equipped bow's type.
		select(tab == BOW_TAB ? ItemParam.getLevel(24) : FIRST[tab]);
	}

	private void select(int type) {
		_selected = type;
		boolean isBow = _tab == BOW_TAB;
		_updateArea.setType(type, isBow);
		// Rebuilt on every select, so the text shows the new level after an upgrade.
		_info.resetText();
		if (isBow) {
			_info.setFontColor(Color.WHITE).addText("弓 " + type + "\n")
					.setFontColor(Color.YELLOW).addText("伤害 " + BowData.getDamage(type)
							+ "\n间隔 " + BowData.getInterval(type));
		} else {
			_info.setFontColor(Color.WHITE).addText(NAME[type] + "\n")
					.setFontColor(Color.YELLOW).addText("等级 " + ItemParam.getLevel(type) + "/"
							+ SkillData.getMaxLevel(type));
		}
	}

	public ItemIcon getItem(int type) {
		return _items[type];
	}

	public BowIcon getBow(int type) {
		return _bows[type];
	}

	/**
	 * Takes the price from gold (counted as spent for the gold achievement) or from magic stones
	 * and saves the rest at once; false, and nothing taken, when there is not enough.
	 */
	private boolean pay(int cost, boolean gold) {
		// Checked before anything is taken, so a failed payment changes nothing.
		if (gold) {
			if (Param.gold < cost) {
				return false;
			}
			Param.gold -= cost;
			Param.costCoin += cost;
			Save.saveData("gold", Param.gold);
			Save.saveData("costCoin", Param.costCoin);
		} else {
			if (Param.stone < cost) {
				return false;
			}
			// costStone counts only the stones spent on mana (the stone achievement's text).
			Param.stone -= cost;
			Save.saveData("magicStone", Param.stone);
		}
		return true;
	}

	public void upgrade(int type, int cost, boolean gold) {
		if (pay(cost, gold)) {
			int level = ItemParam.getLevel(type) + 1;
			ItemParam.setLevel(type, level);
			// Only the first level of a magic (15-23) equips it or raises the help. Item 14 is
			// excluded.
			if (type >= 15 && level == 1) {
				_equipZone.learnMagic(type);
			}
			// Reselecting refreshes the text and UpdateArea for the new level.
			select(type);
		}
	}

	public void buyBow(int type, int cost, boolean gold) {
		if (pay(cost, gold)) {
			_bows[type].buy();
			select(type);
		}
	}

	public void equipBow(int type) {
		ItemParam.setLevel(24, type);
		select(type);
	}

	/**
	 * Research runs no Help update of its own: this fades the equip-magic help in and out.
	 */
	public void update() {
		Help.update();
	}

	public void draw(GL10 gl) {
		if (_tab == BOW_TAB) {
			for (int i = 0; i < _bows.length; i++) {
				_bows[i].draw(gl, _bowFrame, i == _selected, _equipMark, i == ItemParam.getLevel(24));
			}
		} else {
			for (int i = FIRST[_tab]; i <= LAST[_tab]; i++) {
				_items[i].draw(gl, _itemFrame, i == _selected, _num);
			}
		}
		gl.glPushMatrix();
		gl.glTranslatef(Scene.getX(612), Scene.getY(300), 0);
		_info.draw(gl);
		gl.glPopMatrix();
		_updateArea.draw(gl);
	}

	/**
	 * Returns true when the event is not used, so Research goes on with its own buttons.
	 */
	public boolean touch(MotionEvent event, float x, float y, float screenX, float screenY) {
		// UpdateArea sees the event first; if it uses it, the icons are not hit-tested.
		if (!_updateArea.touch(event, x, y, screenX, screenY)) {
			return false;
		}
		// Only the press selects an icon.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (_tab == BOW_TAB) {
				for (int i = 0; i < _bows.length; i++) {
					if (_bows[i].contains(x, y)) {
						select(i);
						return false;
					}
				}
			} else {
				for (int i = FIRST[_tab]; i <= LAST[_tab]; i++) {
					if (_items[i].contains(x, y)) {
						select(i);
						return false;
					}
				}
			}
		}
		return true;
	}
}
