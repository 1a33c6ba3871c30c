/*
 * Region-before static region; the no-argument constructor passes no owning simple page master.
 */
package de.telberia.jfo.pagination;

public class RegionBefore extends StaticRegion {

  RegionBefore(SimplePageMaster simplePageMaster) {
    super("fo:region-before", simplePageMaster);
  }

  RegionBefore() {
    this(null);
  }

}
