/*
 * Defines a progress callback and a nested helper that keeps a set of listeners, created on first
 * use, and passes each fired event to every listener's progressDone.
 */
package de.telberia.util.event;

import java.util.EventListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public interface ProgressEventListener extends EventListener {

  public void progressDone(ProgressEvent e);

  public class Support {
    private Set listeners = null;
  
    private Set getListeners(){
      if (this.listeners == null){
        this.listeners = new HashSet();
      }
      return listeners;
    }
  
    public void fireProgressEvent(ProgressEvent e){
      for (Iterator iter = getListeners().iterator(); iter.hasNext();) {
        ProgressEventListener pel = (ProgressEventListener) iter.next();
        pel.progressDone(e);
      }
    }

    public void addListener(ProgressEventListener l){
      // The set is a HashSet, so adding the same listener twice registers it only once.
      getListeners().add(l);
    }
    
    public void removeListener(ProgressEventListener l){
      getListeners().remove(l);
    }
  }
}
