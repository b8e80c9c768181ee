package com.renvalia.juice.cmds;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JToggleButton;

/**
	Swing action that forwards to an {@link Exe}; names of disjunct
	commands get "..." appended.
*/
final class ExeAction extends AbstractAction
{

	ExeAction(final Exe target)
	{ exe = target; }

	/**
	 * Appends "..." to names of disjunct commands: "Name" for DisjCmdExe, and "Name0"/"Name1" of a
	 * SwitchCmdExe whose matching command is disjunct. For example, "connect" becomes
	 * "connect...".
	 */
	public final void putValue(String key, final Object value)
	{
		boolean append = false;
		if (exe instanceof DisjCmdExe && key.equals(NAME) )
			append = true;
		else if (exe instanceof SwitchCmdExe) {
			final SwitchCmdExe switchExe = (SwitchCmdExe) exe;
			// A disjunct toggle command marks both names.
			if (switchExe.firstCmd instanceof ICmd.IDisj 
				&& key.equals(Exe.Tog.NAME_0) )
				append = true;
			else if (switchExe.secondCmd instanceof ICmd.IDisj 
				&& key.equals(Exe.Tog.NAME_1) )
				append = true;
			else if (switchExe.togCmd instanceof ICmd.IDisj 
					&& (key.equals(Exe.Tog.NAME_0) || key.equals(Exe.Tog.NAME_1)) )
				append = true;
		}

		if (append)
			super.putValue(key, value.toString() + "...");
		else
			super.putValue(key, value);
	}


	/**
		Lets the classes of this package fire property changes.
	*/

	protected final void firePropertyChange(String propertyName, Object oldV, Object newV)
	{
		super.firePropertyChange(propertyName, oldV, newV);
	}

	public final void actionPerformed(final ActionEvent e)
	{ 
		// revert the button's own selection change; the state follows the command:
		final Object source = e.getSource();
		if (source instanceof JToggleButton
				|| source instanceof JCheckBoxMenuItem) {

			((AbstractButton) source).setSelected(
				!((AbstractButton) source).isSelected());
		}
		// The result is ignored. Outcomes reach the user through TheCmdsController.
		exe.executeCmd(e);
	}

	private final Exe exe;
}
