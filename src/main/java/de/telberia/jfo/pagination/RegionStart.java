/*
 * Region-start static region; the no-argument form gives it no owning master.
 */
package de.telberia.jfo.pagination;

public class RegionStart extends StaticRegion {

  RegionStart(SimplePageMaster simplePageMaster) {
    super("fo:region-start", simplePageMaster);
  }

  RegionStart() {
    this(null);
  }

}
