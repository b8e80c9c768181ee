package com.renvalia.juice.cmds;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;

/**
	Exe for a pair of commands, or a single {@link ICmd.ITog} command,
	chosen by the set state. Disjunct commands are run through
	{@link CmdDispatcher}; the others are executed directly.
*/
final class SwitchCmdExe extends ToggleCmdBase implements ExecStep
{

	SwitchCmdExe(final ICmd first, final ICmd second, 
		boolean initialSet)
	{
		super(initialSet);
		firstCmd = first;
		secondCmd = second;
		togCmd = null;
	}

	
	SwitchCmdExe(final ICmd.ITog tog, boolean initialSet)
	{
		super(initialSet);
		firstCmd = secondCmd = null;
		togCmd = tog;
	}


	/**
	 * Returns the toggle command if there is one, otherwise the first command.
	 */
	final ICmd getCmd() 
	{ return (firstCmd != null) ? firstCmd : togCmd; }

	
	final ICmd getSecondCmd()
	{ return secondCmd != null ? secondCmd : null; }


	public final boolean executeCmd() { return executeCmd(null); }

	
	/**
	 * Only the picked command decides the route. For a disjunct command, the state switches later
	 * in finish().
	 */
	public final boolean executeCmd(final ActionEvent e)
	{
		if (!isEnabled()) 
			return false; 

		final ICmd cmd = pickCmd();
		if (cmd instanceof ICmd.IDisj)
			return CmdDispatcher.INSTANCE.submit(this, e);

		else
			return runCmd(cmd, e);
	}


	/* [ execstep methods, scheduler framework ] */


	public final byte prepare(final ActionEvent e,
		final Object lock) throws InvocationTargetException
	{
		// remove post:
		ExeBase.setGlobalBusy(true);
		TheCmdsController.relayClearLastPost();
		try {
			// only ICmd.IDisj commands come here:
			ICmd.IDisj disj = (ICmd.IDisj) pickCmd();

			String disjInfo;

			// State and event are handed over under the lock, so they are not changed while the
			// worker is running a command.
			synchronized (lock) {
	
				// pass the current state to a toggle command:
				if (disj instanceof ICmd.ITog)
					((ICmd.ITog) disj).setTogState(isSet() );
				
				// pass the triggering event on:
				if (disj instanceof ICmd.IActionDependent)
					Exes.ActionDependent.applyEvent(
						(ICmd.IActionDependent) disj, e);

				try {
					disjInfo = disj.before();
				} catch (Exception ex) {
					// Wrapping lets submit() relay the failure and return false without calling
					// finish().
					throw new InvocationTargetException(ex);
				}
			}

			// maybe nothing to do:
			if (disjInfo == null || disjInfo.equals("") )
				return 2;

			// get implicit confirmation:
			if (disj instanceof ICmd.IConfirm 
				&& !Exes.Confirm.confirmDialog((ICmd.IConfirm) disj, lock))
					return 0;

			// get implicit pwd/non-empty input:
			if (disj instanceof ICmd.IPwd
				&& !Exes.Pwd.promptPassword((ICmd.IPwd) disj, lock))
					return 0;

			TheCmdsController.relayTrying(disjInfo + "...");
			// 1 tells the dispatcher to run the command on its worker thread.
			return 1;
		} finally {
			ExeBase.setGlobalBusy(false);
		}
	}


	public final String runCommand() throws Exception
	{ return pickCmd().execute(); }


	/**
	 * Called by the dispatcher under the lock. The state switches only on success, so the next
	 * pickCmd() returns the other command.
	 */
	public final void finish(boolean success)
	{
		ExeBase.setGlobalBusy(true);
		final ICmd.IDisj disj = (ICmd.IDisj) pickCmd();
		disj.after(success);

		if (success)
			toggle();
	
		ExeBase.setGlobalBusy(false);
	}


////////////////////////////////////////////////////////////////////////////////

	/**
		Returns the toggle command, or else first/second depending on state.
	*/

	private ICmd pickCmd()
	{
		if (togCmd == null) {
			// Unset picks the first command, set picks the second.
			return isSet() ? secondCmd : firstCmd;
		} else
			// always toggle mode:
			return togCmd;
	}


////////////////////////////////////////////////////////////////////////////////

	final ICmd 
		firstCmd,
		secondCmd,
		togCmd;
}
