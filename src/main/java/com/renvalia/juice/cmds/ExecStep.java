package com.renvalia.juice.cmds;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;

/**
	A command execution split into preparation, the work done on the
	worker thread, and completion.
*/

interface ExecStep extends Exe
{
	/**
	 * Returns 1 to run the command on the worker, 2 when there is nothing to execute, and any
	 * other value to decline.
	 */
	byte prepare(ActionEvent e,
		Object lock) throws InvocationTargetException;
		
	String runCommand() throws Exception;
	
	void finish(boolean success);

}
