package com.renvalia.juice.cmds;

import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * What the tests share: the one controller of the JVM with its root frame, an app that records
 * the posts, commands that record their runs, and helpers for the event thread and the dialogs.
 */
final class Fixture
{
  static final TheCmdsController CONTROLLER = new TheCmdsController();
  static final Posts APP = new Posts();
  static final JFrame ROOT = new JFrame ("root");
  static
  {
    CONTROLLER.setApp (APP);
    CONTROLLER.setRootComponent (ROOT);
  }
  
  private static final ExecutorService ANSWERER = Executors.newCachedThreadPool();
  
  
  /**
   * Records every post as one line; take() hands them over joined by "|" and starts anew.
   */
  static final class Posts implements ICmdsApp
  {
    private final StringBuilder log = new StringBuilder();
    volatile boolean lastOnEdt;
    
    private synchronized void add (String s)
    {
      log.append (log.length() == 0 ? "" : "|").append (s);
      if (!s.startsWith ("busy"))
        lastOnEdt = EventQueue.isDispatchThread();
    }
    public void setBusy (boolean b) { add ("busy " + b); }
    public void postTrying (String m) { add ("trying " + m); }
    public void postCancelled() { add ("cancelled"); }
    public void postSucceeded (String m) { add ("succeeded " + m); }
    public void postFailed (Exception e) { add ("failed " + e.getMessage()); }
    public void clearLastPost() { add ("clear"); }
    
    synchronized String take()
    {
      final String s = log.toString();
      log.setLength (0);
      return s;
    }
  }
  
  
  /**
   * A command named by toString whose work the test picks; it counts its runs and keeps the last
   * thread it ran on.
   */
  static class Cmd implements ICmd
  {
    private final String name;
    private final Callable<String> work;
    volatile int runs;
    volatile Thread ranOn;
    
    Cmd (String name, Callable<String> work)
    {
      this.name = name;
      this.work = work;
    }
    
    public String execute() throws Exception
    {
      runs++;
      ranOn = Thread.currentThread();
      return work.call();
    }
    
    public String toString() { return name; }
  }
  
  
  /**
   * A disjunct command: before() gives the info, after() queues its success for awaitAfter().
   */
  static class Disj extends Cmd implements ICmd.IDisj
  {
    private final String info;
    private final BlockingQueue<Boolean> afters = new LinkedBlockingQueue<Boolean>();
    
    Disj (String name, String info, Callable<String> work)
    {
      super (name, work);
      this.info = info;
    }
    
    public String before() throws Exception { return info; }
    
    public void after (boolean success)
    {
      assert EventQueue.isDispatchThread();
      afters.add (success);
    }
    
    /**
     * Waits for after(), for the event that called it to end, and for the worker to wait again.
     */
    boolean awaitAfter() throws Exception
    {
      final Boolean success = afters.poll (10, TimeUnit.SECONDS);
      assertNotNull ("after() not called", success);
      onEdt (() -> null);
      for (Thread t : Thread.getAllStackTraces().keySet())
        if (t.getName().equals (CmdDispatcher.class.getName()))
          while (t.getState() != Thread.State.WAITING)
            Thread.sleep (5);
      return success;
    }
  }
  
  
  static <T> T onEdt (Callable<T> c) throws Exception
  {
    final FutureTask<T> f = new FutureTask<T> (c);
    SwingUtilities.invokeAndWait (f);
    return f.get();
  }
  
  /**
   * From another thread, waits for the showing dialog with this title and hands its option pane
   * to the answer on the event thread. The future gives the dialog.
   */
  static Future<JDialog> answer (final String title, final Consumer<JOptionPane> answer)
  {
    return ANSWERER.submit (() ->
      {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep (20))
        {
          final JDialog d = onEdt (() ->
            {
              for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals (((JDialog)w).getTitle()))
                {
                  answer.accept (find ((JDialog)w, JOptionPane.class));
                  return (JDialog)w;
                }
              return null;
            });
          if (d != null)
            return d;
        }
        throw new AssertionError ("no dialog " + title);
      });
  }
  
  static <T> T find (Container c, Class<T> type)
  {
    for (Component child : c.getComponents())
    {
      if (type.isInstance (child))
        return type.cast (child);
      if (child instanceof Container)
      {
        final T found = find ((Container)child, type);
        if (found != null)
          return found;
      }
    }
    return null;
  }
  
  private Fixture() {}
}
