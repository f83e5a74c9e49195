// Stand-in for the helper that talks to Google Play billing; Play is not rebuilt here.
// It answers unpaid: a purchase is paid only when a test has called payForTest for its sku first.
// What is paid is owned from the purchase screen on, until it is consumed.
package com.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IabHelper
{
	static final String TAG = "IabHelper";

	static Set<String> sPaidSkus = new HashSet<String>();
	static Map<String, Purchase> sOwnedPurchases = new HashMap<String, Purchase>();

	boolean mDebugLog = false;
	int mRequestCode;
	String mPurchasingSku;
	Purchase mPurchase;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey)
	{
	}

	// Tests only: pays for one purchase of the sku
	public static void payForTest(String sku)
	{
		sPaidSkus.add(sku);
	}

	public void enableDebugLogging(boolean enable)
	{
		mDebugLog = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener)
	{
		listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
	}

	// Opens the purchase screen; its answer comes back through the activity's onActivityResult
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
	{
		mRequestCode = requestCode;
		mPurchasingSku = sku;
		mPurchaseListener = listener;
		mPurchase = null;
		if (sPaidSkus.remove(sku))
		{
			mPurchase = new Purchase(sku, extraData);
			sOwnedPurchases.put(sku, mPurchase);
		}
		act.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;

		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		if (mDebugLog)
			Log.d(TAG, "Purchase answer for " + mPurchasingSku);
		if (mPurchase == null)
			listener.onIabPurchaseFinished(new IabResult(false, "Item not paid for: " + mPurchasingSku), null);
		else
			listener.onIabPurchaseFinished(new IabResult(true, "Success"), mPurchase);
		return true;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener)
	{
		listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."), new Inventory(sOwnedPurchases));
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
	{
		if (sOwnedPurchases.remove(purchase.getSku()) != null)
			listener.onConsumeFinished(purchase, new IabResult(true, "Successful consume of sku " + purchase.getSku()));
		else
			listener.onConsumeFinished(purchase, new IabResult(false, "Item not owned: " + purchase.getSku()));
	}

	public void dispose()
	{
		mPurchaseListener = null;
	}

	public interface OnIabSetupFinishedListener
	{
		public void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener
	{
		public void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener
	{
		public void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener
	{
		public void onConsumeFinished(Purchase purchase, IabResult result);
	}
}
