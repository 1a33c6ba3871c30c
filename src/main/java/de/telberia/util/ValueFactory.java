package de.telberia.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory to create Strings from Objects and the reverse direction.
 * There is an template method to check for a known type of Object,
 * the class-type is given serpately to provide the possibility to
 * write better readable code.
 *
 */
public class ValueFactory {

  //singleton:
  private static ValueFactory instance;
  /** Liste aller bekannten ValueManufacturer */
  private Map clazz2manufacturer = new HashMap();


  /** Zugriff auf diese Singleton-Instanz */
  public static ValueFactory instance(){
    // The instance is created on the first call, and only that call registers the default
    // manufacturers, so later register() calls add to them or replace them.
    if (instance == null){
      instance = new ValueFactory();

      // Default-Objects-Factories:
      instance.register(new DefaultValueManufacturers.StringMF());
      instance.register(new DefaultValueManufacturers.IntegerMF());
      instance.register(new DefaultValueManufacturers.LongMF());
      instance.register(new DefaultValueManufacturers.BooleanMF());
      instance.register(new DefaultValueManufacturers.DoubleMF());
      instance.register(new DefaultValueManufacturers.FloatMF());
    }
    return instance;
  }

  /**
   * The constructor is private, so callers get the shared instance through instance().
   */
  private ValueFactory() {}

  /** Liefert ein Ojekt vom Typ des Parameters Clazz aus dem String "value" */
  public Object createValue(Class clazz, Object value){
    // A null input yields null without consulting any manufacturer.
    if (value == null) return null;

    // Wurde nur ein Wert nicht Wert des Typs geliefert, ist das OK:
    if (clazz.isInstance(value)){
      return value; // ist schon der richtige Typ
    }

    // Lookup is by exact class. The value is passed in its String.valueOf form, so a Long 5
    // requested as Integer reaches the Integer manufacturer as "5".
    ValueManufacturer vm = (ValueManufacturer) clazz2manufacturer.get(clazz);
    if (vm != null){
      return vm.createObject(String.valueOf(value));
    }else{
      // Unlike createString, a missing manufacturer gives null here, not an exception.
      System.out.println("No ValueManufacturer defined for "+clazz);
    }
    return null;
  }


  /** Liefert einen String-Wert dieses Objekts
   * @throws UnknownManufacturerException
   */
  public String createString(Object value) throws UnknownManufacturerException{
    if (value == null) return null;

    if (value instanceof String){
      return (String) value; // ist schon der richtige Typ
    }

    // The key is the runtime class, so an instance of a subclass of a registered class throws.
    ValueManufacturer vm = (ValueManufacturer) clazz2manufacturer.get(value.getClass());
    if (vm != null){
      return vm.createString(value);
    }else{
      throw new UnknownManufacturerException(value.getClass());
    }
  }

  /** Liefert einen String-Wert dieses Objekts
   * notfalls über toString? -> erzwungen
   */
  public String createStringForced(Object value){

    // Null is not a String, so it reaches createString, which returns null; toString is only
    // reached for non-null values.
    if (value instanceof String){
      return (String) value; // ist schon der richtige Typ
    }
    try{
      return createString(value);
    }catch (UnknownManufacturerException e) {
      return value.toString();
    }
  }

  public void register(ValueManufacturer vm){
      if (vm != null){
        // There is one manufacturer per class, and registering another for the same class replaces
        // the first.
        clazz2manufacturer.put(vm.getCreatingClass(),vm);
      }
  }

  public void unregister(ValueManufacturer vm){
      if (vm != null){
          // Removal goes by class, so it drops whatever manufacturer is registered for that class,
          // even a different instance.
          clazz2manufacturer.remove(vm.getCreatingClass());
      }
  }

  public ValueManufacturer getManufacturer(Class type){
    return (ValueManufacturer)clazz2manufacturer.get(type);
  }

}
