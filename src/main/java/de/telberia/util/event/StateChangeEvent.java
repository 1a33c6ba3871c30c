package de.telberia.util.event;

import java.util.EventObject;

/**
 * Tells a {@link StateChangeEventListener} that the state of the source changes.
 */
public class StateChangeEvent extends EventObject {

  public StateChangeEvent(Object source) {
    super(source);
  }
}
