/*
 * Maps external attribute names onto declared fields of classes, so attribute values can be
 * written into and read from plain objects by reflection. A field must be registered for its class
 * before set or get can find it. set converts values that do not fit the field type from their
 * string form through ValueFactory, and get turns the field value back into a string the same way.
 * Each class gets its own name-to-field map, built the first time it is needed.
 */
package de.telberia.xml;

import de.telberia.util.ValueFactory;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Uti class to set the value of an attribute of an object.
 *
 */
public class AttributeMapper {

    private static AttributeMapper instance = null;
    private Map class2Attributes = new HashMap();
    private Map class2Mapper = new HashMap();


    private AttributeMapper() {
    }

    /**
     * Return the instance of the AttributeMapper.
     */
    public static AttributeMapper instance() {
        if (null == instance) {
            // The shared instance is kept in the system properties under the class name. Any code
            // that reaches these properties gets the instance already stored there instead of a
            // new one.
            instance = (AttributeMapper) System.getProperties().get("de.telberia.xml.AttributeMapper");
            if (instance == null) {
                instance = new AttributeMapper();
                System.getProperties().put("de.telberia.xml.AttributeMapper", instance);
            }
        }
        return instance;
    }

    /**
     * Register the specified object field as modifiable.
     */
    public void registerField(Class target, String fieldName) {
        registerField(target, fieldName, fieldName);
    }

    /**
     * Register the specified object field as modifiable.
     */
    public void registerField(Class target, String fieldName, String externalAttrName) {
        Field f;
        try {
            f = target.getDeclaredField(fieldName);
            f.setAccessible(true);
            // The field is stored under the external name, not the Java field name:
            // registerField(C, "width", "w") makes "w" resolve to the field width.
            getAttrName2FieldMap(target).put(externalAttrName, f);
        } catch (NoSuchFieldException e) {
            // An unknown field name is only printed, and nothing is registered.
            System.out.println("ERROR :No Such Field " + fieldName + " in " + target);
        }
    }

    public boolean isAttributeRegistered(Class target, String attrName) {
        return getAttrName2FieldMap(target).keySet().contains(attrName);
    }

    /**
     * Set the value of the specified Object.
     */
    public boolean set(Object obj, String fieldName, Object value) {
        final Field f = getField(obj.getClass(), fieldName);
        if (f == null) {
            return false;
        }
        try {
            if (value == null) {
                f.set(obj, null);
            } else if (f.getType().isInstance(value)) {
                f.set(obj, value);
            } else {
                // A value of another type is rebuilt from its toString() text, for example "42"
                // becomes the field's numeric type.
                final Object typedObject = ValueFactory.instance().createValue(f.getType(), value.toString());
                f.set(obj, typedObject);
            }
        } catch (IllegalAccessException e) {
            // On an access failure the field is left unchanged and false is returned.
            return false;
        }
        return true;
    }

    /**
     * Return the value of a field of an object.
     */
    public String get(Object obj, String fieldName) {
        final Field f = getField(obj.getClass(), fieldName);
        if (f == null) {
            return null;
        }
        try {
            final Object value = f.get(obj);
            return ValueFactory.instance().createStringForced(value);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /**
     * Return currently registered attribute names.
     */
    public Set getRegisteredAttributeNames(Class clazz) {
        return getAttrName2FieldMap(clazz).keySet();
    }

    private Field getField(Class clazz, String attrName) {
        // Looks up the name as given first, then the lower-cased name.
        final Map name2Field = getAttrName2FieldMap(clazz);
        // An entry registered as "width" is found for "WIDTH", but one registered as "Width" is
        // not found for "width".
        Field f = (Field) name2Field.get(attrName);
        if (f == null) {
            f = (Field) name2Field.get(attrName.toLowerCase());
        }
        if (f == null) {
            System.out.println("Field " + attrName + " not found in " + clazz);
        }
        return f;
    }

    private Map getAttrName2FieldMap(final Class clazz) {
        Map name2Field = (Map) class2Attributes.get(clazz);
        if (name2Field == null) {
            name2Field = new HashMap();
            class2Attributes.put(clazz, name2Field);
            // A new map copies its superclass's entries once, when it is created, unless the
            // direct superclass is Object. If B extends A and B's map already exists, fields
            // registered on A afterwards are not seen through B.
            if (!(objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass).equals(clazz.getSuperclass())) {
                final Map superClassMap = getAttrName2FieldMap(clazz.getSuperclass());
                name2Field.putAll(superClassMap);
            }
        }
        return name2Field;
    }

    // Get a reference to the class object for class 'className'.
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /**
     * Holds the Object class, looked up lazily on first use when a per-class map is created.
     */
    static Class objectClass;

}
