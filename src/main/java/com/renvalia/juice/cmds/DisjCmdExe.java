/*
 * Adapts an ICmd.IDisj to the dispatcher's three steps. prepare runs before() and the confirmation
 * and password prompts on the dispatch thread, runCommand calls execute() on the worker, and
 * finish passes the success flag to after().
 */
package com.renvalia.juice.cmds;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;

/**
	Exe for a disjunct command, run through {@link CmdDispatcher}.
*/
final class DisjCmdExe extends ExeBase implements ExecStep
{

	DisjCmdExe(final ICmd.IDisj cd) { disj = cd; }


	public final boolean executeCmd() { return executeCmd(null); }

	public final boolean executeCmd(final ActionEvent e)
	{
		if (!isEnabled()) 
			return false; 
		// Returns false if the worker is busy or preparation fails or aborts.
		return CmdDispatcher.INSTANCE.submit(this, e);
	}


	/* *** execstep methods, scheduler framework *** */


	public final byte prepare(final ActionEvent e,
		final Object lock) throws InvocationTargetException
	{
		// remove post: 
		ExeBase.setGlobalBusy(true);
		TheCmdsController.relayClearLastPost();
		try {

			String disjInfo;

			synchronized (lock) {
				// pass the triggering event on:
				if (disj instanceof ICmd.IActionDependent)
					Exes.ActionDependent.applyEvent((ICmd.IActionDependent)disj, e);

				try { 
					// A null or empty result makes prepare return 2, so execute() is skipped and
					// after(true) is still called.
					disjInfo = disj.before();
				} catch (Exception ex) {
					// Wrapping lets submit relay the cause as a failure.
					throw new InvocationTargetException(ex);
				}
			}

			// maybe nothing to do:
			if (disjInfo == null || disjInfo.equals(""))
				return 2;

			// get implicit confirmation:
			if (disj instanceof ICmd.IConfirm 
				&& !Exes.Confirm.confirmDialog((ICmd.IConfirm) disj, lock))
				return 0;

			// get implicit pwd/non-empty input:
			if (disj instanceof ICmd.IPwd
				&& !Exes.Pwd.promptPassword((ICmd.IPwd) disj, lock))
				return 0;
		
			// prepared for invocation:
			TheCmdsController.relayTrying(disjInfo + "...");
			return 1;
		} finally {
			// The global busy flag is cleared on every exit, including the returns of 0 and 2 and
			// a thrown exception.
			ExeBase.setGlobalBusy(false);
		}
	}


	public final String runCommand() throws Exception { return disj.execute(); }


	public final void finish(final boolean success)
	{
		ExeBase.setGlobalBusy(true);
		disj.after(success);
		ExeBase.setGlobalBusy(false);
	}


////////////////////////////////////////////////////////////////////////////////

	final ICmd getCmd() { return disj; }

	private final ICmd.IDisj disj;
}
