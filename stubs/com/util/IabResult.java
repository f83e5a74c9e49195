// Stand-in for the billing helper's result of one call to Google Play billing (not rebuilt here).
package com.util;

public class IabResult
{
	boolean mSuccess;
	String mMessage;

	public IabResult(boolean success, String message)
	{
		mSuccess = success;
		mMessage = message;
	}

	public boolean isSuccess()
	{
		return mSuccess;
	}

	public boolean isFailure()
	{
		return !mSuccess;
	}

	public String toString()
	{
		return "IabResult: " + mMessage;
	}
}
