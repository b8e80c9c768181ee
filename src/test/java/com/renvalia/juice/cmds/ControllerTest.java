/*
 * Tests how the library's resources are loaded and how the controller relays posts. Resource
 * loading is checked by loading the library's classes again through a loader with no parent, whose
 * lookup of the properties resource is sent to a chosen URL, and by capturing what the load method
 * prints. The relay test uses the fixture's controller to show that there can be only one, and
 * that posts reach the app only while an app is set.
 */
package com.renvalia.juice.cmds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

public class ControllerTest
{
  /**
   * Loads the package afresh, with its "properties" resource found at the given URL, or missing
   * when it is null, and calls loadJUICeResources(); returns what it printed.
   */
  private static String loadWith (final URL properties) throws Exception
  {
    // Finds the directory or jar the library's classes came from, so the new loader can define
    // fresh copies of those classes.
    final URL classes = Exes.class.getProtectionDomain().getCodeSource().getLocation();
    // A null parent means classes are not delegated to the application loader, so the static
    // initialisation runs again in isolation.
    final ClassLoader loader = new URLClassLoader (new URL[] {classes}, null)
      {
        public URL findResource (String name)
        {
          // Only the properties resource is redirected; a null URL makes it look missing.
          return name.equals ("com/renvalia/juice/cmds/properties") ? properties : super.findResource (name);
        }
      };
    final PrintStream out = System.out;
    final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // System.out is swapped so the printed line can be captured; the finally block puts it back
    // even when invoke throws.
    System.setOut (new PrintStream (printed, true));
    try
    {
      // Reflection is needed because the class from this loader is a different class from the
      // TheCmdsController this test links against.
      loader.loadClass (TheCmdsController.class.getName()).getMethod ("loadJUICeResources").invoke (null);
    }
    finally
    {
      System.setOut (out);
    }
    return printed.toString().trim();
  }
  
  private static URL file (String text) throws Exception
  {
    final File file = File.createTempFile ("properties", "");
    file.deleteOnExit();
    try (FileOutputStream out = new FileOutputStream (file))
    {
      out.write (text.getBytes ("ISO-8859-1"));
    }
    return file.toURI().toURL();
  }
  
  @Test
  public void loadJUICeResourcesPrintsTheVersion() throws Exception
  {
    assertEquals ("com.renvalia.juice.cmds 1.0r1", loadWith (Exes.class.getResource ("properties")));
  }
  
  @Test
  public void withoutTheResourceOrAKeyExesCannotBeUsed() throws Exception
  {
    // The three inputs are: no resource at all, a file with only the specification key, and a file
    // with only the other key. Each of them must make initialisation fail.
    for (URL properties : new URL[] {null,
                                     file ("com.renvalia.juice.cmds.specification.version=1.0\n"),
                                     file ("com.renvalia.juice.cmds.version=1\n")})
      try
      {
        loadWith (properties);
        fail ("loaded with " + properties);
      }
      catch (InvocationTargetException e)
      {
        // The failure happens during static initialisation, so reflection wraps an
        // ExceptionInInitializerError inside an InvocationTargetException.
        assertTrue (e.getCause() instanceof ExceptionInInitializerError);
      }
  }
  
  @Test
  public void oneControllerRelaysToItsAppOnlyWhileOneIsSet() throws Exception
  {
    // Touching Fixture runs its static block, which creates the controller and sets its root
    // frame.
    assertEquals (Fixture.ROOT, TheCmdsController.rootComponent);
    try
    {
      new TheCmdsController();
      fail ("second controller");
    }
    catch (IllegalStateException e) {}
    
    final Exe exe = Exes.getExe (new Fixture.Cmd ("fail", () -> { throw new Exception ("bad"); }));
    // Drops posts left over from earlier tests.
    Fixture.APP.take();
    // With no app set, the failing command runs but nothing is recorded. The finally block
    // restores the app so later tests still see posts.
    Fixture.CONTROLLER.setApp (null);
    try
    {
      exe.executeCmd();
    }
    finally
    {
      Fixture.CONTROLLER.setApp (Fixture.APP);
    }
    assertEquals ("", Fixture.APP.take());
    exe.executeCmd();
    // With the app back, a failing plain command posts busy, a clear, the exception message and
    // then not busy.
    assertEquals ("busy true|clear|failed bad|busy false", Fixture.APP.take());
  }
}
