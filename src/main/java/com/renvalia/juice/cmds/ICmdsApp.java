/*
 * Receives busy state and each command's trying, cancelled, succeeded or failed outcome from the
 * controller's relay methods.
 */
package com.renvalia.juice.cmds;

public interface ICmdsApp
{
  public void setBusy (boolean busyBoo);
  
  public void postTrying (String message);

  public void postCancelled();
  
  public void postSucceeded (String message);

  public void postFailed (Exception e);

  public void clearLastPost();
}
