// The start, a stand-in for the phone and not part of the app: runs MainActivity under Robolectric
// on a 1080 x 1920 display with the Screen stand-in, takes the user's steps from -Dsteps (tap x,y;
// drag x,y; pause; resume; restart; menu N), and saves the screen as a PNG under target/ after each.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Iterator;
import jp.eldeza.apli.simpleprotractor.MainActivity;
import jp.eldeza.apli.simpleprotractor.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = Screen.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

	/** The MainView that MainActivity puts in its content view. */
	public static View mainView(MainActivity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	/** Hands a touch at (x, y) in the view to it, as the window does. */
	public static void touch(View view, int action, float x, float y) {
		MotionEvent me = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(me);
		me.recycle();
	}

	@Test
	public void run() throws Exception {
		ActivityController<MainActivity> phone = Robolectric.buildActivity(MainActivity.class).setup();
		View view = mainView(phone.get());
		Screen screen = Shadow.extract(view);
		save(screen, 0, "launch");
		Iterator<String> it = Arrays.asList(System.getProperty("steps", "").trim().split("\\s+")).iterator();
		for (int n = 1; it.hasNext(); n++) {
			String step = it.next();
			if (step.isEmpty()) break;
			switch (step) {
				case "tap":
				case "drag":
					String at = it.next();
					String[] xy = at.split(",");
					touch(view, step.equals("tap") ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
							Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
					step += " " + at;
					break;
				case "pause": phone.pause(); break;
				case "resume": phone.resume(); break;
				case "restart": phone.pause().stop().restart().resume(); break;
				case "menu":
					String item = it.next();
					shadowOf(phone.get()).clickMenuItem(Integer.parseInt(item));
					step += " " + item;
					break;
				default: throw new IllegalArgumentException("unknown step: " + step);
			}
			save(screen, n, step);
			WebView web = step.startsWith("menu") ? phone.get().findViewById(R.id.webview) : null;
			if (web != null) {
				System.out.println("  url: " + shadowOf(web).getLastLoadedUrl()
						+ ", JavaScript " + (web.getSettings().getJavaScriptEnabled() ? "on" : "off"));
			}
		}
	}

	private static void save(Screen screen, int n, String step) throws Exception {
		Bitmap frame = screen.awaitFrame(2000);
		if (frame == null) frame = screen.frame();	// paused or stopped: the screen keeps its last frame
		String file = "target/screen-" + n + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(n + ". " + step + " -> " + file);
	}
}
