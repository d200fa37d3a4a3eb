// Stand-in for the EaseMob IM SDK's com.easemob.exceptions.EaseMobException (the SDK is served by
// no package registry). Thrown by the in-memory chat stand-in when a call cannot be carried out.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;

	public EaseMobException(String message) {
		super(message);
	}
}
