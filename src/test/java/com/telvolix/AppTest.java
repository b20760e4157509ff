/*
 * A JUnit base class run under Robolectric. Before each test a fresh StandIn starts listening on
 * port 80, and it is stopped afterwards; restartStandIn swaps it for one that serves edited data.
 * The static helpers drive Android's main looper and AsyncTask's serial executor by hand. With
 * them a test can start screens, wait for network-backed work to post its results, and then follow
 * the activity each screen launched.
 */
package com.telvolix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.StandIn;

/**
 * Base of the app's tests: the stand-in server on port 80 (the code's host names reach it through
 * stubs/hosts), and helpers that run the main looper until background work has come back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StandIn server;

	@Before
	public void startStandIn() throws Exception {
		server = StandIn.start(80);
	}

	@After
	public void stopStandIn() {
		// A test may stop the server itself and set the field to null, and this check lets that
		// case through.
		if (server != null)
			server.stop();
	}

	/** The stand-in again on its port, serving the given data lines. */
	protected void restartStandIn(List<String> lines) throws Exception {
		Path data = Files.createTempFile("data", ".txt");
		Files.write(data, lines);
		// The old server is stopped first so the new one can bind the same port.
		server.stop();
		server = StandIn.start(80, data);
	}

	/** Runs the main looper, letting AsyncTasks and image loads finish, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		// The condition gets a fixed 15-second budget and is polled every 20 ms, with the looper
		// run between polls so that posted results are delivered.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One more idle delivers whatever the last poll's looper run queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The body that the stand-in answers at the URL, as the app's own downloads would get it. */
	protected static String fetch(String url) throws Exception {
		return new String(new URL(url).openStream().readAllBytes(), "UTF-8");
	}

	/**
	 * Waits, without running the main looper, until the AsyncTasks started so far (run one after
	 * another) are done in the background, then lets their results post. Some tasks fill an
	 * adapter's list in the background, which a layout pass meanwhile would refuse.
	 */
	protected static void finishTasks() {
		finishBackground();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits until the AsyncTasks started so far are done in the background, without running the
	 * main looper, so their results have not posted yet.
	 */
	protected static void finishBackground() {
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time in submission order, so this countDown runs only
		// after every task queued before it has finished its background part.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		try {
			if (!done.await(15, TimeUnit.SECONDS))
				throw new AssertionError("timed out waiting");
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper for the given time, for delayed messages. */
	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The activity that the given one started last, built and resumed. */
	protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Only the most recently started intent is checked, and its component class name must
		// equal the requested type exactly, so a subclass fails.
		if (next == null || !type.getName().equals(next.getComponent().getClassName()))
			throw new AssertionError("expected " + type.getSimpleName() + " started, got " + next);
		ActivityController<T> c = Robolectric.buildActivity(type, next);
		// setup takes the activity through create, start and resume, so its views are ready to
		// use.
		return c.setup().get();
	}

	/** Splash from the launcher, through both feeds, into the tab screen. */
	protected static TelvolixTabActivity launch() {
		TelvolixSplashScreen splash = Robolectric.buildActivity(TelvolixSplashScreen.class).setup().get();
		// Moves the looper clock two seconds ahead so that delayed messages posted by the splash
		// screen can run.
		idleFor(2000);
		waitFor(() -> splash.isFinishing());
		return startNext(splash, TelvolixTabActivity.class);
	}
}
