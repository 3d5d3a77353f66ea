// Stand-in for the device's screen, not part of the app: Robolectric's own SurfaceView holder gives
// no canvas, so this shadow's holder draws onto a display-sized Bitmap (real pixels under
// @GraphicsMode(NATIVE)) and keeps the last posted frame.
package device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class Screen extends ShadowSurfaceView {

	private final Holder holder = new Holder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** The last posted frame, or null before the first. */
	public Bitmap frame() {
		synchronized (holder) {
			return holder.frame;
		}
	}

	/** Waits up to ms for a frame that was begun after this call; null if none was posted. */
	public Bitmap awaitFrame(long ms) throws InterruptedException {
		return holder.await(ms);
	}

	private class Holder extends FakeSurfaceHolder {
		private Bitmap back;
		private Bitmap frame;
		private int locks;		// frames begun
		private int postedLock;	// number of the last frame posted

		/**
		 * Unlike the platform holder, this one never returns null and keeps one display-sized
		 * bitmap. Pixels a frame leaves undrawn therefore still show the previous frame. The
		 * platform makes no promise to keep surface content between frames.
		 */
		@Override
		public synchronized Canvas lockCanvas() {
			if (back == null) {
				WindowManager wm = (WindowManager) realView.getContext().getSystemService(Context.WINDOW_SERVICE);
				Display disp = wm.getDefaultDisplay();
				back = Bitmap.createBitmap(disp.getWidth(), disp.getHeight(), Bitmap.Config.ARGB_8888);
			}
			locks++;
			return new Canvas(back);
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			frame = back.copy(Bitmap.Config.ARGB_8888, false);
			postedLock = locks;
			notifyAll();
		}

		synchronized Bitmap await(long ms) throws InterruptedException {
			int after = locks;
			long end = System.currentTimeMillis() + ms;
			for (long left = ms; postedLock <= after && left > 0; left = end - System.currentTimeMillis()) {
				wait(left);
			}
			return postedLock > after ? frame : null;
		}
	}
}
