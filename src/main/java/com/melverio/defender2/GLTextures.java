package com.melverio.defender2;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * The numbered textures, assets/textures/<number>.png. Sizes are read when it is built, so scenes
 * can measure their bitmaps at once; the images go to GL a few per frame on the GL thread.
 */
public class GLTextures {

	private static final int BATCH = 5;

	private AssetManager _assets;
	/** Texture numbers in load order. */
	private int[] _numbers;
	/** Indexed by texture number. */
	private int[] _width, _height, _names;
	private boolean[] _uploaded;
	private int _next;
	private int _uploadedCount;

	public GLTextures(Context ctx) {
		_assets = ctx.getAssets();
		String[] files;
		try {
			files = _assets.list("textures");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		_numbers = new int[files.length];
		int max = 0;
		for (int i = 0; i < files.length; i++) {
			// A file name with no dot, or not numeric before it, throws here.
			_numbers[i] = Integer.parseInt(files[i].substring(0, files[i].indexOf('.')));
			max = Math.max(max, _numbers[i]);
		}
		// Arrays are sized by the largest number, so gaps leave unused slots. Files 0, 3 and 7
		// give arrays of 8.
		_width = new int[max + 1];
		_height = new int[max + 1];
		_names = new int[max + 1];
		_uploaded = new boolean[max + 1];
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// Bounds only: sizes are read without pixel data, and decode returns null.
		bounds.inJustDecodeBounds = true;
		for (int id : _numbers) {
			decode(id, bounds);
			// The image's own size, not the padded texture's.
			_width[id] = bounds.outWidth;
			_height[id] = bounds.outHeight;
		}
	}

	private Bitmap decode(int id, BitmapFactory.Options opts) {
		try {
			InputStream in = _assets.open("textures/" + id + ".png");
			try {
				return BitmapFactory.decodeStream(in, null, opts);
			} finally {
				// Closed even when decoding throws.
				in.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public int getWidth(int id) {
		return _width[id];
	}

	public int getHeight(int id) {
		return _height[id];
	}

	/**
	 * Binds the texture, uploading it first if its batch has not come yet.
	 */
	public void bind(GL10 gl, int id) {
		// A texture drawn before its batch comes is uploaded at once, and loadBatch then skips it.
		if (!_uploaded[id]) {
			upload(gl, id);
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, _names[id]);
	}

	/**
	 * Uploads the next few textures; call once a frame. Returns whether all are in GL.
	 */
	public boolean loadBatch(GL10 gl) {
		// n counts only uploads, so textures already in GL do not use up the batch of 5.
		for (int n = 0; n < BATCH && _next < _numbers.length; _next++) {
			if (!_uploaded[_numbers[_next]]) {
				upload(gl, _numbers[_next]);
				n++;
			}
		}
		return isLoadedEverything();
	}

	public boolean isLoadedEverything() {
		// Each texture is counted once, when upload marks it.
		return _uploadedCount == _numbers.length;
	}

	private void upload(GL10 gl, int id) {
		Bitmap bmp = decode(id, null);
		// GL ES 1.0 wants power-of-two sizes: the image sits in the top-left corner of a padded one.
		int w = pot(bmp.getWidth()), h = pot(bmp.getHeight());
		// For example, 100x60 is padded to 128x64.
		if (w != bmp.getWidth() || h != bmp.getHeight()) {
			Bitmap padded = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			new Canvas(padded).drawBitmap(bmp, 0, 0, null);
			bmp.recycle();
			bmp = padded;
		}
		int[] name = new int[1];
		gl.glGenTextures(1, name, 0);
		_names[id] = name[0];
		upload(gl, name[0], bmp);
		// The pixels live in GL now, so the bitmap can go.
		bmp.recycle();
		_uploaded[id] = true;
		_uploadedCount++;
	}

	/**
	 * Loads a bitmap into texture name; it stays bound.
	 */
	public static void upload(GL10 gl, int name, Bitmap bmp) {
		// Left bound, so the caller's next draws use this texture.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, name);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
	}

	/** The smallest power of two not below n. */
	public static int pot(int n) {
		int p = 1;
		// n of 1 or less gives 1; 100 gives 128.
		while (p < n) {
			p <<= 1;
		}
		return p;
	}
}
