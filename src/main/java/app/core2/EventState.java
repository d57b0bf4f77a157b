/*
 * Per-event record holding registration and sticky flags, the event, and its subscribers.
 */
package app.core2;

import java.util.ArrayList;

public final class EventState {
   public boolean registered;
   public boolean sticky;
   public Object event;
   public final ArrayList subscribers = new ArrayList();
}
