/*
 * Defines paired callbacks for before and after a state change, and a nested helper that keeps
 * listeners in a set created on first use and forwards a StateChangeEvent to all of them. The two
 * fire methods are independent, so pairing them around the actual change is left to the caller.
 */
package de.telberia.util.event;

import java.util.EventListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public interface StateChangeEventListener extends EventListener {

  public void beforeStateChange(StateChangeEvent e);
  public void afterStateChange(StateChangeEvent e);

  public class Support {
    private Set listeners = null;
  
    private Set getListeners(){
      if (this.listeners == null){
        this.listeners = new HashSet();
      }
      return listeners;
    }
  
    public void fireBeforeStateChange(StateChangeEvent e){
      // Listeners are notified in HashSet iteration order, which is not defined, so no listener
      // can rely on running before another.
      for (Iterator iter = getListeners().iterator(); iter.hasNext();) {
        StateChangeEventListener pel = (StateChangeEventListener) iter.next();
        pel.beforeStateChange(e);
      }
    }
  
  
    public void fireAfterStateChange(StateChangeEvent e){
      for (Iterator iter = getListeners().iterator(); iter.hasNext();) {
        StateChangeEventListener pel = (StateChangeEventListener) iter.next();
        pel.afterStateChange(e);
      }
    }
  
    public void addListener(StateChangeEventListener l){
      // A listener added twice is stored once and notified once per event.
      getListeners().add(l);
    }
    
    public void removeListener(StateChangeEventListener l){
      getListeners().remove(l);
    }
  }
}
