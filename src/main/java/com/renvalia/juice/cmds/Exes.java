/*
 * Serves as the factory and helper hub for executables. Its static block checks for a package
 * resource, and the getExe and newExe overloads pick an executable class from the command's
 * interfaces. Nested helpers show the confirmation and password dialogs that run before a command.
 * The two dialogs share a static pending-focus component: the first one to open records the focus
 * owner, and focus goes back to that component when the dialog closes.
 */
package com.renvalia.juice.cmds;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

public final class Exes
{
  /**
   * Runs when the class is first loaded. It reads a resource named "properties" beside this class
   * and fails class initialization if the resource is absent, unreadable, or lacks either key; an
   * IOException is swallowed and ends in the same failure.
   */
  static
  {
    final Properties p = new Properties();
    final Class exesClass = Exes.class; 
    final String packageDotName = exesClass.getPackage().getName();
    boolean loaded = false;
    
    InputStream is;
    if ((is = exesClass.getResourceAsStream ("properties")) != null)
    {
      try
      {
        p.load (is);
        is.close();
        final String ssv = p.getProperty (packageDotName + ".specification.version");
        final String r = p.getProperty (packageDotName + ".version");
        if (ssv != null && r != null)
        {
          System.out.println (packageDotName + " " + ssv + "r" + r);
          loaded = true;
        }
      }
      catch (IOException ioe) {}
    }
    if (!loaded)
      throw new RuntimeException ("[JUICe.cmds] failed to load resource from jarfile");
  }  // static
  
  
  
  /**
   * Any command that implements IDisj gets a DisjCmdExe and every other command gets a
   * PlainCmdExe; a null command is rejected first.
   */
  public static Exe getExe (ICmd cmd)
  {
    if (cmd == null)
      throw new IllegalArgumentException ("cmd: null");

    if (cmd instanceof ICmd.IDisj)
      return new DisjCmdExe ((ICmd.IDisj)cmd);
    else
      return new PlainCmdExe (cmd);
  }
  
  public static Exe.Tog getExe (ICmd set, ICmd unset)
  {
    return getExe (set, unset, false);
  }
  
  public static Exe.Tog getExe (ICmd set, ICmd unset, boolean initialSet)
  {
    if (set == null)
      throw new IllegalArgumentException ("set: null");
    if (unset == null)
      throw new IllegalArgumentException ("unset: null");

    // One IDisj on either side is enough to make the whole pair a SwitchCmdExe.
    if (set instanceof ICmd.IDisj || unset instanceof ICmd.IDisj)
      return new SwitchCmdExe (set, unset, initialSet);
    else
      return new TogExe (set, unset, initialSet);
  }
  
  public static Exe.Tog getExe (ICmd.ITog cmd)
  {
    return getExe (cmd, false);
  }
  
  public static Exe.Tog getExe (ICmd.ITog cmd, boolean initialSet)
  {
    if (cmd == null)
      throw new IllegalArgumentException ("cmd: null");
      
    if (cmd instanceof ICmd.IDisj)
      return new SwitchCmdExe (cmd, initialSet);
    else
      return new TogExe (cmd, initialSet);
  }
  
  /**
   * Behaves exactly like getExe(ICmd); both build a new executable on every call and cache
   * nothing.
   */
  public static Exe newExe (ICmd cmd)
  {
    if (cmd == null)
      throw new IllegalArgumentException ("cmd: null");

    if (cmd instanceof ICmd.IDisj)
      return new DisjCmdExe ((ICmd.IDisj)cmd);
    else
      return new PlainCmdExe (cmd);
  }
  
  public static Exe.Tog newExe (ICmd set, ICmd unset)
  {
    return getExe (set, unset, false);
  }
  
  public static Exe.Tog newExe (ICmd set, ICmd unset, boolean initialSet)
  {
    if (set == null)
      throw new IllegalArgumentException ("set: null");
    if (unset == null)
      throw new IllegalArgumentException ("unset: null");

    if (set instanceof ICmd.IDisj || unset instanceof ICmd.IDisj)
      return new SwitchCmdExe (set, unset, initialSet);
    else
      return new TogExe (set, unset, initialSet);
  }
  
  public static Exe.Tog newExe (ICmd.ITog cmd)
  {
    return getExe (cmd, false);
  }
  
  public static Exe.Tog newExe (ICmd.ITog cmd, boolean initialSet)
  {
    if (cmd == null)
      throw new IllegalArgumentException ("cmd: null");
      
    if (cmd instanceof ICmd.IDisj)
      return new SwitchCmdExe (cmd, initialSet);
    else
      return new TogExe (cmd, initialSet);
  }
  
  
  
  private Exes() {}
  
  /**
   * Shared by Confirm and Pwd; holds the component to refocus after a dialog closes, or null when
   * none is recorded.
   */
  private static Component pendingFocus;
  private static Component findFocusOwner()
  {
    return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
  }
  static Component setPendingFocus (Component c) {return (pendingFocus = c);}
  static Component getFocusOwner() {return findFocusOwner();}
  static Component getPendingFocus() {return pendingFocus;}
    
  
  
  static final class ActionDependent
  {
    static void applyEvent (ICmd.IActionDependent cmd, ActionEvent e)
    {
      cmd.setEvent (e);
    }
    
    private ActionDependent () {}
  }
  
  
  static final class Confirm
  {
    /**
     * Returns true without a dialog when confirm() says none is needed; otherwise returns true
     * only for Yes, and closing the dialog counts as No. The lock, when given, guards only the
     * reads of the command's state, not the modal dialog.
     */
    static boolean confirmDialog (ICmd.IConfirm cmd, Object confirmLock)
    {
      String dt;
      boolean safe;
      if (confirmLock != null)
      {
        synchronized (confirmLock)
        {
          if (!cmd.confirm())
            return true;
          dt = cmd.dialogText();
          safe = cmd.safe();
        }
      }
      else
      {
        if (!cmd.confirm())
          return true;
        dt = cmd.dialogText();
        safe = cmd.safe();
      }
      
      // Records the focus owner before the modal dialog takes focus.
      Exes.setPendingFocus (getFocusOwner());
      final String[] options = {"Yes", "No"};
      // The result is the index of the pressed button, so Yes gives 0, which equals YES_OPTION.
      // safe true preselects No at index 1.
      final int choice =
          JOptionPane.showOptionDialog (TheCmdsController.rootComponent,
                                        dt, "Please confirm...",
                                        JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
                                        null, options, options [safe ? 1 : 0]);
      if (getPendingFocus() != null)
      {
        if (!getPendingFocus().requestFocusInWindow())
          getPendingFocus().requestFocus();
        // An IPwd command keeps the recorded component, so its later password prompt reuses it
        // instead of recording whatever holds focus after this dialog.
        if (!(cmd instanceof ICmd.IPwd))
          Exes.setPendingFocus (null);
      }
      return choice == JOptionPane.YES_OPTION;
    }
    
    private Confirm() {}
  }
  
  
  
  static final class Pwd
  {
    /**
     * Returns true without prompting when no password is needed, and true after storing a
     * non-empty password when OK is chosen. It returns false for Cancel, for closing the dialog
     * and for an empty entry.
     */
    static boolean promptPassword (ICmd.IPwd cmd, Object pwdLock)
    {
      if (pwdLock != null)
      {
        synchronized (pwdLock)
        {
          if (!cmd.pwdRequired())
            return true;
        }
      }
      else if (!cmd.pwdRequired())
        return true;
      
      final JPasswordField pwd = new JPasswordField();
      pwd.setColumns (10);
      pwd.setEchoChar ('*');
      final JOptionPane pane = new JOptionPane (pwd, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
      // Pressing Enter in the field sets the pane's value to OK, which closes the dialog just as
      // the OK button would.
      pwd.addActionListener (new ActionListener()
        {
          public final void actionPerformed (ActionEvent ae)
          {
            pane.setValue (new Integer (JOptionPane.OK_OPTION));
          }
        });
      
      // When an IConfirm's confirm dialog ran, it already recorded the focus owner and kept it, so
      // it is not overwritten here.
      if (!(cmd instanceof ICmd.IConfirm) || Exes.getPendingFocus() == null)
        Exes.setPendingFocus (Exes.getFocusOwner());
      final JDialog dialog = pane.createDialog (TheCmdsController.rootComponent, "Please enter password...");
      // When the dialog is shown it requests focus, and the focus listener then moves focus from
      // the dialog to its next focusable component.
      dialog.addComponentListener (new ComponentAdapter()
      {
        public final void componentShown (ComponentEvent e)
        {
          dialog.requestFocus();
        }
      });
      dialog.addFocusListener (new FocusAdapter()
        {
          private final KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
          public final void focusGained (FocusEvent e)
          {
            kfm.focusNextComponent();
          }
        });
      // Blocks until the modal dialog closes.
      dialog.setVisible (true);
      
      if (Exes.getPendingFocus() != null)
      {
        if (!Exes.getPendingFocus().requestFocusInWindow())
          Exes.getPendingFocus().requestFocus();
        Exes.setPendingFocus (null);
      }
      
      // The value is null or not an Integer when the dialog is closed without a button, so only an
      // explicit OK gets through.
      final Object value = pane.getValue();
      if (value != null && value instanceof Integer
          && ((Integer)value).intValue() == JOptionPane.OK_OPTION)
      {
        String s;
        if ((s = new String (pwd.getPassword())).length() > 0)
        {
          if (pwdLock != null)
          {
            synchronized (pwdLock)
            {
              cmd.setPwd (s);
            }
          }
          else
            cmd.setPwd (s);
          return true;
        }
        else
          return false;
      }
      else
        return false;
    }
    
    private Pwd() {}
  }
}
