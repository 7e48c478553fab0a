package com.zalrizo.util;

import com.zalrizo.util.dataloader.Tokenizer;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.IExpression;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.ValueBoolExpr;
import com.zalrizo.util.expr.bool.operations.AndBooleanOperation;
import com.zalrizo.util.expr.bool.operations.IBooleanOperation;
import com.zalrizo.util.expr.math.MathExpr;
import com.zalrizo.util.map.ObjectToDoubleHashMap;
import com.zalrizo.util.mutabletypes.MutableBoolean;
import com.zalrizo.util.mutabletypes.MutableCharacter;
import com.zalrizo.util.mutabletypes.MutableDouble;
import com.zalrizo.util.mutabletypes.MutableFloat;
import com.zalrizo.util.mutabletypes.MutableInteger;
import com.zalrizo.util.mutabletypes.MutableLong;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class UtilityFunctions {
	
	/**
	 * 24 * 60 * 60 * 1000 milliseconds; convertTimeToCurrentDate uses it to wrap a time of day
	 * back into the range 0 up to one day.
	 */
	public static final long MSEC_IN_A_DAY = 86400000L;
	
	public static final char UNDERLINE_CHAR = '_';
	
	public static final char SPACE_CHAR = ' ';
    
	/**
	 * Used as both prefix and suffix by the one-argument substituteEnvironmentVariables, so a name
	 * wrapped as %NAME% is looked up and replaced.
	 */
	public static final char ENV_VARIABLE_CHAR = '%';
	
	/**
	 * Joins the user name and the host name in getUserAndHostSpecificProcessName.
	 */
	public static final char USERNAME_HOST_DIVIDER_CHAR = '@';
	
	/**
	 * Alignment codes for alignString. Only RIGHT_ALIGN and CENTER_ALIGN change the placement;
	 * LEFT_ALIGN, NO_ALIGN and any other value all put the text at the left edge of the padded
	 * field.
	 */
	public static final int LEFT_ALIGN = 0;
	
	public static final int CENTER_ALIGN = 1;
	
	public static final int RIGHT_ALIGN = 2;
	
	public static final int NO_ALIGN = 3;

    /** String with characters, prohibitted in file names */
    public static final String PROHIBITED_FILE_NAME_CHARACTERS = "\\/:*?\"<>|";

    /** characters not allowed as part of a general string value (the same as BoolExpr refuses) */
    public static final char[] STRING_VALUE_FORBIDDEN_CHARACTERS = "\"\\\n\r\t'".toCharArray();

    /** Character which used in string pattern to substitute any symbol in processed string */
    private static final char ONE_SYMBOL_SUBSTITUTE_CHAR = '?';

    /** Character which used in string pattern to substitute any string in processed string */
    public static final char SOME_SYMBOLS_SUBSTITUTE_CHAR = '*';
    
	/** Character which used in string pattern to substitute any string in processed string according to SQL standart */
    public static final char SOME_SYMBOLS_SUBSTITUTE_CHAR_SQL = '%';
	
	/**
	 * extensions for executables on windows
	 * {0} points the place where tool name is placed
	 */
	protected static final String[] WINDOWS_EXTENSIONS = { "{0}", "{0}.bat", "{0}.com", "cmd.exe /c {0}.pl" };

	/**
	 * interval of process state check for Windows specific code
	 */
	protected static final long PROCESS_STATE_CHECK_INTERVAL = 5000;

	/** prefix of variable names looked up first when substituting variables */
	private static final String PROPERTY_NAME_PREFIX = "var.";
	
	/**
	 * Every member is static; the private constructor keeps the class from being instantiated.
	 */
	private UtilityFunctions() {
	}
    
	/**
	 * Plain concatenation: the global name space comes first and no separator is inserted between
	 * it and value.
	 */
	public final static String adjustForGlobalNameSpace(String value) {
		return GlobalSystem.getGlobalNameSpace() + value;
	}

	/**
	 * Keeps the order of allItems and any duplicates in it. Membership is tested through
	 * indexOfInArray (equals, with null matching null), so the cost is allItems.length times
	 * itemsToExclude.length comparisons.
	 */
	public static <T> T[] excludeFromArray(T[] allItems, Object[] itemsToExclude) {
		Vector resultItemsVector = new Vector(allItems.length);
		for(int i = 0; i < allItems.length; i++)
			if (UtilityFunctions.indexOfInArray(allItems[i], itemsToExclude) < 0)
				resultItemsVector.addElement(allItems[i]);
		// The result is created with the runtime component type of allItems rather than Object, so
		// a String[] input comes back as a real String[] behind the generic type.
		T[] resultItems = (T[])Array.newInstance(allItems.getClass().getComponentType(), resultItemsVector.size());
		resultItemsVector.copyInto(resultItems);
		return resultItems;
	}
    
	/**
	 * Returns the items of allItems that equal no item of itemsToExclude, ignoring case.
	 */
	public static String[] excludeFromStringArrayIgnoreCase(String[] allItems, String[] itemsToExclude) {
		// Every element of allItems must be non-null because equalsIgnoreCase is called on it; a
		// null entry in itemsToExclude simply never matches.
		List<String> result = new ArrayList<String>(allItems.length);
		for (int i = 0; i < allItems.length; i++) {
			boolean excluded = false;
			// The !excluded condition stops the inner scan at the first match.
			for (int j = 0; j < itemsToExclude.length && !excluded; j++)
				excluded = allItems[i].equalsIgnoreCase(itemsToExclude[j]);
			if (!excluded)
				result.add(allItems[i]);
		}
		return result.toArray(new String[result.size()]);
	}

	/**
	 * Loads a text resource of delimited values: the first line holds the column names, each
	 * further non-empty line one row.
	 * @return the column names and the rows, or null (logged) if the resource cannot be loaded
	 */
	public static Pair<String[], List<String[]>> loadDelimitedValueResourceWithHeader(String resourceName, String delimiter) {
		String text;
		try {
			text = ResourceLoader.loadAsString(resourceName);
		}
		catch (ResourceLoaderException e) {
			// The caller learns of the failure only through the null result; the exception itself
			// goes to the error log.
			GlobalSystem.getLogFacility().error().write(e);
			return null;
		}
		// Splits on LF or CRLF; empty lines at the very end disappear because String.split without
		// a limit drops trailing empty strings.
		String[] lines = text.split("\\r?\\n");
		// Pattern.quote makes the delimiter literal, so "|" or "." split on that character instead
		// of acting as regular-expression syntax.
		String quotedDelimiter = java.util.regex.Pattern.quote(delimiter);
		// The limit -1 keeps trailing empty fields, so "a,b," yields three columns; the header is
		// always the first line, even when it is empty.
		String[] header = lines.length > 0 ? lines[0].split(quotedDelimiter, -1) : new String[0];
		List<String[]> rows = new ArrayList<String[]>(Math.max(lines.length - 1, 0));
		// Rows start after the header; blank lines are skipped, and rows are not checked against
		// the number of header columns.
		for (int i = 1; i < lines.length; i++)
			if (lines[i].length() > 0)
				rows.add(lines[i].split(quotedDelimiter, -1));
		return new Pair<String[], List<String[]>>(header, rows);
	}

	public static char[] excludeFromArray(char[] allItems, char[] itemsToExclude) {
		// Collects the kept chars in order in a StringBuilder and converts once at the end; each
		// char is checked by a linear scan of itemsToExclude.
		StringBuilder result = new StringBuilder(allItems.length);
		for (int i = 0; i < allItems.length; i++)
			if (UtilityFunctions.indexOfInArray(allItems[i], itemsToExclude) < 0)
				result.append(allItems[i]);
		return result.toString().toCharArray();
	}

	public static int[] excludeFromArray(int[] allItems, int[] itemsToExclude) {
		
		/* sort the items to exclude for efficiency */
		int itemsToExludeLength = itemsToExclude.length;
		// The exclusions are copied before sorting so the caller's array keeps its order; sorting
		// turns each lookup into a binary search, O(log m) instead of a linear scan.
		int[] itemsToExcludeCopy = new int[itemsToExludeLength];
		
		System.arraycopy(itemsToExclude, 0, itemsToExcludeCopy, 0, itemsToExludeLength);		
		Arrays.sort(itemsToExcludeCopy);

		IntArrayList resultList = new IntArrayList();
        	
		int allItemsLength = allItems.length;

		for (int i = 0; i < allItemsLength; i++) {
			int item = allItems[i];
			int index = Arrays.binarySearch(itemsToExcludeCopy, item);
			// binarySearch returns a negative insertion point for an absent value, so only values
			// absent from the exclusions are kept, in their original order and with duplicates.
			if (index < 0)
				resultList.add(item);
		}
		return resultList.toArray();
	}
	
	/**
	 * returns distict array of passed objects
	 */
	public static Object[] distinctArray(Object[] array){
		// Duplicates are removed by equals and hashCode; a HashSet keeps no order, so the result's
		// order is unrelated to the input's.
		HashSet set = new HashSet();
		addAll(set, array);
		// Typed like the input array and sized to set.size() exactly, so toArray fills this very
		// array instead of allocating another.
		Object[] resultItems = (Object[])Array.newInstance(array.getClass().getComponentType(), set.size());
		return set.toArray(resultItems);
	}
    
	/**
	 * finds and returns objects shared by passed arrays
	 * 
	 * @param firstArray first array
	 * @param secondArray second array
	 * @return array which contains objects shared by passed arrays or empty array
	 * if no objects are shared
	 */
	public static <T> T[] findIntersectionOfArrays(T[] firstArray,
			Object[] secondArray) {
		

		/* collection for all results
		 * size is set to the smallest array size
		 */ 
		Collection commonElements = new ArrayList(Math.min(firstArray.length, secondArray.length));
		
		/* add each distinct element of firstArray which is also present in secondArray */ 
		for (int i = 0; i < firstArray.length; i++) {
			/* find if the given element belongs to both arrays */
			if (indexOfInArray(firstArray[i], secondArray) != -1)
				/* check if such element if has already been added */
				if (!commonElements.contains(firstArray[i]))
					/* add the element if it has not been added yet */
					commonElements.add((firstArray[i]));
		}
		
		/* construct results array of the same type as firstArray */
		T[] resultItems = (T[]) Array.newInstance((firstArray
				.getClass().getComponentType()), commonElements.size());

		/* put the collection elements into array */		
		commonElements.toArray(resultItems);

		// The result follows the order of first appearance in firstArray with duplicates dropped;
		// with n and m elements the work is about n*m equals calls plus the contains checks on the
		// growing list.
		return resultItems;
	}

	/**
	 * Returns the first index whose string equals item ignoring case; a null item matches only a
	 * null element, through the == test.
	 */
	public final static int indexOfInStringArrayIgnoreCase(String item, String[] anArray) {
		for (int i = 0; i < anArray.length; i++)
			if ((item == anArray[i]) || (item != null && item.equalsIgnoreCase(anArray[i])))
				return i;
		return -1;
	}
	
	
	/** 
	 * Finds the index of the first object in an array equal to a passed object
	 * 
	 * @param objToFind the object being searched for in the array
	 * @param anArray the array containing the object
	 * @return the index of the first occurence of the object in the array or -1 if the object cannot be found.
	 */
	public final static int indexOfInArray(Object objToFind, Object[] anArray) {
		// The == test lets a null objToFind match a null element; otherwise equals is called on
		// objToFind, never on the array elements.
		for (int i = 0; i < anArray.length; i++)
			if ((objToFind == anArray[i]) || (objToFind != null && objToFind.equals(anArray[i])))
				return i;
		return -1;
	}

	public final static int indexOfInArray(int value, int[] anArray) {
		for (int i = 0; i < anArray.length; i++)
			if (value == anArray[i])
				return i;
		return -1;
	}

	/**
	 * Finds the value in the input array
	 * 
	 * @param value the value being searched
	 * @param anArray the array containing the value
	 * @return the index of the first occurence of the value in the array or -1 if it cannot be found.
	 */
	public final static int indexOfInArray(char value, char[] anArray) {
		for (int i = 0; i < anArray.length; i++)
			if (value == anArray[i])
				return i;
		return -1;
	}

	/**
	 * Merge two arrays into a single array
	 * Special implementation for Object[]
	 * Returns new array where elements of the first array are followed by
	 * elements of the second array
	 * @param array1 the first array to merge
	 * @param array2 the second array to merge
	 */
	public static <T> T[] uniteArrays(T[] array1, T[] array2) {
		int count = array1.length + array2.length;
		Class array1Type = array1.getClass().getComponentType();
		Class array2Type = array2.getClass().getComponentType();
		// If array2's component type cannot be stored in an array of array1's component type, a
		// plain Object[] is made instead, so its runtime type is then Object[] whatever T is; e.g.
		// a String[] and an Integer[] give an Object[] holding both.
		T[] union = (array1Type.isAssignableFrom(array2Type))
			? (T[])Array.newInstance(array1Type, count)
			: (T[])new Object[count];
		// array1's elements come first, then array2's, each copied in order.
		System.arraycopy(array1, 0, union, 0, array1.length);
		System.arraycopy(array2, 0, union, array1.length, array2.length);
		return union;
	}
    
	/**
	 * Merge two arrays into a single array
	 * Special implementation for int[]
	 * Returns new array where elements of the first array are followed by
	 * elements of the second array
	 * @param array1 the first array to merge
	 * @param array2 the second array to merge
	 */
	public static int[] uniteArrays(int[] array1, int[] array2) {
		int count = array1.length + array2.length;
		int[] union = new int[count];
		System.arraycopy(array1, 0, union, 0, array1.length);
		System.arraycopy(array2, 0, union, array1.length, array2.length);
		return union;
	}
    
	public static boolean[] uniteArrays(boolean[] array1, boolean[] array2) {
		int count = array1.length + array2.length;
		boolean[] union = new boolean[count];
		System.arraycopy(array1, 0, union, 0, array1.length);
		System.arraycopy(array2, 0, union, array1.length, array2.length);
		return union;
	}
	    
	public static boolean haveNotEmptyIntersection(Object[] array1, Object[] array2) {
		// The set is pre-sized from PrimeNumbers.getNearestGreaterPrime of array1's length with
		// load factor 1; each element of array2 then costs one hash lookup, and the first hit ends
		// the search.
		Set set = new HashSet(PrimeNumbers.getNearestGreaterPrime(array1.length), 1f);
		addAll(set, array1);
		for (int i = 0; i < array2.length; i++) {
			if (set.contains(array2[i]))
				return true;
		}
		return false;
	}
        
	/**
	 * Nested loops: at most n*m comparisons, returning at the first equal pair; an empty array on
	 * either side gives false.
	 */
	public static boolean haveNotEmptyIntersection(int[] array1, int[] array2) {
		for (int i = 0; i < array1.length; i++)
			for (int j = 0; j < array2.length; j++)
				if (array1[i] == array2[j])
					return true;
		return false;
	}
	
	/**
	 * True when every element of array2 occurs in array1, i.e. array2 is a subset. An empty array1
	 * contains only an empty array2, while an empty array2 is contained in any non-empty array1.
	 */
	public static boolean isArrayContained(Object[] array1,
											Object[] array2) {
		if(array1.length == 0)
			return (array2.length == 0);
		Set set = new HashSet(PrimeNumbers.getNearestGreaterPrime(array1.length), 1f);
		addAll(set, array1);
		for(int j=0; j<array2.length; j++){
			if (!set.contains(array2[j]))
				return false;
		}
		return true;
	}

	/**
	 * Same subset test for ints, with a linear search of array1 for each element of array2.
	 */
	public static boolean isArrayContained(int[] array1,
											int[] array2) {
		if(array1.length == 0)
			return (array2.length == 0);
		for(int j=0; j<array2.length; j++){
			if(indexOfInArray(array2[j], array1) == -1)
				return false;
		}
		return true;
	}
	
    /**
     * Java-serializes the object and widens each byte to a char from 0 to 255; the result carries
     * bytes rather than readable text, and stringToObject reverses both steps.
     */
    public static String objectToString(Object object) {
        return bytesToString(objectToBytes(object));
    }

    
    public static String bytesToString(byte[] bytes) {
        return bytesToString(bytes, 0, bytes.length);
    }
    
    /**
     * Each byte is masked with 0xff so negative bytes become chars 128 to 255 instead of
     * sign-extended values; e.g. byte -1 becomes char 255, and stringToBytes casts it back to -1.
     */
    public static String bytesToString(byte[] bytes, int offset, int len) {
        char[] chars = new char[len];
        for(int i = 0 ; i < len ; i++, offset++)
            chars[i] = (char)(bytes[offset] & 0xff);
        return new String(chars);
    }
    
    /**
     * Standard Java serialization: the object and everything it references must be Serializable,
     * otherwise writeObject throws NotSerializableException, which is an IOException.
     */
    public static byte[] objectToBytesWithException(Object object) throws IOException{
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(os);
        oos.writeObject(object);
        oos.flush();
        return os.toByteArray();
    }
    
    /**
     * A failure is printed to standard error and reported as null rather than thrown.
     */
    public static byte[] objectToBytes(Object object){
        try{ 
			return objectToBytesWithException(object);
        }catch(IOException e){
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * A null or empty string gives null without any attempt to deserialize.
     */
    public static Object stringToObject(String string){
        byte[] bytes = stringToBytes(string);
        return bytes == null || bytes.length == 0 ? null : bytesToObject(bytes);
    }
    
    /**
     * Keeps only the low 8 bits of each char, so the mapping round-trips only for text made by
     * bytesToString, whose chars are all in 0 to 255.
     */
    public static byte[] stringToBytes(String string){
		if(string == null)
			return null;
        int length = string.length();
        byte[] bytes = new byte[length];
        for(int i = 0 ; i < length ; i++)
            bytes[i] = (byte)string.charAt(i);
        return bytes;
    }
    
    /**
     * The bytes must start with a Java serialization stream header, and every class named in them
     * must be loadable, otherwise ClassNotFoundException.
     */
    public static Object bytesToObjectWithException(byte[] bytes) throws IOException, ClassNotFoundException{
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        ObjectInputStream ois = new ObjectInputStream(is);
        return ois.readObject();
    }
    
    /**
     * Both failure kinds print a stack trace and return null, which the caller cannot tell apart
     * from a serialized null.
     */
    public static Object bytesToObject(byte[] bytes) {
        try{
	        return bytesToObjectWithException(bytes);
        }catch (IOException e) {
            e.printStackTrace();
            return null;
		}catch(ClassNotFoundException e){
	        e.printStackTrace();
	        return null;
		}
    }
    
	public static String getResourceSeparator(int kindOfSystem) {
		String delimiter;
		// Only FILE_SYSTEM uses the platform separator (a backslash on Windows); DIRECTORY_SYSTEM
		// and every other kind use "/".
		switch (kindOfSystem){
			case GlobalDefs.DIRECTORY_SYSTEM:
				delimiter = "/";
				break;
			case GlobalDefs.FILE_SYSTEM:
				delimiter = System.getProperty("file.separator");
				break;
			default:
				delimiter = "/";
		}
		return delimiter;
	}
		
    
	/**
	 * Returns resource separator for the given path protocol
	 */
	public static String getResourceSeparator(String protocol){
		
		String delimiter;
		
		// Only the "file" protocol gets the platform separator; "directory", "classpath", unknown
		// names and null all get "/". Calling equals on the literal makes a null protocol simply
		// fall through.
		if ("directory".equals(protocol))
			delimiter = "/";
		else if ("file".equals(protocol))
			delimiter = System.getProperty("file.separator");
		else if ("classpath".equals(protocol))
			delimiter = "/";
		else
			delimiter = "/";
		 
		return delimiter;
	}	
	
	/**
	 * Returns resource separator for the given resource path
	 */
	public static String getResourceSeparator(ResourceLoader.ResourcePath path){
		return getResourceSeparator(path.getProtocol());
	}
		
    /**
     * Split an input string into set of tokens using a set of delimiters
     * @param tokenString the string which should be split into tokens
     * @param delimiters a set of delimiters used for splitting the input string into tokens
     * @return a Vector of tokens
     */
    public static Vector getTokenVector(String tokenString, String delimiters) {
		// StringTokenizer treats each character of delimiters as a separator and never yields
		// empty tokens, so ",a,,b," with "," gives just a and b.
		StringTokenizer st = new StringTokenizer(tokenString,delimiters);
		Vector tokens = new Vector(st.countTokens());
		while (st.hasMoreElements())
           tokens.addElement(st.nextElement());
		return tokens;
	}
	
	/**
	 * Returns array of tokens, withou "trim" performed on each token
	 */					
	public static String[] getTokens(String tokenString, String delimiters){
		return getTokens(tokenString, delimiters, false);
	}
    
    public static String[] getTokens(String tokenString, String delimiters, boolean doTrimBlanks) {
        return getTokens(tokenString, delimiters, doTrimBlanks, true);
    }
    
    public static String[] getTokens(String tokenString, String delimiters, boolean doTrimBlanks, boolean skipEmpty) {
        // Null or blank text, or a null or empty delimiter set, returns the shared
        // EmptyArrays.STRING_ARRAY instance instead of a new array.
        if (tokenString != null && delimiters != null && !tokenString.trim().equals("") && delimiters.length() != 0) {
            // With skipEmpty, StringTokenizer merges runs of delimiters, so no empty token comes
            // from adjacent delimiters; otherwise the project's Tokenizer splits the text and its
            // countTokens sizes the array.
            if (skipEmpty) {
                StringTokenizer st = new StringTokenizer(tokenString, delimiters);
                // countTokens sizes the array exactly before the loop consumes the tokens, so i
                // never runs past its end.
                String[] tokens = new String[st.countTokens()];
                int i = 0;
                while (st.hasMoreElements()) {
                    tokens[i] = (String)st.nextElement();
                    if (doTrimBlanks)
                        tokens[i] = tokens[i].trim();
                    i++;
                }
                return tokens;
            } else {
                Tokenizer st = new Tokenizer(tokenString, delimiters);
                String[] tokens = new String[st.countTokens()];
                int i = 0;
                while (st.hasMoreTokens()) {
                    tokens[i] = st.nextToken();
                    if (doTrimBlanks)
                        tokens[i] = tokens[i].trim();
                    i++;
                }
                return tokens;
                
            }
            
        } else
            return EmptyArrays.STRING_ARRAY;
    }
    
    
    /**
     * Tokenizes the <code>text</code> using the whole <code>delimiter</code> string
     * (not a set of delimiter characters) and returns array of tokens.
     * 
     * @param text the string to be tokenized.
     * @param delimiter the whole delimiter string.
     * @return a <tt>String</tt> array of tokens, empty if <code>text</code> is blank
     *         or <code>delimiter</code> is empty.
     */
    public static String[] getTokensWithFullDelimeter(String text, String delimiter){
    	// Defaults: no trimming, and an empty remainder after the last delimiter is left out.
    	return getTokensWithFullDelimeter(text, delimiter, false, true); 	
    }
    
    /**
     * Tokenizes the <code>text</code> using the whole <code>delimiter</code> string.
     * If <code>skipEmpty</code> is false, every token is trimmed and an empty token is
     * returned between adjacent delimiters and after a trailing delimiter.
     */
    public static String[] getTokensWithFullDelimeter(String text, String delimiter,
            boolean doTrimBlanks, boolean skipEmpty) {
        // Null or blank text, or a null or empty delimiter, returns the shared empty array without
        // tokenizing.
        if ((text == null) || (delimiter == null) || (text.trim().equals("")) || (delimiter.length() == 0)) {
            return EmptyArrays.STRING_ARRAY;
        }

        // This branch matches the whole delimiter string rather than single characters. Empty
        // tokens between adjacent delimiters are still added; only an empty remainder after the
        // last delimiter is left out, so "a::b:" with ":" gives "a", "" and "b".
        if (skipEmpty) {
            String tokenString = text;
            List<String> resultList = new ArrayList<String>();
            int delimLength = delimiter.length();
            int index;
            do {
                // Each pass cuts the text just after the found delimiter, so the next indexOf
                // searches only the rest; the do-while ends after the pass that finds none and
                // adds the remaining text when it is not empty.
                index = tokenString.indexOf(delimiter);
                if (index >= 0) {
                    resultList.add(doTrimBlanks ? tokenString.substring(0, index).trim() : tokenString.substring(0,
                            index));
                    tokenString = tokenString.substring(index + delimLength);
                } else if (tokenString.length() > 0) {
                    resultList.add(doTrimBlanks ? tokenString.trim() : tokenString);
                }
            } while (index >= 0);
            return resultList.toArray(new String[resultList.size()]);
        }
        // Here every token is trimmed whatever doTrimBlanks says, and empty tokens are kept
        // everywhere: "a::b:" with ":" gives "a", "", "b" and "".
        try {
            String emptyToken = "";
            int delimiterLen = delimiter.length();
            // endIndx starts at minus the delimiter length so that the first startIndx computes to
            // 0; each later start lies just past the previous delimiter.
            int startIndx = 0,  endIndx = -delimiterLen;
            // The loop stops once a pass found no further delimiter and set endIndx to the text
            // length; text ending with the delimiter therefore yields one last empty token.
            while (endIndx != text.length()) {
                startIndx = endIndx + delimiterLen;
                endIndx = text.indexOf(delimiter, startIndx);
                if (-1 == endIndx)
                    endIndx = text.length();
                // A delimiter right at startIndx makes start equal end, which gives the empty
                // token.
                String token = startIndx < endIndx ? text.substring(startIndx, endIndx).trim() : emptyToken;
                tokenList_.add(token);
            }

            return tokenList_.toArray(new String[tokenList_.size()]);
        } finally {
            // The static tokenList_ holds only the tokens of the current call; clearing it in
            // finally leaves it empty for the next call, even when an exception left the loop.
            tokenList_.clear(); // the list is reused by the next call
        }

    }
    
    /* Keep it as field instead of local variable inside the method */
    static List<String>  tokenList_ = new ArrayList<String>(); 
	
	public static int[] getIntTokens(String tokenString, String delimiters) {
    	// Null text gives null. Every token must be decimal int text, otherwise Integer.valueOf
    	// throws NumberFormatException; adjacent delimiters are merged by StringTokenizer.
    	if( null == tokenString )
    		return null;
        StringTokenizer st = new StringTokenizer(tokenString,delimiters);
        int[] tokens = new int[st.countTokens()];
        int i = 0;
        while (st.hasMoreElements())
           tokens[i++] = Integer.valueOf((String)st.nextElement()).intValue();
        return tokens;
    }
    
    /**
     * runs full garbage collection
     */
    public static void runFullGarbageCollection() {
        Runtime rt = Runtime.getRuntime();
        long wasFree;
        long isFree = rt.freeMemory();
        // Repeats gc while each run still raises the free-memory figure and stops at the first run
        // that frees nothing more; pending finalizers are then run once.
        do {
            wasFree = isFree;
            rt.gc(); 
            isFree = rt.freeMemory();
        } while (
                isFree > wasFree
           );
        
       rt.runFinalization(); // to clear
              
    }
    
	/**
	 * changes all spaces in the input string to underlines
	 * @param str the string to process
	 * @return str wiith all spaces changed to underlines		
	 */
	public static String convertSpacesToUnderlines(String str){
		return str.replace(SPACE_CHAR, UNDERLINE_CHAR);
	}	
	
	/**
	 * changes all spaces in the input string to underlines	
	 */
	public static StringBuilder convertSpacesToUnderlines(StringBuilder buffer){
		// Returns a new builder and leaves the argument unchanged, unlike the startPos overload,
		// which edits the given builder in place and returns that same instance.
		return new StringBuilder(convertSpacesToUnderlines(buffer.toString()));
	}
	
	public static StringBuilder convertSpacesToUnderlines(StringBuilder buffer, int startPos){
		int len = buffer.length();
		// Only positions from startPos on change; a startPos at or past the length changes
		// nothing, and a negative one throws from charAt.
		for(int i = startPos ; i < len ; i++)
		{
			if(buffer.charAt(i) == SPACE_CHAR)
				buffer.setCharAt(i, UNDERLINE_CHAR);
		}
		return buffer;
	}
		
    /**
     * Removes every ' ' (tabs and other whitespace stay) by copying the runs between spaces: "a b
     * c" gives "abc". lastNonSpacePosition always points just past the last space seen.
     */
    public static String convertToNonSpaced(String str){
    	StringBuilder buffer = new StringBuilder(str.length());
    	int lastNonSpacePosition = 0;
    	for(int i = 0 ; i < str.length() ; i++){
    		if(str.charAt(i) != SPACE_CHAR)
    			continue;
    		buffer.append(str.substring(lastNonSpacePosition, i));
    		lastNonSpacePosition = i+1;
    	} 
    	buffer.append(str.substring(lastNonSpacePosition));
    	return buffer.toString();
    }
	
	
	/**
	 *	changes all underlines in the input string to spaces	
	 */
	public static String convertUnderlinesToSpaces(String str){
		return str.replace(UNDERLINE_CHAR, SPACE_CHAR);
	}
	
	public static final String trimTrailingDots(String str, boolean trimSingleTrailingDot) {
		// Counts dots from the end: "abc..." loses all three, while a single trailing dot as in
		// "abc." goes only when trimSingleTrailingDot is set. A string of dots only, such as
		// "...", becomes empty.
		if (str != null && str.length() > 0) {
			int dotCount = 0;
			while (dotCount < str.length() && str.charAt(str.length() - dotCount-1) == '.') {
				dotCount++;
			}
			if ((dotCount > 1 || (trimSingleTrailingDot && dotCount == 1)))
				str = str.substring(0, str.length()-dotCount);
		}
		return str;
	}
	
	public static final String intArrayToString(int[] values) {
		// Null and empty arrays both print as "[empty]", others as "[1, 2, 3]"; the capacity of
		// ten chars per value is only a sizing guess for the builder.
		if (null != values && 0 != values.length) {
			StringBuilder buff = new StringBuilder(values.length * 10);
			buff.append('[');
			for (int i = 0; i < values.length; i++) {
				if (i > 0) {
					buff.append(", ");
				}
				buff.append(values[i]);
			}
			buff.append(']');
			return buff.toString();
		} else {
			return "[empty]";
		}
	}

	/**
	 * Same layout as intArrayToString, printing true and false.
	 */
	public static final String booleanArrayToString(boolean[] values) {
		if (null != values && 0 != values.length) {
			StringBuilder buff = new StringBuilder(values.length * 10);
			buff.append('[');
			for (int i = 0; i < values.length; i++) {
				if (i > 0) {
					buff.append(", ");
				}
				buff.append(values[i]);
			}
			buff.append(']');
			return buff.toString();
		} else {
			return "[empty]";
		}
	}

	/** returns relative path to the absoluteFile adjusted to basePath */
    public static String getRelativePath(String absolutePath, String basePath) {
    	// Null or empty arguments return absolutePath unchanged.
    	if (null == absolutePath || null == basePath || 0 == absolutePath.length() || 0 == basePath.length())
    		return absolutePath;
    	String oneLevelUpString = ".."; 
    	String directoryProtocolPrefix = "directory://";
		String fileProtocolPrefix = "file://";
    	// if the result is started from our protocol, remove our protocol prefix. But for files 
    	//    (originating from the dbase script section) we have to use File.separatorChar
    	int startingSymbolNumber = 0;
    	char separator;
    	if (absolutePath.startsWith(directoryProtocolPrefix) || basePath.startsWith("/")) {
			startingSymbolNumber = directoryProtocolPrefix.length();
			separator = '/';
		}
		else {
			if (absolutePath.startsWith(fileProtocolPrefix))
				startingSymbolNumber = fileProtocolPrefix.length();
			separator = File.separatorChar;
		}
		StringBuilder returnValue = new StringBuilder();
		int i = 0;
		// Advances i while both paths have the same character; i ends at the first differing
		// index, or at the shorter length.
		for (; i < absolutePath.length() && i < basePath.length() && absolutePath.charAt(i) == basePath.charAt(i); i++);
		// check if the paths have any common prefix
		if (--i != -1) {
			// look for the last "/"			
			while (i >= startingSymbolNumber && absolutePath.charAt(i) != separator)				
				i--;			
			if ( i >= 0) {				
				returnValue.append(absolutePath.substring(i+1));				
				// for each "/" in the pathBase go one step back
				for (int j = basePath.length()-1; j > i; j--) {					
					if (basePath.charAt(j) == separator )						
						returnValue.insert(0, oneLevelUpString+separator);					
				}
				return returnValue.toString();		
			}
		}
		// Without a shared prefix the absolute path is returned as it is.
		return absolutePath;
    }
	
    /**
     * determines if the given path is absoulte or relative
     * @param path the path to investigate
     * @return true if path is absolute, false otherwise
     */
    public static boolean isAbsolutePath(String path) {
    	
    	// Absolute means starting with the platform separator or a drive spec such as "C:"
    	// followed by more text. "C:" alone is not absolute, and since only File.separatorChar
    	// counts, "/x" is not absolute on Windows and a leading backslash is not on Unix.
    	if (path.length() == 0)
			return false;

		/* if the first character is file separator*/
		if (path.charAt(0) == File.separatorChar)
			return true;
		
		/* if we have microsoft canon file name C:\...*/
		if ((path.length() > 2)
				&& Character.isLetter(path.charAt(0))
				&& (path.charAt(1) == ':'))
			return true;		
		
		/* otherwise path is definitely not absolute */
		return false;
    }
    
    /**
     * Anything Double.valueOf accepts counts, including "NaN", "Infinity", "1e3", surrounding
     * whitespace and a trailing d or f. A null argument is not handled, since only
     * NumberFormatException is caught.
     */
    public static boolean isDoubleNumber(String analizedText) {
        boolean isNumber = false;
        try {
            Double.valueOf(analizedText);
            isNumber = true;
        } catch(NumberFormatException ex) {
        }
        
        return isNumber;
    }
    
    public static StringBuilder alignString(StringBuilder buf, String str, int spaceLen, int align) {
    	// Pads str with spaces to spaceLen chars. Centering puts the smaller half on the left:
    	// "abc" in 8 starts at (8 - 3) >> 1 = 2, giving 2 spaces before and 3 after. A str as long
    	// as spaceLen or longer is appended unpadded and uncut.
    	int strLen = str.length();
        if (strLen < spaceLen) {
        	char[] spaceArray = new char[spaceLen];
            for (int i = 0; i < spaceLen; i++) {
                spaceArray[i] = ' ';
            }
            if (align == RIGHT_ALIGN)
            	System.arraycopy(str.toCharArray(), 0, spaceArray, spaceLen - strLen, strLen);
            else if (align == CENTER_ALIGN)
            	System.arraycopy(str.toCharArray(), 0, spaceArray, (spaceLen - strLen) >> 1, strLen);
            else
            	System.arraycopy(str.toCharArray(), 0, spaceArray, 0, strLen);    
            buf.append(spaceArray);
       	} 
        else {
        	buf.append(str);
        }
        return buf;
    }
    
    public static StringBuffer alignString(StringBuffer buf, String str, int spaceLen, int align) {
        // The StringBuffer variant formats into a temporary StringBuilder and appends that to buf.
        buf.append(alignString(new StringBuilder(), str, spaceLen, align));
        return buf;
    }
    
    public static String breakString(String source, int length, String brake) {
    	return breakString(source, length, brake, false);
    }
    
    /**
     * Returns the last position of the first character of find that occurs in source, checking
     * find's characters in their order; it is not the last position of any of them. With find " ,"
     * and source "a,b c,d" it returns 3, the space, although a comma sits later at 5.
     */
    public static int lastIndexOfOneOf(String source, String find) {
    	int result = -1;
    	for (int i = 0; i < find.length(); i++) {
			result = source.lastIndexOf(find.charAt(i));
    		if (result >= 0)
    			break;
    	}
    	return result;
    }
    
    public static String breakString(String source, int length, String brake, boolean preserveWords) {
    	// Cuts source into pieces of length chars joined by brake. With preserveWords, a piece
    	// whose next char is not a word delimiter is shortened to end at a delimiter found by
    	// lastIndexOfOneOf, and the next piece starts right after it. Example: "hello world foo"
    	// with 8, "\n" and true gives "hello \nworld \nfoo".
    	StringBuilder result = new StringBuilder();
    	final String WORD_DELIMITERS = " \t!@#$%^&*()_+|`~,.?/\\:;'\"";
		int l = source.length();
        for (int i = 0; i < l; i += length) {
            if ((i + length) > l) {
                // The last piece may be shorter; length is reduced so substring stays inside
                // source.
                length = (l - i);
            }
            String append = source.substring(i, i + length);
            if (source.length() >= i + length + 1 && preserveWords
            		&&  WORD_DELIMITERS.indexOf(source.substring(i + length, i + length + 1)) < 0) {
            	int pos = lastIndexOfOneOf(append, WORD_DELIMITERS);
            	if (pos >= 0) {
            		append = append.substring(0, pos + 1);
            		// Moves i back so that the loop's i += length lands just after the delimiter
            		// kept in this piece: for the piece "hello wo" with the space at 5, i goes
            		// from 0 to -2 and the next piece starts at 6.
            		i -= length - pos - 1;
	            }
            }
            result.append(append);
            // No brake after the final piece; the test uses i as adjusted for word preservation.
            if (i + length < l)
            	result.append(brake);
        }
        return result.toString();
    }
    
    /**
     * After each replacement the whole current text is searched again from its start, so text
     * formed by a replacement is matched again: replacing "ab" with "a" in "abb" gives "a".
     */
    public static String replace(String source, String find, String replace) {
    	StringBuilder result = new StringBuilder(source);
    	int pos = result.toString().indexOf(find);
        while(pos >= 0) {
            result.replace(pos, pos + find.length(), replace);
            pos = result.toString().indexOf(find);
        }
    	return result.toString();
    }
    
    /*	all Converts to ArrayString */
	/*
	 *	Converts from input array to ArrayString
	 */		
	public static String[] toStringArray(boolean[] array){
		// String.valueOf per element; the other primitive overloads below follow the same pattern.
		int length = array.length;
		String[] strArray = new String[length];
		for(int i = 0 ; i < length ; i++)
			strArray[i] = String.valueOf(array[i]);
		return strArray;
	}	
	
	/*
	 *	Converts from input array to ArrayString
	 */		
	public static String[] toStringArray(char[] array){
		int length = array.length;
		String[] strArray = new String[length];
		for(int i = 0 ; i < length ; i++)
			strArray[i] = String.valueOf(array[i]);
		return strArray;
	}
	
	/*
	 *	Converts from input array to ArrayString
	 */		
	public static String[] toStringArray(byte[] array){
		int length = array.length;
		String[] strArray = new String[length];
		for(int i = 0 ; i < length ; i++)
			strArray[i] = String.valueOf(array[i]);
		return strArray;
	}
	
	/*
	 *	Converts from input array to ArrayString
	 */	
	public static String[] toStringArray(short[] array){
		int length = array.length;
		String[] strArray = new String[length];
		for(int i = 0 ; i < length ; i++)
			strArray[i] = String.valueOf(array[i]);
		return strArray;
	}
	
	/*
	 *	Converts from input array to ArrayString
	 */	
	public static String[] toStringArray(int[] array){
		int length = array.length;
		String[] strArray = new String[length];
		for(int i = 0 ; i < length ; i++)
			strArray[i] = String.valueOf(array[i]);
		return strArray;
	}
	
	/*
	 *	Converts from input array to ArrayString
	 */	
	
	public static String[] toStringArray(long[] array){
		int length = array.length;
		String[] strArray = new String[length];
		for(int i = 0 ; i < length ; i++)
			strArray[i] = String.valueOf(array[i]);
		return strArray;
	}

	/*
	 *	Converts from input array to ArrayString
	 */	
	
	public static String[] toStringArray(float[] array){
		int length = array.length;
		String[] strArray = new String[length];
		for(int i = 0 ; i < length ; i++)
			strArray[i] = String.valueOf(array[i]);
		return strArray;
	}

	/*
	 *	Converts from input array to ArrayString
	 */	
	
	public static String[] toStringArray(double[] array){
		int length = array.length;
		String[] strArray = new String[length];
		for(int i = 0 ; i < length ; i++)
			strArray[i] = String.valueOf(array[i]);
		return strArray;
	}

	/*
	 *	Converts from input Object array to ArrayString
	 */	
	
	public static String[] toStringArray(Object[] array){
		// String.valueOf turns null elements into the text "null".
		int length = array.length;
		String[] strArray = new String[length];
		for(int i = 0 ; i < length ; i++)
			strArray[i] = String.valueOf(array[i]);
		return strArray;
	}
	
	/*	all Converts from ArrayString */

	public static int[] toIntArray(Integer[] integers) {
	    // A null array gives null, and null elements become 0.
	    if(integers == null)
			return null;
	    
	    int len = integers.length;
	    int[] ints = new int[len];
	    for(int i = 0; i < ints.length; i++) {
	        Integer nextInt = integers[i];
	        ints[i] = nextInt != null ? nextInt.intValue() : 0;
	    }
	    return ints;
	}
	
	/*
	 *	Converts from input ArrayString to array
	 */	
	
	public static boolean[] toBooleanArray(String[] strArray){
		// Boolean.valueOf gives true only for "true" in any case; null and every other text give
		// false.
		int length = strArray.length;
		boolean[] array = new boolean[length];
		for(int i = 0 ; i < length ; i++)
			array[i] = Boolean.valueOf(strArray[i]).booleanValue();
		return array;
	}
		
	/*
	 *	Converts from input ArrayString to array
	 */	
	
	public static char[] toCharArray(String[] strArray){
		// Takes the first char of each string; an empty string throws
		// StringIndexOutOfBoundsException and a null one NullPointerException.
		int length = strArray.length;
		char[] array = new char[length];
		for(int i = 0 ; i < length ; i++)
			array[i] = strArray[i].charAt(0);
		return array;
	}

	/*
	 *	Converts from input ArrayString to array
	 */	
	
	public static byte[] toByteArray(String[] strArray){
		// Parses decimal text; values outside -128 to 127 or non-numeric text throw
		// NumberFormatException.
		int length = strArray.length;
		byte[] array = new byte[length];
		for(int i = 0 ; i < length ; i++)
			array[i] = Byte.valueOf(strArray[i]).byteValue();
		return array;
	}
	
	/*
	 *	Converts from input ArrayString to array
	 */	
	
	public static int[] toIntArray(String[] strArray){
		// Each element must be decimal int text; one bad element throws NumberFormatException and
		// no partial array is returned. The short, long, float and double versions below behave
		// the same with their own parsers.
		int length = strArray.length;
		int[] array = new int[length];
		for(int i = 0 ; i < length ; i++)
			array[i] = Integer.valueOf(strArray[i]).intValue();
		return array;
	}	
	
	/*
	 *	Converts from input ArrayString to array
	 */	
	
	public static short[] toShortArray(String[] strArray){
		int length = strArray.length;
		short[] array = new short[length];
		for(int i = 0 ; i < length ; i++)
			array[i] = Short.valueOf(strArray[i]).shortValue();
		return array;
	}	
	
	/*
	 *	Converts from input ArrayString to array
	 */	
	
	public static long[] toLongArray(String[] strArray){
		int length = strArray.length;
		long[] array = new long[length];
		for(int i = 0 ; i < length ; i++)
			array[i] = Long.valueOf(strArray[i]).longValue();
		return array;
	}	
	
	/*
	 *	Converts from input ArrayString to array
	 */	
	
	public static float[] tofloatArray(String[] strArray){
		int length = strArray.length;
		float[] array = new float[length];
		for(int i = 0 ; i < length ; i++)
			array[i] = Float.valueOf(strArray[i]).floatValue();
		return array;
	}	
	
	/**
	 * Converts from input ArrayString to array
	 */	
	
	public static double[] toDoubleArray(String[] strArray){
		int length = strArray.length;
		double[] array = new double[length];
		for(int i = 0 ; i < length ; i++)
			array[i] = Double.valueOf(strArray[i]).doubleValue();
		return array;
	}	
	
	/**
	 * Creates a pretty presentation of the contents of the array
	 * @param strArray the array to print
	 * @param delimiter the delimiter between the elements of the array 
	 * @return a string representing the array and strings separated by delimiter
	 */		
	public static String arrayToString(String[] strArray, String delimiter) {
		// A null array gives null; an empty array gives an empty string; null elements print as
		// "null"; the delimiter goes only between elements.
		if (strArray == null) {
			return null;
		}
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < strArray.length; i++) {
			buffer.append(strArray[i]);
			if (i != strArray.length-1) {
				buffer.append(delimiter);
			}	
		}
		return buffer.toString();
	}	
	
    /** Print list of strings using default settings */
    public static String listToString(List list) {
        // Defaults: elements joined by ", " inside square brackets.
        return listToString(list, ", ", "[]");
    }

    /** Print the elements of a list joined by the delimiter, without brackets */
    public static String listToString(List list, String delimiter) {
        // The empty brackets string means no brackets are written around the elements.
        return listToString(list, delimiter, "");
    }

    /** Print list of objects using default settings */
    public static String listToString(List list, String delimiter, String brackets) {
        // A null list prints as "null list"; elements are formatted by objectArrayToString, so
        // nested Object[] elements are expanded.
        if(list == null)
            return "null list";
        return objectArrayToString(list.toArray(), delimiter, brackets);
    }

    /** Print map of objects using default settings, "[]" */
    public static String mapToString(Map map) {
        // A HashMap holding a=1 and b=2 prints as "[{a -> 1}, {b -> 2}]", in the map's iteration
        // order.
        return mapToString(map, ", ", "[]", "{}", " -> ");
    }

	/**
	 * Creates a pretty presentation of the contents of the map,
	 * using {@code mapString} to separate the key and value in each map entry
	 * @param map the map to print
	 * @param delimiter the delimiter between the entries of the map 
	 * @return a string representing the map entries separated by delimiter
	 */		
	public static String mapToString(Map map, String delimiter, String brackets, String pairBrakets, String mapString) {
		if (map == null) {
			return "NULL map";
		}
		StringBuilder buffer = new StringBuilder();
        // brackets and pairBrakets are read as two-char strings, the first char opening and the
        // second closing; a one-char string opens only, and null or empty writes neither.
        if(brackets != null && brackets.length() > 0)
            buffer.append(brackets.charAt(0));
        
		Set keySet = map.keySet();
		int i = 0;
		int mapSize = map.size();
        for(Iterator it = keySet.iterator(); it.hasNext();) {
            Object key = it.next();
            if(pairBrakets != null && pairBrakets.length() > 0)
                buffer.append(pairBrakets.charAt(0));
            
			// Values are looked up by key rather than taken from entries, so each entry costs one
			// extra map lookup.
			Object value = map.get(key);
            
			buffer.append(key);
		    buffer.append(mapString);
			// Nested maps are rendered recursively with this call's settings, but Object[] values
			// use objectArrayToString's defaults, ", " inside "[]", rather than this call's
			// delimiter and brackets.
			if (value instanceof Map) { 
				buffer.append(mapToString((Map)value, delimiter, brackets, pairBrakets, mapString));
			} else if (value instanceof Object[]) {
				buffer.append(objectArrayToString((Object[])value));
			} else {
				buffer.append(value);
			}
            if(pairBrakets != null && pairBrakets.length() > 1)
                buffer.append(pairBrakets.charAt(1));
			// i counts the entries written so far, so the delimiter goes only between entries.
			if (i != mapSize - 1) {
				buffer.append(delimiter);
			}
			i++;
		}

        if(brackets != null && brackets.length() > 1)
            buffer.append(brackets.charAt(1));
        
		return buffer.toString();
	}	

    /**
     * Creates a pretty presentation one-dimensional array containing any objects
     * @param array - the array to print
     * @return a string representing the array and strings separated by ", "
     */      
    public static String objectArrayToString(Object[] array) 
    {
        return objectArrayToString(array,", ", false);
    }        

    /**
     * Creates a pretty presentation one or two-dimensional array
     * @param array - the array to print
     * @param formatOutput - if true each ", " delimiter continues with \n symbol
     * @return a string representing the array and strings separated by ", "
     */      
    public static String objectArrayToString(Object[] array, boolean formatOutput) 
    {
        return objectArrayToString(array,", ", formatOutput);
    }        
    
    /**
     * Creates a pretty presentation one-dimensional array containing any objects
     * @param array - the array to print
     * @param delimiter the delimiter between the elements of the array 
     * @return a string representing the array and strings separated by delimiter
     */      
    public static String objectArrayToString(Object[] array, String delimiter) 
    {
        return objectArrayToString(array,delimiter, false);
    }        
    
    /**
     * Creates a pretty presentation one-dimensional array containing any objects
     * @param array - the array to print
     * @param delimiter the delimiter between the elements of the array 
     * @return a string representing the array and strings separated by delimiter
     */      
    public static String objectArrayToString(Object[] array, String delimiter, String brackets)
    {
        return objectArrayToString(array, delimiter, false, brackets);
    }        

	/**
	 * Creates a pretty presentation of the contents of the array
	 * @param array the array to print
	 * @param delimiter the delimiter between the elements of the array 
	 * @return a string representing the array and strings separated by delimiter
	 */		
	public static String objectArrayToString(Object[] array, String delimiter, boolean formatOutput) {
        return objectArrayToString(array, delimiter, formatOutput, "[]");
    }

    public static String objectArrayToString(Object[] array, String delimiter, boolean formatOutput, String brackets) {
		// A null array prints as "NULL array".
		if (array == null) {
			return "NULL array";
		}
		StringBuilder buffer = new StringBuilder();
        if(brackets != null && brackets.length() > 0)
            buffer.append(brackets.charAt(0));
        
		for (int i = 0; i < array.length; i++) {
			if (array[i] instanceof Object[]) {
				// Nested Object[] elements are rendered recursively with the same delimiter, but
				// with the default "[]" brackets and without formatOutput's line breaks.
				buffer.append(objectArrayToString((Object[])array[i], delimiter));
			} else {
				buffer.append(array[i]);
			}
			if (i != array.length-1) {
				buffer.append(delimiter);
				// formatOutput adds a newline after each delimiter, so every element after the
				// first starts a new line.
				if (formatOutput)
					buffer.append("\n");
			}
		}
        
        if(brackets != null && brackets.length() > 1)
            buffer.append(brackets.charAt(1));
        
		return buffer.toString();
	}	

	/**
	 * Method tests string with "like" condition.
	 * 
	 * @param str string for check
	 * @param template template for check, uses "?" as any one symbol and "*" as any number of symbols (also zero number) 
	 * @return true if and only if the str is conform to given "like" template, false otherwise
	 */			
    public static boolean isStringLike(String str, String template) {
        return isStringLike(str, template, false);
    }
    
    public static boolean isStringLike(String str, String template, boolean ignoreCase) {
        return isStringLike(str, template, ignoreCase, false);
    }
    
    /**
	 * Method tests string with "like" condition.
	 * 
	 * @param str string for check
	 * @param template template for check, uses "?" as any one symbol and "*" as any number of symbols (also zero number) 
     * @param acceptSQLLikeSyntax if true "%" acts as any number of symbols (also zero number) 
	 * @return true if and only if the str is conform to given "like" template, false otherwise
	 */		
    public static boolean isStringLike(String str, String template, boolean ignoreCase, boolean acceptSQLLikeSyntax) {
        // Walks template and str together; currentCharInStr is the next unmatched position of str.
        // '?' consumes exactly one char, and a literal must equal the current char, compared
        // through toLowerCase when ignoreCase is set.
        int currentCharInStr = 0;
        for(int i = 0; i < template.length(); i++) {
            if(template.charAt(i) == ONE_SYMBOL_SUBSTITUTE_CHAR) {
                // str.length() - 1 < currentCharInStr means str is already used up, so a '?' with
                // nothing left fails.
                if(str.length() - 1 < currentCharInStr)
                    return false;
                currentCharInStr++;
            }
            else if (template.charAt(i) == SOME_SYMBOLS_SUBSTITUTE_CHAR || (acceptSQLLikeSyntax && template.charAt(i) == SOME_SYMBOLS_SUBSTITUTE_CHAR_SQL)) {
                // A '*' (or '%' when acceptSQLLikeSyntax is set) as the template's last char
                // matches whatever is left, even nothing.
                if(i == template.length() - 1)
                    return true;
                String templateAfterAsterisk = template.substring(i + 1);
                // Otherwise each suffix of str from currentCharInStr on is tried recursively
                // against the template after the star. Example: "abcd" with "a*d": after 'a' the
                // rest "d" fails on "bcd" and "cd" and then matches "d".
                for(int j = currentCharInStr; j < str.length(); j++) {
                    if(isStringLike(str.substring(j), templateAfterAsterisk, ignoreCase, acceptSQLLikeSyntax))
                        return true;
                }
                return false;
            }
            else {
                if(str.length() - 1 < currentCharInStr)
                    return false;
                if(ignoreCase && Character.toLowerCase(template.charAt(i)) != Character.toLowerCase(str.charAt(currentCharInStr)))
                    return false;
                if(!ignoreCase && template.charAt(i) != str.charAt(currentCharInStr))
                    return false;
                currentCharInStr++;
            }
        }
        // After the template is used up, str must be used up too, so "ab" does not match "a".
        return currentCharInStr == str.length();
    }    
    
    /**
     * Days per month in a common year, with January at index 0.
     */
    private static final int[] MONTH_LENGTH_ = {
            31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
    private static final int[] LEAP_MONTH_LENGTH_ = {
            31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
   
    public static int getMonthLength(int year, int month) {
        // month is a zero-based index, 1 being February; an index outside 0 to 11 throws. A year
        // divisible by 400 is leap, one divisible by 100 but not 400 is not, and any other
        // multiple of 4 is.
        return (((year % 400 == 0) || ((year % 4 == 0) && !(year % 100 == 0))) ?   LEAP_MONTH_LENGTH_ : MONTH_LENGTH_)[month];	
    }
    
    
    /**
     * Returns count of threads in the current process
     */
    public static int getProcessThreadCount() {
        
        // Climbs getParent() to the topmost thread group so the count covers every group in the
        // JVM, not only the caller's.
        ThreadGroup tg = Thread.currentThread().getThreadGroup();
        ThreadGroup root;
        do {
            root = tg;
        } while ((tg = tg.getParent()) != null);
        return UtilityFunctions.getProcessThreadCount(root);
    }

    public static XMLData getProcessesData(String bootstrapResource) {
        // Loads the given bootstrap XML, reads its bootstrapResource attribute and loads the XML
        // that it names; null when the attribute is absent.
        XMLData processesData = new XMLData(bootstrapResource);
        String processesResource = processesData.getAttributeStringValue("bootstrapResource");
        return processesResource != null ? new XMLData(processesResource) : null;
    }

    private static int getProcessThreadCount(ThreadGroup tg) {

        // Null slots of the subgroup array below reach here and count as 0.
        if (tg == null)
            return 0;

        // activeCount includes the threads of all subgroups, but enumerate with recurse false
        // fills only the direct members, so the null slots left over are subtracted to get the
        // direct count; the recursion below adds each subgroup's own.
        int count = tg.activeCount();
        Thread[] threads = new Thread[count];
        tg.enumerate(threads, false);

        for (int i = 0; i < threads.length; i++) 
            if (threads[i] == null)
                count--;

        // activeGroupCount also counts nested groups, so ttg can end with unfilled null slots,
        // which the null check at the top turns into 0.
        ThreadGroup[] ttg = new ThreadGroup[tg.activeGroupCount()];
        tg.enumerate(ttg, false);

        for (int i = 0; i < ttg.length; i++)
            count += UtilityFunctions.getProcessThreadCount(ttg[i]);

        return count;
    }

    public static String getUserAndHostSpecificProcessName() {
        // Gives the user.name system property (empty when missing), '@', then GlobalSystem's host
        // name.
        return System.getProperties().getProperty("user.name", "")
            + USERNAME_HOST_DIVIDER_CHAR + GlobalSystem.getHostName();
    }
    
	/**
	 * scans str for patterns like %ENV_VAR%
	 * substitutes ENV_VAR with the value of an Enviroment variable
	 * returns the resulting string 
	 */
	public static String substituteEnvironmentVariables(String str) throws ParseException {
		return substituteEnvironmentVariables(str, ""+ENV_VARIABLE_CHAR, ""+ENV_VARIABLE_CHAR);
	}
	
    public static String substituteEnvironmentVariables(String str, String prefix, String suffix) throws ParseException {
        
		StringBuilder resultStr = new StringBuilder();
		int lastBeginIndex = 0;
		int beginIndex = 0;
		int endIndex = 0;

		// The first variable's bounds are found before the loop; the suffix is searched only after
		// the prefix, so the prefix char itself cannot close the variable.
		beginIndex = str.indexOf(prefix);
        endIndex = str.indexOf(suffix, beginIndex + prefix.length());
        
		while (beginIndex != -1) {
			
// substitute all preceeding characters 			
			resultStr.append(str.substring(lastBeginIndex, beginIndex));

			// A prefix without a matching suffix fails the whole string with a ParseException at
			// offset -1 rather than leaving the text unresolved.
			if (endIndex == -1)
				throw new ParseException("No closing '" + suffix + "' found in '" + str + "'", -1 );

			/* get variable name */			
			String propertyName = str.substring(beginIndex + prefix.length(), endIndex);
			
			// Lookup order for NAME: config property var.NAME, config property NAME, system
			// property var.NAME, system property NAME, then the environment variable NAME; the
			// first non-null value wins.
			String propertyValue = null;
			/* Try to obtain value of variable name with var prefix from config properties */
			if(GlobalSystem.getConfigProperties() != null)
				propertyValue = GlobalSystem.getConfigProperties().getPropertyStringValue(PROPERTY_NAME_PREFIX+propertyName, null);
			
			/* if none then with non-var prefix */
			if (propertyValue == null && GlobalSystem.getConfigProperties() != null)
				propertyValue = GlobalSystem.getConfigProperties().getPropertyStringValue(propertyName, null);

			/* try system properties with var prefix */
			if (propertyValue == null) {
				propertyValue = System.getProperties().getProperty(PROPERTY_NAME_PREFIX+propertyName);
				if (propertyValue == null)
					propertyValue = System.getProperties().getProperty(propertyName);				
			}
			   
			/* if none looks for the environment variable */			
			if (propertyValue == null){
					propertyValue = System.getenv(propertyName);
				if (propertyValue == null){
					// An unresolved variable becomes empty text and an error is logged;
					// substitution continues with the next variable.
					propertyValue = "";
					GlobalSystem.getLogFacility().error().write("Variable " + propertyName + " could not be resolved in expression '" + str + "'");
				}
            }
            
			/* append resolved value*/
			resultStr.append(propertyValue);
            
			// Resumes after the suffix; since values are appended to the result and the next
			// prefix search starts in str after the suffix, a resolved value is never scanned for
			// further variables.
			lastBeginIndex = endIndex + suffix.length();

			beginIndex = str.indexOf(prefix, endIndex + suffix.length());
			endIndex = str.indexOf(suffix, beginIndex + prefix.length());
			}
        
			// Copies the tail after the last variable, or the whole string when no prefix was
			// found.
			resultStr.append(str.substring(lastBeginIndex));
			return resultStr.toString();
    }
    
    /**
     * Returns primitives class (int for Integer etc.) or input class itself if there are no primitive type for such class
     * @param type
     * @return 
     */
    public static Class convertToPrimitiveType(Class type) {
        // Only Integer, Double, Float, Long, Short and Boolean are mapped; every other class,
        // Character and Byte included, comes back unchanged.
        Class toReturn = type;
        
        if(type.equals(Integer.class))
            toReturn = Integer.TYPE;
        else if(type.equals(Double.class))
            toReturn = Double.TYPE;
        else if(type.equals(Float.class))
            toReturn = Float.TYPE;
        else if(type.equals(Long.class))
            toReturn = Long.TYPE;
        else if(type.equals(Short.class))
            toReturn = Short.TYPE;
        else if(type.equals(Boolean.class))
            toReturn = Boolean.TYPE;
        
        return toReturn;
    }

    public static String zipStr (String str){
    	// Writes str in the writeString layout (int length, then two bytes per char) into one zip
    	// entry named "str" at best compression, then widens the zip bytes to chars with
    	// bytesToString; unZipStr reverses these steps.
    	String returnString = "";
    		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
    		ZipOutputStream zip = new ZipOutputStream(outStream);
    		zip.setMethod(ZipOutputStream.DEFLATED);
    		zip.setLevel(Deflater.BEST_COMPRESSION);
    		DataOutputStream out = new DataOutputStream(zip);
    		try {
	    		ZipEntry entry = new ZipEntry("str");
	    		zip.putNextEntry(entry);
				writeString(out, str);
	    		zip.closeEntry();
	    		// Closing finishes the archive, writing its central directory into outStream
	    		// before the bytes are taken.
	    		zip.close();
	    		returnString = bytesToString(outStream.toByteArray());
    		} catch (Exception ex) {
			    GlobalSystem.getLogFacility().error().write(ex);
    		}
    	// On any failure the error is logged and an empty string is returned.
    	return returnString;
    }
    
    public static byte[] zipObj (Object obj, int level){
    	// Java-serializes obj into a single deflated zip entry named "obj" at the given Deflater
    	// level; any failure is logged and gives null.
    	byte[] retBytes = null;
    	try {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(outStream);
			zip.setMethod(ZipOutputStream.DEFLATED);
			zip.setLevel(level);
			ZipEntry entry = new ZipEntry("obj");
			zip.putNextEntry(entry);
			ObjectOutputStream out = new ObjectOutputStream(zip);
			out.writeObject(obj);
			zip.closeEntry();
			// Closing finishes the archive so outStream holds a complete zip before its bytes are
			// taken.
			zip.close();
			retBytes = outStream.toByteArray();
    	} catch (Exception ex) {
		    GlobalSystem.getLogFacility().error().write(ex);
    	}
    	return retBytes;
    }
    
    public static byte[] zipObj (Object obj){
        // Level 9, the strongest compression Deflater offers.
        return UtilityFunctions.zipObj(obj, 9);
    }
 
    public static String unZipStr (String str){
    	String returnString = "";
		// Expects zipStr's output: each char narrowed back to a byte, the first entry opened, then
		// one string read in the readString layout; any failure is logged and gives an empty
		// string.
		ByteArrayInputStream inStream = new ByteArrayInputStream(stringToBytes(str));
		ZipInputStream zip = new ZipInputStream(inStream);
		DataInputStream in = new DataInputStream(zip);
		StringBuilder reusableBuffer = new StringBuilder();
		try {
	    	// zipStr writes a single entry, so only the first one is opened.
	    	zip.getNextEntry();
			returnString = readString(in, reusableBuffer);		
			in.close();
	    	zip.close();
    	} catch (Exception ex) {
		    GlobalSystem.getLogFacility().error().write(ex);
    	}	    	
    	return returnString;
    }

    public static Object unZipObj (byte[] bytes){
    	// Reads the first entry of an archive made by zipObj and deserializes it; any failure is
    	// logged and gives null.
    	Object retObj = null;
    	try {
    		ByteArrayInputStream inStream = new ByteArrayInputStream(bytes);
    		ZipInputStream zip = new ZipInputStream(inStream);
    		zip.getNextEntry();
    		ObjectInputStream in = new ObjectInputStream(zip);
    		retObj = in.readObject();
    		in.close();
    		zip.close();
    	} catch (Exception ex) {
		    GlobalSystem.getLogFacility().error().write(ex);
    	}
    	return retObj;  
	}
    
    public static void uploadFileToFtp(String host, int port, String user, String password, String hostDir, String hostFile, String localFile) throws IOException{
        // Connects, logs in, transfers and disconnects with the project's FTPClient; an
        // IOException from any step propagates to the caller.
        FTPClient ftpClient = new FTPClient ();    
        ftpClient.connect(host, port);
        ftpClient.login (user, password);
        ftpClient.upload (hostDir, hostFile, localFile);
        ftpClient.disconnect();
    }
    
    public static void downloadFileFromFtp(String host, int port, String user, String password, String hostDir, String hostFile, String localFile) throws IOException{
        FTPClient ftpClient = new FTPClient ();
        ftpClient.connect(host, port);
        ftpClient.login (user, password);
        ftpClient.download (hostDir, hostFile, localFile);
        ftpClient.disconnect();
    }
    
    public static void uploadFileToFtp(URL url, String localFile) throws IOException{
        // URL variant: FTPClient takes the connection details from the URL, and url.getFile() is
        // the remote path.
        FTPClient ftpClient = new FTPClient (url);    
        ftpClient.upload (url.getFile(), localFile);
        ftpClient.disconnect();
    }
    
    public static void downloadFileFromFtp(URL url, String localFile) throws IOException{
        FTPClient ftpClient = new FTPClient (url);
        ftpClient.download (url.getFile (), localFile);
        ftpClient.disconnect();
    }

    public static String bytesToHexString(byte[] bytes){		
		// Integer.toHexString sign-extends negative bytes, giving "ffffff80" for -128, so only the
		// last two hex digits are kept; single digits get a leading 0, as in "05". Output is lower
		// case, two chars per byte.
		int length = bytes.length;
		StringBuilder buffer = new StringBuilder(2*length);
		for(int i = 0 ; i < length ; i++) {
			String byteStr = Integer.toHexString(bytes[i]);
			if (byteStr.length() == 1)
				byteStr = '0' + byteStr;
			byteStr = byteStr.substring(byteStr.length()-2);
			buffer.append(byteStr);
		}
		return buffer.toString();
    }
    
    public static byte[] hexStringToBytes(String s){ 
		// Reads pairs of hex digits; an odd last char is ignored and a non-hex pair throws
		// NumberFormatException. Values 128 to 255 wrap to negative bytes through the cast, so
		// "ff" gives -1.
		int count = s.length() / 2;
		byte[] result = new byte[count];
		for (int i = 0; i < count; i++) {
			String _ss = s.substring(i * 2, i * 2 + 2);
			result[i] = (byte) Integer.parseInt(_ss, 16);
		}
		return result;
	} 

    /**
     * Appends extension to name of file represented by path if the name has no
     * extension, or if its extension differs from the given one and
     * addDefaultExtensionAnyway is true.
     */
    public static String addExtensionToName(String path, String extension, boolean addDefaultExtensionAnyway){
    	String result;
    	// Only the last path element, the text after the last slash or backslash, is examined, and
    	// a trailing dot on it is dropped first. With no dot left, the extension is appended:
    	// "a/b" and "a/b." both give "a/b.txt". "a/b.xml" gains ".txt" only with
    	// addDefaultExtensionAnyway, and "a/b.TXT" stays as it is because the comparison ignores
    	// case.
    	int index1 = path.lastIndexOf("/");
		int index2 = path.lastIndexOf("\\");
		int delimiterIndex = ((index1 > index2)?index1:index2)+1;
		if (delimiterIndex == -1)
			delimiterIndex = 0;
		String name = path.substring(delimiterIndex, path.length());
		
		/* ignore the last dot */
		result = (name.lastIndexOf('.')==name.length()-1)?name.substring(0, name.length()-1):name; 
		String nameExt = (result.lastIndexOf('.')!=-1)?name.substring(result.lastIndexOf('.')+1):null;

		if (nameExt == null)
			result = result 
				+ (((extension != null)?('.' + extension):""));
		else if (!nameExt.equalsIgnoreCase(extension) && addDefaultExtensionAnyway)
	    	result = result 
					+ (((extension != null)?('.' + extension):""));
		result = path.substring(0,delimiterIndex) + result;
		return result;
    }
    
    
    public static String[] getFileNames(File[] files) {
    	String[] result = new String[files.length];
    	for (int i = 0; i < files.length; i++) {
    		result[i] = files[i].getName();
    	}
    	return result;
    }
    
    public static String[] getFullFileNames(File[] files) {
    	String[] result = new String[files.length];
    	for (int i = 0; i < files.length; i++) {
    		result[i] = files[i].getAbsolutePath();
    	}
    	return result;
    }
    
    public final static void writeIntArray(DataOutput out, int[] data) throws IOException {
        // Layout: int length (-1 for null), then each value as a 4-byte int; readIntArray reads
        // the same layout and maps any negative length to null.
        if (data == null) {
        	out.writeInt(-1);
        } else {
        	out.writeInt(data.length);
        	for (int i = 0; i < data.length; i++)
        		out.writeInt(data[i]);
        }
    }
    
    public final static int[] readIntArray(DataInput  in) throws IOException {
        int len = in.readInt();
        if (len < 0) {
        	return null;
        } else {
        	int[] array = new int[len];
        	for (int i =0 ; i < len; i++)
        		array[i] = in.readInt();
        	return array;
        }
    }

    public final static void writeDoubleArray(DataOutput out, double[] data) throws IOException {
        // Same layout as writeIntArray with 8-byte doubles; readDoubleArray is its reader.
        if (data == null) {
        	out.writeInt(-1);
        } else {
        	out.writeInt(data.length);
        	for (int i = 0; i < data.length; i++)
        		out.writeDouble(data[i]);
        }
    }

    public final static double[] readDoubleArray(DataInput in) throws IOException {
        int len = in.readInt();
        if (len < 0) {
        	return null;
        } else {
        	double[] array = new double[len];
        	for (int i =0 ; i < len; i++) {
        		array[i] = in.readDouble();
        	}
        	return array;
        }
    }
    
    public final static void writeStringArray(DataOutput out, String[] data) throws IOException {        
        // Layout: int count (-1 for null, 0 for empty), then each element in writeString's layout;
        // readStringArray reads it back.
        int length = null == data ? -1 : data.length;
        out.writeInt(length);  
		if (0 < length) {
		    for (int i = 0 ; i < length ; i++) {		    	
		        writeString(out, data[i]);        
		    }
		}        
    }	

    
   
	public final static void writeString(DataOutput out, String data) throws IOException {
		// writeString layout: int length, -1 for null, then each char as two bytes through
		// writeChar. This is not the modified UTF-8 of writeUTF, so only readString can read it.
		writeString(out, data, null == data ? -1 : data.length());
	}

	public final static void writeString(DataOutput out, String data, int length) throws IOException {
		// length must not exceed data.length(); a smaller length writes only that prefix of data.
		out.writeInt(length);
		if (0 < length) {
			for (int i = 0 ; i < length ; i++)
				out.writeChar(data.charAt(i));
		}
	}
	
	public final static void writeStringBuilder(DataOutput out, StringBuilder data) throws IOException {
		// Same layout as writeString, so readString reads back what is written here.
		writeStringBuilder(out, data, null == data ? -1 : data.length());
	}

	public final static void writeStringBuilder(DataOutput out, StringBuilder data, int length) throws IOException {
		out.writeInt(length);
		if (0 < length) {
			for (int i = 0 ; i < length ; i++)
				out.writeChar(data.charAt(i));
		}
	}

	public final static String[] readStringArray(DataInput inStream, StringBuilder reusableBuffer) throws IOException {
		// A positive count reads that many strings; 0 gives the shared EmptyArrays.STRING_ARRAY
		// and a negative count gives null, mirroring writeStringArray.
		int length = inStream.readInt();
		if (0 < length) {
		    String[] array = new String[length];
		    for (int i = 0 ; i < length ; i++)		    
		        array[i] = readString(inStream, reusableBuffer);		    
		    return array;
		} else if (0 > length) {
		    return null;
		} 
		return EmptyArrays.STRING_ARRAY;
	}	

	/** Reads a string written by writeString (with a buffer of its own). */
	public final static String readString(DataInput inStream) throws IOException {
		// A fresh buffer for each call, for callers that have none to reuse.
		return readString(inStream, new StringBuilder());
	}

	public final static String readString(DataInput inStream, StringBuilder reusableBuffer) throws IOException {
		return readString(inStream, reusableBuffer, inStream.readInt());
	}
	

    public final static String readString(DataInput inStream, StringBuilder reusableBuffer, int length) throws IOException {
        if (0 < length) {
        	// reusableBuffer is cleared and refilled, so its previous content is lost; the result
        	// is interned, so equal strings read from streams share one instance. A length of 0
        	// gives an empty string and a negative length null.
        	reusableBuffer.setLength(0); // not to allocate memory if possible
        	reusableBuffer.ensureCapacity(length);
            for (int i = 0 ; i < length ; i++) {
            	reusableBuffer.append(inStream.readChar());
            }
            return reusableBuffer.toString().intern();
        } else if (0 == length) {
    		return "";
        } else {
    			return null;
        } 
    }
	

	public final static void writeBytes(DataOutput dataOut, byte[] data) throws IOException {
    	// Layout: int length (-1 for null) followed by the raw bytes; readBytes returns null for a
    	// negative length and a new empty array for 0.
    	int length = null == data ? -1 : data.length; 
    	dataOut.writeInt(length);
    	if (0 < length)
    		dataOut.write(data);
	}

	public final static byte[] readBytes(DataInput dataIn) throws IOException {
    	int length = dataIn.readInt(); 
    	if (0 < length) {
    		byte[] data = new byte[length];
    		// readFully blocks until all length bytes arrive, or throws EOFException when the
    		// stream ends early.
    		dataIn.readFully(data);
    		return data;
    	} else if (0 > length) {
    		return null;
    	}
    	return new byte[0];
    }
	
	
	/**
	 * Shared zero-length arrays that select and call the public no-argument constructor.
	 */
	private final static Class[] DEFAULT_CONSTRUCTOR_PARAM_TYPES = new Class[0];
	private final static Object[] EMPTY_CONSTRUCTOR_PARAMS = new Object[0];

	
    /** Object instantiating by class name and empty constructor params with exceptions logging */
	public final static Object instantiateObject(String className) {
		return UtilityFunctions.instantiateObject(className, DEFAULT_CONSTRUCTOR_PARAM_TYPES, EMPTY_CONSTRUCTOR_PARAMS);
	}

    /** Object instantiating by class name, constructor params types and values with exceptions logging */
	public final static Object instantiateObject(String className, Class[] constructorParamTypes, Object[] constructorParam) {
		// Each of the five checked reflection failures is logged with the class name and the
		// parameter types and arguments tried, then null is returned; an exception thrown by the
		// constructor itself arrives as InvocationTargetException.
		try {
        	return createInstance(className, constructorParamTypes, constructorParam);
        } catch (ClassNotFoundException ex) {
            GlobalSystem.getLogFacility().error().write("Unable to instantiate " + className + (null == constructorParamTypes ? " with empty parameters." : " passing types=" + Arrays.asList(constructorParamTypes) + ", parms=" + Arrays.asList(constructorParam) + "."));
            GlobalSystem.getLogFacility().error().write(ex);
	    } catch (NoSuchMethodException ex) {
		    GlobalSystem.getLogFacility().error().write("Unable to instantiate " + className + (null == constructorParamTypes ? " with empty parameters." : " passing types=" + Arrays.asList(constructorParamTypes) + ", parms=" + Arrays.asList(constructorParam) + "."));
            GlobalSystem.getLogFacility().error().write(ex);
	    } catch (InvocationTargetException ex) {
		    GlobalSystem.getLogFacility().error().write("Unable to instantiate " + className + (null == constructorParamTypes ? " with empty parameters." : " passing types=" + Arrays.asList(constructorParamTypes) + ", parms=" + Arrays.asList(constructorParam) + "."));
            GlobalSystem.getLogFacility().error().write(ex);
	    } catch (IllegalAccessException ex) {
            GlobalSystem.getLogFacility().error().write("Unable to instantiate " + className + (null == constructorParamTypes ? " with empty parameters." : " passing types=" + Arrays.asList(constructorParamTypes) + ", parms=" + Arrays.asList(constructorParam) + "."));
            GlobalSystem.getLogFacility().error().write(ex);
	    } catch (InstantiationException ex) {
	        GlobalSystem.getLogFacility().error().write("Unable to instantiate " + className + (null == constructorParamTypes ? " with empty parameters." : " passing types=" + Arrays.asList(constructorParamTypes) + ", parms=" + Arrays.asList(constructorParam) + "."));
	        GlobalSystem.getLogFacility().error().write(ex);
		}
		
		return null;
		
	}


    /** The attribute that names the class of an object stored as XML. */
    public static final String IMPLEMENTATION_CLASS_ATTR = "implementationClass";

    /**
     * Creates the object whose class the <code>implementationClass</code> attribute of the data
     * names (empty constructor), and initializes it with the data if it is {@link IInitializable}.
     * @return the object, or null (logged) if it cannot be created
     */
    public final static Object instantiateObject(XMLData data) {
        // A missing attribute gives a null class name, which the overload turns into a null result
        // without logging.
        return instantiateObject(data, data.getAttributeStringValue(IMPLEMENTATION_CLASS_ATTR, null));
    }

    /**
     * Creates an object of the class (empty constructor), and initializes it with the data if it
     * is {@link IInitializable}.
     * @return the object, or null (logged) if it cannot be created
     */
    public final static Object instantiateObject(XMLData data, String className) {
        // Objects not implementing IInitializable are returned uninitialized; a failed creation
        // gives null, and instanceof is false for null, so initialize is never called on it.
        Object result = className == null ? null : instantiateObject(className);
        if (result instanceof IInitializable)
            ((IInitializable) result).initialize(data);
        return result;
    }

	public final static Object createInstance(String className) throws ClassNotFoundException, NoSuchMethodException, 
					       InvocationTargetException, IllegalAccessException, InstantiationException {
		return createInstance(className, DEFAULT_CONSTRUCTOR_PARAM_TYPES, EMPTY_CONSTRUCTOR_PARAMS); 
	}

	public final static Object createInstance(String className, Class[] constructorParamTypes, Object[] constructorParam) throws ClassNotFoundException, NoSuchMethodException, 
					       InvocationTargetException, IllegalAccessException, InstantiationException
	{
			// Class.forName resolves the name with this class's loader, and getConstructor finds
			// only public constructors, so a class without a matching public one gives
			// NoSuchMethodException.
			Class objClass = Class.forName(className);
			Constructor constructor = objClass.getConstructor(constructorParamTypes);
			return constructor.newInstance(constructorParam);
			
	}

	public final static Object createInstance(Class objClass, Class[] constructorParamTypes, Object[] constructorParam) throws NoSuchMethodException, 
					       InvocationTargetException, IllegalAccessException, InstantiationException
	{
			Constructor constructor = objClass.getConstructor(constructorParamTypes);
			return constructor.newInstance(constructorParam);
	}
	
    
    
    public static int getLastDelimiterPosition(String delimiters, String s) {
        // Scans s backwards and returns the index of the last char that occurs in delimiters, or
        // -1 when none does, since the loop then runs out with result at -1. The first pass, at
        // result equal to s.length(), checks nothing. With the delimiters ". / \ :" on "dir/a.txt"
        // it returns 5.
        int result = 0;
        for (result = s.length(); result >= 0 ; result--) {
            if(result < s.length() && delimiters.indexOf(s.substring(result, result + 1)) >= 0) {
                break;
            }
        }
        return result;
    }

    
    /** Determines extension part of filename */
    public static String getFileExt(String fileName){
        int i = UtilityFunctions.getLastDelimiterPosition(".\\/:", fileName);
        // The extension counts only if the last delimiter found is a dot: "dir/a.txt" gives "txt",
        // while "a.dir/file" finds the slash first and gives an empty string.
        if(i >= 0 && fileName.substring(i, i+1).equals(".")){
            return(fileName.substring(i+1, fileName.length()));
        }else{
            return("");
        }
    }
    
    /** Determines filepath part of filename */
    public static String getFilePath(String fileName){
        int i = UtilityFunctions.getLastDelimiterPosition("\\/:", fileName);
        // The result keeps the trailing separator: "dir/sub/a.txt" gives "dir/sub/". A separator
        // only at index 0, as in "/a.txt", gives an empty string because i must be above 0.
        if(i > 0){
            return (fileName.substring(0, i+1));
        } else {
        	return("");
        }
    }
    
    /** Determines directory part of filepath */
    public static String getFileDir(String fileName){
        int i = UtilityFunctions.getLastDelimiterPosition("\\/:", fileName);
        if(i > 0) {
        	if ((fileName.substring(i - 1, i).equals("\\") 
        		|| fileName.substring(i - 1, i).equals("/"))
        		&& "\\/:".indexOf(fileName.substring(i - 1, i)) < 0)
        		i--;
        }
        // With no separator or colon found, i is -1 and the result is empty.
        return fileName.substring(0, i + 1);
    }
    
	/** Determines name pure part of filepath */
	public static String getFileName(String fileName) {
		return getFileName(fileName, "\\/:");
	}
    
	public static String getFileName(String fileName, String delimiters) {
		// Returns the text after the last delimiter, or the whole name when none occurs (i is -1):
		// "c:\dir\a.txt" gives "a.txt".
		int i = UtilityFunctions.getLastDelimiterPosition(delimiters, fileName);
		return fileName.substring(i + 1, fileName.length());
	}

	public static String addSuffixToFileName(String fileName, String suffix) {
		// Inserts suffix before the last dot: "a.tar.gz" with "_1" gives "a.tar_1.gz", and without
		// any dot the suffix is appended. The path is not split first, so a dot in a directory
		// name counts: "dir.v2/file" gives "dir_1.v2/file".
		int dotIndex = fileName.lastIndexOf(".");
		String namePart = dotIndex != -1 ? fileName.substring(0, dotIndex) : fileName;
		String extPart = dotIndex != -1 ? fileName.substring(dotIndex) : ""; 
		return namePart + suffix + extPart;
	}

    

    public static boolean canAggregateValues(IFieldMetaData fieldMetaData) {
        int type = fieldMetaData.getType();
        // True for the Double, Integer, Qty, Amt, Long and Price types, provided hasValues() is
        // false for the field.
        return (type == Value.typeDouble || type == Value.typeInteger || type == Value.typeQty
                || type == Value.typeAmt || type == Value.typeLong || type == Value.typePrice)
            && !fieldMetaData.hasValues();
    }
    
    public static Object[] convertToDescriptions(IFieldMetaData metaData, Object[] values) {
	    // Maps each value to metaData.getValueDescription, keeping positions.
	    Object[] descriptions = new Object[values.length];
	    for(int i = 0; i < values.length; i++) {
	        descriptions[i] = metaData.getValueDescription(values[i]);
	    }
	    return descriptions;
    }
    
    
    public static Object[] getFilteredFieldIds(IFieldsMetaData fieldsMetaData, IItemFilter<IFieldMetaData> filter) {
        List satisfiedFieldNameList = new ArrayList();
        // Keeps the order of getAllFieldIds; the filter receives each field's metadata, looked up
        // by its id.
        Object[] allFieldIds = fieldsMetaData.getAllFieldIds();
        for(Object fieldId : allFieldIds) {
            if (filter.accept(fieldsMetaData.getFieldMetaDataById(fieldId)))
                satisfiedFieldNameList.add(fieldId);
        }
        return satisfiedFieldNameList.toArray(new Object[satisfiedFieldNameList.size()]);
    }

    public static Object[] getNumericFieldIds(IFieldsMetaData fieldsMetaData) {
        return getFilteredFieldIds(fieldsMetaData, new IItemFilter<IFieldMetaData>() {
            public boolean accept(IFieldMetaData item) {
                return Value.isTypeNumeric(item.getType());
            }
        });
    }

    public static Object[] getCanHaveNumericRepresentationFieldIds(IFieldsMetaData fieldsMetaData) {
        return getFilteredFieldIds(fieldsMetaData, new IItemFilter<IFieldMetaData>() {
            public boolean accept(IFieldMetaData item) {
                return Value.canHaveNumericRepresentation(item.getType());
            }
        });
    }

    public static Object[] getDateTimeFieldIds(IFieldsMetaData fieldsMetaData) {
        return getFilteredFieldIds(fieldsMetaData, new IItemFilter<IFieldMetaData>() {
            public boolean accept(IFieldMetaData item) {
                int type = item.getType();
                // Any of the four date or time representations qualifies.
                return Value.isTypeRepresentedAsDate(type) || Value.isTypeRepresentedAsTime(type) ||
                       Value.isTypeRepresentedAsMonthYear(type) || Value.isTypeRepresentedAsTimeOnly(type);
            }
        });
    }
    
	public static IFieldsMetaData buildFieldsMetaDataSubset(IFieldsMetaData metaData, Object[] fieldNames) {

        IEditableFieldsMetaData result = null;
        
        // Null metaData gives null. Otherwise an empty editable metadata named like metaData
        // receives the listed fields in fieldNames order; unknown ids are skipped and null
        // fieldNames leaves it empty.
        if (metaData != null) {
            result = UtilityFunctions.createFieldsMetaData(metaData);
            
    		if(fieldNames != null) {
                for(int i = 0; i<fieldNames.length; i++) {
                    IFieldMetaData fieldMetaData = metaData.getFieldMetaDataById(fieldNames[i]);
                    if (fieldMetaData != null)
                        result.addFieldMetaData(fieldMetaData);
                }
            }
        }
		return result;
	}
	
   /**
    * Add specified field metadata "fieldMetaData" to "baseFieldsMetaData".
    */
    public static void addFieldToMetaData(IEditableFieldsMetaData baseFieldsMetaData, IFieldMetaData fieldMetaData) {
        addFieldToMetaData(baseFieldsMetaData, fieldMetaData, false);
    }	

	/**
	 * Add specified field metadata "fieldMetaData" to "baseFieldsMetaData". 
	 */	
	public static void addFieldToMetaData(IEditableFieldsMetaData baseFieldsMetaData, IFieldMetaData fieldMetaData, boolean isSilent) {
		
		// Both arguments are required. A field whose identifier already exists is not added, and
		// unless isSilent is set an error naming the field and the metadata is logged.
		if (fieldMetaData == null) 
			throw new IllegalArgumentException("Null field metadata cannot be added");
		
		if(baseFieldsMetaData == null)
			throw new IllegalArgumentException("Fields metadata cannot be null");
		
		Object identifier = fieldMetaData.getIdentifier();
		if (!baseFieldsMetaData.fieldExists(identifier))	
			baseFieldsMetaData.addFieldMetaData(fieldMetaData);
		    else if(!isSilent)
	    		GlobalSystem.getLogFacility().error().write("Field with identifier " + identifier + " already exists in metadata \"" + baseFieldsMetaData.getIdentifier() + "\"");
		
	}
	
	/**
	 * Creates new metadata added {@code fieldMetaDatas} to specified one.
	 * Fields whose ids already exist are skipped.
	 */	
	public static IFieldsMetaData addFieldsToMetaData(IFieldsMetaData baseFieldsMetaData, IFieldMetaData[] fieldMetaDatas) {
		// Null additions return the base itself rather than a copy.
		if (fieldMetaDatas == null)
			return baseFieldsMetaData;
			
		if(baseFieldsMetaData == null)
			throw new IllegalArgumentException("Fields metadata cannot be null");
		// Base fields are copied first, in getAllFieldIds order, so on an id clash the base's
		// field wins and the added one is skipped.
		IEditableFieldsMetaData result = UtilityFunctions.createFieldsMetaData(baseFieldsMetaData);
		Object[] fieldIds = baseFieldsMetaData.getAllFieldIds();
		for (int i = 0; i < fieldIds.length; i++) {
		    result.addFieldMetaData(baseFieldsMetaData.getFieldMetaDataById(fieldIds[i]));
		}
		for (int i = 0; i < fieldMetaDatas.length; i++) {
		    if (!result.fieldExists(fieldMetaDatas[i].getIdentifier())) {
		        result.addFieldMetaData(fieldMetaDatas[i]);
		    }
		}
		return result;
	}
	
	
	/**
	 * Merge two set of fields metadata into base class from specified metadata "metadataToAdd". 
	 */	
	public static void mergeFieldsMetaDatas(IEditableFieldsMetaData baseFieldsMetaData, IFieldsMetaData metadataToAdd) {
	    mergeFieldsMetaDatas(baseFieldsMetaData, metadataToAdd, false);	        
	}
	    
	public static void mergeFieldsMetaDatas(IEditableFieldsMetaData baseFieldsMetaData, IFieldsMetaData metadataToAdd, boolean isSilent) {
		
		// Merges in place: each field of metadataToAdd goes through addFieldToMetaData, so fields
		// whose ids already exist keep the base's version.
		if (metadataToAdd == null) 
			return;
	
		if(baseFieldsMetaData == null)
			throw new IllegalArgumentException("Fields metadata cannot be null");
		
	    IFieldMetaData[] fieldMetaDatas =  metadataToAdd.getAllFieldMetaDatas(); 
        
        for (int i = 0; i < fieldMetaDatas.length; i++) {
            addFieldToMetaData(baseFieldsMetaData, fieldMetaDatas[i], isSilent);
        }
			
	}
	
	/**
	 * Merge two set of fields metadata into a new metadata.
	 * 
	 * All fields of "baseFieldsMetaData" are taken, and fields of "metadataToAdd"
	 * are added unless a field with the same id already exists.
	 *
	 * @param baseFieldsMetaData fields metadata.
	 * @param metadataToAdd fields metadata which should be added to {@code baseFieldsMetaData}.
	 */
	public static IFieldsMetaData mergeFieldsMetaDatas(IFieldsMetaData baseFieldsMetaData, IFieldsMetaData metadataToAdd) {
		// Like addFieldsToMetaData but taking the additions from another metadata; a null
		// metadataToAdd returns baseFieldsMetaData itself.
		if (metadataToAdd == null) 
			return baseFieldsMetaData;
		if(baseFieldsMetaData == null)
			throw new IllegalArgumentException("Fields metadata cannot be null");
		IEditableFieldsMetaData result = UtilityFunctions.createFieldsMetaData(baseFieldsMetaData);
		Object[] fieldIds = baseFieldsMetaData.getAllFieldIds();
		for (int i = 0; i < fieldIds.length; i++) {
			result.addFieldMetaData(baseFieldsMetaData.getFieldMetaDataById(fieldIds[i]));
		}
		fieldIds = metadataToAdd.getAllFieldIds();
		for (int i = 0; i < fieldIds.length; i++) {
			if (!result.fieldExists(fieldIds[i])) {
				result.addFieldMetaData(metadataToAdd.getFieldMetaDataById(fieldIds[i]));
			}
		}
		return result;
	}

	
	
	
    public static int getMaxTagValue(IFieldsMetaData fieldsMetaData){
        // Starts at 0, so with no tags, or only negative ones, the result is 0.
        int maxTag = 0;
        int[] tags = fieldsMetaData.getFieldTags();
        for(int i = 0; i < tags.length; i++){
            if(tags[i] > maxTag)
                maxTag = tags[i];
        }
        return maxTag;
    }
    
    private static IEditableFieldsMetaData createFieldsMetaData(final IFieldsMetaData baseFieldsMetaData) {
        // the resulting metadata should have unique TAGs which are not equal to tags from baseFieldsMetaData
        final int exceedTag = getMaxTagValue(baseFieldsMetaData) + 1;
        IEditableFieldsMetaData resultMetaData = 
            new BaseFieldsMetaData() {
                // currentTag belongs to this one result instance, so tags it hands out never
                // repeat within it.
                int currentTag = exceedTag;
                @Override
                protected int generateTag(IFieldMetaData meta) {
                    int tag = baseFieldsMetaData.getFieldTagById(meta.getIdentifier());
                    // getFieldTagById returning -1 marks a field the base does not have.
                    return (tag != -1) ? tag : currentTag++;
                }
            };
        resultMetaData.setName(baseFieldsMetaData.getName());
        return resultMetaData;
    }

    
	/**
	 * Approximates the standard normal cumulative distribution: a fifth-degree polynomial in K =
	 * 1/(1 + 0.2316419 * |X|), with the constants below as coefficients, times the normal density
	 * at |X|. CND(0) comes out at about 0.5.
	 */
	public static double CND(double X) {

		/*
		 * gets an approximation of the CNDF
		 */

		final double a1 = 0.31938153;
		final double a2 = -0.356563782;
		final double a3 = 1.781477937;
		final double a4 = -1.821255978;
		final double a5 = 1.330274429;

		// The polynomial is evaluated for |X| only.
		double L = Math.abs(X);
		double K = 1 / (1 + 0.2316419 * L);
		double w = 1.0 - 1.0 / Math.sqrt(2 * Math.PI)
				* Math.exp(-L * L / 2) * (a1 * K + a2 * K * K + a3
				* Math.pow(K, 3) + a4 * Math.pow(K, 4) + a5 * Math.pow(K, 5));

		// Negative X uses the symmetry CND(-x) = 1 - CND(x).
		if (X < 0) {
			w = 1.0 - w;
		}
		return w;
	}

	/**
	 * The standard normal density exp(-X*X/2)/sqrt(2*pi), the derivative of CND; about 0.3989 at
	 * 0.
	 */
	public static double CNDprime(double X) {

		/*
		 * gets an approximation of the CNDF prime
		 */

		return 1 / Math.sqrt(2 * Math.PI) * Math.exp((X * X) / -2);
	}    

  /**
   * Truncates {@code numberToTruncate} to {@code numberOfPlacesToTheRightOfTheDecimal} decimal places.
   * If {@code numberToTruncate} is {@code NaN} it simply be returned.
   *
   * @param numberToTruncate number which should be truncated to {@code numberOfPlacesToTheRightOfTheDecimal} decimal places.
   * @param numberOfPlacesToTheRightOfTheDecimal number of decimal place to remain after truncation.
   * @return {@code numberToTruncate} number which retains first {@code numberOfPlacesToTheRightOfTheDecimal} decimal places of input {@code numberToTruncate}.
   */
  public static double truncateToPrecision(double numberToTruncate, int numberOfPlacesToTheRightOfTheDecimal) {
      if (Double.isNaN(numberToTruncate))
          return numberToTruncate;
      
      // Shifts the decimal point, cuts the fraction with a long cast (toward zero) and shifts
      // back: 1.239 with 2 places gives 123.9, then 123, then 1.23, and -1.239 gives -1.23.
      double shiftScalar = Math.pow(10, numberOfPlacesToTheRightOfTheDecimal);
      
      return ((long) (shiftScalar * numberToTruncate)) / shiftScalar;
  }
  
    /*
     * Rounds to the given number of decimal places using Math.rint.
     */

    public static double roundToPrecision(double numberToRound, int numberOfPlacesToTheRightOfTheDecimal) {
        if (Double.isNaN(numberToRound))
            return numberToRound;
        
        // Math.rint sends halves to the even neighbour: 0.125 with 2 places gives 12.5, then 12,
        // then 0.12, while 0.375 gives 37.5, then 38, then 0.38.
        double shiftScalar = Math.pow(10d, numberOfPlacesToTheRightOfTheDecimal);

        return Math.rint(shiftScalar * numberToRound) / shiftScalar;
    }

    /**
     * Rounds to the given number of decimal places with the rounding mode.
     */
    public static double roundToPrecision(double numberToRound, int numberOfPlacesToTheRightOfTheDecimal, java.math.RoundingMode roundingMode) {
        // new BigDecimal(double) uses the exact binary value, so a decimal such as 2.675, stored
        // as slightly less, rounds to 2.67 with HALF_UP. NaN and infinities are returned as they
        // are, since BigDecimal cannot hold them.
        if (Double.isNaN(numberToRound) || Double.isInfinite(numberToRound))
            return numberToRound;

        return new java.math.BigDecimal(numberToRound).setScale(numberOfPlacesToTheRightOfTheDecimal, roundingMode).doubleValue();
    }
    
    
    /**
     * Round down <code>numberToRound</code> to a multiple of <code>lotSize</code>.  If
     * <code>numberToRound</code> is less than <code>lotSize</code> then <code>numberToRound</code> is returned.
     * 
     * @param numberToRound number to round to a multiple of a lot
     * @param lotSize number of shares per lot for this security
     * @return <code>numberToRound</code> rounded down to the nearest multiple of <code>lotSize</code>
     */
	public static int trancateToLot(int numberToRound, int lotSize) {
		// Values below one lot are returned unchanged: 250 with lot 100 gives 200, 50 gives 50.
		if (numberToRound < lotSize)
			return numberToRound;		
		return (numberToRound / lotSize) * lotSize;		
	}
	

    /**
     * Round <code>numberToRound</code> to the nearest multiple of <code>lotSize</code>.  If
     * <code>numberToRound</code> is less than <code>lotSize</code> then <code>lotSize</code> is returned.
     * A remainder up to half a lot is rounded down, a larger one is rounded up.
     * 
     * @param numberToRound number to round to a multiple of a lot
     * @param lotSize number of shares per lot for this security
     * @return <code>numberToRound</code> rounded product of <code>lotSize</code>
     */
    public static int roundToLot(int numberToRound, int lotSize) {
    	// Anything below one lot becomes a full lot; otherwise a remainder up to half a lot rounds
    	// down and a larger one up: 250 with 100 gives 200, 251 gives 300, 30 gives 100. lotSize /
    	// 2 is integer division, so for lot 5 a remainder of 2 rounds down and 3 rounds up.
    	if (numberToRound < lotSize)
    		return lotSize;
    	else {
    		int modulo = numberToRound % lotSize;
    		if (modulo <= lotSize / 2) {
    			return (numberToRound / lotSize) * lotSize;
    		}
    		return (numberToRound / lotSize) * lotSize + lotSize;
    	}
    }	

	/**
	 * fills given Value container from given object, return true in success
	 */	
	public static boolean fillValue(Object obj, Value valueContainer){
	    if (valueContainer == null)
	        throw new IllegalArgumentException("Value container for filling cannot be null");
		// Sets the container's type from the object's class, then stores the object: a Value
		// passes its own type, String maps to alphanumeric, Float and Double (plain or mutable) to
		// double, Long to long, Integer to integer, Character to char, Boolean to boolean, Date to
		// date. An unknown class returns false and leaves the container untouched; null keeps the
		// current type and stores null.
		boolean result = true;
		if (obj != null){
		    if (obj instanceof Value)
		        valueContainer.setType(((Value)obj).type());
		    else if (obj instanceof String)
		        valueContainer.setType(Value.typeAlphaNumeric);
		    else if (obj instanceof Float || obj instanceof MutableFloat)
		        valueContainer.setType(Value.typeDouble); 
		    else if (obj instanceof Double || obj instanceof MutableDouble)
		        valueContainer.setType(Value.typeDouble);
		    else if (obj instanceof Long || obj instanceof MutableLong)
		        valueContainer.setType(Value.typeLong);
		    else if (obj instanceof Integer || obj instanceof MutableInteger)
		        valueContainer.setType(Value.typeInteger);
            else if (obj instanceof Character || obj instanceof MutableCharacter)
                valueContainer.setType(Value.typeChar);
		    else if (obj instanceof Boolean || obj instanceof MutableBoolean)
		        valueContainer.setType(Value.typeBoolean);
		    else if(obj instanceof Date)
		        valueContainer.setType(Value.typeDate);
		    else
		        result = false;
		}
		if (result)
		    valueContainer.setValue(obj);
		return result;
	}
	
	public static byte[] retrieveClassDataFromFile(String className)
		throws ResourceLoaderException {
	    return ResourceLoader.load("classpath://"
			+ className.replace('.', '/') + ".class");
	}

	/**
	 * Returns the absolute path of the resource referred by given relative 
	 * protocol-specific path.
	 * 
	 * @param relativePath the resource path relative to base path. 
	 * 						If this parameter is already absolute, it is returned.
	 * @param basePath the base path resource the path SHOULD be relative to. 
	 * 					Should be protocol-specific absolute path.
	 * @return an absolute path
	 * 
	 */	    
	public static String getAbsolutePath(String relativePath, String basePath) {

		String delimiter = "://";

		// Null or empty arguments return relativePath as given.
		if (relativePath == null ||  basePath == null 
			|| 0 == relativePath.length() || 0 == basePath.length())
			
		/* if one parameter is empty, return inital parameter*/	
			return relativePath;

	    // "://" after the first char marks a path that already carries a protocol, so it is
	    // returned unchanged.
	    if (relativePath.indexOf(delimiter) > 0)
			
	    /*if relative path contains delimiter, it is absoluted already*/
	    
	    	return relativePath;
		String directoryProtocolPrefix =
		    "directory" + delimiter;
		String fileProtocolPrefix =
		    "file" + delimiter;

		// choose the separator by the protocol of the base path; files
		// use File.separatorChar
		char separator;
		if (basePath.startsWith(directoryProtocolPrefix)
			|| basePath.startsWith("/")) {//absolute
			separator = '/';
		} else if (basePath.startsWith(fileProtocolPrefix) 
				|| basePath.indexOf("\\") >= 0) {
			separator = File.separatorChar;
		} else {
			separator = '/';
		}
			
		/*if relative path started from "/", we have path relative to root of                                                                                     
		 * filesystem which matches absolute path*/                                                                                    
		if (relativePath.startsWith("" + separator))
			return relativePath;

		String oneLevelUpString = ".." + separator;

		// roll back to get to the absolute path
		int lastSeparator = basePath.lastIndexOf(separator);
		String newBase = "";
		String newRelative;
		if (lastSeparator >= 0) {
			newBase = basePath.substring(0, lastSeparator);
			newRelative = relativePath;
		} else {
		    return relativePath;
		}
		
		while (newRelative.startsWith(oneLevelUpString)) {
			if (newBase.lastIndexOf(separator) < 0)
				return null;
			newBase = newBase.substring(0, newBase.lastIndexOf(separator));
			newRelative =
				newRelative.substring(oneLevelUpString.length());
		}
		return newBase + separator + newRelative;
	}
	
	
	/**
	 * Removes every specified resource
	 */
    public static void removeResources(String[] urls) {
        // Each removal is tried on its own; a failure is logged and the loop goes on with the next
        // URL.
        for (int i = 0; i < urls.length; i++) {
        	try {
				ResourceLoader.remove(urls[i]);
			} catch (ResourceLoaderException ex) {
		        GlobalSystem.getLogFacility().error().write(ex);
			}
        }
    }

	/**
	 * Returns array of URL identifing resources which are exist from passed urls
	 */
	public static String[] findExistingResources(String[] urls) {
		// Keeps the order of urls; a URL whose existence check throws is logged and left out.
		ArrayList result = new ArrayList();

		for (int i = 0; i < urls.length; i++) {
			try {

				if (ResourceLoader.doesResourceExist(urls[i]))
					result.add(urls[i]);

			} catch (ResourceLoaderException ex) {
				GlobalSystem.getLogFacility().error().write(ex);
			}
		}
		return (String[]) result.toArray(new String[result.size()]);
	}

    /**
     * Writes passed message to the stream and flush output if needed
     */
    public static void writeln(Writer writer, String message, boolean autoFlush){
        // A null writer is ignored and an IOException is swallowed, so the caller gets no sign of
        // a failed write.
        if (writer != null) {
            try {
                writer.write(message + "\n");
                if (autoFlush)
                    writer.flush();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Writes passed message to the stream with autoflush output
     */
    public static void writeln(Writer writer, String message){
        writeln(writer, message, true);
    }
    
    /**
     * Compare strings without taking into account whitespaces
     */    
    public static boolean equalsIgnoreWhitespaces(String str1, String str2){
        // Only ' ' chars are removed before comparing, so tabs and newlines still count; two nulls
        // are not equal.
        return str1 != null 
        && str2 != null
        && removeWhitespaces(str1).equals(removeWhitespaces(str2));
    }
    
    /**
     * Removes occurence of passed symbol from the given string.
     */
    public static String removeCharOccurrence(String str, char symbolToRemove){
        // Null or empty input gives an empty string, never null.
        if (str == null || str.length() == 0) 
            return "";
        else {
            StringBuilder buf = new StringBuilder();
            int length = str.length();
            for (int i = 0; i < length; i++) {
                char currChar = str.charAt(i);
                if (currChar != symbolToRemove)
                    buf.append(currChar);
            }
            return buf.toString();
        }
    }

    /**
     * Remove whitespaces from string
     */
    public static String removeWhitespaces(String str){
        return removeCharOccurrence(str, ' ');    
    }   
    
    public static void addAll(Collection collection, Object[] values) {
        for(int i = 0 ; i < values.length ; i++)
            collection.add(values[i]);
    }
    
    /**
     * Collection.remove drops one occurrence per array element, so a list keeps any further
     * duplicates.
     */
    public static void removeAll(Collection collection, Object[] values) {
        for(int i = 0 ; i < values.length ; i++)
            collection.remove(values[i]);
    }

    public static void retainAll(Collection collection, Object[] values) {
    	// A null collection is ignored; a null or empty values array empties the collection.
    	// Otherwise elements that equal no entry of values are removed through the iterator, the
    	// way to delete while iterating.
    	if (collection != null)
	    	if (values == null || values.length == 0)
	    		collection.clear();
	    	else {
		    	Iterator it = collection.iterator();
		    	while (it.hasNext()) {
		    		Object val = it.next();
		    		if (indexOfInArray(val, values) < 0)
		    			it.remove();
		    	}
	    	}
    }

    
    @SuppressWarnings("unchecked")
	public static void removeAll(Map map, Object[] keys) {
        for(int i = 0 ; i < keys.length ; i++)
            map.remove(keys[i]);
    }

    @SuppressWarnings("unchecked")
	public static void removeAll(Map map, Collection keys) {
        for(Iterator keysIterator = keys.iterator(); keysIterator.hasNext();)
            map.remove(keysIterator.next());
    }
    
    public static Properties xmlAttrsToProperties(XMLData data) {
    	// Null data or a null attribute list gives null rather than empty Properties; every item
    	// of the list must be a Map.Entry, and its key and value are stored through toString.
    	Properties properties = null;
    	if (data != null) {
    		List attrList = data.getAttributeList();
    		if (attrList != null) {
    			properties = new Properties();
    	    	for (int i = 0; i < attrList.size(); i++) {
    	    		Map.Entry entry = (Map.Entry) attrList.get(i);
    	    		properties.setProperty(entry.getKey().toString(), entry.getValue().toString());
    	    	}
    		}
    	}
    	return properties;
    }
    
    /**
     * Checks if file name is allowed, i.e. contains none of
     * {@link #PROHIBITED_FILE_NAME_CHARACTERS}.
     *
     * @param fileName
     * @return - <code>true</code>  if passed text does not include prohibited characters,
     *           <code>false</code> otherwise
     */
    public static boolean isFileNameAllowed(String fileName) {
        // getLastDelimiterPosition returns -1 only when none of the prohibited characters occurs
        // in the name.
        return getLastDelimiterPosition(PROHIBITED_FILE_NAME_CHARACTERS, fileName) < 0;
    }

    /**
     * Converts file name by trimming it and replacing each of
     * {@link #PROHIBITED_FILE_NAME_CHARACTERS} with '_'.
     *
     * @param fileName
     * @return - the converted file name, empty if <code>fileName</code> is <code>null</code>
     */
    public static String normalizeFileName(String fileName) {
        StringBuilder result = new StringBuilder();
        // Trims first, then replaces each prohibited char with '_': " a/b:c " gives "a_b_c". A
        // null name gives an empty string. Letters and digits are never in the prohibited set, so
        // isLetterOrDigit only short-cuts the lookup.
        if(fileName != null) {
            fileName = fileName.trim();
            int length = fileName.length();
            for (int i = 0; i < length; i++) {
                char currentChar = fileName.charAt(i);
                if(Character.isLetterOrDigit(currentChar) || PROHIBITED_FILE_NAME_CHARACTERS.indexOf(currentChar) == -1)
                    result.append(currentChar);
                else
                    result.append('_');
            }
        }
        return result.toString();
    }
    
    /**
     * returns class name to be used in diagnostics logs
     */    
    public static String getObjectClassName(Object obj){
        String className = obj.getClass().getName();
        // The full class name appears only when a diagnostics center exists and enables full
        // names; otherwise the short name, e.g. "ArrayList" for java.util.ArrayList.
        if(GlobalSystem.getDiagnosticsCenter() != null && GlobalSystem.getDiagnosticsCenter().getEventDiagnosticsFullClassNameEnabled())
            return className;
        else
            return UtilityFunctions.getShortClassName(obj.getClass());
    }

    /**
     * Extracts protocol name of the resource path.
     *  
     * @param resourcePath path to extract protocol from
     * @return protocol name if determined and {@code null} otherwise 
     */
    public static final String getResourceProtocolName(String resourcePath) {
    	String retVal = null;
    	// Parses with ResourceLoader.ResourcePath; an empty protocol and a parse error both give
    	// null, so callers never get an empty protocol string.
    	try {
    		ResourceLoader.ResourcePath path = new ResourceLoader.ResourcePath(resourcePath);
    		retVal = path.getProtocol();
			if (retVal.length() < 1)
				retVal = null;
    	} catch (ResourceLoaderException ex) {
    		retVal = null;
		}
    	return retVal;
    }

    /**
     * Calls {@code SystemUtilities.dumpAllStacks()}
     */
    public static final void dumpAllStacks() {
        // UnsatisfiedLinkError, the Error raised when native code cannot be linked, is logged
        // instead of propagating.
        try {
            SystemUtilities.dumpAllStacks();
        } catch(UnsatisfiedLinkError ex){
            GlobalSystem.getLogFacility().error().write("Cannot make dumpAllStacks", ex);
        }
    }

    /**
     * Generates name which is not contained in passed collection
     * 
     * @param base base for generated names
     * @param reservedNames names that are already reserved, passed string is not allowed to coincide with them
     * @return name which is not contained in passed collection
     */
    public static String generateUniqueName(String base, String[] reservedNames){
        // Numbering starts at 1 and the name is always numbered: base "Field" with "Field1" and
        // "Field2" reserved gives "Field3", and with nothing reserved "Field1".
        int index = 0;
        String uniqueName;
        do{
            uniqueName = base + ++index;
        } while(indexOfInArray(uniqueName, reservedNames) >= 0);
        
        return uniqueName;
    }
    
    /**
     * Returns a string describing all attributes of passed fields container
     */
    public static String generateFieldsContainerTextRepresentation(FieldsContainer fieldsContainer){
        StringBuilder buffer = new StringBuilder();
        
    	Iterator stringIterator = fieldsContainer.getStringFields();	
    	Iterator numericIterator = fieldsContainer.getNumericFields();
    	    	
    	// Numeric fields come first, then string fields, as key=value pairs separated by commas;
    	// an empty container gives a fixed message instead.
    	if (! stringIterator.hasNext() && ! numericIterator.hasNext())
    		buffer.append("fields container is empty");
    	else {
    	
    	    while (numericIterator.hasNext()){
    	    	if (buffer.length() > 0)
    	    		buffer.append(",");
    	        // The numeric iterator yields ObjectToDoubleHashMap.Entry items and the string
    	        // iterator Map.Entry items; the casts depend on that.
    	        ObjectToDoubleHashMap.Entry entry = (ObjectToDoubleHashMap.Entry)numericIterator.next();
    	      buffer.append(entry.getKey()).append("=").append(entry.getValue());
    	    }

    	    while (stringIterator.hasNext()){
    	    	if (buffer.length() > 0)
    	    		buffer.append(",");
    	        Map.Entry entry = (Map.Entry)stringIterator.next();
    	      buffer.append(entry.getKey()).append("=").append(entry.getValue());
    	    }
    	}
    	    
    	return buffer.toString();	    	
    }

    
    /**
     * loads the resource as a String
     * 
     * @param resourceName resource to load
     */
    public static String loadResource(String resourceName) 
    										throws BadResourceException{
    	try{
    		// The bytes are decoded with the platform default charset; any failure, checked or
    		// unchecked, is wrapped in BadResourceException.
    		return new String(ResourceLoader.load(resourceName));
    	} catch (Exception ex){
    		throw new BadResourceException(ex);
    	}
    }
    
    /**
     * saves content to passed resource
     * 
     * @param resourceName resource to save to
     * @param content data to save
     * @throws BadResourceException
     */
    public static void saveResource(String resourceName, String content) 
    										throws BadResourceException{
    	try{
	    	// stringToBytes keeps only the low 8 bits of each char of content; any failure is
	    	// wrapped in BadResourceException.
	    	ResourceLoader.save(resourceName, stringToBytes(content));
    	} catch (Exception ex){
    		throw new BadResourceException(ex);
    	}
    }
    
    /** Returns passed text with uppercased first letter */
    public static String capitalizeFirstLetter(String text) {
        return capitalizeFirstLetter(text, false);
    }
    
    /**
     * Returns capitalized first letter of passed text
     * @param text text to capitalize
     * @param trimBeforeProcessing <code>true</code> if text must be trimmed
     *        before capitalization, <code>false</code> otherwise
     */
    public static String capitalizeFirstLetter(String text, boolean trimBeforeProcessing) {
        return capitalizeFirstLetter(text, trimBeforeProcessing, false);
    }
    
    /**
     * Returns capitalized first letter of passed text
     *
     * @param text text to capitalize
     * @param trimBeforeProcessing <code>true</code> if text must be trimmed
     *        before capitalization, <code>false</code> otherwise
     * @param unCapitalizeRest <code>true</code> if all but the first letter of passed text
     *        must be turned to lower case, <code>false</code> otherwise
     */
    public static String capitalizeFirstLetter(String text, boolean trimBeforeProcessing, boolean unCapitalizeRest) {
        // Null is returned as is, and an empty text (or a blank one when trimming) stays empty.
        // With unCapitalizeRest "hELLO" gives "Hello"; without it only the first char changes, and
        // an already upper-case first letter leaves the text untouched.
        if(text == null)
            return text;
        String result = trimBeforeProcessing ? text.trim() : text;
        if(result.length() > 0) {
            char firstLetter = result.charAt(0);
            if(unCapitalizeRest || !Character.isUpperCase(firstLetter)) {
                String rest = result.substring(1);
                if (unCapitalizeRest) {
                	rest = rest.toLowerCase();
                }
                result = Character.toUpperCase(firstLetter) + rest;
            }
        }
        return result;
    }

    /** Returns short class name without package prefix */
    public static String getShortClassName(Class cl){
        // Array classes recurse on the component type, so String[][] gives "String[][]". Only the
        // part up to the last '.' is dropped, so a nested class keeps its "Outer$Inner" form.
        if(cl.isArray())
            return getShortClassName(cl.getComponentType()) + "[]";
        else{
            String name = cl.getName();
            int index = name.lastIndexOf('.');
            return index < 0 ? name : name.substring(index + 1);
        }
    }
    
    /** Compares two objects and returns true if they are equal or contain equal values */
    public static boolean propertiesEqual(Object prop1, Object prop2) {
    	// Two nulls are equal. Arrays must have equal length and pairwise equal elements, checked
    	// recursively in order; collections are compared as arrays of their elements, so their
    	// order matters; BoolExprs compare by their SQL text.
    	if(prop1 == null && prop2 == null)
    		return true;
    	
    	if(prop1 instanceof Object[] && prop2 instanceof Object[]){
    		boolean result = false;
    		Object[] array1 = (Object[])prop1;
    		Object[] array2 = (Object[])prop2;
    		if(array1.length == array2.length){
    			result = true;
    			for(int i = 0; i < array1.length; i++){
    				if(!propertiesEqual(array1[i], array2[i])){
    					result = false;
    					return result;
    				}
    			}
    		}
    		return result;
    	}
    	
    	if(prop1 instanceof Collection && prop2 instanceof Collection){
    	   return propertiesEqual(((Collection)prop1).toArray(), ((Collection)prop2).toArray());
    	}
    	
    	if(prop1 instanceof BoolExpr && prop2 instanceof BoolExpr){
    	   return ((BoolExpr)prop1).toSQLString().equals(((BoolExpr)prop2).toSQLString());
    	}
        
        // A null on one side equals an empty array, collection or map on the other, so an unset
        // property and an empty one count as the same.
        if(prop1 instanceof Object[] && prop2 == null)
            return ((Object[])prop1).length == 0;
        if(prop2 instanceof Object[] && prop1 == null)
            return ((Object[])prop2).length == 0;
        
        if(prop1 instanceof Collection && prop2 == null)
            return ((Collection)prop1).size() == 0;
        if(prop2 instanceof Collection && prop1 == null)
            return ((Collection)prop2).size() == 0;
        
        if(prop1 instanceof Map && prop2 == null)
            return ((Map)prop1).size() == 0;
        if(prop2 instanceof Map && prop1 == null)
            return ((Map)prop2).size() == 0;

        // With exactly one side null, the result comes from equals(null), which is false under the
        // usual equals contract.
        if(prop1 != null && prop2 != null)
            return prop1.equals(prop2);
        else
            return prop1 != null && prop1.equals(prop2)
                    || prop2 != null && prop2.equals(prop1);
    }

    public static IExpression createExpression(String exprString, int type, IFieldsMetaData fieldsMetaData)
    	throws ExprException
    {
    	// Only typeBoolean yields a ValueBoolExpr; every other type gets a MathExpr, an empty one
    	// with the metadata set when exprString is null or empty, so callers always receive an
    	// expression object.
    	switch (type)
    	{
	    	case Value.typeBoolean : // boolean
	    		return new ValueBoolExpr(fieldsMetaData, exprString);
    	}
    	if(exprString == null || exprString.length() == 0){
    		MathExpr mathExpr = new MathExpr();
    		mathExpr.setFieldsMetaData(fieldsMetaData);
    		return mathExpr;
    	}else
    		return new MathExpr(fieldsMetaData, exprString);
    }

    public static BoolExpr composeExpression(BoolExpr expr1, BoolExpr expr2) {
    	// The default composition joins the two expressions with AND.
    	return UtilityFunctions.composeExpression(expr1, expr2, AndBooleanOperation.VALUE);
    }
    
    public static BoolExpr composeExpression(BoolExpr expr1, BoolExpr expr2, IBooleanOperation operation){
        // A null or empty operand returns the other operand itself, not a copy, so later changes
        // to the result also reach that operand. Otherwise a new BoolExpr expr1-operation-expr2 is
        // built with expr1's metadata.
        if(expr1 == null || expr1.isEmpty())
            return expr2;
        if(expr2 == null || expr2.isEmpty())
            return expr1;
        BoolExpr result = new BoolExpr(expr1.getFieldsMetaData());
        result.addElement(expr1);
        result.addOperation(operation);
        result.addElement(expr2);
        return result;
    }
    
    public static Value calculateExpression(IValueFiller data, IExpression expr, int resultType, Value resultContainer)
    {
        // resultType decides the cast: typeBoolean expects a ValueBoolExpr, anything else a
        // MathExpr, and a mismatching expression fails the cast inside the try. Any failure is
        // logged, the container's type is set to typeNone and an IllegalStateException with the
        // original message is thrown.
        if (resultContainer == null)
            throw new IllegalArgumentException("Result container must not be null");
        if (expr == null)
            throw new IllegalArgumentException("Expression must not be null");
        
        resultContainer.setType(resultType);
        try
        {
	        if (resultType == Value.typeBoolean)
	        {
	            ValueBoolExpr be = (ValueBoolExpr)expr;
				resultContainer.setValue(be.evaluate(data));
	        }else{
	            MathExpr me = (MathExpr)expr;
	            resultContainer.setValue(me.evaluate(data));
	        }
	        return resultContainer;
        }
        catch (Exception ex)
        {
        	GlobalSystem.getLogFacility().error().write(ex);
			resultContainer.setType(Value.typeNone);
			throw new IllegalStateException(ex.getMessage());
         }
    }

	public final static String toStringFromGetMethods(Object obj) {
	    // Lists bean properties sorted by name as name=value pairs joined by "; ", calling each
	    // getter that takes no arguments; Introspector also reports the class property from
	    // getClass. Iterable values go through IteratorUtils, and a getter that throws contributes
	    // its stack trace instead of a value.
	    if (obj == null) {
	    	return "" + null;
	    }
		StringBuilder retVal = new StringBuilder(100);
		try {
			BeanInfo beanInfo = Introspector.getBeanInfo(obj.getClass());
			PropertyDescriptor[] propDescr = beanInfo.getPropertyDescriptors();

			// Sorting by name gives the same output order on every call.
			Arrays.sort(propDescr, new Comparator() {
				public int compare(Object o1, Object o2) {
					PropertyDescriptor pd1 = (PropertyDescriptor) o1; 
					PropertyDescriptor pd2 = (PropertyDescriptor) o2;
					
					return pd1.getName().compareTo(pd2.getName());
				}
			});
			int count = propDescr.length;
			for (int i = 0; i < count; i++) {
				if (propDescr[i].getReadMethod() != null) {
					if (i != 0)
						retVal.append("; ");
					retVal.append(propDescr[i].getName()).append('=');
					if (   propDescr[i].getReadMethod() != null 
						&& (   propDescr[i].getReadMethod().getParameterTypes() == null 
							|| propDescr[i].getReadMethod().getParameterTypes().length == 0
						)
					   )
					{
						try {
						    Object propValue = propDescr[i].getReadMethod().invoke(obj, (Object[])null); 
							if( propValue != null  )
							{
						    	if( IteratorUtils.isIteratable( propValue ) )
						    	{
						    	    retVal.append(IteratorUtils.toString(IteratorUtils.createIterator(propValue)));
						    	}
				    	    	else {
				    	    		retVal.append(propValue);
								}
							} else {
								retVal.append(propValue);
							}
						} catch (Throwable ex) {
							retVal.append("Exception occured:").append('\n');
							StringWriter sw = new StringWriter();
							PrintWriter pw = new PrintWriter(sw);
							ex.printStackTrace(pw);
							pw.close();
							retVal.append(sw.toString());
						}
					}
				}
			}
		} catch (Exception ex) {
			// An introspection failure is logged and the text built so far is returned.
			GlobalSystem.getLogFacility().error().write(ex);
		}
		return retVal.toString();
	}
	
    public static String exceptionToString(Throwable t){
        // Returns the full printStackTrace text, causes included.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
	

	
    public final static String[] unZipFile(String zipPathname, String destinationDir) throws IOException{
    	// A 4 KB copy buffer, reused for every entry of one call.
    	return unZipFile(zipPathname, destinationDir, new byte[4096]);
    }
    
    public final static String[] unZipFile(String zipPathname, String destinationDir, byte[] buffer) throws IOException{
    	
    	ZipFile zipFile = new ZipFile(zipPathname);
    	
        // Extracts every entry below destinationDir, the current directory when it is null or
        // blank, and returns the paths of the directories and files created in entry order.
        destinationDir = destinationDir != null ? destinationDir.trim() : "";
        File destDir = new File(destinationDir.length() > 0 ? destinationDir: ".");
        List unzipped = new ArrayList();
        
        for(Enumeration en = zipFile.entries(); en.hasMoreElements(); ) {
            ZipEntry entry = (ZipEntry) en.nextElement();
			String entryName = entry.getName();
			// Runs before anything is created for the entry, so an entry resolving outside the
			// destination, such as "../x", throws IOException and stops the extraction; entries
			// written before it stay.
			checkEntryInsideDirectory(destDir, entryName);
			if(entry.isDirectory()) {
                File dir = new File(destDir, entryName);
                dir.mkdirs();
                unzipped.add(dir.getPath());
            } 
			else {
				// Zip entry names use '/', so the last one splits the directory part from the file
				// name; missing parent directories are created even when no directory entry
				// precedes the file.
				int lastSep = entryName.lastIndexOf("/");
				String zipSubdir = null; 
				String zipName = entryName;
                if(lastSep >= 0) {
                    zipSubdir = entryName.substring(0, lastSep);
                    zipName = entryName.substring(lastSep + 1); 
                }
                File destDirFile = zipSubdir != null && zipSubdir.length() > 0 ? new File(destDir, zipSubdir) : destDir; 
                destDirFile.mkdirs();
                File destFile = new File(destDirFile, zipName);
                // An existing file of that name is deleted and rewritten from the entry.
                destFile.delete();
                InputStream in = zipFile.getInputStream(entry);
                OutputStream out = new FileOutputStream(destFile);
                for(int len; (len = in.read(buffer)) >= 0;) {
                    out.write(buffer, 0, len);
                }
                in.close();
                out.close();
                unzipped.add(destFile.getPath());
            }
        }
        return (String[])unzipped.toArray(new String[unzipped.size()]);
    }

    /**
     * Makes sure that the zip entry with the given name resolves to a location
     * inside the destination directory.
     */
    private static void checkEntryInsideDirectory(File destDir, String entryName) throws IOException {
        // Compares canonical paths, which resolve ".." and symbolic links; the target must equal
        // the destination or start with it plus a separator. The separator keeps a sibling such as
        // "outX" from passing as inside "out".
        String destPath = destDir.getCanonicalPath();
        String targetPath = new File(destDir, entryName).getCanonicalPath();
        String destPrefix = destPath.endsWith(File.separator) ? destPath : destPath + File.separator;
        if (!targetPath.equals(destPath) && !targetPath.startsWith(destPrefix))
            throw new IOException("Zip entry '" + entryName + "' is outside of the destination directory " + destPath);
    }
    
    /**
     * Converts time from {@code sourceTimeZone} to {@code destinationTimeZone}.
     * 
     * @param sourceDateTime local time in {@code sourceTimeZone} time zone
     * @param sourceTimeZone {@code Timezone} that {@code sourceDateTime} corresponds to
     * @param destinationTimeZone {@code Timezone} to convert time to
     * @return time converted to {@code destinationTimezone}
     */
	public final static long convertLocalTime(long sourceDateTime, TimeZone sourceTimeZone, TimeZone destinationTimeZone) {
		// Shifts a wall-clock time by the difference between the two zones' offsets, both taken at
		// sourceDateTime: from UTC+2 to UTC+0 it subtracts two hours.
		return sourceDateTime + (destinationTimeZone.getOffset(sourceDateTime) 
				- sourceTimeZone.getOffset(sourceDateTime));
	}
	
	/**
	 * Convert timeOnly from whereTimeWasEntered timezone to whereDateTimeIsToBeUsed
	 * relative to currentDateTime date. Daylight time in the migrating timezones
	 * is accounted.
	 * @param timeOnly time since midnight, msecs inclusively
	 * @param currentDateTime date used to resolve timezone matters
	 * @param reusableCalendar calendar instance
	 * @param whereTimeWasEntered timezone for {@code timeOnly}
	 * @param whereDateTimeIsToBeUsed timezone with which {@code timeOnly} is migrated
	 * @return time in whereDateTimeIsToBeUsed relative to currentDateTime date
	 */
    public final static long convertTimeToCurrentDate(long timeOnly, Date currentDateTime, Calendar reusableCalendar,
            TimeZone whereTimeWasEntered, TimeZone whereDateTimeIsToBeUsed) {
    	
    	// Only the time of day is kept: 25 hours becomes 1 hour.
    	timeOnly %= MSEC_IN_A_DAY;
        // Converts from the entry zone to UTC, subtracting its raw offset and, when
        // currentDateTime falls in its daylight time, its DST saving.
        timeOnly -= whereTimeWasEntered.getRawOffset();
        
        if (whereTimeWasEntered.inDaylightTime(currentDateTime)) {
        	timeOnly -= whereTimeWasEntered.getDSTSavings(); 
        }
        // Then from UTC to the target zone, adding its raw offset and, on daylight dates, its DST
        // saving.
        timeOnly += whereDateTimeIsToBeUsed.getRawOffset();
        if (whereDateTimeIsToBeUsed.inDaylightTime(currentDateTime)) {
        	timeOnly += whereDateTimeIsToBeUsed.getDSTSavings();
        }

        // Brings the shifted time back into one day: 09:00 in UTC+1 converted to UTC gives 08:00,
        // while 00:30 in UTC+1 gives minus 30 minutes, which becomes 23:30 on the same calendar
        // date, not the previous one.
        if (timeOnly >= MSEC_IN_A_DAY) {
        	timeOnly %= MSEC_IN_A_DAY;
        } else if (timeOnly < 0) {
        	timeOnly += MSEC_IN_A_DAY;
        }
        
        // The calendar is set to midnight of currentDateTime's date in the target zone and the
        // time of day is added; the passed calendar is left in that state.
        reusableCalendar.setTimeZone(whereDateTimeIsToBeUsed);
        reusableCalendar.setTime(currentDateTime);
        reusableCalendar.set(Calendar.HOUR_OF_DAY, 0);
        reusableCalendar.set(Calendar.MINUTE, 0);
        reusableCalendar.set(Calendar.SECOND, 0);
        reusableCalendar.set(Calendar.MILLISECOND, 0);

        reusableCalendar.add(Calendar.MILLISECOND, (int)timeOnly);
        
        return reusableCalendar.getTimeInMillis();
    }

    /**
     * Computes the native-library suffix from GlobalSystem.getJVMWordLength: "_64" for 64, an
     * empty suffix for 32 and for any other value.
     */
    private static class LibrarySuffixDeterminer {
		private static final String LIBRARY_SUFFIX_FOR_32_BIT_JVM = "";
		private static final String LIBRARY_SUFFIX_FOR_64_BIT_JVM = "_64";

		/** cached suffix depending on the JVM bitness */
		private String suffix_;
		
		public final String getLibrarySuffixForCurrentJVMWordLength() {
			
			// suffix_ doubles as the computed flag; every branch sets a non-null value, so the
			// switch runs at most once per instance.
			if (suffix_ == null) {
				// determine suffix
				switch (GlobalSystem.getJVMWordLength()) {
				case 64:
					suffix_ = LIBRARY_SUFFIX_FOR_64_BIT_JVM; 
					break;
				case 32:
					suffix_ = LIBRARY_SUFFIX_FOR_32_BIT_JVM;
					break;
				default:
					suffix_ = LIBRARY_SUFFIX_FOR_32_BIT_JVM;
				}
			}
			
			return suffix_;
		}
		
	}

	/** cached lib suffix determiner */
    private static final LibrarySuffixDeterminer LibrarySuffixDeterminer_ = new LibrarySuffixDeterminer();

	/**
     * returns library suffix for the current JVM word length 
     */    
    public final static String getLibrarySuffixForCurrentJVMWordLength() {
    	return LibrarySuffixDeterminer_.getLibrarySuffixForCurrentJVMWordLength();
    }    

	/**
	 * stores map entries
	 * 
	 * @param out	a data stream to write to
	 * @param map	map to store
	 * @throws IOException
	 */
	public static void writeMap(DataOutput out,
	        									 Map<String, String[]> map) 
	    															throws IOException {
		// Layout: int size (-1 for null), then per entry the key in writeString layout and its
		// values in writeStringArray layout; readMap reads it back.
		out.writeInt(null == map ? -1 : map.size());
		if (null != map) {
			for (Map.Entry<String, String[]> entry : map.entrySet()) {
				writeString(out, entry.getKey());
				String[] values = entry.getValue();
				writeStringArray(out, values);
			}
		}
	}

	/**
	 * reads map entries
	 * 
	 * @param in	data stream to read from
	 * @param reusableBuffer
	 * @return a map with read entries
	 * @throws IOException
	 */
	public static Map<String, String[]> readMap(DataInput in, 
	        StringBuilder reusableBuffer) 
	    															throws IOException{
		Map<String, String[]> map = null;
		// Any negative size gives null. Entries go into a HashMap, so the written order is not
		// kept, and keys come back interned by readString.
		int size = in.readInt();
		if (0 <= size) {
			map = new HashMap<String, String[]>();
			for (int i = 0; i < size; i++) {
				map.put(readString(in, reusableBuffer), readStringArray(in, reusableBuffer));
			}
		}
		return map;
	}
    
	public static UserTicket recreateWithAnotherUserId(UserTicket ticket, String userId) {
	    // Builds a new UserTicket with the same session, host, process type and process name; only
	    // the user id differs and the given ticket is not changed.
	    return new UserTicket(ticket.getSessionId(), userId, ticket.getHostId(), ticket.getProcessType(), ticket.getProcessName());
	}
	
	public static boolean eq(Object o1, Object o2) {
	    // Null-tolerant equality: two nulls are equal, and equals is called on o1 only.
	    return   o1 == o2 || o1 != null && o1.equals(o2);
	}
	
	public static int nullableHashCode(Object obj){
	    return nullableHashCode(obj, 0);
	}
	
	public static int nullableHashCode(Object obj, int defaultHash){
	    
	    // defaultHash stands in for a null object's hash.
	    return obj == null ? defaultHash : obj.hashCode();
	}
    
    /**
     * Runs external process by given info.
     * Makes also different system-specific actions depending on which system the VM is running 
     * 
     * @param toolInfo information about tool to be run
     * @return running process
     * 
     * @throws CollectedException in case of failure
     */
    public static Process runExternalTool(ExternalToolInfo toolInfo) throws CollectedException {
    	
    	Process result = null;
    	
    	// A null toolInfo gives null without running anything.
    	if (toolInfo != null) {

			result = runExternalTool(toolInfo.getCommandLine());

		} 
		
		return result;
    }
    
    /**
     * Runs external process by given commandline.
     * Makes also different system-specific actions depending on which system the VM is running 
     * 
     * @param commandLine command line of the tool to be run
     * @return running process
     * 
     * @throws CollectedException in case of failure
     */
    public static Process runExternalTool(String commandLine) throws CollectedException {

		Process result = null;

		// On Windows each WINDOWS_EXTENSIONS pattern is tried with the command line as {0}: the
		// plain command, the command with ".bat", with ".com", and last through "cmd.exe /c" with
		// ".pl".
		if (System.getProperty("os.name").startsWith("Windows")) {

			/*
			 * on Windows the command line is tried with several extensions
			 * until one of them can be executed
			 */

			List<Exception> exceptions = new ArrayList<Exception>();
			boolean success = false;
			
			/* remember exit code */
			final int[] exitCode = new int[1];
			
			/* iterate over various execution scenarios */
			for (int i = 0; i < WINDOWS_EXTENSIONS.length; i++) {
				
				try {
					
					/* construct commandline according to specific extension */
					final String cmdLine = MessageFormat.format(WINDOWS_EXTENSIONS[i], commandLine);
					
					/* try to perform exec */
					result = Runtime.getRuntime().exec(cmdLine);
					// A daemon thread waits for the exit code while readers take both output
					// streams, so the check below can tell whether the process ended and collect
					// its output.
					final Process finalProcess = result;
					
					/* write default exit code */
					exitCode[0] = Integer.MIN_VALUE;
					
					/* initialize thread to wait through process exit code*/
					Thread waitingThread = new Thread(new Runnable() {
						// Writes through the shared one-element array because the anonymous class
						// can capture only final locals.
						public void run() {
							try {
								exitCode[0] = finalProcess.waitFor();
							} catch (InterruptedException e) {
							}
						}
					});
					/* daemon thread, so it does not prevent the JVM from exiting */
					waitingThread.setDaemon(true);
					waitingThread.start();
					
					/* prepare to read process outputs*/					
					DumbInputStreamReader inputStreamReader
									= new DumbInputStreamReader(result.getInputStream());
					inputStreamReader.startReading();
					DumbInputStreamReader errorStreamReader
									= new DumbInputStreamReader(result.getErrorStream());
					errorStreamReader.startReading();
					
					/* sleep some time and check if process exit code is not arrived with error*/					
					Thread.sleep(PROCESS_STATE_CHECK_INTERVAL);
					
					// After PROCESS_STATE_CHECK_INTERVAL, 5000 ms, a process still running or one
					// that exited with 0 counts as started; the waiting thread is interrupted, not
					// the process.
					if (waitingThread.isAlive() || exitCode[0] == 0) {
						
						/* assume successfull exec*/						
						if (waitingThread.isAlive()) waitingThread.interrupt();						
					    success = true;						
					    break;						
					}
					else {
						
						/* construct exception messsage including stdin and stdout; no further extensions are tried */
						exceptions.add(new RuntimeException(composeRuntimeErrorMsg(cmdLine, 
							exitCode[0], inputStreamReader, errorStreamReader)));
						// A process that exited with any other code ends the trial: its code and
						// output go into the collected errors and no later pattern is tried. Only
						// an exception from exec or the sleep moves on to the next pattern.
						break;
					} 					
					
				} catch (Exception ex) {
					exceptions.add(ex);
				}
			}
			
			// CollectedException carries every failure gathered, at most one per pattern tried.
			if (!success) {
				throw new CollectedException(exceptions
						.toArray(new Exception[exceptions.size()]));
			}
		} else {
			try {
				
				// Elsewhere the command line runs once as given; its error and output streams are
				// read by background readers and the process is returned without waiting.
				result = Runtime.getRuntime().exec(commandLine);
				
				/* read stdout and stderr*/
				DumbInputStreamReader errorStreamReader
						= new DumbInputStreamReader(result.getErrorStream());
				errorStreamReader.startReading();			    
				DumbInputStreamReader inputStreamReader
				    			= new DumbInputStreamReader(result.getInputStream());
				inputStreamReader.startReading();				
				
			} catch (Exception cmdEx) {
				throw new CollectedException(new Throwable[] { cmdEx });
			}
		}
		
		return result;			
    }  
    
    /**
     * Runs external process by given commandline and waits for its end.
     * 
     * @param commandLine command line of the tool to be run
     * @param timeout maximal time to wait in milliseconds, 0 waits without limit
     * @return the process
     * 
     * @throws CollectedException in case of failure
     */
    public static Process runExternalTool(String commandLine, long timeout) throws CollectedException {
    	// With a positive timeout the wait ends after that many milliseconds, and the process may
    	// still be running when returned; 0 or a negative value waits for it to exit.
    	Process result = runExternalTool(commandLine);
    	try {
    		if (timeout > 0)
    			result.waitFor(timeout, java.util.concurrent.TimeUnit.MILLISECONDS);
    		else
    			result.waitFor();
    	} catch (InterruptedException ex) {
    		throw new CollectedException(new Throwable[] { ex });
    	}
    	return result;
    }

    /**
     * Composes error message for the failure of tool run.
     */
    private static String composeRuntimeErrorMsg(String cmdLine, int errCode,
    			DumbInputStreamReader inputStreamReader, DumbInputStreamReader errorStreamReader) {
        
    	String processInput;
    	

		// The message names the command line and exit code, followed by the trimmed standard
		// output and standard error, each only when it is not blank.
		StringBuilder strBuilder = new StringBuilder(
						"Failed to run command line '").append(cmdLine).append("'")
						.append(" with error code: ").append(errCode);
		processInput = inputStreamReader.getStreamOutput(); 
		if (processInput.trim().length() > 0 ) 
			strBuilder.append("\n").append("StdIn:\n")
				.append(processInput.trim());
		
		processInput = errorStreamReader.getStreamOutput();		
		if (processInput.trim().length() > 0 )
			strBuilder.append("\n").append("StdErr:\n")
				.append(processInput.trim());
		
		return strBuilder.toString();
    }

    // ------------------------------------------------------------------ helpers the view parts use

    /** The line separator of the texts the project writes (files read back on any platform). */
    public static final String LINE_BREAK = "\n";

    /** Names Windows reserves for devices: no file may have them (with or without extension). */
    public static final String[] RESERVED_WINDOWS_FILENAMES = {"CON", "PRN", "AUX", "NUL", "COM1", "COM2", "COM3", "COM4",
        "COM5", "COM6", "COM7", "COM8", "COM9", "LPT1", "LPT2", "LPT3", "LPT4", "LPT5", "LPT6", "LPT7", "LPT8", "LPT9"};

    /** Compares objects by their toString (null first). */
    public static final java.util.Comparator<Object> OBJECT_AS_STRING_COMPARATOR = new java.util.Comparator<Object>()
    {
        public int compare(Object o1, Object o2)
        {
            // Compares the toString texts through compareTo, so null sorts before any text.
            return compareTo(o1 != null ? o1.toString() : null, o2 != null ? o2.toString() : null);
        }
    };

    /** Compares objects by their toString ignoring case (null first). */
    public static final java.util.Comparator<Object> OBJECT_AS_STRING_CASE_INSENSITIVE_COMPARATOR = new java.util.Comparator<Object>()
    {
        public int compare(Object o1, Object o2)
        {
            // Nulls first and two nulls equal, then String.CASE_INSENSITIVE_ORDER on the toString
            // texts.
            if (o1 == null || o2 == null)
            {
                return o1 == o2 ? 0 : (o1 == null ? -1 : 1);
            }
            return String.CASE_INSENSITIVE_ORDER.compare(o1.toString(), o2.toString());
        }
    };

    /** @return whether the text is null or has no characters */
    public static boolean isEmpty(String text)
    {
        return text == null || text.length() == 0;
    }

    /** @return whether the array is null or has no elements */
    public static <T> boolean isEmpty(T[] array)
    {
        return array == null || array.length == 0;
    }

    /** @return whether the collection is null or has no elements */
    public static boolean isEmpty(java.util.Collection<?> collection)
    {
        return collection == null || collection.isEmpty();
    }

    /**
     * Compares two comparables, null before any value.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compareTo(Comparable c1, Comparable c2)
    {
        // Nulls sort first and two nulls are equal; otherwise c1.compareTo(c2) decides, which
        // throws ClassCastException for incompatible types.
        if (c1 == null || c2 == null)
        {
            return c1 == c2 ? 0 : (c1 == null ? -1 : 1);
        }
        return c1.compareTo(c2);
    }

    /**
     * @return the value rounded to the nearest multiple of the step (half up)
     */
    public static double roundToNearest(double value, double step)
    {
        // Rounds half up toward positive infinity through floor(value / step + 0.5): 7.3 with step
        // 0.5 gives 7.5, and -2.5 with step 1 gives -2.0. A zero step, NaN and infinities are
        // returned unchanged.
        if (step == 0 || Double.isNaN(value) || Double.isInfinite(value))
        {
            return value;
        }
        return Math.floor(value / step + 0.5) * step;
    }

    /**
     * @return the value rounded to the decimal places given (half up)
     */
    public static double roundToNearest(double value, int decimalPlaces)
    {
        if (Double.isNaN(value) || Double.isInfinite(value))
        {
            return value;
        }
        // Double.toString gives the shortest decimal text of the double, so 2.675 rounds to 2.68
        // here, unlike new BigDecimal(double). HALF_UP rounds halves away from zero: -2.5 with 0
        // places gives -3.0.
        return new java.math.BigDecimal(Double.toString(value)).setScale(decimalPlaces, java.math.RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * @return the value rounded to the significant digits given (half up)
     */
    public static double roundToSignificantDigits(double value, int significantDigits)
    {
        // Zero, a non-positive digit count, NaN and infinities are returned unchanged; 12345.678
        // with 3 digits gives 12300.0.
        if (value == 0 || significantDigits <= 0 || Double.isNaN(value) || Double.isInfinite(value))
        {
            return value;
        }
        return new java.math.BigDecimal(Double.toString(value)).round(new java.math.MathContext(significantDigits, java.math.RoundingMode.HALF_UP)).doubleValue();
    }

    /**
     * @return the number of digits after the decimal point the value needs (as Double.toString
     *         writes it, at most 15)
     */
    public static int getFractionDigitsFor(double value)
    {
        return getFractionDigitsFor(value, 15);
    }

    /**
     * @return the number of digits after the decimal point the value needs, at most maxDigits
     */
    public static int getFractionDigitsFor(double value, int maxDigits)
    {
        if (Double.isNaN(value) || Double.isInfinite(value))
        {
            return 0;
        }
        // stripTrailingZeros turns 100.0 into 1E+2 with scale -2, which Math.max raises to 0; 1.25
        // gives 2, and 1.0E-20 gives 20, capped at maxDigits.
        java.math.BigDecimal decimal = new java.math.BigDecimal(Double.toString(value)).stripTrailingZeros();
        return Math.max(0, Math.min(maxDigits, decimal.scale()));
    }

    /**
     * @return the number of digits before the decimal point (at least 1)
     */
    public static int getIntegerDigitsFor(double value)
    {
        if (Double.isNaN(value) || Double.isInfinite(value))
        {
            return 1;
        }
        // Counts the digits of the integer part of the absolute value: 123.45 gives 3, 0.5 gives
        // 0, raised to 1, and 1.0E20 gives 21.
        java.math.BigDecimal integer = new java.math.BigDecimal(Double.toString(Math.abs(value))).setScale(0, java.math.RoundingMode.DOWN);
        return Math.max(1, integer.precision());
    }

    /**
     * @return the time zone of an id ("GMT+3", "America/New_York", ...); the default time zone
     *         when the text is empty; null when the id is unknown
     */
    public static java.util.TimeZone getTimeZone(String id)
    {
        if (id == null || id.trim().length() == 0)
        {
            return java.util.TimeZone.getDefault();
        }
        String trimmed = id.trim();
        java.util.TimeZone zone = java.util.TimeZone.getTimeZone(trimmed);
        // TimeZone.getTimeZone falls back to GMT for an id it does not know, so a GMT result for
        // an id that is not GMT, UTC or a GMT-prefixed offset marks the id as unknown: "Mars/Base"
        // gives null.
        if ("GMT".equals(zone.getID()) && !"GMT".equalsIgnoreCase(trimmed) && !"UTC".equalsIgnoreCase(trimmed)
            && !trimmed.toUpperCase().startsWith("GMT"))
        {
            return null;
        }
        return zone;
    }

    /**
     * Puts the time of day of <code>time</code> (as seen in the time zone) on the date of
     * <code>now</code>; the calendar is set to the result.
     * @return the result
     */
    public static Date convertTimeOnlyToCurrentDate(Date time, Date now, Calendar calendar, java.util.TimeZone timeZone)
    {
        // Hour, minute, second and millisecond are read from time in timeZone and set on now's
        // date in the same zone; the passed calendar keeps both the time zone and the result.
        Calendar timeCalendar = Calendar.getInstance(timeZone);
        timeCalendar.setTime(time);
        calendar.setTimeZone(timeZone);
        calendar.setTime(now);
        calendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, timeCalendar.get(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, timeCalendar.get(Calendar.MILLISECOND));
        return calendar.getTime();
    }

    /**
     * @return whether the arrays hold the same elements, in any order (counting repeats)
     */
    public static boolean equalsArraysIgnoringOrder(Object[] a1, Object[] a2)
    {
        // The same array instance, or two nulls, counts as equal.
        if (a1 == a2)
        {
            return true;
        }
        if (a1 == null || a2 == null || a1.length != a2.length)
        {
            return false;
        }
        // Counts each element of a1 in a HashMap, null included, then removes one count per
        // element of a2; a missing count fails. Example: [a, a, b] against [a, b, b] fails at the
        // second b. Equal lengths and no missing count leave the map empty.
        java.util.Map<Object, Integer> counts = new java.util.HashMap<Object, Integer>();
        for (Object o : a1)
        {
            counts.merge(o, 1, Integer::sum);
        }
        for (Object o : a2)
        {
            Integer count = counts.get(o);
            if (count == null)
            {
                return false;
            }
            if (count == 1)
            {
                counts.remove(o);
            }
            else
            {
                counts.put(o, count - 1);
            }
        }
        return counts.isEmpty();
    }

    /**
     * @return the elements that are neither null nor empty, joined by the delimiter
     */
    public static String arrayToStringWithoutEmptyElements(String delimiter, String[] elements)
    {
        // A null array gives an empty string; ["a", null, "", "b"] with "," gives "a,b".
        StringBuilder text = new StringBuilder();
        if (elements != null)
        {
            for (String element : elements)
            {
                if (element != null && element.length() > 0)
                {
                    if (text.length() > 0)
                    {
                        text.append(delimiter);
                    }
                    text.append(element);
                }
            }
        }
        return text.toString();
    }

    /**
     * @return a copy of the array without its null elements (the same component type)
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] excludeNullsFromArray(T[] array)
    {
        if (array == null)
        {
            return null;
        }
        // Two passes: count the non-null elements, then fill an array of exactly that size with
        // the input's component type, keeping the order.
        int count = 0;
        for (T element : array)
        {
            if (element != null)
            {
                count++;
            }
        }
        T[] result = (T[]) java.lang.reflect.Array.newInstance(array.getClass().getComponentType(), count);
        int i = 0;
        for (T element : array)
        {
            if (element != null)
            {
                result[i++] = element;
            }
        }
        return result;
    }

    /**
     * Appends a message to the others, on a line of its own (nothing for an empty message).
     */
    public static <B extends Appendable & CharSequence> void appendMessage(B messages, String message)
    {
        // Null and empty messages add nothing, and LINE_BREAK goes only between messages, never
        // before the first.
        if (message == null || message.length() == 0)
        {
            return;
        }
        try
        {
            if (messages.length() > 0)
            {
                messages.append(LINE_BREAK);
            }
            messages.append(message);
        }
        catch (IOException ex)
        {
            // Appendable declares IOException, so it is rethrown unchecked; StringBuilder never
            // throws it.
            throw new IllegalStateException(ex);
        }
    }

    /** @return whether the process runs on Windows */
    public static boolean isWindows()
    {
        // Case-insensitive check of os.name; a missing property counts as not Windows.
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }

    /**
     * @return whether the text may be a file name on every platform the project runs on: not
     *         empty, no reserved character, no reserved Windows name, not ending in a dot or space
     */
    public static boolean isAllowedToUseAsFileName(String name)
    {
        // Rejects null, blank, a trailing dot or space, control chars below 32 and any of < > : "
        // / \ | ? *. Then the part before the first dot, trimmed, must not be a reserved device
        // name in any case: "con.txt" and "LPT1.log" are rejected, "console.txt" is not.
        if (name == null || name.trim().length() == 0 || name.endsWith(".") || name.endsWith(" "))
        {
            return false;
        }
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            if (c < 32 || "<>:\"/\\|?*".indexOf(c) >= 0)
            {
                return false;
            }
        }
        String base = name.indexOf('.') >= 0 ? name.substring(0, name.indexOf('.')) : name;
        for (String reserved : RESERVED_WINDOWS_FILENAMES)
        {
            if (reserved.equalsIgnoreCase(base.trim()))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the roots of the network drives (mapped network shares on Windows; none elsewhere)
     */
    public static String[] getNetworkDrives()
    {
        // Elsewhere than on Windows, an empty array. On Windows, the roots whose FileSystemView
        // type description contains "network".
        if (!isWindows())
        {
            return new String[0];
        }
        java.util.List<String> drives = new java.util.ArrayList<String>();
        javax.swing.filechooser.FileSystemView view = javax.swing.filechooser.FileSystemView.getFileSystemView();
        for (java.io.File root : java.io.File.listRoots())
        {
            String description = view.getSystemTypeDescription(root);
            if (description != null && description.toLowerCase().contains("network"))
            {
                drives.add(root.getPath());
            }
        }
        return drives.toArray(new String[drives.size()]);
    }

    /**
     * Builds a label for a group of strings from the words they share: the words common to all of
     * them (in the order of the first) with an ellipsis where they differ, e.g. "Order 12 rejected"
     * and "Order 13 rejected" give "Order ... rejected".
     */
    public static class CommonWordsStringBuilder
    {
        /** The words of each string seen, while set. */
        private java.util.Map cache_;

        /**
         * Keeps the words of the strings in the map (string to its words) while set; null keeps none.
         */
        public void setCache(java.util.Map cache)
        {
            // getWords stores into the given map; passing null stops caching. The map is used as
            // given, so the caller controls its lifetime and any sharing.
            cache_ = cache;
        }

        private String[] getWords(String string)
        {
            // Splits on runs of whitespace after trimming; with a cache each distinct string is
            // split once and the same array is returned later, so callers must not modify it.
            String[] words = cache_ != null ? (String[]) cache_.get(string) : null;
            if (words == null)
            {
                words = string.trim().split("\\s+");
                if (cache_ != null)
                {
                    cache_.put(string, words);
                }
            }
            return words;
        }

        public String getCommonWordsString(java.util.Collection<String> strings, String ellipsis)
        {
            // A null or empty collection gives an empty string.
            if (strings == null || strings.isEmpty())
            {
                return "";
            }
            java.util.Iterator<String> iterator = strings.iterator();
            // Candidate words come from the first string only; a word stays common while every
            // later string contains it somewhere, position and count ignored. Runs of differing
            // words collapse into one ellipsis: "a b c" and "a x c" give "a ... c", and "a b" with
            // "x y" give just the ellipsis.
            String[] words = getWords(iterator.next());
            boolean[] common = new boolean[words.length];
            java.util.Arrays.fill(common, true);
            while (iterator.hasNext())
            {
                // One set per later string makes each contains check constant time.
                java.util.Set<String> others = new java.util.HashSet<String>(java.util.Arrays.asList(getWords(iterator.next())));
                for (int i = 0; i < words.length; i++)
                {
                    common[i] = common[i] && others.contains(words[i]);
                }
            }
            StringBuilder text = new StringBuilder();
            boolean gap = false;
            for (int i = 0; i < words.length; i++)
            {
                if (common[i])
                {
                    if (gap)
                    {
                        appendWord(text, ellipsis);
                        gap = false;
                    }
                    appendWord(text, words[i]);
                }
                else
                {
                    gap = true;
                }
            }
            // A trailing run of differing words still adds the ellipsis at the end.
            if (gap)
            {
                appendWord(text, ellipsis);
            }
            return text.toString();
        }

        private static void appendWord(StringBuilder text, String word)
        {
            // Words are separated by single spaces, with none before the first.
            if (text.length() > 0)
            {
                text.append(' ');
            }
            text.append(word);
        }
    }

    /**
     * @return the texts of the objects (String.valueOf, so null becomes "null"); null for null
     */
    public static String[] objectArrayToStringArray(Object[] objects)
    {
        if (objects == null)
        {
            return null;
        }
        String[] texts = new String[objects.length];
        for (int i = 0; i < objects.length; i++)
        {
            texts[i] = String.valueOf(objects[i]);
        }
        return texts;
    }

    /**
     * Property of an element that {@link #addJustCreated} added: it is saved as a resource of its
     * own by {@link #saveResolvedIncludeTags}.
     */
    public static final String PROP_JUST_CREATED = "just-created";

    /**
     * Property of an element read from an included resource: the path of that resource.
     */
    public static final String PROP_REFERENCE = "reference";

    /**
     * Property of an element read from an included resource: the resource of the Include tag that
     * included it.
     */
    public static final String PROP_INCLUDED_BY = "included-by";

    /**
     * Adds a copy of element to parent, to be saved as the resource resourcePath (and included
     * from parent) by {@link #saveResolvedIncludeTags}; element itself is given resourcePath as
     * its reference.
     */
    public static void addJustCreated(ConfigElement parent, ConfigElement element, String resourcePath)
    {
        // The reference is set before cloning, so the copy is made from the element with its
        // reference already set; only the copy added to parent is flagged just-created.
        element.setPropStringValue(PROP_REFERENCE, resourcePath);
        ConfigElement copy = element.clone();
        copy.setPropBooleanValue(PROP_JUST_CREATED, true);
        parent.addChild(copy);
    }

    /**
     * @return the Include child of parent whose resource is resourcePath, or null
     */
    public static ConfigElement findMatchingIncludeTag(ConfigElement parent, String resourcePath)
    {
        // Only direct Include children of parent are searched, and a null resourcePath never
        // matches.
        for (ConfigElement include : parent.getChildren(GlobalDefs.CFG_INCLUDE))
        {
            if (resourcePath != null && resourcePath.equals(include.getPropStringValue(GlobalDefs.CFG_RESOURCE)))
            {
                return include;
            }
        }
        return null;
    }

    /**
     * Saves each element of document added by {@link #addJustCreated} as its resource (without
     * the properties that only mark it) and puts in its place the Include tag of that resource,
     * unless its parent already has one. An element whose resource cannot be saved stays in place.
     * @param requester the object the resources are saved for (not used in saving)
     * @param failedResources filled with resource path to error description for each failed save
     * @param elementToInclude filled with each saved element to the Include tag that now includes it
     */
    public static void saveResolvedIncludeTags(ConfigElement document, Object requester,
        Map<String, String> failedResources, Map<ConfigElement, ConfigElement> elementToInclude)
    {
        // Iterates over a copy of the children because saved elements are removed from document
        // during the loop; unflagged elements are descended into, so flagged elements at any depth
        // are handled with their own parent as document.
        for (ConfigElement element : new ArrayList<ConfigElement>(document.getSubElementsList()))
        {
            if (!element.getPropBooleanValue(PROP_JUST_CREATED, false))
            {
                saveResolvedIncludeTags(element, requester, failedResources, elementToInclude);
                continue;
            }
            String resourcePath = element.getPropStringValue(PROP_REFERENCE);
            // The marker properties and isChanged are cleared before saving, so none of them is
            // written into the saved resource; they stay cleared even when the save fails.
            element.clearProp(PROP_JUST_CREATED);
            element.clearProp(PROP_REFERENCE);
            element.clearProp(PROP_INCLUDED_BY);
            element.clearProp("isChanged");
            try
            {
                element.getAsXml().saveToDirectory(resourcePath);
            }
            catch (com.zalrizo.directory.DirectoryException ex)
            {
                // A failed save records the message under the resource path and leaves the element
                // in place.
                failedResources.put(resourcePath, ex.getMessage());
                continue;
            }
            ConfigElement include = findMatchingIncludeTag(document, resourcePath);
            if (include == null)
            {
                include = ConfigElement.createConfigElement(GlobalDefs.CFG_INCLUDE);
                include.setPropStringValue(GlobalDefs.CFG_RESOURCE, resourcePath);
                // The new Include tag goes before the element so it takes the element's position;
                // an existing matching Include tag is reused instead of adding a second.
                document.addChildBefore(include, element);
            }
            document.removeChild(element);
            elementToInclude.put(element, include);
        }
    }

    /**
     * @return resourcePath with its protocol; a path without one is a directory resource
     *         ("net/a.xml" gives "directory://net/a.xml")
     */
    public static String getResourcePathExternalForm(String resourcePath)
    {
        // A path whose protocol is empty is put in external form with the directory protocol.
        if (ResourceLoader.getProtocol(resourcePath).length() > 0)
        {
            return resourcePath;
        }
        return ResourceLoader.ResourcePath.toExternalForm(ResourceLoader.DirectoryLoader.PROTOCOL, resourcePath);
    }
}
