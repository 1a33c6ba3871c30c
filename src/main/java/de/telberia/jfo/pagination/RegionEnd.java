/*
 * Region-end static region; the no-argument form gives it no owning master.
 */
package de.telberia.jfo.pagination;

public class RegionEnd extends StaticRegion {

  RegionEnd(SimplePageMaster simplePageMaster) {
    super("fo:region-end", simplePageMaster);
  }

  RegionEnd() {
    this(null);
  }

}
