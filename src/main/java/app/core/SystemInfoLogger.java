/*
 * Loading the class reads three system properties and looks up a logger named after the class;
 * nothing else is declared.
 */
package app.core;

import java.util.logging.Logger;

public final class SystemInfoLogger {
   static {
      System.getProperty("java.specification.version");
      System.getProperty("com.google.appengine.runtime.version");
      System.getProperty("org.eclipse.jetty.util.log.class");
      Logger.getLogger(SystemInfoLogger.class.getName());
   }
}
