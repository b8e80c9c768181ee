package com.renvalia.juice.cmds;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
	Base for Exes with a set state that switches on each successful execution.
*/
abstract class ToggleCmdBase extends ExeBase implements Exe.Tog
{

	ToggleCmdBase(boolean initialSet)
	{
		stateSet = initialSet;
	}


	abstract ICmd getSecondCmd();


	/**
	 * Key suffix 0 holds the name used in the unset state and suffix 1 the name for the set state,
	 * matching the command pickCmd() chooses.
	 */
	public final void initAction(final ExeAction action)
	{
		// initial state:
		action.putValue("Set", stateSet ? Boolean.TRUE : Boolean.FALSE);
		
		final ICmd cmd = getCmd(),
			otherCmd = getSecondCmd();
		
		// With two commands, "open" and "close" give NAME "open/close", Name0 "open" and Name1
		// "close". With one command "log", Name0 is "enable log" and Name1 is "disable log".
		if (otherCmd != null && otherCmd != cmd) {

			final String 
				name = cmd.toString(),
				otherName = otherCmd.toString();
				
			action.putValue(Action.NAME, name + "/" + otherName);

			action.putValue(NAME_0, name);
			action.putValue(NAME_1, otherName);
			action.putValue(ACTION_COMMAND_KEY_0, name);
			action.putValue(ACTION_COMMAND_KEY_1, otherName);

		} else {
			
			final String name = cmd.toString();
			action.putValue(Action.NAME, name);

			action.putValue(NAME_0, "enable " + name);
			action.putValue(NAME_1, "disable " + name);
			action.putValue(ACTION_COMMAND_KEY_0, "enable " + name);
			action.putValue(ACTION_COMMAND_KEY_1, "disable " + name);
		}

		// kept to update the UI on toggling:
		toggleAction = action;
	}

	public boolean isSet() { return stateSet; }


////////////////////////////////////////////////////////////////////////////////


	final boolean runCmd(final ICmd cmd, final ActionEvent e)
	{
		ExeBase.setGlobalBusy(true);

		TheCmdsController.relayClearLastPost();
		
		try {

			if (cmd instanceof ICmd.IActionDependent)
				Exes.ActionDependent.applyEvent(
					(ICmd.IActionDependent) cmd, e);
	
			// get implicit confirmation:
			if ((cmd instanceof ICmd.IConfirm
				&& !Exes.Confirm.confirmDialog((ICmd.IConfirm) cmd, null)))
					return false;
	
			// get implicit pwd/non-empty input:
			if (cmd instanceof ICmd.IPwd
				&& !Exes.Pwd.promptPassword((ICmd.IPwd) cmd, null))
					return false;

			String result;
			try { 
				result = cmd.execute();
			} catch (Exception ex) {
				TheCmdsController.relayFailed(ex);
				return false;
			}

			// succeeded: switch state
			toggle();
	
			if (result != null)
				TheCmdsController.relaySucceeded(result);
		} finally {
			ExeBase.setGlobalBusy(false);
		}
	
		return true;
	}
	

	/**
	 * The new state is stored in the action, which notifies its listeners, before stateSet flips.
	 * Leaving the set state makes the action command the "0" name.
	 */
	final void toggle()
	{		
		// Without initAction() there is no UI to update, and only the state flips.
		if (toggleAction != null) {

			// store the new state and notify the UI; keys as set in initAction()
			toggleAction.putValue("Set", stateSet ? Boolean.FALSE : Boolean.TRUE);

			final Object 
				name0 = toggleAction.getValue(ACTION_COMMAND_KEY_0),
				name1 = toggleAction.getValue(ACTION_COMMAND_KEY_1);

			// Only present when initAction() stored both keys.
			if (name0 != null && name1 != null) {
				toggleAction.putValue(Action.ACTION_COMMAND_KEY, stateSet ? name0 : name1);
				toggleAction.firePropertyChange(
					Action.ACTION_COMMAND_KEY, 
					stateSet ? name1 : name0, 
					stateSet ? name0 : name1 );
			}

		}

		stateSet = !stateSet;
	}


////////////////////////////////////////////////////////////////////////////////
	

	private ExeAction toggleAction;
	private boolean stateSet;
}
