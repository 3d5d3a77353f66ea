/*
 * Hosts the drawing surface and owns its MainThread. It forwards touches and the pause flags to
 * the thread and creates, starts and stops the thread when asked; the surface callbacks do
 * nothing.
 */
package jp.eldeza.apli.simpleprotractor;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MainView extends SurfaceView implements SurfaceHolder.Callback {

	private Context context;	        //コンテキスト
	private SurfaceHolder holder;	    //ホルダー
	private MainThread thread;	        //メインスレッド


	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト
	 */
	public MainView(Context context) {

		super(context);
		this.context = context;
		holder = getHolder();
		holder.addCallback(this);

	}


	/**
	 * フォーカスの変更を監視
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
	}



	/**
	 * サーフェスの変更を監視
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}


	/**
	 * サーフェス生成時
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	/**
	 * 画面の非表示
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}




	/**
	 * ユーザ操作をハンドリングするメソッド
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me) {

		return thread.onTouchEvent(me);

	}


	/**
	 * スレッド開始メソッド
	 */
	public void startThread() {

		//スレッド制御
		if (thread == null || thread.getState() == Thread.State.TERMINATED) {

			thread = new MainThread(holder, context, new Handler());
			thread.start();

		}

	}


	/**
	 * スレッド停止メソッド
	 */
	public void stopThread() {

		try {

			thread.exit();
			thread.setThreadLoop(false);
			// join blocks the calling thread until run returns after its current frame.
			thread.join();

		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}


	public void trueKeyDispatchingTimedOut() {

		thread.trueKeyDispatchingTimedOut();

	}


	public void falseKeyDispatchingTimedOut() {

		thread.falseKeyDispatchingTimedOut();

	}



}
