package com.renvalia.juice.cmds;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JToggleButton;

/**
 * An extension of JToggleButton that displays the correct selection state when 
 * the Action for the button is toggled.
 * 
 * Just like Swing's JCheckBoxMenuItem when the Action is set using
 * <code>setAction</code> this button is configured based on the values 
 * set in the specified <code>Action</code>.
 */
public class JToggleButtonTogTrig extends JToggleButton
{
  public JToggleButtonTogTrig() {super();}
  
  /**
   * Constructs a JToggleButton configured for <code>action</code>.
   * 
   * @param a the Action for the JToggleButton
   */
  public JToggleButtonTogTrig (Action a)
  {
    super (a);
    final Boolean set;
    // The button's selection follows "Set" only when the action holds a Boolean there.
    if ((set = Exe.Tog.TrigComp.getTogSet (a)) != null)
      setSelected (set.booleanValue());
  }
  
  /**
   * Sets the toggle button's action.  
   * The variant in the parent class assigns text, icon etc. from the action. 
   */
  public void setAction (Action a)
  {
    super.setAction (a);
    Boolean set;
    // Unlike the label variants, there is no cached state here, so no null check is needed during
    // superclass construction.
    if ((set = Exe.Tog.TrigComp.getTogSet (a)) != null)
      setSelected (set);
  }
  
  /**
   * Creates a PropertyChangeListener with the same business
   * logic as JToggleButton but intercepts updates related to the property
   * on the Action that is concerned with the toggle's selection state.
   */
  protected PropertyChangeListener createActionPropertyChangeListener (Action a)
  {
    class ActionPropertyChangeListener implements PropertyChangeListener
    {
      private final PropertyChangeListener listener;
      
      ActionPropertyChangeListener (PropertyChangeListener listener)
      {
        this.listener = listener;
      }
      
      public final void propertyChange (PropertyChangeEvent e)
      {
        final Boolean set;
        // A "Set" event drives the selection directly. Anything else, or a "Set" with a null
        // value, goes to the wrapped listener.
        if ((set = Exe.Tog.TrigComp.getTogSet (e)) != null)
          setSelected (set.booleanValue());
        else
          listener.propertyChange (e);
      }
    }
    
    // Keeps the superclass listener for every property other than "Set".
    return new ActionPropertyChangeListener (super.createActionPropertyChangeListener (a));
  }
}
