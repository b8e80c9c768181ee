/*
 * Runs one disjunct command at a time. submit, on the event dispatch thread, calls prepare and,
 * when it returns 1, posts the step to a single lazily started worker thread. The worker calls
 * runCommand under the shared lock and schedules run back on the dispatch thread, which relays the
 * outcome, calls finish and marks the dispatcher idle for the next submit.
 */
package com.renvalia.juice.cmds;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.InterruptedIOException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
	Runs disjunct commands on a worker thread and reports their outcome
	to {@link TheCmdsController} on the Swing event dispatch thread.
*/

class CmdDispatcher implements Runnable
{

	static final CmdDispatcher INSTANCE = new CmdDispatcher();


////////////////////////////////////////////////////////////////////////////////


	private CmdDispatcher() { }


	private final Object lock = new Object();

	
	public void run()
	{
		assert EventQueue.isDispatchThread();
		CancelCmd.getCancelExe().setEnabled(false);
		synchronized (lock) {

			if (error == null) {

				if (resultText == null)
					TheCmdsController.relayClearLastPost();
				else
					TheCmdsController.relaySucceeded(resultText);


			} else if (cancelled && 
					(error instanceof InterruptedException 
						|| error instanceof InterruptedIOException) )
			{
				// Cancellation is reported only when cancel() was called and the failure is an
				// interrupt; other failures after a cancel are reported as failures.
				cancelled = false;
				TheCmdsController.relayCancelled();
			} else
				TheCmdsController.relayFailed(error);

			// pending is read before being cleared, and finish runs after idle is set, still
			// holding lock.
			ExecStep oldPending = this.pending;
			boolean succ = (error == null);
			this.pending = null;
			error = null;
			ready = true;
			idle = true;
			oldPending.finish(succ);
		}
	}


	final boolean submit(final ExecStep s, final ActionEvent e)
	{
		assert s != null;
		assert EventQueue.isDispatchThread();

		if (!idle) {
			// worker busy
			Toolkit.getDefaultToolkit().beep();
			return false;
		}			

		try {
			// prepare returns 1 to run on the worker and 2 when there is nothing to do, which is
			// finished as a success; any other value, such as 0 after a refused dialog, aborts as
			// a failure.
			switch (s.prepare(e, lock)) {
				
				case 1:
					break;

					// nothing to execute
				case 2:
					synchronized (lock) {
						s.finish(true);
					}
					return true;
					
				default:
					synchronized (lock) {
						s.finish(false);
					}
					return false;
			}
		} catch (InvocationTargetException ex) {
			// prepare wraps what before() throws, so the cause is relayed; idle stays true and no
			// round starts.
			TheCmdsController.relayFailed((Exception) ex.getTargetException());
			return false;
		}

		idle = false;
		CancelCmd.getCancelExe().setEnabled(true);

		// post info for the new worker round:
		synchronized (lock) {
			pending = s;
			ready = true;
			cancelled = false;
		}

		// Later rounds wake the waiting worker by interrupting it; the wait loop swallows the
		// interrupt and rechecks ready and pending.
		if (thread == null) {

			thread = new Thread(worker, getClass().getName() );
			thread.start();
		} else
			thread.interrupt();
		
		return true;
	}


	final void cancel() 
	{
		cancelled = true;
		if (thread != null)
			thread.interrupt();
	}


////////////////////////////////////////////////////////////////////////////////
// private


	private final Runnable worker = new Runnable()
	{
		public final void run()
		{
			try {
				for (;;) {
					synchronized (lock) {
			
						while (!ready || pending == null) 
							try {
								lock.wait();
						
							} catch (InterruptedException e) { }
				
						try {
							
							// The command runs with lock held, so dispatch-thread code
							// synchronizing on lock waits until it returns.
							resultText = pending.runCommand();

							error = null;

						} catch (Exception e) {
							
							error = e;
						}

						ready = false;
						
						// report the outcome on the event dispatch thread:
						SwingUtilities.invokeLater(CmdDispatcher.this);
					}
				}
			} finally {
				// The loop ends only when something other than an Exception escapes, such as an
				// Error; clearing thread lets the next submit start a new worker.
				thread = null;
			}
		}
	};


	private Thread thread;
	private boolean idle = true;

	private String resultText;
	private Exception error;
	private boolean cancelled;

	private ExecStep pending;
	private boolean ready;
}
