/*
 * Tests toggle executables and the controls that display them. A pair of commands, or one command
 * that implements the toggle interface, becomes an Exe.Tog. Its single action holds the set state
 * under "Set", a name for each state, and an action command naming the next command to run. The
 * state flips only when a run succeeds. Toggle-aware buttons take their text and selection from
 * these action values.
 */
package com.renvalia.juice.cmds;

import static com.renvalia.juice.cmds.Fixture.APP;
import static com.renvalia.juice.cmds.Fixture.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JToggleButton;

import org.junit.Before;
import org.junit.Test;

public class ToggleTest
{
  @Before
  public void clearPosts()
  {
    APP.take();
  }
  
  @Test
  public void aTogglePairRunsTheCommandForItsStateAndSwitchesOnSuccess() throws Exception
  {
    final Fixture.Cmd open = new Fixture.Cmd ("open", () -> "opened");
    final Fixture.Cmd close = new Fixture.Cmd ("close", () -> { throw new Exception ("stuck"); });
    final Exe.Tog exe = Exes.getExe (open, close);
    final Action action = exe.getAction();
    // While unset, the name joins both command names with a slash, each state name comes from one
    // command's toString, and there is no action command yet.
    assertEquals (Boolean.FALSE, action.getValue ("Set"));
    assertEquals ("open/close", action.getValue (Action.NAME));
    assertEquals ("open", action.getValue (Exe.Tog.NAME_0));
    assertEquals ("close", action.getValue (Exe.Tog.NAME_1));
    assertNull (action.getValue (Action.ACTION_COMMAND_KEY));
    
    assertTrue (exe.executeCmd());
    assertTrue (exe.isSet());
    assertEquals (Boolean.TRUE, action.getValue ("Set"));
    // After a successful run, the action command names the command the next run will execute.
    assertEquals ("close", action.getValue (Action.ACTION_COMMAND_KEY));
    // The close command fails, so the pair stays set.
    assertFalse (exe.executeCmd());
    assertTrue (exe.isSet());
    assertEquals (1, open.runs);
    assertEquals (1, close.runs);
    assertEquals ("busy true|clear|succeeded opened|busy false|busy true|clear|failed stuck|busy false", APP.take());
    
    // Starting set, the first run executes shut rather than open; shut succeeds, so the pair
    // becomes unset.
    final Exe.Tog startsSet = Exes.newExe (open, new Fixture.Cmd ("shut", () -> null), true);
    assertTrue (startsSet.executeCmd());
    assertFalse (startsSet.isSet());
    assertEquals (1, open.runs);
  }
  
  static class Log extends Fixture.Cmd implements ICmd.ITog
  {
    final List<Boolean> states = new ArrayList<Boolean>();
    Log() { super ("log", () -> null); }
    public void setTogState (boolean state) { states.add (state); }
  }
  
  @Test
  public void aToggleCommandIsToldItsStateFirst() throws Exception
  {
    final Log log = new Log();
    final Exe.Tog exe = Exes.getExe (log);
    final Action action = exe.getAction();
    assertEquals ("log", action.getValue (Action.NAME));
    // A single toggle command gets enable and disable names built from its own name.
    assertEquals ("enable log", action.getValue (Exe.Tog.NAME_0));
    assertEquals ("disable log", action.getValue (Exe.Tog.NAME_1));
    assertTrue (exe.executeCmd());
    assertEquals ("disable log", action.getValue (Action.ACTION_COMMAND_KEY));
    assertTrue (exe.executeCmd());
    assertEquals ("enable log", action.getValue (Action.ACTION_COMMAND_KEY));
    // Each run is told the state it starts from: false first, then true after the first success.
    assertEquals ("[false, true]", log.states.toString());
    assertFalse (exe.isSet());
  }
  
  
  @Test
  public void anExeHasOneActionNamedFromItsCommand() throws Exception
  {
    final Exe plain = Exes.getExe (new Fixture.Cmd ("save", () -> null));
    // The action is created once, and enabling passes both ways between the executable and its
    // action.
    assertSame (plain.getAction(), plain.getAction());
    assertEquals ("save", plain.getAction().getValue (Action.NAME));
    plain.setEnabled (false);
    assertFalse (plain.getAction().isEnabled());
    plain.getAction().setEnabled (true);
    assertTrue (plain.isEnabled());
    
    // A disjunct command's name gets an ellipsis; the null work is never called.
    assertEquals ("load...", Exes.getExe (new Fixture.Disj ("load", "", null)).getAction().getValue (Action.NAME));
    final Action pair = Exes.getExe (new Fixture.Cmd ("open", null), new Fixture.Disj ("close", "", null)).getAction();
    assertEquals ("open", pair.getValue (Exe.Tog.NAME_0));
    assertEquals ("close...", pair.getValue (Exe.Tog.NAME_1));
  }
  
  @Test
  public void aButtonsOwnSelectionChangeIsUndone() throws Exception
  {
    final Fixture.Cmd stuck = new Fixture.Cmd ("stuck", () -> { throw new Exception ("stuck"); });
    final Action action = Exes.getExe (stuck, new Fixture.Cmd ("free", null)).getAction();
    onEdt (() ->
      {
        for (AbstractButton b : new AbstractButton[] {new JToggleButton (action), new JCheckBoxMenuItem (action)})
        {
          // doClick flips a selectable button's selection by itself. The command fails and the
          // state stays unset, so the test expects the selection to go back to false.
          b.doClick (0);
          assertFalse (b.isSelected());
        }
        return null;
      });
    assertEquals (2, stuck.runs);
  }
  
  
  @Test
  public void toggleAwareControlsFollowTheState() throws Exception
  {
    final Exe.Tog exe = Exes.getExe (new Fixture.Cmd ("open", () -> null), new Fixture.Cmd ("close", () -> null));
    onEdt (() ->
      {
        final Action a = exe.getAction();
        // Plain buttons and menu items show the name for the current state; checkable ones show
        // the set state as their selection.
        final AbstractButton[] labelled = {new JButtonTogTrig (a), new JMenuItemTogTrig (a)};
        final AbstractButton[] selected = {new JCheckBoxTogTrig (a), new JCheckBoxMenuItemTogTrig (a), new JToggleButtonTogTrig (a)};
        for (boolean set : new boolean[] {false, true, false})
        {
          // Controls made after the state has changed, through the constructor or through
          // setAction, must also pick up the current state.
          final JMenuItemTogTrig later = new JMenuItemTogTrig();
          later.setAction (a);
          final AbstractButton[] bound = {new JButtonTogTrig (a), later};
          for (AbstractButton b : new AbstractButton[] {labelled [0], labelled [1], bound [0], bound [1]})
            assertEquals (set ? "close" : "open", b.getText());
          for (AbstractButton b : new AbstractButton[] {selected [0], selected [1], selected [2], 
                                                         new JCheckBoxMenuItemTogTrig (a), new JToggleButtonTogTrig (a)})
            assertEquals (set, b.isSelected());
          // Each click succeeds, so the loop sees the states false, true and false in turn.
          labelled [0].doClick (0);
        }
        return null;
      });
  }
}
