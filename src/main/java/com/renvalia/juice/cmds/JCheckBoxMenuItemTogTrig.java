package com.renvalia.juice.cmds;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

/**
 * An extension of JCheckBoxMenuItem that displays the correct state when the
 * Action for the button is toggled.

 * Just like Swing's JCheckBoxMenuItem when the Action is set using
 * <code>setAction</code> this button is configured based on the values 
 * set in the specified <code>Action</code>.
 */
public class JCheckBoxMenuItemTogTrig extends JCheckBoxMenuItem
{
  public JCheckBoxMenuItemTogTrig()
  {
    super();
  }
  
  /**
   * Constructs a JCheckBoxMenuItem configured for <code>action</code>.
   * 
   * @param a the Action for the MenuItem
   */
  public JCheckBoxMenuItemTogTrig (Action a)
  {
    super (a);
    final Boolean set;
    // After the superclass configures the item, the selection follows the action's "Set" value
    // when it is a Boolean.
    if ((set = Exe.Tog.TrigComp.getTogSet (a)) != null)
      setSelected (set.booleanValue());
  }
  
  /**
   * Sets the menu item's action.  
   * The one in the parent class assigns text, icon etc. from the action. 
   */
  public void setAction (Action a)
  {
    super.setAction (a);
    Boolean set;
    // getTogSet is static and keeps no state, so unlike the label variants no null check is needed
    // here.
    if ((set = Exe.Tog.TrigComp.getTogSet (a)) != null)
      setSelected (set);
  }
  
  /**
   * Creates a PropertyChangeListener with the same business
   * logic as JCheckBoxMenuItem but intercepts updates related to the 
   * Toggle state property of the Action.
   */
  protected PropertyChangeListener createActionPropertyChangeListener (Action a)
  {
    class ActionPropertyChangeListener implements PropertyChangeListener
    {
      private final PropertyChangeListener listener;
      
      ActionPropertyChangeListener (PropertyChangeListener l)
      {
        listener = l;
      }
      
      public final void propertyChange (PropertyChangeEvent e)
      {
        final Boolean set;
        // A "Set" event updates the selection. Every other event, or a "Set" with a null value,
        // goes to the wrapped listener.
        if ((set = Exe.Tog.TrigComp.getTogSet (e)) != null)
          setSelected (set.booleanValue());
        else
          listener.propertyChange (e);
      }
    }
    
    // Wraps the superclass listener, so text, icon and enabled changes are still handled by it.
    return new ActionPropertyChangeListener (super.createActionPropertyChangeListener (a));
  }
}
