/*
 * Tests commands that run without the worker. Plain commands run on the calling thread and their
 * result is posted. The confirm, password and action-dependent kinds each add a step before the
 * run. The confirm and password dialogs are modal and are shown from executeCmd on the event
 * thread. So each such test first starts an answerer that waits for the dialog by title, and then
 * calls executeCmd through onEdt.
 */
package com.renvalia.juice.cmds;

import static com.renvalia.juice.cmds.Fixture.APP;
import static com.renvalia.juice.cmds.Fixture.answer;
import static com.renvalia.juice.cmds.Fixture.find;
import static com.renvalia.juice.cmds.Fixture.onEdt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

public class PlainCmdTest
{
  @Before
  public void clearPosts()
  {
    APP.take();
  }
  
  /**
   * Closes the dialog window instead of choosing an option; the tests expect this to count as
   * declining.
   */
  static final Consumer<JOptionPane> CLOSE = p ->
    {
      final JDialog d = (JDialog)SwingUtilities.getWindowAncestor (p);
      d.dispatchEvent (new WindowEvent (d, WindowEvent.WINDOW_CLOSING));
    };
  
  @Test
  public void aPlainCommandRunsOnTheCallingThreadAndPostsItsResult() throws Exception
  {
    final Fixture.Cmd cmd = new Fixture.Cmd ("save", () -> "saved");
    final Exe exe = Exes.getExe (cmd);
    // Called from the test thread, not the event thread, to show that the command runs
    // synchronously on whichever thread calls it.
    assertTrue (exe.executeCmd());
    assertSame (Thread.currentThread(), cmd.ranOn);
    assertEquals ("busy true|clear|succeeded saved|busy false", APP.take());
    
    // Firing the action runs the same command a second time.
    exe.getAction().actionPerformed (new ActionEvent (this, ActionEvent.ACTION_PERFORMED, "save"));
    assertEquals (2, cmd.runs);
    assertEquals ("busy true|clear|succeeded saved|busy false", APP.take());
  }
  
  @Test
  public void aNullResultPostsNothingAThrowingCommandFailsADisabledExeDoesNotRun() throws Exception
  {
    final Fixture.Cmd quiet = new Fixture.Cmd ("quiet", () -> null);
    assertTrue (Exes.newExe (quiet).executeCmd());
    // A null result still posts busy and clear, but no success.
    assertEquals ("busy true|clear|busy false", APP.take());
    
    // A thrown exception makes executeCmd return false, and its message is posted as a failure.
    assertFalse (Exes.getExe (new Fixture.Cmd ("bad", () -> { throw new Exception ("broken"); })).executeCmd());
    assertEquals ("busy true|clear|failed broken|busy false", APP.take());
    
    final Exe exe = Exes.getExe (quiet);
    exe.setEnabled (false);
    // A disabled executable returns false without running the command or posting anything; runs is
    // still 1 from the newExe run above.
    assertFalse (exe.executeCmd());
    assertEquals (1, quiet.runs);
    assertEquals ("", APP.take());
  }
  
  
  /**
   * confirm() decides whether to ask at all. safe() decides which button starts focused: the tests
   * see No when safe and Yes when not.
   */
  static class Confirmed extends Fixture.Cmd implements ICmd.IConfirm
  {
    boolean confirm = true, safe = true;
    Confirmed() { super ("delete", () -> "deleted"); }
    public boolean confirm() { return confirm; }
    public String dialogText() { return "Delete it?"; }
    public boolean safe() { return safe; }
  }
  
  @Test
  public void aConfirmedCommandAsksAndRunsOnYes() throws Exception
  {
    final Confirmed cmd = new Confirmed();
    final Exe exe = Exes.getExe (cmd);
    final JOptionPane[] shown = new JOptionPane [1];
    final Future<JDialog> dialog = answer ("Please confirm...", p -> { shown [0] = p; p.setValue ("Yes"); });
    assertTrue (onEdt (() -> exe.executeCmd()));
    // The dialog's owner is the root frame set on the controller.
    assertSame (Fixture.ROOT, dialog.get (10, TimeUnit.SECONDS).getOwner());
    assertEquals ("Delete it?", shown [0].getMessage());
    assertArrayEquals (new Object[] {"Yes", "No"}, shown [0].getOptions());
    assertEquals ("No", shown [0].getInitialValue());
    assertEquals (1, cmd.runs);
    
    cmd.confirm = false;
    // With confirm() false no dialog appears, so no answerer is needed and the command runs at
    // once.
    assertTrue (onEdt (() -> exe.executeCmd()));
    assertEquals (2, cmd.runs);
  }
  
  @Test
  public void noOrClosingTheConfirmationDeclines() throws Exception
  {
    final Confirmed cmd = new Confirmed();
    cmd.safe = false;
    final Exe exe = Exes.getExe (cmd);
    final JOptionPane[] shown = new JOptionPane [1];
    Future<JDialog> dialog = answer ("Please confirm...", p -> { shown [0] = p; p.setValue ("No"); });
    assertFalse (onEdt (() -> exe.executeCmd()));
    dialog.get (10, TimeUnit.SECONDS);
    assertEquals ("Yes", shown [0].getInitialValue());
    
    dialog = answer ("Please confirm...", CLOSE);
    assertFalse (onEdt (() -> exe.executeCmd()));
    dialog.get (10, TimeUnit.SECONDS);
    assertEquals (0, cmd.runs);
    // Each declined confirmation still posts busy and clear, but the command never runs.
    assertEquals ("busy true|clear|busy false|busy true|clear|busy false", APP.take());
  }
  
  
  /**
   * Because pwdRequired() returns true, the executable asks for a password and passes it to setPwd
   * before running.
   */
  static class Locked extends Fixture.Cmd implements ICmd.IPwd
  {
    String pwd;
    Locked() { super ("unlock", () -> "unlocked"); }
    public boolean pwdRequired() { return true; }
    public void setPwd (String p) { pwd = p; }
  }
  
  /**
   * Types into the dialog's password field, then picks the option by setting the pane's value.
   */
  static Consumer<JOptionPane> type (final String pwd, final int option)
  {
    return p ->
      {
        find (p, JPasswordField.class).setText (pwd);
        p.setValue (option);
      };
  }
  
  @Test
  public void aPasswordCommandGetsThePasswordAndRuns() throws Exception
  {
    final Locked cmd = new Locked();
    final Exe exe = Exes.getExe (cmd);
    final Future<JDialog> dialog = answer ("Please enter password...", type ("secret", JOptionPane.OK_OPTION));
    assertTrue (onEdt (() -> exe.executeCmd()));
    dialog.get (10, TimeUnit.SECONDS);
    assertEquals ("secret", cmd.pwd);
    assertEquals (1, cmd.runs);
  }
  
  @Test
  public void anEmptyPasswordCancelOrClosingDeclines() throws Exception
  {
    final Locked cmd = new Locked();
    final Exe exe = Exes.getExe (cmd);
    // Three ways to decline: OK with an empty password, Cancel after typing, and closing the
    // window. In none of them is setPwd called or the command run.
    for (Consumer<JOptionPane> a : new Consumer[] {type ("", JOptionPane.OK_OPTION),
                                                    type ("secret", JOptionPane.CANCEL_OPTION),
                                                    CLOSE})
    {
      final Future<JDialog> dialog = answer ("Please enter password...", a);
      assertFalse (onEdt (() -> exe.executeCmd()));
      dialog.get (10, TimeUnit.SECONDS);
    }
    assertNull (cmd.pwd);
    assertEquals (0, cmd.runs);
  }
  
  
  @Test
  public void anActionDependentCommandGetsTheEventBeforeItRuns() throws Exception
  {
    final ActionEvent[] seen = new ActionEvent [1];
    final ICmd.IActionDependent cmd = new ICmd.IActionDependent()
      {
        private ActionEvent event;
        public void setEvent (ActionEvent e) { event = e; }
        public String execute() { seen [0] = event; return null; }
      };
    final ActionEvent e = new ActionEvent (this, ActionEvent.ACTION_PERFORMED, "go");
    // The event handed to actionPerformed reaches setEvent before execute reads it.
    Exes.getExe (cmd).getAction().actionPerformed (e);
    assertSame (e, seen [0]);
  }
}
