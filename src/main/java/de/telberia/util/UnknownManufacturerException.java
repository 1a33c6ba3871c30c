/*
 * Checked exception signalling that no manufacturer is registered for a given class.
 */
package de.telberia.util;

public class UnknownManufacturerException extends Exception {
    
    
    public UnknownManufacturerException(Class clazz) {
        super("No manufacturer registered for " + clazz + ".");
    }
}
