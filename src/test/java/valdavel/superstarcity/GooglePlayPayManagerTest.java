/*
 * Tests the purchase path that UnityPlayerActivity.CreateGooglePlayPayManager sets up.
 * StartGooglePlayPay makes the billing helper open a purchase screen with startActivityForResult.
 * Answer feeds that screen's result back to the activity, which must pass it to the manager's
 * helper. The helper counts a sku as paid only after payForTest, and keeps paid purchases owned
 * until they are consumed, so inventory queries show whether the manager consumed them.
 */
package valdavel.superstarcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import android.app.Activity;
import android.content.Intent;

import com.renmenix.utility.WebViewPanelActivity;
import com.util.IabHelper;
import com.util.IabResult;
import com.util.Inventory;
import com.util.Purchase;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayPayManagerTest
{
	/**
	 * Each entry reads "BackTag key sku payload"; an empty list means the listener was never
	 * called.
	 */
	List<String> payFinished = new ArrayList<String>();
	ActivityController<UnityPlayerActivity> controller;
	UnityPlayerActivity activity;
	GooglePlayPayManager manager;
	Inventory inventory;

	@Before
	public void SetUp()
	{
		controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		activity = controller.get();
		manager = activity.CreateGooglePlayPayManager("key", new GooglePlayPayManager.OnGooglePlayPayListen()
		{
			public void onPayFinished(int BackTag, String key, Purchase purchase)
			{
				payFinished.add(BackTag + " " + key + " " + purchase.getSku() + " " + purchase.getDeveloperPayload());
			}
		});
	}

	// The purchase screen Play opened, answered back to the activity as Android does
	Intent PurchaseScreen()
	{
		// Taking the next started intent removes it from the shadow's queue, so call this once per
		// purchase screen.
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	void Answer(Intent screen)
	{
		// receiveResult looks up the request code the intent was started with and delivers it to
		// the activity's onActivityResult.
		shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, new Intent());
	}

	Inventory Inventory()
	{
		// The helper calls the listener before queryInventoryAsync returns, so inventory is
		// already set on the next line.
		manager.mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener()
		{
			public void onQueryInventoryFinished(IabResult result, Inventory inv)
			{
				inventory = inv;
			}
		});
		return inventory;
	}

	@Test
	public void PaidPurchasesReachTheGameAndAreConsumed()
	{
		// Each payForTest covers one purchase flow for that sku, because launchPurchaseFlow
		// removes the sku from the paid set.
		IabHelper.payForTest("gem_small");
		IabHelper.payForTest("gem_big");
		manager.StartGooglePlayPay(1, "gem_small");
		Answer(PurchaseScreen());
		manager.StartGooglePlayPay(2, "gem_big");
		Answer(PurchaseScreen());

		// "PayLoad" is the extra data the manager passes to the purchase flow; the tags follow the
		// first arguments of StartGooglePlayPay in order.
		assertEquals(Arrays.asList("1 gem_small gem_small PayLoad", "2 gem_big gem_big PayLoad"), payFinished);
		// A null purchase means the manager consumed it after reporting it.
		assertNull(Inventory().getPurchase("gem_small"));
		assertNull(Inventory().getPurchase("gem_big"));
	}

	@Test
	public void UnpaidPurchaseFails()
	{
		// No payForTest was called for this sku, so the helper answers with a failure and a null
		// purchase. The listener stays silent, and the manager logs under its TAG.
		manager.StartGooglePlayPay(3, "gem_unpaid");
		Answer(PurchaseScreen());

		assertTrue(payFinished.isEmpty());
		assertTrue(ShadowLog.getLogsForTag(GooglePlayPayManager.TAG).stream().anyMatch(log -> log.msg.startsWith("購買失敗")));
	}

	@Test
	public void QueryInventoryRestoresAnInterruptedPurchase()
	{
		manager.QueryInventory();
		assertTrue(payFinished.isEmpty());

		// Paid on Play's screen, but its answer never came back
		IabHelper.payForTest("test_pocketcasino_good1");
		// The purchase is owned from the moment the flow starts, but no answer is delivered. The
		// expected tag 4 shows that QueryInventory reports it with the tag of the pending
		// StartGooglePlayPay.
		manager.StartGooglePlayPay(4, "test_pocketcasino_good1");
		manager.QueryInventory();

		assertEquals(Arrays.asList("4 test_pocketcasino_good1 test_pocketcasino_good1 PayLoad"), payFinished);
		assertNull(Inventory().getPurchase("test_pocketcasino_good1"));
	}

	@Test
	public void OtherResultsArePassedOn()
	{
		Intent news = new Intent(activity, WebViewPanelActivity.class);
		// An activity that never created a manager must still take a result for request code 7
		// without failing.
		UnityPlayerActivity withoutManager = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		withoutManager.startActivityForResult(news, 7);
		shadowOf(withoutManager).receiveResult(news, Activity.RESULT_OK, new Intent());

		IabHelper.payForTest("gem_pending");
		manager.StartGooglePlayPay(5, "gem_pending");
		Intent screen = PurchaseScreen();
		activity.startActivityForResult(news, 7);
		// The helper only handles results for the request code it stored, so answering the news
		// panel first must not finish the purchase.
		Answer(news);
		assertTrue(payFinished.isEmpty());

		Answer(screen);
		assertEquals(Arrays.asList("5 gem_pending gem_pending PayLoad"), payFinished);
	}

	@Test
	public void LateAnswerAfterDestroyReachesNoListener()
	{
		IabHelper.payForTest("gem_late");
		manager.StartGooglePlayPay(6, "gem_late");
		Intent screen = PurchaseScreen();
		// After destroy, the late answer is expected to reach no listener.
		controller.pause().stop().destroy();
		Answer(screen);

		assertTrue(payFinished.isEmpty());
	}
}
