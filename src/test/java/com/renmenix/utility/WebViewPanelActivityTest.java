/*
 * Tests the news panel activity under Robolectric. SetUp starts it with a BackTag, an isshow flag
 * and a page URL as string extras. Each test then clicks the panel's buttons or calls its sizing
 * methods, and checks the shadowed views and the result the activity finishes with. The not-show
 * button's state is read from which drawable resource its image was created from.
 */
package com.renmenix.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import valdavel.superstarcity.R;

@RunWith(RobolectricTestRunner.class)
public class WebViewPanelActivityTest
{
	WebViewPanelActivity panel;

	@Before
	public void SetUp()
	{
		// All three extras are strings. isshow goes in as "false", and the submit test expects the
		// string "true" back after one toggle.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewPanelActivity.class)
			.putExtra("BackTag", "12")
			.putExtra("isshow", "false")
			.putExtra("WebViewUrl", "http://127.0.0.1/news.html");
		// setup() runs create, start and resume, so the views and the WebView exist before any
		// test touches them.
		panel = Robolectric.buildActivity(WebViewPanelActivity.class, intent).setup().get();
	}

	int NotShowImage()
	{
		// Robolectric records the resource id a drawable was built from, so comparing it with the
		// normal and down drawables tells which image the button shows.
		return shadowOf(panel.btn_newspanel_notshow.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void OpenLoadsTheGivenPage()
	{
		assertEquals("http://127.0.0.1/news.html", shadowOf(panel.webView).getLastLoadedUrl());
		assertTrue(panel.webView.getSettings().getJavaScriptEnabled());
		// Checking the enclosing class shows that the activity installed its own nested
		// WebViewClient rather than leaving the default one.
		assertSame(WebViewPanelActivity.class, shadowOf(panel.webView).getWebViewClient().getClass().getEnclosingClass());
		assertEquals(R.drawable.btn_newspanel_notshow_normal, NotShowImage());
	}

	@Test
	public void NotShowButtonToggles()
	{
		panel.btn_newspanel_notshow.performClick();
		// Each click flips isnotshow: the first click sets it true and swaps to the down image,
		// and the second restores both.
		assertTrue(panel.isnotshow);
		assertEquals(R.drawable.btn_newspanel_notshow_down, NotShowImage());
		panel.btn_newspanel_notshow.performClick();
		assertFalse(panel.isnotshow);
		assertEquals(R.drawable.btn_newspanel_notshow_normal, NotShowImage());
	}

	@Test
	public void CloseFinishesWithoutResult()
	{
		panel.btn_newspanel_x.performClick();
		assertTrue(panel.isFinishing());
		// RESULT_CANCELED is what an activity reports when it finishes without setResult, so the
		// close button is expected not to set a result.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(panel).getResultCode());
	}

	@Test
	public void SubmitReturnsTagAndState()
	{
		panel.btn_newspanel_notshow.performClick();
		panel.btn_newspanel_sumit.performClick();
		assertTrue(panel.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(panel).getResultCode());
		assertEquals("12", shadowOf(panel).getResultIntent().getStringExtra("BackTag"));
		// The returned isshow follows the toggled not-show state, "true" after one click, not the
		// "false" that came in.
		assertEquals("true", shadowOf(panel).getResultIntent().getStringExtra("isshow"));
	}

	@Test
	public void FitsThePanelToTheScreen()
	{
		DisplayMetrics metrics = panel.getResources().getDisplayMetrics();
		// side is 90% of the shorter screen edge; on a 480 by 800 screen it is 432 pixels.
		float side = Math.min(metrics.widthPixels, metrics.heightPixels) * 0.9f;
		ViewGroup.LayoutParams params = panel.LayoutMain.getLayoutParams();
		int width = params.width;
		int height = params.height;
		// rate is the scale that fits the layout's original size inside a side-by-side square.
		// Both sizing methods are expected to return it and to set width and height to (int) side.
		float rate = Math.min(side / width, side / height);

		assertEquals(rate, panel.AdaptiveLayoutSize(panel, panel.LayoutMain), 0.001f);
		assertEquals((int) side, params.width);
		assertEquals((int) side, params.height);
		// The original size is restored so that the second method starts from the same params the
		// rate was computed from.
		params.width = width;
		params.height = height;
		assertEquals(rate, panel.AdaptiveLayoutSize2(panel, panel.LayoutMain), 0.001f);
		assertEquals((int) side, params.width);
		assertEquals((int) side, params.height);

		FrameLayout group = new FrameLayout(panel);
		LinearLayout inner = new LinearLayout(panel);
		TextView text = new TextView(panel);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10f);
		inner.addView(text);
		group.addView(inner);
		// AdaptiveUISize is expected to reach a TextView nested two groups deep and scale its
		// pixel text size by rate; with rate 1.5, 10px becomes 15px.
		panel.AdaptiveUISize(panel, group, rate);
		assertEquals(10f * rate, text.getTextSize(), 0.01f);
	}
}
