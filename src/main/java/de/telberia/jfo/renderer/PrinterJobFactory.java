package de.telberia.jfo.renderer;

import java.awt.print.PrinterJob;

/**
 * Supplies the PrinterJob used for printer output.
 */
public interface PrinterJobFactory 
{
  /**
   * FOPRenderer throws a RuntimeException when this returns null.
   */
  public PrinterJob createPrinterJob();
}
