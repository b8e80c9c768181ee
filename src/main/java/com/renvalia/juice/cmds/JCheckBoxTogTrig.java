package com.renvalia.juice.cmds;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JCheckBox;

/**
 * An extension of JCheckBox that displays the correct state when the
 * Action for the button is toggled.

 * Just like Swing's JCheckBox when the Action is set using
 * <code>setAction</code> this button is configured based on the values 
 * set in the specified <code>Action</code>.
 */
public class JCheckBoxTogTrig extends JCheckBox
{
  public JCheckBoxTogTrig()
  {
    super();
  }
  
  /**
   * Constructs a JCheckBox configured for <code>action</code>.
   * 
   * @param a the Action for the Checkbox
   */
  public JCheckBoxTogTrig (Action a)
  {
    super (a);
    final Boolean set;
    // A "Set" value that is not a Boolean leaves the selection as the superclass configured it.
    if ((set = Exe.Tog.TrigComp.getTogSet (a)) != null)
      setSelected (set.booleanValue());
  }
  
  /**
   * Sets the check box's action.  
   * The one in the parent class assigns text, icon etc. from the action. 
   */
  public void setAction (Action a)
  {
    super.setAction (a);
    Boolean set;
    // getTogSet holds no instance state, so this is also safe during superclass construction.
    if ((set = Exe.Tog.TrigComp.getTogSet (a)) != null)
      setSelected (set);
  }
  
  /**
   * Creates a PropertyChangeListener with the same business
   * logic as JCheckBox but intercepts updates related to the 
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
        // Only "Set" events with a value are intercepted; the rest reach the superclass listener
        // unchanged.
        if ((set = Exe.Tog.TrigComp.getTogSet (e)) != null)
          setSelected (set.booleanValue());
        else
          listener.propertyChange (e);
      }
    }
    
    // Delegates everything not intercepted to the listener the superclass would have used.
    return new ActionPropertyChangeListener (super.createActionPropertyChangeListener (a));
  }
}
