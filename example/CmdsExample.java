/*
 * Builds a small Swing window around the commands library. A status label acts as the controller's
 * app, so every post the controller makes ends up as the label text. The controller gets its app
 * and root frame first. After that come three executables: a plain command, a disjunct command
 * that sleeps five seconds, and a toggle pair. Each executable's single action is put on buttons
 * and menu items. The controller's Cancel action is added both as a button and as a menu item, and
 * both share one action object.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.renvalia.juice.cmds.Exe;
import com.renvalia.juice.cmds.Exes;
import com.renvalia.juice.cmds.ICmd;
import com.renvalia.juice.cmds.ICmdsApp;
import com.renvalia.juice.cmds.JCheckBoxMenuItemTogTrig;
import com.renvalia.juice.cmds.JToggleButtonTogTrig;
import com.renvalia.juice.cmds.TheCmdsController;

/**
 * A window whose status line receives the library's posts, with a plain command, a disjunct
 * command that counts for five seconds on the worker beside the Cancel action, and a toggle pair
 * shown by a toggle button and a check-box menu item.
 */
public class CmdsExample
{
  /**
   * Receives the controller's posts by replacing the label text. The busy state is shown as a wait
   * cursor on the enclosing frame.
   */
  static class StatusLine extends JLabel implements ICmdsApp
  {
    /**
     * A single space rather than empty text keeps the label one line high in the packed frame;
     * clearLastPost uses the same text.
     */
    StatusLine() { super (" "); }
    public void setBusy (boolean busy)
    {
      final JFrame f = (JFrame)SwingUtilities.getWindowAncestor (this);
      // The label has no window ancestor until it is added to the frame, so busy calls made before
      // that do nothing.
      if (f != null)
        f.setCursor (Cursor.getPredefinedCursor (busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
    }
    public void postTrying (String message) { setText (message); }
    public void postCancelled() { setText ("cancelled"); }
    public void postSucceeded (String message) { setText (message); }
    public void postFailed (Exception e) { setText ("failed: " + e); }
    public void clearLastPost() { setText (" "); }
  }
  
  /**
   * Wraps a fixed result in a command; toString supplies the name the library puts on the action.
   */
  static ICmd plain (final String name, final String result)
  {
    return new ICmd()
      {
        public String execute() { return result; }
        public String toString() { return name; }
      };
  }
  
  public static void main (String[] args)
  {
    // Runs before the event thread builds anything. ControllerTest shows this call fails when the
    // library's properties resource or one of its keys is missing.
    TheCmdsController.loadJUICeResources();
    SwingUtilities.invokeLater (() ->
      {
        final JFrame frame = new JFrame ("Commands");
        final StatusLine status = new StatusLine();
        // ControllerTest shows that a second controller in the same JVM throws
        // IllegalStateException.
        final TheCmdsController controller = new TheCmdsController();
        controller.setApp (status);
        controller.setRootComponent (frame);
        
        final Exe hello = Exes.getExe (plain ("hello", "hello, world"));
        // before() supplies the text of the trying post, execute() runs on the library's worker
        // thread so the sleep does not freeze the window, and after() is called on the event
        // thread.
        final Exe count = Exes.getExe (new ICmd.IDisj()
          {
            public String before() { return "counting to five"; }
            public String execute() throws Exception
            {
              Thread.sleep (5000);
              return "counted to five";
            }
            public void after (boolean success) {}
            public String toString() { return "count"; }
          });
        // The first command runs while the toggle is unset and the second runs while it is set;
        // the state flips only when the command succeeds.
        final Exe.Tog door = Exes.getExe (plain ("open", "door open"), plain ("close", "door closed"));
        
        final JPanel buttons = new JPanel (new FlowLayout());
        buttons.add (new JButton (hello.getAction()));
        buttons.add (new JButton (count.getAction()));
        // The cancel executable is enabled only while a disjunct command is pending, so this
        // button is greyed out the rest of the time.
        buttons.add (new JButton (controller.getCancelExe().getAction()));
        // Toggle-aware controls take their text and selection from the toggle's state; the button
        // and the menu item share one action, so they follow the same state.
        buttons.add (new JToggleButtonTogTrig (door.getAction()));
        final JMenu menu = new JMenu ("Door");
        menu.add (new JCheckBoxMenuItemTogTrig (door.getAction()));
        menu.add (controller.getCancelExe().getAction());
        final JMenuBar bar = new JMenuBar();
        bar.add (menu);
        
        frame.setJMenuBar (bar);
        frame.add (buttons, BorderLayout.CENTER);
        frame.add (status, BorderLayout.SOUTH);
        frame.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible (true);
      });
  }
}
