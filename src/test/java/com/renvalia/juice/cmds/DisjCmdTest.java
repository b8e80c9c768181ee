/*
 * Tests disjunct commands. Their work runs on a worker thread named after CmdDispatcher, while
 * after() and the final posts happen on the event thread. Each command is started through onEdt.
 * Then awaitAfter waits until after() has run, its event has ended and the worker is waiting
 * again, so the post log taken next is complete. The expected logs show two busy phases: one while
 * the command is started and one around after().
 */
package com.renvalia.juice.cmds;

import static com.renvalia.juice.cmds.Fixture.APP;
import static com.renvalia.juice.cmds.Fixture.answer;
import static com.renvalia.juice.cmds.Fixture.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

public class DisjCmdTest
{
  /**
   * The worker thread carries this class name; tests compare thread names against it.
   */
  private static final String WORKER = CmdDispatcher.class.getName();
  
  @Before
  public void clearPosts()
  {
    // Drops the previous test's posts so each assertion sees only its own.
    APP.take();
  }
  
  @Test
  public void aDisjunctCommandRunsOnTheWorkerAndPostsOnTheEventThread() throws Exception
  {
    final Fixture.Disj cmd = new Fixture.Disj ("load", "loading", () -> "loaded");
    final Exe exe = Exes.getExe (cmd);
    // executeCmd returns true once the command is handed to the worker, before the work has
    // finished.
    assertTrue (onEdt (() -> exe.executeCmd()));
    assertTrue (cmd.awaitAfter());
    assertEquals (WORKER, cmd.ranOn.getName());
    assertTrue (APP.lastOnEdt);
    // The log shows busy and clear at the start, then the info plus an ellipsis as the trying
    // post, and not busy once the command is handed off. On completion comes the result as a
    // success post, followed by a second busy pair around after().
    assertEquals ("busy true|clear|trying loading...|busy false|succeeded loaded|busy true|busy false", APP.take());
  }
  
  @Test
  public void nothingToDoBusyWorkerAndFailuresOfADisjunctCommand() throws Exception
  {
    // An empty info from before() means there is nothing to do. execute never runs and there is no
    // trying post, yet after() is still called with its own busy pair.
    final Fixture.Disj idle = new Fixture.Disj ("idle", "", () -> "never");
    assertTrue (onEdt (() -> Exes.getExe (idle).executeCmd()));
    assertTrue (idle.awaitAfter());
    assertEquals (0, idle.runs);
    assertEquals ("busy true|clear|busy false|busy true|busy false", APP.take());
    
    final CountDownLatch release = new CountDownLatch (1);
    final Fixture.Disj slow = new Fixture.Disj ("slow", "waiting", () -> { release.await(); return null; });
    assertTrue (onEdt (() -> Exes.getExe (slow).executeCmd()));
    // While the slow command holds the worker, starting another disjunct command returns false.
    assertFalse (onEdt (() -> Exes.getExe (idle).executeCmd()));
    release.countDown();
    assertTrue (slow.awaitAfter());
    // The slow command's posts are dropped unchecked.
    APP.take();
    
    final Fixture.Disj badBefore = new Fixture.Disj ("badBefore", null, () -> "never")
      {
        public String before() throws Exception { throw new Exception ("no start"); }
      };
    // When before() throws, executeCmd returns false, and the log shows the failure after not
    // busy, with no second busy pair.
    assertFalse (onEdt (() -> Exes.getExe (badBefore).executeCmd()));
    assertEquals ("busy true|clear|busy false|failed no start", APP.take());
    
    final Fixture.Disj bad = new Fixture.Disj ("bad", "trying", () -> { throw new Exception ("broken"); });
    assertTrue (onEdt (() -> Exes.getExe (bad).executeCmd()));
    // A throwing execute makes after() receive false.
    assertFalse (bad.awaitAfter());
    assertEquals ("busy true|clear|trying trying...|busy false|failed broken|busy true|busy false", APP.take());
  }
  
  
  /**
   * Starts a command that sleeps until interrupted and returns it once it runs on the worker.
   */
  private static Fixture.Disj startSleeper() throws Exception
  {
    // Counted down inside execute, so the caller knows the work is on the worker before it
    // cancels.
    final CountDownLatch started = new CountDownLatch (1);
    final Fixture.Disj cmd = new Fixture.Disj ("sleep", "sleeping", () ->
      {
        started.countDown();
        // The sleep is long enough that only an interrupt ends it within the test.
        Thread.sleep (60000);
        return "woke";
      });
    assertTrue (onEdt (() -> Exes.getExe (cmd).executeCmd()));
    assertTrue (started.await (10, TimeUnit.SECONDS));
    return cmd;
  }
  
  @Test
  public void theCancelActionAsksAndInterruptsTheRunningCommand() throws Exception
  {
    final Exe cancel = Fixture.CONTROLLER.getCancelExe();
    final Action action = cancel.getAction();
    assertEquals ("Cancel", action.getValue (Action.NAME));
    assertEquals (KeyStroke.getKeyStroke ("control G"), action.getValue (Action.ACCELERATOR_KEY));
    // Nothing is pending, so the cancel executable starts disabled.
    assertFalse (onEdt (() -> cancel.isEnabled()));
    
    final Fixture.Disj cmd = startSleeper();
    assertTrue (onEdt (() -> cancel.isEnabled()));
    final JOptionPane[] shown = new JOptionPane [1];
    // The confirm dialog is modal and blocks the action call, so an answerer on another thread
    // waits for it and presses Yes.
    final Future<JDialog> dialog = answer ("Please confirm...", p -> { shown [0] = p; p.setValue ("Yes"); });
    // invokeLater rather than onEdt, so this thread is free to wait for the dialog while the
    // action is blocked.
    SwingUtilities.invokeLater (() -> action.actionPerformed (new ActionEvent (this, ActionEvent.ACTION_PERFORMED, "Cancel")));
    dialog.get (10, TimeUnit.SECONDS);
    assertEquals ("Really cancel the pending command?", shown [0].getMessage());
    assertFalse (cmd.awaitAfter());
    assertFalse (onEdt (() -> cancel.isEnabled()));
    // The interrupted command posts cancelled rather than a failure, and after() receives false.
    assertTrue (APP.take().endsWith ("|cancelled|busy true|busy false"));
    
    final Fixture.Disj next = startSleeper();
    // Calling cancelAnyPendingDisjCmd directly cancels without asking, so no answerer is needed.
    onEdt (() -> { Fixture.CONTROLLER.cancelAnyPendingDisjCmd(); return null; });
    assertFalse (next.awaitAfter());
    assertEquals ("busy true|clear|trying sleeping...|busy false|cancelled|busy true|busy false", APP.take());
    
    // a command that ignores the cancel, then a timeout that is no cancel
    final CountDownLatch started = new CountDownLatch (1);
    final Fixture.Disj deaf = new Fixture.Disj ("deaf", "ignoring", () ->
      {
        started.countDown();
        try { Thread.sleep (60000); } catch (InterruptedException e) { }
        return "done";
      });
    assertTrue (onEdt (() -> Exes.getExe (deaf).executeCmd()));
    assertTrue (started.await (10, TimeUnit.SECONDS));
    onEdt (() -> { Fixture.CONTROLLER.cancelAnyPendingDisjCmd(); return null; });
    // A command that swallows the interrupt and returns normally still counts as a success.
    assertTrue (deaf.awaitAfter());
    final Fixture.Disj timeout = new Fixture.Disj ("read", "reading", () -> { throw new SocketTimeoutException ("timed out"); });
    assertTrue (onEdt (() -> Exes.getExe (timeout).executeCmd()));
    assertFalse (timeout.awaitAfter());
    // SocketTimeoutException is an InterruptedIOException, yet with no cancel requested it is
    // posted as a failure, not as cancelled.
    assertTrue (APP.take().endsWith ("|failed timed out|busy true|busy false"));
  }
  
  
  @Test
  public void aSwitchRunsItsDisjunctSideOnTheWorkerAndSwitchesOnSuccess() throws Exception
  {
    final Fixture.Disj connect = new Fixture.Disj ("connect", "connecting", () -> "connected");
    final Fixture.Cmd disconnect = new Fixture.Cmd ("disconnect", () -> "disconnected");
    // The first command of this pair is disjunct, so it runs on the worker and the pair becomes
    // set only after it succeeds.
    final Exe.Tog pair = Exes.getExe (connect, disconnect);
    assertTrue (onEdt (() -> pair.executeCmd()));
    assertTrue (connect.awaitAfter());
    assertEquals (WORKER, connect.ranOn.getName());
    assertTrue (pair.isSet());
    assertTrue (onEdt (() -> pair.executeCmd()));
    assertFalse (pair.isSet());
    // The plain second command ran on the event thread, which is the thread onEdt uses.
    assertEquals (onEdt (() -> Thread.currentThread()), disconnect.ranOn);
    assertEquals ("busy true|clear|trying connecting...|busy false|succeeded connected|busy true|busy false"
                  + "|busy true|clear|succeeded disconnected|busy false", APP.take());
    
    final boolean[] fail = {false};
    final List<Boolean> states = new ArrayList<Boolean>();
    // A single disjunct command that is also a toggle; setTogState records each state it is told.
    class Link extends Fixture.Disj implements ICmd.ITog
    {
      Link() { super ("link", "linking", () -> { if (fail [0]) throw new Exception ("down"); return null; }); }
      public void setTogState (boolean state) { states.add (state); }
    }
    final Link link = new Link();
    // The toggle starts set, so the first run is told true and succeeds, which leaves it unset.
    // The failing second run is told false and stays unset, giving the recorded states [true,
    // false].
    final Exe.Tog tog = Exes.newExe (link, true);
    assertTrue (onEdt (() -> tog.executeCmd()));
    assertTrue (link.awaitAfter());
    assertFalse (tog.isSet());
    fail [0] = true;
    assertTrue (onEdt (() -> tog.executeCmd()));
    assertFalse (link.awaitAfter());
    assertFalse (tog.isSet());
    assertEquals ("[true, false]", states.toString());
  }
}
