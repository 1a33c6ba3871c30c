package de.telberia.util;

/**
 * Converts between strings and one class; ValueFactory keys each manufacturer by
 * getCreatingClass().
 */
public interface ValueManufacturer {

  /** Liefert die Klasse, die erzeugt wird.
      Liefert den Typ nicht Object, da Erzeugung nur für eine Klasse durchgeführt wird. 
      */
  public Class getCreatingClass();
  
  /** Liefert das Objekt, das aus dem String s erstellt wird.
   * @return Oject, kann null sein
   */
  public Object createObject(String s);
  
  /** Liefert einen String-Wert aus dem Objekt.
   * @param instance Instanz der Creating-Class
   */
  public String createString(Object instance);
}
