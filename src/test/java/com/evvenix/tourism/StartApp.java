/*
 * One Robolectric run with a fixed order: the stub server starts once before the test, then the
 * test launches the activity and polls its view tree for a known note title. After that it prints
 * every text and saves a screenshot. The assertion comes last, so the texts and the PNG are still
 * produced when loading did not finish in time.
 */
package com.evvenix.tourism;

import static org.junit.Assert.assertTrue;

import com.evvenix.tourism.activity.MainActivity;
import com.evvenix.tourism.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The start (README): brings up the stand-in server, has Robolectric create AppContext from the manifest and
 * launch MainActivity as the launcher would, waits for the home screen's server data, prints its texts and
 * writes target/home.png. Run by `mvn -B test -Dtest=StartApp`; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
	}

	@Test
	public void start() throws Exception {
		MainActivity activity = Screens.launch().get();
		boolean loaded = Screens.waitUntil(() -> Screens.texts(activity.getWindow().getDecorView())
				.contains("三天两夜玩转鹭岛"), 20000);
		// Read again after the wait, so the printed list shows the screen as it stood when the
		// wait ended, whether or not the title appeared.
		List<String> texts = Screens.texts(activity.getWindow().getDecorView());
		System.out.println("== home screen (" + server.baseUrl() + ") ==");
		for (String text : texts) System.out.println(text);
		// A relative path, so the file lands under target in the directory the test runs from,
		// next to Maven's build output.
		File png = new File("target/home.png");
		Screens.png(activity, png);
		System.out.println("== screenshot: " + png.getAbsolutePath());
		assertTrue("home screen shows the server's recommended notes", loaded);
	}
}
