// Stand-in for one purchase made through Google Play billing (not rebuilt here).
package com.util;

public class Purchase
{
	String mSku;
	String mDeveloperPayload;

	public Purchase(String sku, String developerPayload)
	{
		mSku = sku;
		mDeveloperPayload = developerPayload;
	}

	public String getSku()
	{
		return mSku;
	}

	public String getDeveloperPayload()
	{
		return mDeveloperPayload;
	}

	public String toString()
	{
		return "Purchase(sku:" + mSku + ", payload:" + mDeveloperPayload + ")";
	}
}
