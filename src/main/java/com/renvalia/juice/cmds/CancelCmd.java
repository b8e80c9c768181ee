/*
 * Builds and caches one shared executable whose command cancels the dispatcher's pending command
 * once the user confirms it in a dialog. The executable starts disabled, so cancelPending does
 * nothing until other code enables it.
 */
package com.renvalia.juice.cmds;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

class CancelCmd implements ICmd.IConfirm
{
  static Exe getCancelExe()
  {
    if (cancelExe == null)
    {
      cancelExe = Exes.newExe (new CancelCmd());
      // The executable starts disabled, and cancelPending reads this flag, so enabling it is what
      // makes a pending command cancellable.
      cancelExe.setEnabled (false);
      final Action a = cancelExe.getAction();
      a.putValue (Action.NAME, "Cancel");
      a.putValue (Action.SHORT_DESCRIPTION, "attempts to cancel the pending command");
      a.putValue (Action.MNEMONIC_KEY, new Integer (KeyEvent.VK_C));
      a.putValue (Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke ("control G"));
    }
    return cancelExe;
  }
  
  static void cancelPending()
  {
    // Callers must be on the event dispatch thread; this check runs only when assertions are
    // enabled. Before getCancelExe has been called, cancelExe is null and nothing happens.
    assert EventQueue.isDispatchThread();
    if (cancelExe != null && cancelExe.isEnabled())
      CmdDispatcher.INSTANCE.cancel();
  }

  
  private static Exe cancelExe;
  
  
  private CancelCmd() {}
  
  public String execute()
  {
    CmdDispatcher.INSTANCE.cancel();
    return null;
  }


  public boolean confirm()
  {
    return true;
  }


  public String dialogText()
  {
    return "Really cancel the pending command?";
  }


  /**
   * Returning false preselects Yes, because Exes.Confirm picks options[safe ? 1 : 0], which here
   * is index 0.
   */
  public boolean safe()
  {
    return false;
  }
}
