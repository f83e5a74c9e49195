/*
 * Checks that the manifest's launcher entry for this package resolves to UnityPlayerActivity, and
 * that Robolectric can create, start and resume that activity from it.
 */
package valdavel.superstarcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	@Test
	public void LauncherStartsUnityPlayerActivity()
	{
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(UnityPlayerActivity.class.getName(), launch.getComponent().getClassName());
		// isResumed is only true once onCreate through onResume have run without throwing.
		assertTrue(Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup().get().isResumed());
	}
}
