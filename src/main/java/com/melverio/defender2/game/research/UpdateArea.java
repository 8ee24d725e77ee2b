/*
 * Shows the action panel for a selected research item or bow: either a message (the unlock
 * requirements or the max level) or one button with a cost icon and number. setType must run
 * first. It reads the lock, owned and max-level state from the ItemZone, then picks the display
 * state, button, cost and icon, and builds the message. draw renders what that state calls for.
 * touch presses the shown button on a down and, on an up inside it, calls back into the ItemZone
 * to upgrade, buy or equip using the stored type, cost and coin flag.
 */
package com.melverio.defender2.game.research;

import android.graphics.Color;
import android.view.MotionEvent;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.data.BowData;
import com.melverio.defender2.data.ItemCost;
import com.melverio.defender2.sprite.GlButton;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.BitmapTiles;
import com.melverio.game.opengl.GLText;
import com.melverio.game.opengl.scale.ScaleType;
import com.melverio.game.util.AlignType;

import javax.microedition.khronos.opengles.GL10;

public class UpdateArea {

	/**
	 * These are the display states, and touch relies on their order: a value of UPGRADE or above
	 * means a clickable button is shown.
	 */
	private static final int MAX_LEVEL = 0;
	private static final int LOCKED = 1;
	private static final int UPGRADE = 2;
	private static final int EQUIP = 3;
	private static final int BUY = 4;

	private GLText _text;
	private float _textX;
	private float _textY;

	private GlButton _upgradeBtn;
	private GlButton _equipBtn;
	private GlButton _buyBtn;

	private Bitmap _coin, _stone;
	private BitmapTiles _num;

	/**
	 * setType sets _costIcon, _cost and _num together whenever it chooses BUY or UPGRADE; the
	 * other states leave them unchanged.
	 */
	private Bitmap _costIcon;
	private int _cost;
	/**
	 * Only EQUIP, BUY and UPGRADE reassign _showBtn, so in LOCKED or MAX_LEVEL it still holds the
	 * last button used, and draw does not show it.
	 */
	private GlButton _showBtn;
	private int _showType;

	private ItemZone _itemZone;

	private int _itemType;
	private boolean _isBow;

	public UpdateArea(GLTextures textures, ItemZone itemZone) {
		_itemZone = itemZone;
		// All three buttons sit at the same spot; only the one chosen by the current state is
		// drawn.
		_upgradeBtn = new GlButton(textures, 129,
				128, ScaleType.FitScreen, 619, 25);
		_buyBtn = new GlButton(textures, 233,
				232, ScaleType.FitScreen, 619, 25);
		_equipBtn = new GlButton(textures, 235,
				234, ScaleType.FitScreen, 619, 25);

		_text = new GLText(145, 70);
		_text.setFont("Cooper.otf");
		_text.setAlign(AlignType.CENTER);
		_text.setFontSize(17);
		_text.setShadow(true);

		_textX = Scene.getX(618);
		_textY = Scene.getY(25);

		_coin = new Bitmap(textures, 130, ScaleType.KeepRatio);
		_stone = new Bitmap(textures, 368,
				ScaleType.KeepRatio);
		_num = new BitmapTiles(textures, 594, 10);

		// These defaults match the item upgrade state until setType is called.
		_costIcon = _coin;
		_showBtn = _upgradeBtn;
		_showType = UPGRADE;
		_isBow = false;
	}

	public boolean touch(MotionEvent event, float x, float y, float screenX,
			float screenY) {
		// Returns false only when a down lands on a clickable button, and true otherwise,
		// including after every up.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (_showType >= UPGRADE && _showBtn.contains(x, y)) {
				_showBtn.press();
				return false;
			}
			break;
		// An up acts only when it lands inside the shown button, but the button is released on
		// every up.
		case MotionEvent.ACTION_UP:
			if (_showBtn.contains(x, y)) {
				// LOCKED and MAX_LEVEL match none of these branches, so an up in those states only
				// releases the button.
				if (_showType == UPGRADE) {
					_itemZone.upgrade(_itemType, _cost, _costIcon == _coin);
				} else if (_showType == BUY) {
					_itemZone.buyBow(_itemType, _cost, _costIcon == _coin);
				} else if (_showType == EQUIP) {
					_itemZone.equipBow(_itemType);
				}
			}
			_showBtn.release();
			break;
		}

		return true;
	}

	/**
	 * Rebuilds the message for LOCKED and MAX_LEVEL; other states leave it cleared. Each
	 * requirement is a white heading followed by red requirement text.
	 */
	private void setText() {
		_text.resetText();
		if (_showType == LOCKED) {
			if (_isBow) {
				int level;
				// The bow unlock level comes from the type. A type one past a multiple of 9 needs
				// level 2; any other type needs ((type - 1) mod 9) times 5. So type 3 needs 10,
				// type 5 needs 20, and type 10 needs 2.
				if (_itemType % 9 == 1) {
					level = 2;
				} else {
					level = ((_itemType - 1) % 9) * 5;
				}
				_text.setFontColor(Color.WHITE).addText("需求\n")
						.setFontColor(Color.RED)
						.addText("等级 " + level + "\n");
				_text.setFontColor(Color.WHITE).addText("以解锁");
			} else {
				// Item requirements are fixed per type, and a type with no case leaves the message
				// empty.
				switch (_itemType) {
				case 12:
					_text.setFontColor(Color.WHITE).addText("需求\n")
							.setFontColor(Color.RED).addText("多 重 箭 等级.2");
					break;
				case 5:
				case 6:
					_text.setFontColor(Color.WHITE).addText("需求\n")
							.setFontColor(Color.RED).addText("魔法塔 等级.1");
					break;
				case 11:
					_text.setFontColor(Color.WHITE).addText("需求\n")
							.setFontColor(Color.RED)
							.addText("强力击 等级.3\n致命一击 等级.3\n");
					break;
				case 2:
				case 3:
					_text.setFontColor(Color.WHITE).addText("需求\n\n")
							.setFontColor(Color.RED).addText("熔岩防御 等级.1");
					break;
				case 9:
					_text.setFontColor(Color.WHITE).addText("需求\n\n")
							.setFontColor(Color.RED).addText("力量 等级.5\n");
					break;
				case 10:
					_text.setFontColor(Color.WHITE).addText("需求\n\n")
							.setFontColor(Color.RED).addText("敏捷 等级.5\n");
					break;
				case 13:
					_text.setFontColor(Color.WHITE).addText("需求\n")
							.setFontColor(Color.RED)
							.addText("力量 等级.10\n敏捷 等级.10\n");
					break;
				case 1:
				case 4:
					_text.setFontColor(Color.WHITE).addText("需求\n\n")
							.setFontColor(Color.RED).addText("城墙 等级.3");
					break;
				case 16:
					_text.setFontColor(Color.WHITE).addText("需求\n")
							.setFontColor(Color.RED)
							.addText("魔力研究 等级.4\n火球 等级.3");
					break;
				case 17:
					_text.setFontColor(Color.WHITE).addText("需求\n")
							.setFontColor(Color.RED)
							.addText("魔力研究 等级.6\n流星 等级.3");
					break;
				case 19:
					_text.setFontColor(Color.WHITE).addText("需求\n")
							.setFontColor(Color.RED)
							.addText("魔力研究 等级.4\n冰锥 等级.3");
					break;
				case 20:
					_text.setFontColor(Color.WHITE).addText("需求\n")
							.setFontColor(Color.RED)
							.addText("魔力研究 等级.6\n冰霜新星 等级.3");
					break;
				case 22:
					_text.setFontColor(Color.WHITE).addText("需求\n")
							.setFontColor(Color.RED)
							.addText("魔力研究 等级.4\n闪电 等级.3");
					break;
				case 23:
					_text.setFontColor(Color.WHITE).addText("需求\n")
							.setFontColor(Color.RED)
							.addText("魔力研究 等级.6\n雷电风暴 等级.3");
					break;
				case 18:
				case 21:
					_text.setFontColor(Color.WHITE).addText("需求\n\n")
							.setFontColor(Color.RED).addText("魔力研究 等级.2");
					break;
				}
			}
		} else if (_showType == MAX_LEVEL) {
			_text.setFontColor(Color.RED).addText("\n最高级");
		}
	}

	/**
	 * Order matters. For bows the lock check wins over ownership, and for items max level is
	 * checked before lock, so a maxed item never shows a requirement.
	 */
	public void setType(int type, boolean isBow) {
		_itemType = type;
		_isBow = isBow;
		if (_isBow) {
			if (_itemZone.getBow(type).isLock()) {
				_showType = LOCKED;
				setText();
			} else if (_itemZone.getBow(type).isOwned()) {
				_showBtn = _equipBtn;
				_showType = EQUIP;
			} else {
				_showType = BUY;
				_showBtn = _buyBtn;
				_cost = BowData.getCost(_itemType);
				_num.setNumber(_cost);
				// Bow types below 19 are paid with coins and the rest with stones; this icon
				// choice is also the pay flag that touch sends.
				_costIcon = _itemType < 19 ? _coin : _stone;
			}
		} else {
			if (_itemZone.getItem(type).isMaxLevel()) {
				_showType = MAX_LEVEL;
				setText();
			} else if (_itemZone.getItem(type).isLocked()) {
				_showType = LOCKED;
				setText();
			} else {
				_showType = UPGRADE;
				_showBtn = _upgradeBtn;
				_cost = ItemCost.getCost(type);
				_num.setNumber(_cost);
				// touch passes whether _costIcon is the coin bitmap as the pay-with-gold flag.
				_costIcon = ItemCost.isGoldPay(type) ? _coin : _stone;
			}
		}
	}

	/**
	 * Bows draw LOCKED, BUY and EQUIP, while items draw LOCKED, MAX_LEVEL and UPGRADE.
	 */
	public void draw(GL10 gl) {
		if (_isBow) {
			if (_showType == LOCKED) {
				textDraw(gl);
			}

			if (_showType == BUY) {
				upgradeDraw(gl);
			}

			if (_showType == EQUIP) {
				_equipBtn.draw(gl);
			}
		} else {
			if (_showType == LOCKED || _showType == MAX_LEVEL) {
				textDraw(gl);
			}

			if (_showType == UPGRADE) {
				upgradeDraw(gl);
			}
		}
	}

	/**
	 * Pushing and popping the matrix keeps the translation from affecting later draws.
	 */
	private void textDraw(GL10 gl) {
		gl.glPushMatrix();
		gl.glTranslatef(_textX, _textY, 0);
		_text.draw(gl);
		gl.glPopMatrix();
	}

	/**
	 * Draws the button and then the cost group. The icon starts at x 695 minus its own width and
	 * minus 0.3 of the number width, which is half the number once scaled to 0.6, so the number
	 * ends up near that point with the icon to its left. The number is tinted grey-blue, and the
	 * color is then set back to white so later draws are not tinted.
	 */
	private void upgradeDraw(GL10 gl) {
		_showBtn.draw(gl);
		gl.glPushMatrix();
		gl.glTranslatef(
				Scene.getX(695) - (_num.getWidth() * 0.3f)
						- (_costIcon.getWidth()), Scene.getY(62), 0);
		_costIcon.draw(gl);
		gl.glTranslatef(_costIcon.getWidth() * 1.1f, Scene.getY(3), 0);
		gl.glScalef(0.6f, 0.6f, 1);
		gl.glColor4f(0.75f, 0.75f, 0.8f, 1.0f);
		_num.draw(gl);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glPopMatrix();
	}
}
