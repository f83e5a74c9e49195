/*
 * Hosts the Unity player and lets the game create a GooglePlayPayManager, to which this activity
 * forwards activity results and its destruction.
 */
package valdavel.superstarcity;

import android.content.Intent;

public class UnityPlayerActivity extends UnityPlayerNativeActivity 
{   
	GooglePlayPayManager payManager;

	// 給遊戲端建立GooglePlay購買元件
	public GooglePlayPayManager CreateGooglePlayPayManager(String base64EncodedPublicKey, GooglePlayPayManager.OnGooglePlayPayListen onListen)
	{
		// The field holds the latest manager, which later receives the activity callbacks.
		payManager = new GooglePlayPayManager(this, base64EncodedPublicKey, onListen);
		return payManager;
	}

	/**
	 * Results go to the base activity only when no manager exists or the manager does not claim
	 * them.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 不歸GooglePlay Pay處理的才交給原本的Activity
		if (payManager == null || !payManager.onActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy()
	{
		if (payManager != null)
			payManager.onDestroy();
		super.onDestroy();
	}
}
