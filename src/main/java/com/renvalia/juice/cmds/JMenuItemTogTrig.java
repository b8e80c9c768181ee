package com.renvalia.juice.cmds;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * An extension of JMenuItem that displays the correct label when the
 * Action for the button is toggled.
 * 
 * Just like Swing's JCheckBoxMenuItem when the Action is set using
 * <code>setAction</code> this button is configured based on the values 
 * set in the specified <code>Action</code>.
 */
public class JMenuItemTogTrig extends JMenuItem
{
  /**
   * Each item owns its cache, because events report only the property that changed.
   */
  private final Exe.Tog.TrigComp togComp = new Exe.Tog.TrigComp();
  
  public JMenuItemTogTrig() {super();}
  
  /**
   * Constructs a JMenuItem configured for <code>action</code>.
   * 
   * @param a the Action for the JMenuItem
   */
  public JMenuItemTogTrig (Action a)
  {
    super (a);
    final String name;
    if ((name = togComp.getTogName (a)) != null)
      setText (name);
  }
  
  /**
   * Sets the button's action.  
   * The variant in the parent class assigns text, icon etc. from the action. 
   */
  public void setAction (Action a)
  {
    super.setAction (a);
    String name;
    // The superclass constructor calls setAction before this field is initialised, so togComp is
    // null then. The constructor applies the toggled name itself afterwards.
    if (togComp != null && (name = togComp.getTogName (a)) != null)
      setText (name);
  }
  
  /**
   * Creates a PropertyChangeListener with the same business
   * logic as JMenuItem but intercepts updates related to this property on
   * the Action.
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
        String name;
        // Name and "Set" changes set the text directly. Other events, and name changes for the
        // inactive state, go to the wrapped listener.
        if ((name = togComp.getTogName (e)) != null)
          setText (name);
        else
          listener.propertyChange (e);
      }
    }
    
    // Wraps the superclass listener, so standard properties keep their usual handling.
    return new ActionPropertyChangeListener (super.createActionPropertyChangeListener (a));
  }
}
