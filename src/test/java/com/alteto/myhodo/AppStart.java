package com.alteto.myhodo;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The start: runs the launcher activity SplashScreen under Robolectric with the replacement server,
 * follows each activity that the app starts and prints the screen that it reaches. Not a test
 * (surefire's default includes skip it); README: mvn -q test -Dtest=AppStart
 */
@RunWith(Host.Runner.class)
public class AppStart {

	@Test
	public void start() {
		Host.server();
		Activity current = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Follows at most five activity hops, so a chain of screens that keep starting one another
		// still ends with a printed screen.
		for (int i = 0; i < 5; i++) {
			// Runs the clock on so the current screen's delayed work can start the next activity
			// before it is looked for.
			Host.idleFor(6000);
			Intent next = Host.nextStarted();
			if (next == null)
				break;
			current = Host.launch(next);
		}
		Host.idleFor(1000);
		System.out.println(Host.screen(current));
	}
}
