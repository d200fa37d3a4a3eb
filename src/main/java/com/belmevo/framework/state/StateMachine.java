/*
 * Holds one current State, shutting the old one down before initialising the new one; passing null
 * leaves no state.
 */
package com.belmevo.framework.state;

public class StateMachine {
	private State mState;
	
	public void setState(State state) {
		if (mState != null)
		{
			mState.onShutdown();
		}
		
		mState = state;
		
		if (mState != null)
		{
			mState.onInit();
		}
	}
	
	public State getState() {
		return mState;
	}
	
}
