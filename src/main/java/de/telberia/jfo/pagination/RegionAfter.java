/*
 * Region-after static region; the no-argument form leaves it without an owning master.
 */
package de.telberia.jfo.pagination;

public class RegionAfter extends StaticRegion {

  RegionAfter(SimplePageMaster simplePageMaster) {
    super("fo:region-after", simplePageMaster);
  }

  RegionAfter() {
    this(null);
  }

}
