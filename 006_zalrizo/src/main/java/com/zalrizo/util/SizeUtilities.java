package com.zalrizo.util;

import com.zalrizo.report.tree.RPTNode;

import java.io.PrintWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Utilities for calculating size of java objects (64bit implementation).
 */
public class SizeUtilities
{
    /**
     * This class has only static methods.
     */
    private SizeUtilities()
    {
        // Do nothing
    }
    
    /**
     * Calculates deep size of object
     * 
     * @param object object to calculate size
     * @return deep size of object
     * @throws Exception
     */
    public static int sizeOf(Object object)
    throws Exception
    {
        return sizeOf(object, null);
    }

    /**
     * Calculates deep size of object and writes detail information about memory consuming
     * into output
     * 
     * @param object object to calculate size
     * @param output information about size of object, can be null
     * @return deep size of object
     * @throws Exception
     */
    public static int sizeOf(Object object, Writer output)
    throws Exception
    {
        // Objects are tracked by identity hash code, not by equals(), so an instance reachable by
        // several paths is counted only once per call.
        return sizeOfRecursively(object, new HashMap(), output, "  ");
    }
    
    /**
     * Compares size of two objects should be equel to size of two objects calculated
     * separately.
     * 
     * @param o1 fitst object
     * @param o2 second object
     * @return array of integers: common size, fist and second unique sizes
     * @throws Exception
     */
    public static int[] compareObjectSizes(Object o1, Object o2)
    throws Exception
    {
        return compareObjectSizes(o1, o2, null);
    }
    
    /**
     * Compares size of two objects should be equel to size of two objects calculated
     * separately.
     * 
     * @param o1 fitst object
     * @param o2 second object
     * @param result writer witch prints size information
     * @return array of integers: common size, fist and second unique sizes
     * @throws Exception
     */
    public static int[] compareObjectSizes(Object o1, Object o2, Writer result)
    throws Exception
    {
        // Returns {common, o1 only, o2 only}. For example, if o1 is 48 bytes, o2 is 40 bytes and
        // they share a 16-byte child, the result is {16, 32, 24}.
        Map objectMap1 = new HashMap();
        int o1size = sizeOfRecursively(o1, objectMap1, result, "  ");
        // This check runs after o1 has been walked, so objectMap1 holds o1's whole graph. It
        // throws whenever o2 is reachable from o1, whether or not o2 also reaches o1.
        Integer idO1 = new Integer(System.identityHashCode(o1));
        Integer idO2 = new Integer(System.identityHashCode(o2));
        if (objectMap1.containsKey(idO2))
        {
            throw new IllegalStateException("Circular referencing detected. Objects 0x" + 
                    Integer.toHexString(idO1.intValue()) + " and 0x" + Integer.toHexString(idO2.intValue()) +
                    " are referencing to each other.");
        }
        Map objectMap2 = new HashMap();
        sizeOfRecursively(o2, objectMap2, result, "  ");
        // This walk adds o1's own objects to objectMap2. That does not change o2Alone, because
        // o2Alone is measured against objectMap1.
        int o1Alone = sizeOfRecursively(o1, objectMap2, null, "  ");
        int o2Alone = sizeOfRecursively(o2, objectMap1, null, "  ");
        // This relies on o1Alone skipping exactly the objects that o1size counted and that o2 also
        // reaches.
        int commonSize = o1size - o1Alone;
        return new int[] {commonSize, o1Alone, o2Alone};
    }

    /**
     * Calculates deep size of object and writes detail information about memory consuming
     * into output
     * 
     * @param object object to calculate size
     * @param map map of objects already calculated
     * @param output information about size of object, can be null
     * @return deep size of object
     * @throws Exception
     */
    private static int sizeOfRecursively(Object object, Map map, Writer output, String offset)
    throws Exception
    {
        int result = 0;
        if (object != null)
        {
            Class clazz = object.getClass();
            // Identity hash codes are not guaranteed unique. Two distinct objects with the same
            // code count as one.
            int hash = System.identityHashCode(object);
            Integer id = new Integer(hash);
            // An already-visited object and null both contribute 0 bytes here. The caller still
            // adds the reference slot.
            if (!map.containsKey(id))
            {
                map.put(id, object);
                if (clazz.isArray())
                {
                    int arraySize = sizeOfArrayRecursively(object, map, output, offset); 
                    result = arraySize;
                }
                else
                {
                    if (output != null)
                    {
                        output.write(offset);
                        output.write("Value of class ");
                        output.write(clazz.toString());
                        output.write("\n");
                        output.write(offset);
                        output.write("{\n");
                    }
                    // Fixed 8-byte header per instance, plus the deep content of every field.
                    result = sizeOfClass64;
                    int size = sizeOfObjectContent(object, clazz, map, output, offset + "  ");
                    result += size;
                    if (output != null)
                    {
                        output.write(offset);
                        output.write("} size = ");
                        output.write(String.valueOf(result));
                        output.write("\n");
                    }
                }
            }
            else
            {
                if (output != null)
                {
                    output.write(offset);
                    output.write("Value of class ");
                    output.write(clazz.toString());
                    output.write("\n");
                    output.write(offset);
                    output.write("* already calculated, only reference size is added\n");
                }
            }
        }
        else
        {
            if (output != null)
            {
                output.write(offset);
                output.write("null\n");
            }
        }
        // The deep total is rounded up to the next multiple of 8. For example, 8 header + 4 int +
        // 4 ref + 13 child = 29 becomes 32. An already rounded value passes unchanged.
        int notNormalized = result % mallocerInterval;
        if (notNormalized > 0)
        {
            result = result + mallocerInterval - notNormalized;
        }
        return result;
    }    
    
    /**
     * Calculates deep size of object content
     * 
     * @param object object to calculate size
     * @param clazz class of object that will be processed 
     * @param map map of objects already calculated
     * @return deep size of object
     * @throws Exception
     */
    private static int sizeOfObjectContent(Object object, Class clazz, Map map, Writer output, String offset)
    throws Exception
    {
        int result = 0;
        // Only fields declared by this exact class are read here. Inherited fields are added by
        // the superclass recursion at the end.
        Field[] fields =  clazz.getDeclaredFields();
        int length = fields.length;
        for (int i = 0; i < length; i++)
        {
            Field field = fields[i];
            int modifiers = field.getModifiers();
            // Static fields belong to the class, not the instance, so they are skipped.
            if (!Modifier.isStatic(modifiers))
            {
                Class type = field.getType();
                if (type.isPrimitive())
                {
                    int fieldSize = sizeOfPrimitive(type);
                    result += fieldSize;
                    if (output != null)
                    {
                        output.write(offset);
                        output.write("Primitive value ");
                        output.write(field.toString());
                        output.write(" size = ");
                        output.write(String.valueOf(fieldSize));
                        output.write("\n");
                    }
                }
                else
                {
                    // Accessibility is forced only for the read and then set back to false. This
                    // way the Field object is left as it was found.
                    boolean fieldWAccessible = field.isAccessible(); 
                    if (!fieldWAccessible)
                    {
                        field.setAccessible(true);
                    }
                    Object fieldValue = field.get(object);
                    if (!fieldWAccessible)
                    {
                        field.setAccessible(false);
                    }

                    if (output != null)
                    {
                        output.write(offset);
                        output.write("Object value ");
                        output.write(field.toString());
                        output.write("\n");
                        output.write(offset);
                        output.write("{\n");
                    }
                    
                    int fieldSize = sizeOfRecursively(fieldValue, map, output, offset + "  ");
                    
                    if (output != null)
                    {
                        output.write(offset);
                        output.write("} size with reference = ");
                        output.write(String.valueOf(fieldSize + sizeOfReference64));
                        output.write("\n");
                    }

                    result += fieldSize;
                    // Every non-static reference field costs 4 bytes, even when null, on top of
                    // the deep size of its target.
                    result += sizeOfReference64;
                }
            }
        }
        Class superClazz = clazz.getSuperclass();
        if (superClazz != null)
        {
            // The superclass uses the same offset, so inherited fields print at the same depth.
            // The recursion ends after Object.
            int superClassSize = sizeOfObjectContent(object, superClazz, map, output, offset);
            result += superClassSize;
        }
        return result;
    }
    
    /**
     * Calculates deep size of array
     * 
     * @param object array to calculate size
     * @param map map of objects already calculated
     * @return deep size of array
     * @throws Exception
     */
    private static int sizeOfArrayRecursively(Object object, Map map, Writer output, String offset)
    throws Exception
    {
        Class clazz = object.getClass();
        if (!clazz.isArray())
        {
            throw new IllegalArgumentException("Class " + clazz + " is not array");
        }
        // Every array starts with a 16-byte header, whatever its length or component type.
        int result = sizeOfArrayHeader64;
        Class type = clazz.getComponentType();
        int length = Array.getLength(object);
        if (type.isPrimitive())
        {
            int fieldSize = sizeOfPrimitive(type);
            result += sizeOfElements(length, fieldSize);
            if (output != null)
            {
                output.write(offset);
                output.write("Array of primitives length = ");
                output.write(String.valueOf(length));
                output.write("; size = ");
                output.write(String.valueOf(result));
                output.write("\n");
            }
        }
        else
        {
            if (output != null)
            {
                output.write(offset);
                output.write("Array of class ");
                output.write(type.toString());
                output.write("[] length = ");
                output.write(String.valueOf(length));
                output.write("\n");
                output.write(offset);
                output.write("{\n");
            }
                        
            for (int i = 0; i < length; i++)
            {
                Object fieldValue = Array.get(object, i);
                if (output != null)
                {
                    output.write(offset);
                    output.write("  ");
                    output.write("Element with index ");
                    output.write(String.valueOf(i));
                    output.write("\n");
                    output.write(offset);
                    output.write("  ");
                    output.write("{\n");
                }

                // Each element is walked with the shared map, so elements repeated in the array or
                // seen elsewhere add nothing beyond their slot.
                int fieldSize = sizeOfRecursively(fieldValue, map, output, offset + "    ");
                result += fieldSize;
                if (output != null)
                {
                    output.write(offset);
                    output.write("  ");
                    output.write("} size with reference = ");
                    output.write(String.valueOf(fieldSize + sizeOfReference64));
                    output.write("\n");
                }
            }
            // Reference slots are charged once for the whole array, at 4 bytes each, separately
            // from the element contents.
            result += sizeOfElements(length, sizeOfReference64);
            
            if (output != null)
            {
                output.write(offset);
                output.write("} size with references = ");
                output.write(String.valueOf(result));
                output.write("\n");
            }
        }
                
        return result;
    }
    
    /**
     * Calculates size of array elements
     * 
     * @param length count of array elements 
     * @param elementSize size of array element
     * @return size of array elements 
     */
    private static int sizeOfElements(int length, int elementSize)
    {
        // The first 4 bytes of elements are treated as fitting into the header and cost nothing.
        // For int[10]: 1 element fits, 9 × 4 = 36 bytes rounds up to 40, and the total is 16 + 40
        // = 56. For byte[3] all elements fit, so this returns 0. For long[] none fit.
        int firstBlock = sizeOfReference64;
        int elementsInFirstBlock = firstBlock / elementSize;
        length -= elementsInFirstBlock;
        int blockCount = 0;
        if (length > 0)
        {
            int numWp = (length * elementSize);
            // Ceiling division into 8-byte blocks.
            blockCount = numWp / mallocerInterval;
            if (numWp % mallocerInterval != 0)
            {
                blockCount++;
            }
        }
        return blockCount * mallocerInterval;
    }
    
    /**
     * Calculates size of primitive type
     * 
     * @param type type to calculate size 
     * @return size of primitive type 
     */
    private static int sizeOfPrimitive(Class type)
    {
        // Only the eight Java primitive types are accepted. void and reference types throw.
        if (!type.isPrimitive())
        {
            throw new IllegalArgumentException("Class " + type + " is not primitive");
        }
        int result = 0;
        if (type.equals(Byte.TYPE))
        {
            result = sizeOfByte();
        }
        else if (type.equals(Short.TYPE))
        {
            result = sizeOfShort();
        }
        else if (type.equals(Integer.TYPE))
        {
            result = sizeOfInt();
        }
        else if (type.equals(Long.TYPE))
        {
            result = sizeOfLong();
        }
        else if (type.equals(Float.TYPE))
        {
            result = sizeOfFloat();
        }
        else if (type.equals(Double.TYPE))
        {
            result = sizeOfDouble();
        }
        else if (type.equals(Boolean.TYPE))
        {
            result = sizeOfBoolean();
        }
        else if (type.equals(Character.TYPE))
        {
            result = sizeOfChar();
        }
        else
        {
            throw new IllegalArgumentException("Primitive class " + type + " is unknown");
        }
        return result;                
    }
        
    /**
     * Calculates size of byte primitive
     * 
     * @return size of byte 
     */
    public static int sizeOfByte()
    {               
        return 1;
    }
    
    /**
     * Calculates size of short primitive
     * 
     * @return size of short 
     */
    public static int sizeOfShort()
    {     
        return 2;
    }
    
    /**
     * Calculates size of integer primitive
     * 
     * @return size of integer 
     */
    public static int sizeOfInt()
    {               
        return 4;
    }
    
    /**
     * Calculates size of long primitive
     * 
     * @return size of long 
     */
    public static int sizeOfLong()
    {               
        return 8;
    }
    
    /**
     * Calculates size of float primitive
     * 
     * @return size of float 
     */
    public static int sizeOfFloat()
    {               
        return 4;
    }
    
    /**
     * Calculates size of double primitive
     * 
     * @return size of double 
     */
    public static int sizeOfDouble()
    {               
        return 8;
    }
    
    /**
     * Calculates size of boolean primitive
     * 
     * @return size of boolean 
     */
    public static int sizeOfBoolean()
    {           
        return 1;
    }
    
    /**
     * Calculates size of char primitive
     * 
     * @return size of char 
     */
    public static int sizeOfChar()
    {               
        return 2;
    }
    
    /**
     * Test of calculator of object size
     * 
     * @param argv no arguments should be provided
     */
    public static void main(String[] argv)
    {
        try
        {
            System.out.println("\n");

            Writer w = new PrintWriter(System.out);            
            sizeOf(new RPTNode("AAA", 0L), w);
            w.write("-----------------------------------------\n");
            w.flush();

            // Exits only on success. On an exception the trace is printed and main returns
            // normally.
            System.exit(0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
            
    // FIELDS
    
    /** Value of interval that calls mallocer.  */
    private final static int mallocerInterval = 8;
        
    /** Size of class header at 64bit JAVA  */
    private final static int sizeOfClass64 = 8;
        
    /** Size of reference (link to object) at 64bit JAVA  */
    private final static int sizeOfReference64 = 4;
        
    /** Size of array header at 64bit JAVA  */
    private final static int sizeOfArrayHeader64 = 16;
}
