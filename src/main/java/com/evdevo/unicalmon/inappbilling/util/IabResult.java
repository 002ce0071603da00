/*
 * Pairs a billing response code with a message that has the code appended; for example, (6,
 * "Purchase failed.") reads "Purchase failed. (response: 6)". Success means code 0 and nothing
 * else.
 */
package com.evdevo.unicalmon.inappbilling.util;

/**
 * The outcome of a billing call: the store's response code (0 is success) and a message.
 */
public class IabResult
{
	int mResponse;
	String mMessage;

	public IabResult(int response, String message)
	{
		mResponse = response;
		mMessage = message + " (response: " + response + ")";
	}

	public boolean isSuccess()
	{
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}

	@Override
	public String toString()
	{
		return "IabResult: " + mMessage;
	}
}
