/*
 * Connects the application to the package. It stores the ICmdsApp receiver and the parent
 * component for dialogs in static fields and forwards status through relay methods, which do
 * nothing while no app is set. Only one instance may be constructed per class loader, and a second
 * construction throws IllegalStateException.
 */
package com.renvalia.juice.cmds;

import java.awt.Component;

public class TheCmdsController
{
  public static void loadJUICeResources()
  {
    try
    {
      // Loading Exes by name forces its static resource check to run now, so a missing resource
      // fails here rather than on first use.
      Class.forName ("com.renvalia.juice.cmds.Exes");    // ensure static block runs
    }
    catch (ClassNotFoundException e)
    {
      // Rethrows as an Error, with the original exception attached as its cause.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause (e);
    }
  }
  
  
  static Component rootComponent;
  private static TheCmdsController instance;
  static void relayBusy (boolean b)
  { if (app != null) app.setBusy (b); }
  static void relayTrying (String s)
  { if (app != null) app.postTrying (s); }
  static void relayCancelled ()
  { if (app != null) app.postCancelled ();}
  static void relaySucceeded (String s)
  { if (app != null) app.postSucceeded (s); }
  static void relayFailed (Exception e)
  { if (app != null) app.postFailed (e); }
  static void relayClearLastPost()
  { if (app != null) app.clearLastPost (); }
  private static ICmdsApp app;
  
  
  public TheCmdsController()
  {
    synchronized (TheCmdsController.class)   // ensure singularity
    {
      if (instance != null)
      {
        throw new IllegalStateException ("Instance already created!");
      }
      else
        instance = this;
    }
  }
  
  
  public Exe getCancelExe()
  {
    return CancelCmd.getCancelExe();
  }


  public void setApp (ICmdsApp a)
  {
    app = a;
  }
  
  
  public void setRootComponent (Component c)
  {
    rootComponent = c;
  }
  
  
  public void cancelAnyPendingDisjCmd()
  {
    CancelCmd.cancelPending();
  }
}
