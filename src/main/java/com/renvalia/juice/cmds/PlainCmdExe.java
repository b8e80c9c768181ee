/*
 * Runs a plain command synchronously on the caller's thread, with the same event, confirmation and
 * password steps as the dispatched commands. It relays a non-null result or the failure and holds
 * the global busy flag for the whole call.
 */
package com.renvalia.juice.cmds;

import java.awt.event.ActionEvent;

/**
	Exe for a plain command, executed directly on the calling thread.
*/

final class PlainCmdExe extends ExeBase
{

	protected PlainCmdExe(final ICmd cb)
	{ cmd = cb; }


////////////////////////////////////////////////////////////////////////////////


	public final boolean executeCmd() { return executeCmd(null); }


	public final boolean executeCmd(final ActionEvent e)
	{
		if (!isEnabled()) 
			return false; 

		ExeBase.setGlobalBusy(true);

		// A CancelCmd keeps the last post.
		if (!(cmd instanceof CancelCmd))
			TheCmdsController.relayClearLastPost();

		try {

			if (cmd instanceof ICmd.IActionDependent)
				Exes.ActionDependent.applyEvent((ICmd.IActionDependent) cmd, e);

			// get implicit confirmation:
			if ((cmd instanceof ICmd.IConfirm
				&& !Exes.Confirm.confirmDialog((ICmd.IConfirm) cmd, null)))
					return false;

			// get implicit pwd/non-empty input:
			if (cmd instanceof ICmd.IPwd
				&& !Exes.Pwd.promptPassword((ICmd.IPwd) cmd, null))
					return false;

			// run command:
			try {
				final String result = cmd.execute();
				// A null result counts as success but posts nothing.
				if (result != null)
					TheCmdsController.relaySucceeded(result);

			} catch (Exception ex) {

				TheCmdsController.relayFailed(ex);
				return false;
			}

		} finally {
			// Cleared on each return path, including the early returns after a refused dialog.
			ExeBase.setGlobalBusy(false);
		}

		return true;
	}

	
	final ICmd getCmd() { return cmd; }


////////////////////////////////////////////////////////////////////////////////


	private final ICmd cmd;

}
