/*
 * Log target taking either a plain message or a message with a throwable.
 */
package app.core2;

import java.util.logging.Level;

public interface EventBusLogSink {
   void log(Level level, String message);

   void logWithThrowable(Level level, String message, Throwable throwable);
}
