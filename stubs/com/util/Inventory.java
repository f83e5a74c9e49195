// Stand-in for the purchases that Google Play billing says the user owns (not rebuilt here).
package com.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory
{
	Map<String, Purchase> mPurchaseMap;

	Inventory(Map<String, Purchase> purchases)
	{
		mPurchaseMap = new HashMap<String, Purchase>(purchases);
	}

	public Purchase getPurchase(String sku)
	{
		return mPurchaseMap.get(sku);
	}
}
