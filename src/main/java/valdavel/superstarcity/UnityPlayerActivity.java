package valdavel.superstarcity;

public class UnityPlayerActivity extends UnityPlayerNativeActivity 
{   
	
}
