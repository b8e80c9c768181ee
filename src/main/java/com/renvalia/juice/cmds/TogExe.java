/*
 * Toggle executable built in one of two forms. A pair of commands runs unset when currently set
 * and set otherwise. A single ITog command is told the current state before it runs. Exactly one
 * form's fields are filled; the other form's fields are null.
 */
package com.renvalia.juice.cmds;

import java.awt.event.ActionEvent;

final class TogExe extends ToggleCmdBase
{
  TogExe (ICmd set, ICmd unset, boolean initialSet)
  {
    super (initialSet);
    setCmd = set;
    unsetCmd = unset;
    togCmd = null;
  }
  
  TogExe (ICmd.ITog tog, boolean initialSet)
  {
    super (initialSet);
    setCmd = null;
    unsetCmd = null;
    togCmd = tog;
  }
  
  
  final ICmd getCmd()
  {
    // For a pair this is the set command and for an ITog the single command; ExeBase takes the
    // action's name from it.
    if (setCmd != null)
      return setCmd;
    else
      return togCmd;
  }
  
  final ICmd getSecondCmd()
  {
    if (unsetCmd != null)
      return unsetCmd;
    else
      return null;
  }
  
  
  public final boolean executeCmd()
  {
    return executeCmd (null);
  }
  
  public final boolean executeCmd (ActionEvent ae)
  {
    // A disabled toggle runs nothing and reports false.
    if (!isEnabled())
      return false;
    
    if (togCmd == null)
    {
      if (isSet())
        return runCmd (unsetCmd, ae);
      else
        return runCmd (setCmd, ae);
    }
    else          /* it's an ITog */
    {
      // Passes the state before the toggle, for example true when currently set, so the command
      // knows which way to switch.
      togCmd.setTogState (isSet());
      return runCmd (togCmd, ae);
    }
  }


  private final ICmd setCmd;
  private final ICmd unsetCmd;
  
  private final ICmd.ITog togCmd;
}
