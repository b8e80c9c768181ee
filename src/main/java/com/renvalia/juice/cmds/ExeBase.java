/*
 * Common base for executables. It keeps the enabled flag in a local field until a Swing Action is
 * first requested, then passes the flag to that Action, so the two never disagree. A shared static
 * busy flag is relayed to the application only when its value actually changes.
 */
package com.renvalia.juice.cmds;

import javax.swing.Action;

abstract class ExeBase implements Exe
{
  static void setGlobalBusy (boolean busy)
  {
    if (busy == globalBusy)
      return;
    TheCmdsController.relayBusy (busy);
    globalBusy = busy;
  }
  private static boolean globalBusy;
  
  
  private boolean enabled = true;
  
  private ExeAction action;   // action <--> exe
  
  
  /**
   * Once the action exists it owns the flag, and the local field is no longer read or written.
   */
  public void setEnabled (boolean enable)
  {
    if (action != null)
      action.setEnabled (enable);
    else 
      enabled = enable;
  }
  
  public boolean isEnabled()
  {
    if (action != null)
      return action.isEnabled();
    else
      return enabled;
  }
  
  public Action getAction()
  {
    if (action == null)
    {
      action = new ExeAction (this);
      // Carries over any enabled state set before the action existed.
      action.setEnabled (enabled);
      initAction (action);
    }
    
    return action;
  }
  
  void initAction (ExeAction action)  // plain behaviour, subclass for refined/alternative behaviour 
  {
    final String name = getCmd().toString();
    action.putValue (Action.NAME, name);
    action.putValue (Action.ACTION_COMMAND_KEY, name);
  }
  
  abstract ICmd getCmd();
  
  
}
