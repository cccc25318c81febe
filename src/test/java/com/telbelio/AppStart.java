package com.telbelio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telbelio.main.GuideViewActivity;
import com.telbelio.main.MainActivity;
import com.telbelio.main.R;

/**
 * The start: `mvn -q test -Dtest=AppStart`. Launches the manifest's launcher as a fresh install
 * against the stand-in server, follows Splash -> Guide -> Main, shows each of the five tabs, prints
 * each screen's visible texts and saves a PNG of each under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	private int shot = 0;

	@Test
	public void start() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> first = (Class<? extends Activity>) Class
				.forName(launcher.getComponent().getClassName());
		Activity splash = launch(first, launcher);
		show(splash, "splash");
		idle(1500);
		GuideViewActivity guide = follow(splash, GuideViewActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager_guide);
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			idle(200);
			show(guide, "guide-" + (page + 1));
		}
		// leaving the last page
		View last = pager.getChildAt(pager.getChildCount() - 1);
		last.performClick();
		idle(200);
		MainActivity main = follow(guide, MainActivity.class);
		int[] tabs = { R.id.ly_menu0, R.id.ly_menu1, R.id.ly_menu2, R.id.ly_menu3, R.id.ly_menu4 };
		String[] names = { "home", "nearby", "points", "theme", "user" };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			idle(3000);
			show(main, "main-" + names[i]);
		}
	}

	private void show(Activity a, String name) throws IOException {
		idle(500);
		System.out.println("==== " + name + " (" + a.getClass().getSimpleName() + ") ====");
		System.out.print(texts(a));
		View root = a.getWindow().getDecorView();
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("telbelio.basedir", "."), "target/screens");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("(saved " + file + ")");
	}
}
