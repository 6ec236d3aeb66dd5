/*
 * Builds a seven-page swipeable pager whose pages are the fragments p2 to p7 and p14, and keeps
 * two static settings that those pages share with this activity: the mirror flag and the
 * online-check command. On create, the mirror flag is restored from this activity's private
 * preferences. The options menu shows it as a checkable item. Toggling that item saves the new
 * value and recreates the activity, so every page is rebuilt under the new choice.
 */
package com.beldevia.voaburmese;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class MainActivity extends FragmentActivity {
	// "1" makes every page load its mirror address
	public static String mirror = "0";
	// the online check each page runs, waiting at most a second; the build points it at this machine
	public static String ping = System.getProperty("ping", "/system/bin/ping -c 1 -w 1 8.8.8.8");
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getPreferences(MODE_PRIVATE);
		// Restored before the pager is built so pages created below already see it; with nothing
		// saved it stays "0".
		mirror = prefs.getString("vp", "0");
		setContentView(R.layout.activity_main);
		ViewPager pager = findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
					case 0: return new p2();
					case 1: return new p3();
					case 2: return new p4();
					case 3: return new p5();
					case 4: return new p6();
					case 5: return new p7();
					// Covers the last position, 6; any position past the listed cases also gets
					// p14.
					default: return new p14();
				}
			}

			@Override
			public int getCount() {
				// Must match the switch: positions 0 to 5 get their own page and 6 falls to the
				// default.
				return 7;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		menu.findItem(R.id.mirror).setChecked(mirror.equals("1"));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.mirror) {
			return super.onOptionsItemSelected(item);
		}
		// Any value other than "1", including an odd saved one, flips to "1".
		mirror = mirror.equals("1") ? "0" : "1";
		prefs.edit().putString("vp", mirror).apply();
		// apply() updates the in-memory preferences at once, so the onCreate that recreate()
		// triggers reads the new value back.
		recreate();
		return true;
	}
}
