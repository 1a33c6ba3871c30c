package de.telberia.util.event;

import java.util.EventObject;

public class ProgressEvent extends EventObject {

  private int done=0;
  /**
   * -1 means the total is unknown; the two-argument constructor leaves it at -1.
   */
  private int total=-1;

  public ProgressEvent(Object source,int done) {
    super(source);
    this.done=done;
  }

  public ProgressEvent(Object source,int done,int total) {
    this(source,done);
    this.total=total;
  }

  public int getNumberDoneSteps(){
    return this.done;
  }

  /** Liefert die Anzahl der Schritte insgesamt oder -1 wenn keine Gesamtzahl
      bekannt ist */
  public int getNumberTotalSteps(){
    return this.total;
  }
}
