/*
 * Hosts a full-screen protractor. onCreate puts a MainView into a vertical layout, and the
 * lifecycle callbacks drive its drawing thread: onStart starts it, onResume resumes drawing,
 * onPause suspends drawing and onStop stops and joins it. The screen is kept on while the activity
 * is resumed, and the options menu swaps the whole content for a WebView page.
 */
package jp.eldeza.apli.simpleprotractor;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class MainActivity extends Activity {

	// ---------------------------------
	// フィールド変数
	// ---------------------------------
	// スリープ防止用
	Window window = null;

	//レイアウト
	LinearLayout layout = null;

	//メイン表示Viewクラス
	private MainView view = null;

	// ---------------------------------
	// アプリライフサイクルメソッド
	// ---------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// フラグスクリーンを指定します。
		//アクティビティーを全画面表示にするには、このウィンドウフラグを使用できます。
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// The force-not-fullscreen flag is cleared first, so only the fullscreen flag remains set
		// on the window.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 端末のテーマを設定する
		setTheme(android.R.style.Theme_Holo);

		// サーフェイス定義
		view = new MainView(this);
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(view);
		setContentView(layout);

	}


	@Override
	protected void onStart() {
		super.onStart();

		// スレッド開始
		view.startThread();
	}


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


	@Override
	protected void onResume() {

		super.onResume();

		// メインスレッドのタイムアウトチェック再開
		view.falseKeyDispatchingTimedOut();

		// The window is kept in a field because onPause uses it to clear the keep-screen-on flag;
		// onResume always runs before onPause, so the field is set by then.
		window = this.getWindow();

		//スリープしないようにする
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }


	@Override
	protected void onPause() {
		super.onPause();

		// メインスレッドのタイムアウトチェック継続
		view.trueKeyDispatchingTimedOut();

		// スリープ防止を解除する
		window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}


	@Override
	protected void onStop() {
		super.onStop();

		// スレッドを停止
		view.stopThread();

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

	}


	@Override
	protected void onRestart() {
		super.onRestart();

	}


	// ---------------------------------
	// オプションメニュー
	//---------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		// menuを追加
		menu.add(0, 1, 0, "プライバシーポリシー");
		// Item ids 1 and 2 are the values onOptionsItemSelected switches on.
		menu.add(0, 2, 0, "Sample Apps Home Page");

		return true;
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		// Handle item selection
		switch ( item.getItemId() ) {

			case 1:
				// Replacing the content view detaches the layout that holds MainView, so the
				// protractor is no longer shown.
				setContentView(R.layout.main);
				final WebView webView1 = findViewById(R.id.webview);
				webView1.loadUrl("https://apps.sample-developer.example/android_appli/ex/privacy_policy.html");
				return true;

			case 2:
				setContentView(R.layout.main);
				final WebView webView2 = findViewById(R.id.webview);
				// Only the second page is loaded with JavaScript enabled.
				webView2.getSettings().setJavaScriptEnabled(true);
				webView2.loadUrl("https://apps.sample-developer.example/home/");
				return true;

			default:
				// Unknown ids are also reported as handled.
				return true;

		}

	}

}
