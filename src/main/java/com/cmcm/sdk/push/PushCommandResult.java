/*
 * Wraps an integer command outcome: Command_OK (0) means success and Command_Fail (1) means
 * failure.
 */
package com.cmcm.sdk.push;

public class PushCommandResult{
	public static final int Command_OK = 0;
	public static final int Command_Fail = 1;
	
	
	public PushCommandResult(int result)
	{
		mResult = result;
	}
	
	/**
	 * @return 0 表示成功
	 */
	public int getResult() { 
		return mResult;
	}
	
	private int mResult; 
}
