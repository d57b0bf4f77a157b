/*
 * Writes event bus log lines to Android's Log under the tag EventBus. It converts
 * java.util.logging levels to Android priorities and drops Level.OFF, and the throwable variant
 * adds the stack trace on the line after the message. The static block records whether
 * android.util.Log can be loaded.
 */
package app.core2;

import android.util.Log;

import java.util.logging.Level;

public final class AndroidEventBusLogger implements EventBusLogSink {
   public static final boolean hasAndroidLog;

   @Override
   public final void log(Level level, String message) {
      if (level != Level.OFF) {
         Log.println(toAndroidPriority(level), "EventBus", message);
      }

   }

   /**
    * Uses the java.util.logging scale: below 500 (FINER, FINEST) gives 2, VERBOSE; FINE and CONFIG
    * give 3, DEBUG; INFO (800) gives 4; WARNING (900) gives 5; SEVERE (1000) and above give 6,
    * ERROR.
    */
   public static int toAndroidPriority(Level level) {
      int value = level.intValue();
      if (value < 800) {
         if (value < 500) {
            return 2;
         }
         return 3;
      } else if (value < 900) {
         return 4;
      } else if (value < 1000) {
         return 5;
      } else {
         return 6;
      }
   }

   @Override
   public final void logWithThrowable(Level level, String message, Throwable throwable) {
      if (level != Level.OFF) {
         String text = message + '\n' + Log.getStackTraceString(throwable);
         Log.println(toAndroidPriority(level), "EventBus", text);
      }

   }

   static {
      boolean available;
      try {
         Class.forName("android.util.Log");
         available = true;
      } catch (ClassNotFoundException e) {
         available = false;
      }

      hasAndroidLog = available;
   }
}
