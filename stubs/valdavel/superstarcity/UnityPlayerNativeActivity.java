// Stand-in for the activity that Unity generates to host its player. The engine is not here:
// this is a plain Activity so that UnityPlayerActivity can start.
package valdavel.superstarcity;

import android.app.Activity;

public class UnityPlayerNativeActivity extends Activity
{
}
