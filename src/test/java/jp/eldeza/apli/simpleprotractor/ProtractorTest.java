/*
 * Checks the protractor drawing pixel by pixel on a 1080 x 1920 display, reading each frame the
 * drawing thread posts through the Screen shadow. Each test launches MainActivity and takes its
 * MainView and the shadow behind it. It then touches the view or moves the activity through its
 * lifecycle and waits for the next frame. Colour checks are loose: any pixel within one pixel of
 * the spot may match. A tap stores the point in preferences and aims the red line. Pausing stops
 * drawing and stopping ends the thread.
 */
package jp.eldeza.apli.simpleprotractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import device.Phone;
import device.Screen;
import org.junit.After;
import org.junit.Before;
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
public class ProtractorTest {

	// Centre of the protractor on the 1080 x 1920 display: (width/2, height-100).
	private static final int CX = 540, CY = 1820;

	private ActivityController<MainActivity> phone;
	private View view;
	private Screen screen;

	@Before
	public void launch() {
		phone = Robolectric.buildActivity(MainActivity.class).setup();
		view = Phone.mainView(phone.get());
		screen = Shadow.extract(view);
	}

	@After
	public void stop() {
		phone.pause().stop();
	}

	private Bitmap nextFrame() throws InterruptedException {
		Bitmap frame = screen.awaitFrame(5000);
		assertNotNull("no frame was drawn", frame);
		return frame;
	}

	/** Whether p has at least half of each channel that color has, and little of the others. */
	private static boolean like(int p, int color) {
		for (int s : new int[] {16, 8, 0}) {
			int want = (color >> s) & 0xff, got = (p >> s) & 0xff;
			// A channel that is 0xff in the colour needs at least 120, and any other channel
			// allows at most 60, and alpha is never compared. For example, Color.YELLOW accepts
			// (200, 180, 40) but rejects (200, 180, 90).
			if (want == 0xff ? got < 120 : got > 60) return false;
		}
		return true;
	}

	/** Whether a pixel within 1 px of (x, y) is like the colour: anti-aliasing splits a line over two. */
	private static boolean near(Bitmap f, int x, int y, int color) {
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				if (like(f.getPixel(x + dx, y + dy), color)) return true;
			}
		}
		return false;
	}

	/** Whether the red line runs from the centre through (x, y): red there and halfway to it. */
	private static boolean redLineThrough(Bitmap f, int x, int y) {
		// For a tap at (800, 1000) the halfway point is (670, 1410). Needing red at both points
		// rules out a stray red pixel or a line at another angle.
		return near(f, x, y, Color.RED) && near(f, (CX + x) / 2, (CY + y) / 2, Color.RED);
	}

	/**
	 * Scans the full width of rows top through bottom − 1, so a match anywhere across that band
	 * counts.
	 */
	private static boolean anyIn(Bitmap f, int top, int bottom, int color) {
		for (int y = top; y < bottom; y++) {
			for (int x = 0; x < f.getWidth(); x++) {
				if (like(f.getPixel(x, y), color)) return true;
			}
		}
		return false;
	}

	private float stored(String key) {
		// The tapped point is stored in this preferences file, and −1 means the key has not been
		// written yet.
		return phone.get().getSharedPreferences("pocketruler", Context.MODE_PRIVATE).getFloat(key, -1);
	}

	@Test
	public void launchDrawsTheProtractor() throws Exception {
		LinearLayout layout = (LinearLayout) view.getParent();
		assertTrue(view instanceof MainView);
		assertEquals(LinearLayout.VERTICAL, layout.getOrientation());
		assertTrue((phone.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		Bitmap f = nextFrame();
		assertEquals(Color.BLACK, f.getPixel(5, 5));
		assertTrue("ray at 90°", near(f, CX, CY - 500, Color.WHITE));
		assertTrue("ray at 0°", near(f, CX + 500, CY, Color.WHITE));
		assertTrue("ray at 180°", near(f, CX - 500, CY, Color.WHITE));
		// At radius 500 and 30°, the ray runs 500·cos30 ≈ 433 to the right and 500·sin30 = 250 up,
		// since screen y decreases upward.
		assertTrue("ray at 30°", near(f, CX + 433, CY - 250, Color.WHITE));
		assertTrue("right angle", anyIn(f, 110, 145, Color.YELLOW));
		assertTrue("left angle", anyIn(f, 170, 205, Color.GREEN));
		// No point stored yet: the red line runs toward (0, 0).
		assertTrue(redLineThrough(f, CX * 3 / 4, CY * 3 / 4));
	}

	@Test
	public void tapMeasuresAndDragChangesNothing() throws Exception {
		Phone.touch(view, MotionEvent.ACTION_DOWN, 800, 1000);
		assertEquals(800, stored("tx"), 0);
		assertEquals(1000, stored("ty"), 0);
		assertTrue(redLineThrough(nextFrame(), 800, 1000));

		// Only ACTION_DOWN measures, so a move must leave the stored point and the drawn line
		// where the tap put them.
		Phone.touch(view, MotionEvent.ACTION_MOVE, 200, 600);
		assertEquals(800, stored("tx"), 0);
		Bitmap f = nextFrame();
		assertTrue(redLineThrough(f, 800, 1000));
		assertFalse(near(f, 200, 600, Color.RED));
	}

	@Test
	public void pointIsRememberedByTheNextThread() throws Exception {
		Phone.touch(view, MotionEvent.ACTION_DOWN, 300, 900);
		// The full cycle ends the drawing thread and starts another, so the line drawn afterwards
		// must come from the stored point.
		phone.pause().stop().restart().resume();
		assertTrue(redLineThrough(nextFrame(), 300, 900));
	}

	@Test
	public void drawsOnlyWhileResumedAndStopEndsTheThread() throws Exception {
		nextFrame();
		phone.pause();
		assertEquals(0, phone.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		screen.awaitFrame(300);	// a frame already begun may still be posted
		assertNull("drew while paused", screen.awaitFrame(500));

		phone.resume();
		assertTrue((phone.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		nextFrame();

		phone.pause().stop();	// returns once the thread has joined
		// No live thread of type MainThread may remain once stop has returned.
		assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof MainThread));

		// Drawing must come back after a restart even though the earlier thread has ended.
		phone.restart().resume();
		nextFrame();
	}
}
