/*
 * Robolectric base for the game tests: each test starts MainActivity through its lifecycle, then
 * plays it as a user would, with taps at camera coordinates scaled onto the render view, keys sent
 * to the activity, and time advanced on the main looper, where the engine ticks. Private fields
 * are read by name through reflection so tests can check scene state. The SPUtil singleton is
 * cleared before each test so the game and prefs() both use this test's application.
 */
package jp.gr.teammoko.game.home.tsundere;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game as Android does and plays it as a user: taps at camera coordinates on the
 * render view, keys to the activity, time on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void forgetSavedState() throws Exception {
		// SPUtil keeps the first context's preferences for the whole process.
		Field instance = SPUtil.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// The field is static, so the owner passed is null.
		instance.set(null, null);
	}

	protected SPUtil prefs() {
		return SPUtil.getInstance(RuntimeEnvironment.getApplication());
	}

	protected MainActivity start() {
		// setup() runs create, start, postCreate, resume and visible, so onCreateScene has run and
		// the title is the engine's scene when this returns.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	protected Scene scene() {
		return activity.getEngine().getScene();
	}

	protected void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected void tap(float x, float y) {
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Camera coordinates become view pixels, the inverse of the engine's touch scaling; on a
		// 960 x 1600 view, camera (240, 400) becomes (480, 800).
		float vx = x * view.getWidth() / 480f;
		float vy = y * view.getHeight() / 800f;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, vx, vy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, vx, vy, 0));
		// The up event is stamped 50 ms after the down, and 50 ms of looper time then pass, so a
		// few engine ticks of 16 ms run before the test looks at the result.
		idle(50);
	}

	protected void tap(Sprite sprite) {
		// Sprite positions are top-left corners, so adding half the size taps the centre.
		tap(sprite.getX() + sprite.getWidth() / 2, sprite.getY() + sprite.getHeight() / 2);
	}

	@SuppressWarnings("unchecked")
	protected static <T> T field(Object owner, String name) {
		// Walks up the class chain because getDeclaredField sees only a class's own fields;
		// sceneArray, for one, is declared in MultiSceneActivity, not MainActivity.
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		// Reached only when no class up to Object declares the name, so a renamed field fails the
		// test here instead of yielding null.
		throw new AssertionError("no field " + name);
	}

}
