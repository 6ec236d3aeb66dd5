package com.beldevia.voaburmese;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Starts the app with Robolectric as the device, swipes through every page and prints what each shows.
// Run it by name: mvn -B -q test -Dtest=Launch
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ViewPager pager = activity.findViewById(R.id.pager);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i);
			shadowOf(getMainLooper()).idle();
			for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
				if (page.getUserVisibleHint()) {
					WebView web = page.getView().findViewById(R.id.webView1);
					TextView message = page.getView().findViewById(R.id.textView1);
					System.out.println(page.getClass().getSimpleName() + ": " + (web.getVisibility() == View.VISIBLE
							? shadowOf(web).getLastLoadedUrl() : message.getText()));
				}
			}
		}
	}
}
