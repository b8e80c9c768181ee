/*
 * Defines the executable wrapper that the widgets in this package drive: it runs a command,
 * carries an enabled flag and exposes a Swing Action. The Tog variant adds a set or unset state.
 * TrigComp reads that state and the two labels from an Action's "Set", NAME_0 and NAME_1 values.
 * Toggle-aware buttons use it to show the matching label or selection, both when an Action is
 * attached and when its properties change.
 */
package com.renvalia.juice.cmds;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.Action;

public interface Exe
{
  public boolean executeCmd ();
  public boolean executeCmd (ActionEvent event);
  
  public boolean isEnabled ();
  public void setEnabled (boolean enable);
  
  public Action getAction ();
  
  
  public interface Tog extends Exe
  {
    public final static String NAME_0 = "Name0";
    public final static String NAME_1 = "Name1";
    public final static String ACTION_COMMAND_KEY_0 = "ActionCommandKey0";
    public final static String ACTION_COMMAND_KEY_1 = "ActionCommandKey1";
  
    public boolean isSet ();
    
    
    
    /**
     * An instance caches the last labels and state it saw, so each widget needs its own; the
     * static methods keep no state.
     */
    static class TrigComp
    {
      String unsetName;
      String setName;
      boolean set;
      
      
      public static Boolean getTogSet (Action a)
      {
        Object value;
        if ((value = a.getValue ("Set")) != null && value instanceof Boolean)
          return (Boolean)value;
        else
          return null;
      }  
      
      /**
       * Returns null for any other property, which tells the listeners in this package to forward
       * the event to the normal handler.
       */
      public static Boolean getTogSet (PropertyChangeEvent pce)
      {
        if (pce.getPropertyName().equals ("Set"))
          return (Boolean)pce.getNewValue();
        else
          return null;
      }
    

      /**
       * Returns null when "Set" is missing or is not a Boolean, which leaves the caller's text
       * unchanged, but the labels are still cached for later property events. Example: NAME_0
       * "Start", NAME_1 "Stop" and Set true give "Stop".
       */
      public String getTogName (Action a)
      {
        Object value;
        if ((value = a.getValue (NAME_0)) != null)
          unsetName = value.toString();
        if ((value = a.getValue (NAME_1)) != null)
          setName = value.toString();
        if ((value = a.getValue ("Set")) != null && value instanceof Boolean)
        {
          set = ((Boolean)value).booleanValue();
          return set ? setName : unsetName;
        }
        else
          return null;
      }
      
      /**
       * Returns a label only when the change affects the visible one. A new NAME_1 while unset is
       * cached but returns null, so the caller hands the event on unchanged.
       */
      public String getTogName (PropertyChangeEvent pce)
      {
        if (pce.getPropertyName().equals (NAME_0))
        {
          unsetName = pce.getNewValue().toString();
          if (!set)
            return unsetName;
        }
        else if (pce.getPropertyName().equals (NAME_1))
        {
          setName = pce.getNewValue().toString();
          if (set)
            return setName;
        }
        else if (pce.getPropertyName().equals ("Set"))
        {
          set = ((Boolean)pce.getNewValue()).booleanValue();
          return set ? setName : unsetName;
        }
        
        return null;
      }
    }
  }
}
