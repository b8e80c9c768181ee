/*
 * Declares the command contract: execute returns a string or throws. Optional sub-interfaces,
 * which executables test with instanceof, add a confirm dialog, a password prompt, a toggle state,
 * the triggering event, or before and after steps around the command.
 */
package com.renvalia.juice.cmds;

import java.awt.event.ActionEvent;

public interface ICmd
{
  public String execute() throws Exception;
 
  
  public interface IConfirm extends ICmd
  { 
    public boolean confirm ();  // whether confirmation is needed

    public String dialogText ();

    public boolean safe (); // whether "no" is the default choice in the dialog
  }
  
  
  public interface IPwd extends ICmd
  { 
    public boolean pwdRequired ();

    public void setPwd (String pwd);
  }
    
  
  public interface ITog extends ICmd
  {
    public void setTogState (boolean state);
  }

  
  public interface IActionDependent extends ICmd
  {
    public void setEvent (ActionEvent ae);
  }
    
  
  public interface IDisj extends ICmd
  {
    public String before() throws Exception;
    
    public void after (boolean success);
  }
}
