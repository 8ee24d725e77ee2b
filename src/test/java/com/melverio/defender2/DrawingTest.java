package com.melverio.defender2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import com.melverio.defender2.game.Loading;
import com.melverio.defender2.game.OnlineData;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.GLText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.Driver;

/** The drawing layer as the game uses it: texture loading, buttons, text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {

	@Test
	public void loadingRunsItsLogoAndWaitsForEveryTexture() throws Exception {
		Driver d = Driver.launch();
		// The texture loader is read straight from the renderer, so the test sees what the running
		// Loading scene sees.
		GLTextures textures = (GLTextures) field(d.renderer, "_textures");
		d.frame();
		// a few textures a frame: Loading runs while the rest are still to come
		assertFalse(textures.isLoadedEverything());
		d.waitMs(5000);
		assertTrue(textures.isLoadedEverything());
		// Every texture is in GL by now, but Loading still waits for its logo to finish before it
		// leaves scene 4.
		assertEquals("the logo is still running", 4, Game.TargetScene);
		assertTrue(d.waitFor(0, 1500));

		// a Loading whose textures never reach GL holds on past its logo
		GLTextures fresh = new GLTextures(d.activity);
		((Scene[]) field(d.renderer, "_scenes"))[4] = new Loading(fresh);
		// This re-enters Loading with textures that nothing loads, so only the logo can end it,
		// and this test shows that it does not.
		Game.tranScene(4, 0);
		d.waitMs(7000);
		assertEquals(4, Game.TargetScene);
		// loadBatch returns true once everything is loaded, and only then may Loading move on to
		// the cover.
		while (!fresh.loadBatch(d.gl)) {
		}
		assertTrue(d.waitFor(0, 500));
	}

	@Test
	public void coverButtonsAnswerTapsInsideTheirImagesOnly() {
		Driver d = Driver.launch();
		assertTrue(d.waitFor(0, 8000));
		// Start: 140x80 at (654, 230); Share: 70x80 at (724, 31)
		d.tap(650, 270);
		d.tap(700, 226);
		d.tap(720, 70);
		assertEquals(0, Game.TargetScene);
		// This tap is 6 px inside Start's left edge and 5 px inside its far y edge. The three taps
		// before it miss Start or Share by a few pixels.
		d.tap(660, 305);
		assertTrue(d.waitFor(6, 1000));
	}

	@Test
	public void textIsLaidOutAsItsSettersSay() throws Exception {
		Driver d = Driver.launch();
		d.waitFor(0, 8000);
		d.tap(700, 270);
		assertTrue(d.waitFor(6, 1000));

		// centred, red, "需求 等级.2\n以解锁": two lines, each centred in the 162 wide box
		GLText lock = (GLText) field(OnlineData.class, "_lockTxt");
		List<int[]> lines = lines(lock, Color.RED, 162, 2, 0);
		for (int[] l : lines) {
			// The left margin equals the right margin within 4 px. For example, ink from 20 to 142
			// leaves 20 px on each side of 162.
			assertEquals(162 - l[1], l[0], 4);
		}
		// The first line is the wider one, which shows the text was split where the newline is.
		assertTrue(lines.get(0)[1] - lines.get(0)[0] > lines.get(1)[1] - lines.get(1)[0]);

		// left, yellow, three lines with one pixel between
		GLText battle = (GLText) field(OnlineData.class, "_battleTxt");
		for (int[] l : lines(battle, Color.YELLOW, 105, 3, 1)) {
			assertTrue(l[0] <= 2);
		}
	}

	/**
	 * Extent {left, right end} of the pixels in the text's colour on each of its n lines (font size
	 * 22, lines one font height plus space apart); each line has some, and no ink (shadow
	 * included) lies outside the box or below the lines.
	 */
	private static List<int[]> lines(GLText text, int color, int w, int n, int space) throws Exception {
		Paint p = new Paint();
		p.setTextSize(22);
		// Line pitch is one font height plus the extra spacing, so y / pitch gives the line index.
		float pitch = p.getFontMetrics().descent - p.getFontMetrics().ascent + space;
		Bitmap b = (Bitmap) field(text, "_bitmap");
		List<int[]> lines = new ArrayList<int[]>();
		for (int i = 0; i < n; i++) {
			lines.add(new int[] { w, 0 });
		}
		for (int y = 0; y < b.getHeight(); y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				int c = b.getPixel(x, y);
				// the shadow reaches a few pixels below the last line
				assertTrue("ink at " + x + "," + y, Color.alpha(c) == 0 || x < w && y < n * pitch + 4);
				// Only pixels exactly in the text colour count, so shadow and blended edge pixels
				// never widen a line's extent.
				if (c == color) {
					int[] l = lines.get((int) (y / pitch));
					l[0] = Math.min(l[0], x);
					// The right end is exclusive, so right minus left is the inked width.
					l[1] = Math.max(l[1], x + 1);
				}
			}
		}
		for (int[] l : lines) {
			// The right end starts at 0, so 0 here means a line with no ink.
			assertTrue(l[1] > 0);
		}
		return lines;
	}

	private static Object field(Object o, String name) throws Exception {
		// When a Class is passed, the field is read as static, with a null receiver.
		Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o instanceof Class ? null : o);
	}
}
