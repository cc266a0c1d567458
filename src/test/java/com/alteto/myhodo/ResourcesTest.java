package com.alteto.myhodo;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;

@RunWith(Host.Runner.class)
public class ResourcesTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		for (String file : new File("src/main/res/layout").list()) {
			String name = file.replace(".xml", "");
			Activity a = Robolectric.buildActivity(Activity.class).setup().get();
			try {
				assertNotNull(LayoutInflater.from(a).inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(a), false));
			} catch (RuntimeException e) {
				throw new AssertionError("layout " + name, e);
			}
		}
	}

	@Test
	public void everyDeclaredActivityExists() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).get();
		for (ActivityInfo info : a.getPackageManager().getPackageInfo(a.getPackageName(), PackageManager.GET_ACTIVITIES).activities)
			Class.forName(info.name).asSubclass(Activity.class);
	}
}
