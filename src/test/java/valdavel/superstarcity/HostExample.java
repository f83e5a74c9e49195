// README's start: the host's part, run under Robolectric. Not a test: its name keeps it out of the default run.
// Android starts the launcher; then, as the game's scripts do, a purchase and the news panel.
package valdavel.superstarcity;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.renmenix.utility.WebViewPanelActivity;
import com.util.Purchase;

@RunWith(RobolectricTestRunner.class)
public class HostExample
{
	@Test
	public void Run()
	{
		// Sends Robolectric's log output to standard output, so the manager's and the helper's log
		// lines show up in the run.
		ShadowLog.stream = System.out;
		Context app = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest's launcher entry, the same one Android uses to
		// start the app.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup().get();
		ShadowActivity host = shadowOf(activity);

		// 購買：Play的購買畫面回答後交還給Activity
		GooglePlayPayManager manager = activity.CreateGooglePlayPayManager("example-key", new GooglePlayPayManager.OnGooglePlayPayListen()
		{
			public void onPayFinished(int BackTag, String key, Purchase purchase)
			{
				System.out.println("Paid: tag " + BackTag + ", " + key + ", " + purchase);
			}
		});
		// The sku comes from the "sku" system property. Without a payForTest for it, the helper
		// answers unpaid and only the failure is logged.
		manager.StartGooglePlayPay(1, System.getProperty("sku", "gem_small"));
		host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());

		// 公告面板：按「不再顯示」再送出，結果交還給Activity
		activity.startActivityForResult(new Intent(activity, WebViewPanelActivity.class)
			.putExtra("BackTag", System.getProperty("backTag", "2"))
			.putExtra("isshow", System.getProperty("isshow", "false"))
			.putExtra("WebViewUrl", System.getProperty("url", "http://127.0.0.1:8080/news.html")), 2);
		// Robolectric does not start the panel, so the captured intent is built into its own
		// activity here.
		Intent news = host.getNextStartedActivityForResult().intent;
		WebViewPanelActivity panel = Robolectric.buildActivity(WebViewPanelActivity.class, news).setup().get();
		panel.findViewById(R.id.btn_newspanel_notshow).performClick();
		panel.findViewById(R.id.btn_newspanel_sumit).performClick();
		Intent answer = shadowOf(panel).getResultIntent();
		// Delivers the panel's result code and intent back to the host under request code 2, the
		// code the news intent was started with.
		host.receiveResult(news, shadowOf(panel).getResultCode(), answer);
		System.out.println("News panel loaded: " + shadowOf((WebView) panel.findViewById(R.id.webview)).getLastLoadedUrl());
		// With the default extras, one not-show click makes isshow print as "true".
		System.out.println("News panel answered: BackTag " + answer.getStringExtra("BackTag") + ", isshow " + answer.getStringExtra("isshow"));
	}
}
