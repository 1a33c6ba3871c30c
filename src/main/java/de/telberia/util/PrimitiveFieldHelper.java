/*
 * Converts an arbitrary Object into each Java primitive type and uses those conversions to assign
 * fields by reflection. Most getters probe the boxed type by casting in a fixed order, catch
 * ClassCastException to fall through to the next candidate, and finally parse the value's
 * toString(). A null input or unparsable text gives zero, '\0' or false. The setValue overloads
 * pick the getter that matches a primitive field's declared type, so callers can feed boxed
 * numbers, characters or strings into primitive fields without converting first.
 */
package de.telberia.util;

import java.lang.reflect.Field;

/**
 * @apiviz.composedOf java.lang.reflect.Field
 * @apiviz.composedOf java.lang.reflect
 */
public final class PrimitiveFieldHelper {


    //--- integer types --------------------------------------------------------

    public static final int getInteger( Object source ) {
        // A null source yields 0 rather than an exception, so an unset value and a real zero look
        // the same to the caller.
        if ( source == null )
            return 0;

        // Each nested try casts to one wrapper type, and a failed cast moves control one level
        // deeper. Integer is tried first, so the common case throws no exception.
        try {
            return ((Integer)source).intValue();
        } catch ( ClassCastException ex ) {
            try {
                // Narrowing keeps only the low 32 bits of the long, so Long 4294967297 becomes 1.
                return (int) ((Long)source).longValue();
            } catch ( ClassCastException ex0 ) {
                try {
                    // The double-to-int cast truncates toward zero and clamps out-of-range values,
                    // so 3.9 becomes 3, -3.9 becomes -3 and NaN becomes 0.
                    return (int) ((Double)source).doubleValue();
                } catch ( ClassCastException ex1 ) {
                    try {
                        return (int) ((Float)source).floatValue();
                    } catch ( ClassCastException ex2 ) {
                        try {
                            return (int) ((Byte)source).byteValue();
                        } catch ( ClassCastException ex3 ) {
                            try {
                                return (int) ((Short)source).shortValue();
                            } catch ( ClassCastException ex4 ) {
                                try {
                                    // A Character yields its UTF-16 code unit, so '7' becomes 55,
                                    // not 7.
                                    return (int) ((Character)source).charValue();
                                } catch ( ClassCastException ex5 ) {
                                    try {
                                        // Last resort for any other type, including String. "42"
                                        // gives 42, while "4.2" or "true" throws
                                        // NumberFormatException and falls through to the final
                                        // return.
                                        return Integer.parseInt( source.toString() );
                                    } catch ( NumberFormatException ex6 ) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Same probing as getInteger but with Long first and Integer second. Double and Float values
     * are truncated toward zero by longValue(), and a Character is widened to its code unit.
     */
    public static final long getLong( Object source ) {
        if ( source == null )
            return 0l;

        try {
            return ((Long)source).longValue();
        } catch ( ClassCastException ex ) {
            try {
                return ((Integer)source).longValue();
            } catch ( ClassCastException ex0 ) {
                try {
                    return ((Double)source).longValue();
                } catch ( ClassCastException ex1 ) {
                    try {
                        return ((Float)source).longValue();
                    } catch ( ClassCastException ex2 ) {
                        try {
                            return ((Byte)source).longValue();
                        } catch ( ClassCastException ex3 ) {
                            try {
                                return ((Short)source).longValue();
                            } catch ( ClassCastException ex4 ) {
                                try {
                                    return ((Character)source).charValue();
                                } catch ( ClassCastException ex5 ) {
                                    try {
                                        return Long.parseLong( source.toString() );
                                    } catch ( NumberFormatException ex6 ) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }

    //--- floating point types -------------------------------------------------

    public static final double getDouble( Object source ) {
        if ( source == null )
            return 0;

        try {
            return ((Double)source).doubleValue();
        } catch ( ClassCastException ex1 ) {
            try {
                // Widening a float to double keeps the float's binary value, so 0.1f comes back as
                // 0.10000000149011612, not 0.1.
                return ((Float)source).floatValue();
            } catch ( ClassCastException ex2 ) {
                try {
                    return ((Long)source).doubleValue();
                } catch ( ClassCastException ex0 ) {
                    try {
                        return ((Integer)source).doubleValue();
                    } catch ( ClassCastException ex ) {
                        try {
                            return ((Byte)source).doubleValue();
                        } catch ( ClassCastException ex3 ) {
                            try {
                                return ((Short)source).doubleValue();
                            } catch ( ClassCastException ex4 ) {
                                try {
                                    return ((Character)source).charValue();
                                } catch ( ClassCastException ex5 ) {
                                    try {
                                        // parseDouble also accepts forms such as "1e3", "NaN" and
                                        // "Infinity", so text that getInteger rejects can still
                                        // convert here.
                                        return Double.parseDouble( source.toString() );
                                    } catch ( NumberFormatException ex6 ) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Mirror of getDouble with Float probed first. A Double is rounded to the nearest float, and
     * values beyond the float range become infinity.
     */
    public static final float getFloat( Object source ) {
        if ( source == null )
            return 0;

        try {
            return ((Float)source).floatValue();
        } catch ( ClassCastException ex1 ) {
            try {
                return ((Double)source).floatValue();
            } catch ( ClassCastException ex2 ) {
                try {
                    return ((Long)source).floatValue();
                } catch ( ClassCastException ex0 ) {
                    try {
                        return ((Integer)source).floatValue();
                    } catch ( ClassCastException ex ) {
                        try {
                            return ((Byte)source).floatValue();
                        } catch ( ClassCastException ex3 ) {
                            try {
                                return ((Short)source).floatValue();
                            } catch ( ClassCastException ex4 ) {
                                try {
                                    return ((Character)source).charValue();
                                } catch ( ClassCastException ex5 ) {
                                    try {
                                        return Float.parseFloat( source.toString() );
                                    } catch ( NumberFormatException ex6 ) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }

    //--- integer types 8bit, 16bit --------------------------------------------

    public static final byte getByte( Object source ) {
        if ( source == null )
            return 0;

        try {
            return ((Byte)source).byteValue();
        } catch ( ClassCastException ex ) {
            try {
                // Keeps only the low 8 bits: Short 300 becomes 44 and Short 128 becomes -128.
                return ((Short)source).byteValue();
            } catch ( ClassCastException ex4 ) {
                try {
                    // Float.byteValue() truncates toward zero to an int and then keeps the low 8
                    // bits, so 3.7f becomes 3.
                    return ((Float)source).byteValue();
                } catch ( ClassCastException ex2 ) {
                      try {
                          return ((Double)source).byteValue();
                      } catch ( ClassCastException ex1 ) {
                        try {
                            return ((Long)source).byteValue();
                        } catch ( ClassCastException ex0 ) {
                            try {
                                return ((Integer)source).byteValue();
                            } catch ( ClassCastException ex3 ) {
                                try {
                                  return (byte) ((Character)source).charValue();
                                } catch ( ClassCastException ex5 ) {
                                    try {
                                        // Unlike the casts above, parseByte range-checks: "200"
                                        // lies outside -128..127, so it throws
                                        // NumberFormatException and yields 0 instead of wrapping.
                                        return Byte.parseByte( source.toString() );
                                    } catch ( NumberFormatException ex6 ) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Same order as getByte with Short and Byte swapped at the top. Integral values keep their low
     * 16 bits, so Integer 70000 becomes 4464, while parseShort rejects the text "70000" and yields
     * 0.
     */
    public static final short getShort( Object source ) {
        if ( source == null )
            return 0;

        try {
            return ((Short)source).shortValue();
        } catch ( ClassCastException ex ) {
            try {
                return ((Byte)source).shortValue();
            } catch ( ClassCastException ex4 ) {
                try {
                    return ((Float)source).shortValue();
                } catch ( ClassCastException ex2 ) {
                    try {
                        return ((Double)source).shortValue();
                    } catch ( ClassCastException ex1 ) {
                        try {
                            return ((Long)source).shortValue();
                        } catch ( ClassCastException ex0 ) {
                            try {
                                return ((Integer)source).shortValue();
                            } catch ( ClassCastException ex3 ) {
                                try {
                                  return (short) ((Character)source).charValue();
                                } catch ( ClassCastException ex5 ) {
                                    try {
                                        return Short.parseShort(source.toString());
                                    } catch ( NumberFormatException ex6 ) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Only Boolean and Double are examined by type. A Double is true when non-zero, NaN included,
     * and every other object goes through Boolean.parseBoolean, which is true only for "true" in
     * any letter case. So Integer 1 gives false while Double 1.0 gives true.
     */
    public static final boolean getBoolean( Object source ) {
        if ( source == null )
            return false;

        try {
            return ((Boolean)source).booleanValue();
        } catch ( ClassCastException ex ) {
            try {
                return ((Double) source).doubleValue() != 0;
            } catch ( ClassCastException ex6 ) {
                return Boolean.parseBoolean( source.toString() );
            }
        }
    }

    public static final char getChar( Object source ) {
        if ( source == null )
            return 0;

        try {
            return ((Character) source).charValue();
        } catch ( ClassCastException ex ) {
            return (char) getLong(source);
        }
    }

    //--- reflection helpers ---------------------------------------------------

    public static final void setValue( String fieldName, Object dest, Object source ) throws IllegalAccessException, NoSuchFieldException {
        // getField finds public fields only, inherited ones included, and throws
        // NoSuchFieldException otherwise. A null dest fails with NullPointerException before any
        // lookup.
        setValue(dest.getClass().getField(fieldName),dest,source);
    }

    /**
     * A reference-typed field receives the source unconverted through Field.set, which rejects a
     * source of unfitting type. A primitive field gets the source converted by the matching getter
     * and written by the typed setter, so the String "5" stores 5 in an int field and null stores
     * 0.
     */
    public static final void setValue( Field field, Object dest, Object source ) throws IllegalAccessException {
        if ( field.getType().isPrimitive() == false ) {
            field.set( dest, source );
            return;
        }
        
        // For a primitive type, Class.toString() returns the bare keyword such as "int", with no
        // "class " prefix, and the comparisons below rely on that.
        String type = field.getType().toString();
        if ( type.equals("int") ) {
            field.setInt( dest, getInteger(source) );
        } else if ( type.equals("long") ) {
            field.setLong( dest, getLong(source) );
        } else if ( type.equals("double") ) {
            field.setDouble( dest, getDouble(source) );
        } else if ( type.equals("float") ) {
            field.setFloat( dest, getFloat(source) );
        } else if ( type.equals("boolean") ) {
            field.setBoolean( dest, getBoolean(source) );
        } else if ( type.equals("byte") ) {
            field.setByte( dest, getByte(source) );
        } else if ( type.equals("short") ) {
            field.setShort( dest, getShort(source) );
        } else if ( type.equals("char") ) {
            field.setChar( dest, getChar(source) );
        }
    }

}
