package com.melverio.defender2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.galreza.billingtest.impl.BillingService;
import com.galreza.billingtest.request.RequestPurchase;
import com.melverio.api.promptclient.prompt.PromptUtil;
import com.melverio.api.promptclient.prompt.RecommendOutputEntry;
import com.melverio.game.util.EventUtil;

/**
 * The launcher: holds the game's GL view and the ad banner, and carries out what the scenes ask
 * through the handler (0 more, 1 share, 2 ad banner, 4 honor wall, 500 recommendation dialog).
 */
public class GameActivity extends Activity {

	/**
	 * Set in onCreate; this static field holds the activity.
	 */
	private static Context _context;

	/** Sounds play only while the window has focus. */
	public static boolean windowHasFocus = false;

	BillingService _billingService;

	private Game _game;
	private GLSurfaceView _view;
	/** A plain view standing in for the ad service's banner. */
	private View _adView;
	/** The embedded recommendation waiting behind the cover's "more" button. */
	private RecommendOutputEntry _moreEntry;

	private Handler _handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Takes an entry if none is waiting. After the download the button stays dim until
				// checkMore finds another.
				checkMore();
				PromptUtil.download(GameActivity.this, _moreEntry);
				_moreEntry = null;
				Param.isMoreHighLight = false;
				break;
			case 1:
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content));
				startActivity(Intent.createChooser(intent, null));
				break;
			case 2:
				// The banner needs both the upgrades screen and isShowAd.
				_adView.setVisibility(msg.arg1 == 1 && Param.isShowAd ? View.VISIBLE : View.GONE);
				break;
			case 4:
				// The honor wall is the achievement row of the profile screen.
				Game.tranScene(6, 0);
				break;
			// 0x01F4 is the 500 of the class comment.
			case 0x01F4:
				PromptUtil.show(GameActivity.this);
				break;
			}
		}
	};

	public static Context getContext() {
		return _context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_context = this;
		EventUtil.init(this);
		EventUtil.logStart();

		// Read what pauseSaveData writes back, so a pause before the profile screen keeps them.
		Param.gold = Save.loadData("gold");
		Param.stone = Save.loadData("magicStone");
		Param.castFire = Save.loadData("fireCast");
		Param.castIce = Save.loadData("iceCast");
		Param.castLight = Save.loadData("lightCast");
		Param.costCoin = Save.loadData("costCoin");
		Param.costStone = Save.loadData("costStone");
		Param.totalKills = Save.loadData("killMonster");
		// A stored 0 means shown; a missing key defaults to 3 and hides the banner.
		Param.isShowAd = Save.loadData("isShowAd", 3) == 0;
		// as Cover.reset reads them, so the loading logo already keeps the saved settings
		Param.MUSIC_FLAG = Save.loadData("musicFlag", 3) == 0;
		Param.SOUND_EFFECT_FLAG = Save.loadData("soundFlag", 3) == 0;

		_billingService = new BillingService();
		// Registers the response receiver before any purchase can be made.
		_billingService.setContext(this);

		_game = new Game(this, _handler);
		FrameLayout frame = new FrameLayout(this);
		frame.setId(R.id.content_pannel);
		_view = new GLSurfaceView(this);
		_view.setId(R.id.game_view);
		// Asks to keep the GL context over a pause, so uploaded textures stay.
		_view.setPreserveEGLContextOnPause(true);
		_view.setRenderer(_game);
		_view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				_game.onTouch(event);
				// Every touch is taken here and goes to the game.
				return true;
			}
		});
		frame.addView(_view);
		_adView = new View(this);
		_adView.setId(R.id.ad_research);
		_adView.setBackgroundColor(Color.DKGRAY);
		_adView.setVisibility(View.GONE);
		float dp = getResources().getDisplayMetrics().density;
		// 320x50 dp; at density 2 that is 640x100 pixels.
		frame.addView(_adView, new FrameLayout.LayoutParams((int) (320 * dp), (int) (50 * dp),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(frame);
	}

	/** Takes the waiting embedded recommendation, if any, and lights the "more" button for it. */
	void checkMore() {
		if (_moreEntry == null) {
			// A waiting entry is kept, so the same one stays behind the button across resumes.
			_moreEntry = PromptUtil.getRecommendEntry(this, true);
		}
		Param.isMoreHighLight = _moreEntry != null;
	}

	public void buyItem(String itemId) {
		// Each purchase is a new request on the one billing service.
		new RequestPurchase(_billingService, itemId).runRequest();
	}

	@Override
	protected void onResume() {
		super.onResume();
		_view.onResume();
		// Moves the frame clock to now, so time in the background is not counted.
		Game.resume();
		checkMore();
	}

	@Override
	protected void onPause() {
		super.onPause();
		_view.onPause();
		Game.pause();
		Game.sound.stopAll();
		// Saved on every pause, since the process may be killed afterwards.
		Save.pauseSaveData();
		// The analytics session has no dispatch period: what was logged is sent only here.
		EventUtil.dispatch();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		windowHasFocus = hasFocus;
		if (hasFocus) {
			// Brings back the music that onPause stopped.
			Game.sound.playSound(Param.CURRENT_MUSIC);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!_game.backKeyDown()) {
				// Cover and Loading end the activity on back.
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// The exit is logged only when the activity ends through finish.
		EventUtil.logExit();
		super.finish();
	}
}
