/*
 * Handles the role-creation reply: a positive result returns to RoleList, which asks for the role
 * list again, and any other result reports -2 through onAuthenDone.
 */
package com.belmevo.gamelobby.state;

import com.belmevo.framework.state.IStateService;
import com.belmevo.gamelobby.ILobbyDelegate;

public class CreateRole extends com.belmevo.game.login.CreateRole {
	private ILobbyDelegate mDelegate;

	public CreateRole(IStateService stateService, ILobbyDelegate delegate) {
		super(stateService, 1, "none");
		mDelegate = delegate;
	}

	@Override
	protected void onCreateRole(int nResult) {
		if (nResult > 0) {
			mStateService.changeStateTo("RoleList", "", "");
		} else {
			mDelegate.onAuthenDone(-2, "");
		}
	}
}
