/*
 * Runs the drawing loop for a SurfaceView. Each pass locks the canvas, fills it black, draws
 * spokes every 10 degrees over a half circle about a pivot near the bottom centre, then draws a
 * red ray toward the last tapped point with its angle measured from both sides. Touches arrive on
 * the UI thread and are saved to shared preferences, which init reloads, so the point survives
 * restarts. loopFlg ends the loop and anrFlg suspends drawing; both are volatile because other
 * threads write them.
 */
package jp.eldeza.apli.simpleprotractor;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

public class MainThread extends Thread {

	// ---------------------------------
	// 定数定義
	// ---------------------------------
	private static final int SCRN_MAIN						= 0;

	private static final long LIMITMINSPEED				 	= 10;

	private static final int  AD							= 100;

	// ---------------------------------
	// フィールド変数
	// ---------------------------------
	private long lastTime 				= 0;
	private int SCREEN_WIDTH 			= 0;	//スクリーン幅
	private int SCREEN_HEIGHT 			= 0;	//スクリーン高



	private SurfaceHolder holder;	//ホルダー
	private Context context;	//コンテキスト

	//ループ制御フラグ
	private volatile boolean loopFlg = true;

	//画面遷移
	private int scrn = SCRN_MAIN;

	// UIスレッドのタイムアウトのときの処理中断フラグ
	private volatile boolean anrFlg = true;

	/**
	 * Last tapped point in screen pixels.
	 */
	private float	tx = 0.0f;
	private float	ty = 0.0f;

	//プレファレンス
	private SharedPreferences preferences = null;
	private SharedPreferences.Editor editor = null;

  	/**
	 * コンストラクタ
	 *
	 * @param holder サーフェイスホルダー
	 * @param context メインアクテビティ
	 * @param handler ハンドラ
	 */
	public MainThread(SurfaceHolder holder, Context context, Handler handler) {

		super();

		//サーフェイス、コンテキスト設定
		this.holder = holder;
		this.context = context;

   		//画面サイズ取得
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		SCREEN_WIDTH 	 = disp.getWidth();
		SCREEN_HEIGHT 	 = disp.getHeight();

		//プレファレンスを開く
		preferences = this.context.getSharedPreferences("pocketruler", Context.MODE_PRIVATE);
		editor = preferences.edit();

	}


	/**
	 * 実行関数
	 */

	@Override
	public void run() {

		Canvas canvas = null;	// キャンバスを用意

		init();

		while (loopFlg) {

			// anrFlg starts true, so nothing is drawn until onResume clears it; while it is set,
			// the loop spins without locking the canvas.
			if (anrFlg)	continue;

			try {

				canvas = holder.lockCanvas();	//canvasをロック

				// lockCanvas gives null while the surface is not ready, and the finally block then
				// has nothing to unlock.
				if (canvas == null) continue;

				long curTime = System.currentTimeMillis(); //時間取得
				synchronized (holder) {
					mainProc(canvas); //描画
				}

				//FPS
				double spf = (curTime - lastTime) / 1000.0;
				if (spf < LIMITMINSPEED) sleep((long)(LIMITMINSPEED - spf));
				lastTime = curTime;	//現在の時間に戻す


			} catch(Exception e) {

				e.printStackTrace();

			} finally {

			// ロックを解除
				if (canvas != null) holder.unlockCanvasAndPost(canvas);

			}

		}

	}



	public void setThreadLoop(boolean _loopFlg) {

		// This uses the same holder lock as the draw step in run, so the flag changes only between
		// frames.
		synchronized (holder) {
			loopFlg = _loopFlg;
		}

	}



	/**
	 * 初期化関数
	 */
	public void init() {

		//プレファレンス読み込み
		tx = preferences.getFloat("tx", 0.0f);
		ty = preferences.getFloat("ty", 0.0f);

	}






	/**
	 * ユーザ操作をハンドリングするメソッド
	 */
	public boolean onTouchEvent(MotionEvent me) {

		try {

			if (me.getAction() == MotionEvent.ACTION_DOWN) {

				switch (scrn) {

					case SCRN_MAIN:	//メイン

						//タップした場所取得
						tx = me.getX();
						ty = me.getY();

						// These keys match the ones init reads, and commit writes synchronously
						// before returning.
						editor.putFloat("tx", tx);
						editor.putFloat("ty", ty);

						//プレファレンス保存
						editor.commit();

						break;

				} // switch (scrn)

			} // me.getAction()

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Every event is consumed, including non-down actions, so the view keeps receiving the
		// rest of the gesture.
		return true;

	}



	/**
	 * メイン描画処理
	 */
	private void mainProc(Canvas canvas) throws Exception {

		// 描画設定
		Paint black = new Paint();
		black.setColor(Color.BLACK);

		Paint line = new Paint();
		line.setColor(Color.WHITE);
		line.setTextSize(20);

		Paint yellow = new Paint();
		yellow.setColor(Color.YELLOW);
		yellow.setTextSize(30);

		Paint green = new Paint();
		green.setColor(Color.GREEN);
		green.setTextSize(30);

		Paint red = new Paint();
		red.setColor(Color.RED);

		// ------------------------------------
		// 背景描画
		// ------------------------------------
		canvas.drawRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, black);


		// ------------------------------------
		// コンテンツ描画
		// ------------------------------------
		int x;
		int y;

		switch (scrn) {

			case SCRN_MAIN:	//メイン

				x = SCREEN_WIDTH/2;
				// The pivot is centred horizontally and sits AD (100) pixels above the bottom
				// edge.
				y = SCREEN_HEIGHT - AD;

				//半径
				double r = SCREEN_WIDTH;

				// There are nineteen spokes at i*10 degrees, from 0 to 180 inclusive. dy is
				// negated because canvas y grows downward, so i=9 gives (0, -1), a spoke straight
				// up. Each spoke is as long as the screen width.
				for (int i = 0; i <= 18; i++) {

					float dx = (float) Math.cos(Math.PI * i/18);
					float dy = (float) - Math.sin(Math.PI * i/18);

					canvas.drawLine(x, y, x + (float)r * dx, y + (float)r * dy , line);

				} // for (int i = 0; i <= 18; i++)

				// Screen y is flipped to get a math angle. For example, pivot (540, 1820) and tap
				// (1040, 1320) give atan2(500, 500), which is 45° on the right and 135° on the
				// left. A tap below the pivot gives a negative deg1.
				double rad = Math.atan2(-this.ty + y, this.tx - x);
				double deg1 = Math.toDegrees(rad);
				double deg2 = 180 - deg1;

				canvas.drawText("角度(右側)：" + deg1 + "°", SCREEN_WIDTH/2 -200 , 140, yellow);
				canvas.drawText("角度(左側)：" + deg2 + "°", SCREEN_WIDTH/2 -200 , 200, green);

				//中心から半径になる線
				canvas.drawLine(x, y, x + (float)(r * Math.cos(rad)), y + (float) (-r * Math.sin(rad)), red);

		}  // switch (scrn)

	} // void mainProc(Canvas canvas)


	public void exit() {

	}


	public void falseKeyDispatchingTimedOut() {

		anrFlg = false;

	}


	public void trueKeyDispatchingTimedOut() {

		anrFlg = true;

	}


}
