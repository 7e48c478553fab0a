/*
 * Holds one typed field value in two slots, a text slot (stringValue_) and a double slot
 * (numericValue_), and the Representation_ table decides which slot carries the data for each type
 * code. A null value is marked by stringValue_ == null. For a number, date or char type the text
 * slot holds the EMPTY_STRING instance, which means "format numericValue_ on demand". Text is
 * turned into numbers by convertStringValueToNumeric and back by convertNumericValueToString or
 * the write methods, using StringConvertUtilityFunctions or optional shared DateFormat overrides
 * locked per call. Static maps, built lazily, translate type and validation-style names, and
 * isValid checks a value against pipe-delimited rules. Both Java serialization paths write a type
 * byte, then either a null flag and a double or the text.
 */
package com.zalrizo.util.value;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PrimeNumbers;
import com.zalrizo.util.StringConvertUtilityFunctions;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToObjectDualHashMap;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.util.mutabletypes.MutableBoolean;
import com.zalrizo.util.mutabletypes.MutableCharacter;
import com.zalrizo.util.mutabletypes.MutableDouble;
import com.zalrizo.util.mutabletypes.MutableFloat;
import com.zalrizo.util.mutabletypes.MutableInteger;
import com.zalrizo.util.mutabletypes.MutableLong;
import com.zalrizo.util.xml.XMLData;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Instances are mutable and compare across types: equals and compareTo weigh the text form against
 * the numeric form, so a Value of one type can match a Value of another.
 */
public class Value implements Externalizable, Cloneable, Comparable {
  /**
   * Null means the value is null. For string representations it holds the value itself. For
   * numeric representations it holds the EMPTY_STRING instance, or, with OptimizeForSpeed_, cached
   * formatted text. It is transient because writeObject and writeExternal store it by hand.
   */
  transient String stringValue_;
  /**
   * Starts as NaN for a null value. String-representation setters zero it, so it carries data only
   * for numeric representations.
   */
  transient double numericValue_ = Double.NaN;
  /**
   * Stored as a byte; every type constant (0 to 33) fits. It is used directly as the index into
   * Representation_.
   */
  transient byte type_;
  /**
   * Read once from the system property "optimizeForSpeed" and changeable through
   * setOptimizeForSpeed. When true, stringValue keeps the formatted text of non-calendar numeric
   * values in stringValue_ so later calls skip formatting.
   */
  public static boolean OptimizeForSpeed_ = "true".equals(
      System.getProperties().getProperty(
          "optimizeForSpeed", "false"));
  /**
   * Default for includeMillis in the no-argument stringValue(), so time values print with
   * milliseconds unless a caller asks otherwise.
   */
  public static final boolean WRITE_MILLIS = true;
  
  /**
   * Each type constant is an index into Representation_. A new type needs a constant below the
   * array size, an entry in the static block and, to be found by name, a putType call in
   * initTypeMap.
   */
  public static final int typeNone            =  0;
  public static final int typeInteger         =  1;
  public static final int typeDouble          =  2;
  public static final int typeAlphaNumeric    =  3;
  public static final int typeRawDataLen      =  4;
  public static final int typeRawData         =  5;
  public static final int typeDate            =  6;
  public static final int typeTime            =  7;
  public static final int typeMonthYear       =  8;
  public static final int typeDayOfMonth      =  9;
  public static final int typeLong            = 10;
  public static final int typeBoolean         = 11;
  public static final int typeXMLData         = 12;
  // FIX data type definitions
  public static final int typeQty             = 13;
  public static final int typePrice           = 14;
  public static final int typePriceOffset     = 15;
  public static final int typeAmt             = 16;
  public static final int typeCurrency        = 17;
  public static final int typeExchange        = 18;
  public static final int typeUTCTimestamp    = 19;
  public static final int typeUTCTimeOnly     = 20;
  public static final int typeLocalMktDate    = 21;
  public static final int typeUTCDate         = 22;
  public static final int typeMultipleValueString
    = 23;
  public static final int typeChar            = 24;
  public static final int typeCharTimestamp   = 25;
  public static final int typeBigChar         = 26;
  public static final int typeLength          = 27;
  public static final int typeNumInGroup      = 28;
  public static final int typeSeqNum          = 29;
  public static final int typeTagNum          = 30;
  public static final int typePercentage      = 31;
  public static final int typeCountry         = 32;
  public static final int typeConfigurator    = 33;  

  /**
   * Representation codes select the storage slot and the conversion branch. The numbering matters:
   * isTypeNumeric treats codes 1 to 3 as plain numbers, and isNumericRepresentation treats every
   * code from 1 up, calendar and char included, as numeric.
   */
  private static final int REPRESENTATION_STRING        = 0;
  private static final int REPRESENTATION_NUMERIC_INTEGER
  															= 1;
  private static final int REPRESENTATION_NUMERIC_DOUBLE= 2;
  private static final int REPRESENTATION_NUMERIC_LONG  = 3;
  private static final int REPRESENTATION_NUMERIC_TIME  = 4;
  private static final int REPRESENTATION_NUMERIC_DATE  = 5;
  private static final int REPRESENTATION_NUMERIC_CHAR  = 6;
  private static final int REPRESENTATION_NUMERIC_MONTHYEAR
  															= 7;
  private static final int REPRESENTATION_NUMERIC_TIMEONLY
  															= 8;
  /**
   * Maps a type code to its representation code. typeNone is never assigned and keeps the int
   * default 0, which is REPRESENTATION_STRING, so a Value of typeNone stores text.
   */
  private static int[] Representation_;
  static {
  	// Sized typeConfigurator + 1 so the highest constant is a valid index. A type code outside 0
  	// to 33 makes every lookup throw ArrayIndexOutOfBoundsException.
  	Representation_ = new int[typeConfigurator + 1];
  	Representation_[typeInteger] 						= REPRESENTATION_NUMERIC_INTEGER;
  	Representation_[typeDouble] 						= REPRESENTATION_NUMERIC_DOUBLE;
  	Representation_[typeAlphaNumeric] 			= REPRESENTATION_STRING;
  	Representation_[typeBigChar] 						= REPRESENTATION_STRING;
  	Representation_[typeDate]								= REPRESENTATION_NUMERIC_DATE;
  	Representation_[typeTime]								= REPRESENTATION_NUMERIC_TIME;
  	Representation_[typeMonthYear]					= REPRESENTATION_NUMERIC_MONTHYEAR;
  	Representation_[typeDayOfMonth]					= REPRESENTATION_NUMERIC_INTEGER;
  	Representation_[typeLong]								= REPRESENTATION_NUMERIC_LONG;
  	// Booleans share the char representation and are stored as the character code of YES or NO.
  	Representation_[typeBoolean]						= REPRESENTATION_NUMERIC_CHAR;
  	Representation_[typeRawData]						= REPRESENTATION_STRING;
  	Representation_[typeRawDataLen]					= REPRESENTATION_NUMERIC_INTEGER;
  	Representation_[typeXMLData]						= REPRESENTATION_STRING;
    // FIX data type definitions
    Representation_[typeQty]        				= REPRESENTATION_NUMERIC_DOUBLE;
    Representation_[typePrice]      				= REPRESENTATION_NUMERIC_DOUBLE;
    Representation_[typePriceOffset]				= REPRESENTATION_NUMERIC_DOUBLE;
    Representation_[typeAmt]        				= REPRESENTATION_NUMERIC_DOUBLE;
    Representation_[typeCurrency]   				= REPRESENTATION_STRING;
    Representation_[typeExchange]   				= REPRESENTATION_STRING;
    Representation_[typeUTCTimestamp]    		= REPRESENTATION_NUMERIC_TIME;
    Representation_[typeUTCTimeOnly]    		= REPRESENTATION_NUMERIC_TIMEONLY;
    Representation_[typeLocalMktDate]    		= REPRESENTATION_NUMERIC_DATE;
    Representation_[typeUTCDate]    				= REPRESENTATION_NUMERIC_DATE;
    Representation_[typeMultipleValueString]= REPRESENTATION_STRING;
    Representation_[typeChar]          			= REPRESENTATION_NUMERIC_CHAR;
    Representation_[typeLength]     				= REPRESENTATION_NUMERIC_INTEGER;
    Representation_[typeNumInGroup]     		= REPRESENTATION_NUMERIC_INTEGER;
    Representation_[typeSeqNum]     				= REPRESENTATION_NUMERIC_INTEGER;
    Representation_[typeTagNum]     				= REPRESENTATION_NUMERIC_INTEGER;
    Representation_[typePercentage]     		= REPRESENTATION_NUMERIC_DOUBLE;
    Representation_[typeCountry]     				= REPRESENTATION_STRING;
    Representation_[typeConfigurator]				= REPRESENTATION_STRING;
  }
  
  /**
   * Each inner array is a group of types whose values can be compared with one another: plain
   * numbers in the first, calendar-based types in the second. initializeComparableMap turns the
   * groups into sets, and types in neither group are comparable only to themselves.
   */
  private static final int[][] ComparableTypes_ = {
  	{	typeInteger,
  		typeLength,
  		typeNumInGroup,
  		typeSeqNum,
  		typeTagNum,
  		typePercentage,
  		typeDouble,
  		typeLong,
  		typeAmt,
  		typeDayOfMonth,
  		typePriceOffset,
  		typePrice,
  		typeQty,
  		typeRawDataLen
  	},
  	{
  		typeDate,
  		typeTime,
  		typeUTCTimestamp,
  		typeUTCTimeOnly,
  		typeLocalMktDate,
  		typeUTCDate,
  		typeMonthYear
  	}
  };
  
  //validation constants
  public static final int validationNone              = 0;
	/**
	 * Validation styles that isValid switches on. initValidationStyleMap gives the names used in
	 * configuration text.
	 */
	public static final int validationValueList         = 1;
	public static final int validationRange             = 2;
	public static final int validationDateTime          = 3;
	public static final int validationMonthYear         = 4;
	public static final int validationPositive          = 5;
	public static final int validationNonNegative       = 6;
	public static final int validationRangeAndValueList = 7;
	public static final int validationMultipleValueString = 8;
	public static final int validationOpenValueList 		= 9;
	
	/**
	 * Styles that take a '|' separated value list; isListValidationStyleUsed searches this array.
	 */
	protected static final int[] LIST_VALIDATION_STYLES = {
		Value.validationValueList,
		Value.validationRangeAndValueList,
		Value.validationOpenValueList
	};
	
  /**
   * Characters that booleans are stored as. Any other char set on a boolean becomes NO. The array
   * below is built from these values when the class initialises.
   */
  public static char NO = 'N';
  public static char YES = 'Y';
  public static String[] VALID_STRING_VALUES_FOR_BOOLEAN_TYPE = {"" + YES, "" + NO};
  
  /**
   * Patterns behind the public default formatters below. Those formatters are what the
   * get*Formatter methods return when no override is set; the parse and format paths themselves
   * use StringConvertUtilityFunctions in that case.
   */
  public static String TIME_FORMAT_PATTERN = "yyyyMMdd'-'HH:mm:ss.SSS";
  public static String DATEONLY_FORMAT_PATTERN = "yyyyMMdd";
  public static String TIMEONLY_FORMAT_PATTERN
    = "HH:mm:ss.SSS";
  /**
   * SimpleDateFormat keeps mutable parse state, so sharing these static instances across threads
   * needs outside locking.
   */
  public static DateFormat TIME_FORMATTER = new SimpleDateFormat(TIME_FORMAT_PATTERN);
  
  public static DateFormat TIMEONLY_FORMATTER
    = new SimpleDateFormat(TIMEONLY_FORMAT_PATTERN);

  public static DateFormat DATE_FORMATTER
    = new SimpleDateFormat(DATEONLY_FORMAT_PATTERN);
  
  public static DateFormat MONTHYEAR_FORMATTER
    = new SimpleDateFormat("yyyyMM");
  
  /**
   * Optional global overrides. While one is null, parsing and formatting for that representation
   * go through StringConvertUtilityFunctions with a Calendar. Once set, both directions use the
   * formatter inside a synchronized block on it, and every Value in the process is affected at
   * once.
   */
  protected static DateFormat TimeFormatter_ = null;
  protected static DateFormat DateFormatter_ = null;
  protected static DateFormat MonthYearFormatter_ = null;
  protected static DateFormat TimeOnlyFormatter_ = null;
  
  /**
   * Maps a few code strings to reserved long values just above DATE_NOT_FOUND, so date-typed
   * values can carry them. This works only when the system property handleSpecialDateValues is
   * "true", which is read once at class initialisation.
   */
  public static class SpecialDateValues {

    public static final boolean HandleSpecialDateValues_ = "true".equals(
      System.getProperties().getProperty(
          "handleSpecialDateValues", "false"));
    
    /**
     * Sentinel that stringToDate returns when no code matches. The five special dates are
     * DATE_NOT_FOUND + 1 to + 5.
     */
    public static final long DATE_NOT_FOUND = 254024000L;
    // integer values that represent special dates
    public static final long ON_DATE = DATE_NOT_FOUND + 1;
    public static final long TN_DATE = DATE_NOT_FOUND + 2;
    public static final long SP_DATE = DATE_NOT_FOUND + 3;
    public static final long SN_DATE = DATE_NOT_FOUND + 4;
    public static final long SPOT_DATE = DATE_NOT_FOUND + 5;
    
    // string values that represent special dates
    public static final String ON_STRING = "ON";
    public static final String TN_STRING = "TN";
    public static final String SP_STRING = "SP";
    public static final String SN_STRING = "SN";
    public static final String SPOT_STRING = "SPOT";
    
    /**
     * Returns null when handling is off or the number is not one of the five reserved values, and
     * callers then fall back to calendar formatting. With handling on, SP_DATE (DATE_NOT_FOUND +
     * 3) gives "SP".
     */
    public static String dateToString(long date) {
      String stringVal = null;
      if (Value.SpecialDateValues.HandleSpecialDateValues_) {
        if (Value.SpecialDateValues.ON_DATE == date)
          stringVal = Value.SpecialDateValues.ON_STRING;
        else if (Value.SpecialDateValues.TN_DATE == date)
          stringVal = Value.SpecialDateValues.TN_STRING;
        else if (Value.SpecialDateValues.SP_DATE == date)
          stringVal = Value.SpecialDateValues.SP_STRING;
        else if (Value.SpecialDateValues.SN_DATE == date)
          stringVal = Value.SpecialDateValues.SN_STRING;
        else if (Value.SpecialDateValues.SPOT_DATE == date)
          stringVal = Value.SpecialDateValues.SPOT_STRING;
      }
      return stringVal;
    }
    
    /**
     * Matching is exact and case-sensitive: with handling on, "SP" gives SP_DATE but "sp" gives
     * DATE_NOT_FOUND, so the caller parses it as an ordinary date.
     */
    public static long stringToDate(String date) {
      long value = Value.SpecialDateValues.DATE_NOT_FOUND;
      if (Value.SpecialDateValues.HandleSpecialDateValues_ && date != null) {
        if (Value.SpecialDateValues.ON_STRING.equals(date))
          value = Value.SpecialDateValues.ON_DATE;
        else if (Value.SpecialDateValues.TN_STRING.equals(date))
          value = Value.SpecialDateValues.TN_DATE;
        else if (Value.SpecialDateValues.SP_STRING.equals(date))
          value = Value.SpecialDateValues.SP_DATE;
        else if (Value.SpecialDateValues.SN_STRING.equals(date))
          value = Value.SpecialDateValues.SN_DATE;
        else if (Value.SpecialDateValues.SPOT_STRING.equals(date))
          value = Value.SpecialDateValues.SPOT_DATE;
      }
      return value;
    }
     
  }
  
  /**
   * Used as an identity sentinel: stringValue and write test stringValue_ with != against this
   * constant. Numeric setters must therefore assign EMPTY_STRING itself, not some other empty
   * string.
   */
  private static final String EMPTY_STRING = "";
  /**
   * Hash returned for a null value of a string type, so null string values all hash alike.
   */
  private static final int EMPTY_STRING_HASH_CODE = EMPTY_STRING.hashCode();
  
  private static final long serialVersionUID = -4221825321619828322L;
  
  /**
   * Built on first use by the synchronized init methods. Readers test for null without locking,
   * and each init method checks again inside the lock so a map is built only once.
   */
  private static IntToObjectHashMap ComparableTypesMap_ = null;
  private static ObjectToIntHashMap ToIntTypeMap_ = null;
  private static IntToObjectHashMap ToStringTypeMap_ = null;
  private static IntToObjectDualHashMap IntValidationStyleToStringMap_ = null;
  /**
   * Two numeric values closer than this count as equal in compareTo. The system property
   * valueComparisonTolerance overrides it; a non-numeric property makes Double.valueOf throw
   * during class initialisation.
   */
  private static double ValueComparisonTolerance_ = 1E-10;
    
  static {
    String property = System.getProperties().getProperty("valueComparisonTolerance");
    if (property != null)
      ValueComparisonTolerance_ = Double.valueOf(property).doubleValue();
  }
  
  /**
   * A typeNone Value uses string representation and starts null.
   */
  public Value() {
    this(typeNone);
  }
  
  /**
   * Leaves stringValue_ null, so the new Value is null until a setter runs.
   */
  public Value(int type) {
    type_ = (byte)type;
  }
  
  //*** Begin: getters/setters
  /** Constructs a Value from String and type without
   *  any additional validation.
   */
  public Value(String value, int type) {
    // type_ must be set before setValue, because setValue picks its parsing branch from type_.
    type_ = (byte)type;
    setValue(value);
  }
  
  /**
   * Copies the raw slots, including any cached text, without reformatting or validation.
   */
  public Value(Value v) {
  	type_ = v.type_;
  	stringValue_ = v.stringValue_;
  	numericValue_ = v.numericValue_;
  }
  
  /**
   * The shallow copy is enough because the fields are a String, a double and a byte.
   */
  public Object clone() {
    try {
      return super.clone();
    } catch(CloneNotSupportedException ex) {
      throw new InternalError(); // should never happen
    }
  }
  
  /**
   * Clears because the old slot contents would not match the new type's representation; the caller
   * must set the value again.
   */
  public void setType(int type) {
    // NOTE: resets value
    type_ = (byte)type;
    clear();
  }
  
  /**
   * Converts the source value into this Value's type through the typed setter chosen by the
   * source's representation. For example, a typeInteger source holding 42 goes through
   * setValue(int), and a typeAlphaNumeric target then stores "42".
   */
  public final void setValue(Value value) {
  	// A null source makes this Value null whatever the two types are.
  	if (value.isNull()) {
  		clear();
  		return;
  	}
  	switch(Representation_[value.type_]) {
  		case REPRESENTATION_STRING:
  			setValue(value.stringValue());
  			break;
  		case REPRESENTATION_NUMERIC_INTEGER:
  			setValue(value.intValue());
  			break;
  		case REPRESENTATION_NUMERIC_DOUBLE:
  			setValue(value.doubleValue());
  			break;
  		case REPRESENTATION_NUMERIC_LONG:
  		case REPRESENTATION_NUMERIC_TIME:
  		case REPRESENTATION_NUMERIC_DATE:
  		case REPRESENTATION_NUMERIC_MONTHYEAR:
  		case REPRESENTATION_NUMERIC_TIMEONLY:
  			setValue(value.longValue());
  			break;
  		case REPRESENTATION_NUMERIC_CHAR:
  			setValue(value.charValue());
  			break;
  		default:
  			// no validation
  			stringValue_ = value.stringValue_;
  			numericValue_ = 0;
  	}
  }
  
  /**
   * A null Calendar lets each parsing branch create a default-zone Calendar.
   */
  public final void setValue(String value) {
    // sets the value without any additional validation
    setValue(value, (Calendar)null);
  }
  
  public final void setValue(String value, Calendar calendar) {
  	// sets the value without any additional validation
    int representation = Representation_[type_];
    // Null and "" both clear, so no type can hold an empty string as a non-null value.
    if (null == value || value.equals(EMPTY_STRING)) {
  		clear();
  		return;
  	}
    // Text types keep the string as given and zero the numeric slot.
    if (representation == REPRESENTATION_STRING) {
      stringValue_ = value;
      numericValue_ = 0;
    }
    else {
      // The sentinel is set first, so the Value counts as non-null from here on even if parsing
      // fails.
      stringValue_ = EMPTY_STRING;
      try {
      	// A NaN result means the text gave no number, and the value is made null.
      	numericValue_ = convertStringValueToNumeric(value, type_, calendar);
        if (Double.isNaN(numericValue_))
          clear();
      } catch (IllegalArgumentException e) {
        // NumberFormatException from the int and long branches is also caught here because it
        // extends IllegalArgumentException. Calendar types are left non-null holding -1, so a
        // later isValid with validationDateTime reports false; other numeric types keep their
        // previous numeric slot. The exception is always rethrown.
        if (isCalendarRepresentationImpl(representation))
          numericValue_ = -1;
        throw e;
      }
    }
  }
  
  /**
   * Returns NaN for string representations, since no branch matches them. The integer and long
   * branches let Integer.parseInt and Long.parseLong throw NumberFormatException unwrapped, so
   * "12.5" for typeInteger fails.
   */
  public static double convertStringValueToNumeric(
  		String stringValue,
  		int type,
  		Calendar calendar) {
  	double numericValue = Double.NaN;
  	int representation = Representation_[type];
  	// Only the double branch wraps NumberFormatException in an IllegalArgumentException whose
  	// message shows the input.
  	if (representation == REPRESENTATION_NUMERIC_DOUBLE)
      try {
        numericValue = StringConvertUtilityFunctions.stringToDouble(stringValue);
      } catch (NumberFormatException e) {
        throw new IllegalArgumentException(
          "Could not set numeric value from provided string: " + stringValue);
      }
    else if (representation == REPRESENTATION_NUMERIC_INTEGER)
    	numericValue = Integer.parseInt(stringValue);
    else if (representation == REPRESENTATION_NUMERIC_LONG)
    	numericValue = Long.parseLong(stringValue);
    else if (representation == REPRESENTATION_NUMERIC_TIME)
      try {
        // Without an override, three formats are tried in order: a full date-time, a count of
        // epoch milliseconds, and a time of day. "14:34:28.345" fails the first two and becomes a
        // time on 28 December 1970, while "1115649268345" is read as milliseconds.
        if (Value.TimeFormatter_ == null) {
          if (calendar == null)
            calendar = Calendar.getInstance(); // perhaps system time zone calendar?
          try {
            // try to parse as date-time value first
            numericValue = StringConvertUtilityFunctions.stringToDateTime(
                stringValue, calendar).getTimeInMillis();
          } catch (ParseException e1) {
            try {
              // try to parse as milliseconds from epoch
              numericValue = Long.parseLong(stringValue);
            } catch (NumberFormatException e2) {
              // try to parse as time-only value
              Calendar cal = StringConvertUtilityFunctions.stringToTime(stringValue, calendar);
              // Pins a time-only input to 28 December 1970. The formatting code in
              // convertNumericValueToString and write looks for that date and prints the time
              // alone, so the text round-trips as a time.
              cal.set(Calendar.YEAR, 1970);
              cal.set(Calendar.MONTH, Calendar.DECEMBER);
              cal.set(Calendar.DAY_OF_MONTH, 28);
              numericValue = cal.getTimeInMillis();
            }
          }
        }
        else
          synchronized (Value.TimeFormatter_) {
            // With an override only the formatter is tried, with no millisecond or time-only
            // fallback.
            numericValue = Value.TimeFormatter_.parse(stringValue).getTime();
          }
      } catch (ParseException e) {
        numericValue = -1;
        throw new IllegalArgumentException(
          "Could not set date-time value from provided string: " + stringValue);
      }
    else if (representation == REPRESENTATION_NUMERIC_DATE)
      try {
        if (calendar == null)
          calendar = Calendar.getInstance(); // perhaps system time zone calendar?
        // Special date codes are checked before any parsing, and the formatter or calendar is used
        // only when the result is DATE_NOT_FOUND.
        numericValue = SpecialDateValues.stringToDate(stringValue);
        if (numericValue == SpecialDateValues.DATE_NOT_FOUND) {
          if (Value.DateFormatter_ == null) {
            numericValue = StringConvertUtilityFunctions.stringToDate(stringValue, calendar).getTimeInMillis();
          }
          else
            synchronized (Value.DateFormatter_) {
              numericValue = Value.DateFormatter_.parse(stringValue).getTime();
            }
        }
      } catch (ParseException e) {
        numericValue = -1;
        throw new IllegalArgumentException(
          "Could not set date value from provided string: " + stringValue);
      }
    else if (representation == REPRESENTATION_NUMERIC_CHAR) {
    	// Stores the code of the first character. For booleans, anything other than exactly "Y" or
    	// "N" becomes 'N', so "Yes" (length 3) is stored as 'N'. For typeChar, "AB" is stored as
    	// 'A'.
    	numericValue = stringValue.length() > 0 ? stringValue.charAt(0) : 0;
    	if (typeBoolean == type && (stringValue.length() != 1 || (numericValue != YES && numericValue != NO)))
      	numericValue = NO;
    }
    else if (representation == REPRESENTATION_NUMERIC_TIMEONLY)
      try {
        if (calendar == null)
          calendar = Calendar.getInstance(); // perhaps system time zone calendar?
        // A time of day is parsed against the given or default Calendar, and the result is that
        // Calendar's epoch milliseconds.
        if (Value.TimeOnlyFormatter_ == null)
          numericValue = StringConvertUtilityFunctions.stringToTime(stringValue, calendar).getTimeInMillis();
        else
          synchronized (Value.TimeOnlyFormatter_) {
            numericValue = Value.TimeOnlyFormatter_.parse(stringValue).getTime();
          }
      } catch (ParseException e) {
        numericValue = -1;
        throw new IllegalArgumentException(
          "Could not set time-only value from provided string: " + stringValue);
      }
    else if (representation == REPRESENTATION_NUMERIC_MONTHYEAR)
      try {
        if (calendar == null)
          calendar = Calendar.getInstance(); // perhaps system time zone calendar?
        // A month and year are parsed into epoch milliseconds the same way; a set
        // MonthYearFormatter_ replaces the calendar path.
        if (Value.MonthYearFormatter_ == null)
          numericValue = StringConvertUtilityFunctions.stringToMonthYear(stringValue, calendar).getTimeInMillis();
        else
          synchronized (Value.MonthYearFormatter_) {
            numericValue = Value.MonthYearFormatter_.parse(stringValue).getTime();
          }
      } catch (ParseException e) {
        numericValue = -1;
        throw new IllegalArgumentException(
          "Could not set year and month value from provided string: " + stringValue);
      }
  	// NaN here tells setValue(String, Calendar) to clear the value.
  	return numericValue;
  }
  
  /**
   * Booleans go through setValue(char) as YES or NO, so they follow the char rules.
   */
  public final void setValue(boolean value) {
  	setValue(value ? Value.YES : Value.NO);
  }
  
  /**
   * Char types store the character code, and booleans coerce anything but YES or NO to NO. String
   * types store a one-character string and leave the numeric slot as it was. Other types read the
   * char as one decimal digit: '7' becomes 7, or 7.0 for typeDouble, and a non-digit throws
   * NumberFormatException.
   */
  public void setValue(char value) {
  	int representation = Representation_[type_];
  	if (representation == REPRESENTATION_NUMERIC_CHAR) {
    	if (Value.typeBoolean == type_ && (value != YES && value != NO))
      	value = NO;
      numericValue_ = value;
      stringValue_ = EMPTY_STRING;
    }
    else if (representation == REPRESENTATION_STRING) {
      stringValue_ = String.valueOf(value);
    }
    else {
      numericValue_ = Integer.parseInt(String.valueOf(value));
  		stringValue_ = EMPTY_STRING;
  	}
  }
  
  /**
   * String types store the decimal text. Every numeric representation, calendar and char included,
   * stores the number as is.
   */
  public void setValue(int value) {
  	int representation = Representation_[type_];
    if (representation == REPRESENTATION_STRING) {
      stringValue_ = Integer.toString(value);
    }
    else {
      numericValue_ = value;
  		stringValue_ = EMPTY_STRING;
  	}
  }
  
  /**
   * Integer representations reject a long with IllegalFieldUsageException, so callers must use
   * setValue(int) for them. setValue(Object) with a Long on an integer type fails the same way.
   */
  public void setValue(long value) {
  	int representation = Representation_[type_];
  	if (representation == REPRESENTATION_STRING)
      stringValue_ = Long.toString(value);
    else if (representation == REPRESENTATION_NUMERIC_INTEGER)
      throw new IllegalFieldUsageException(
        "Use setValue(long) method only on Value objects of non integer types");
    else {
      numericValue_ = value;
  		stringValue_ = EMPTY_STRING;
  	}
  }
  
  /**
   * NaN makes a numeric type null. String types store Double.toString text, e.g. 1.5 becomes
   * "1.5". Integer types store a fractional double unchanged, and intValue later truncates it.
   */
  public void setValue(double value) {
  	int representation = Representation_[type_];
  	if (representation == REPRESENTATION_STRING)
      stringValue_ = Double.toString(value);
    else {
      if (Double.isNaN(value))
        clear();
      else {
        numericValue_ = value;
        stringValue_ = EMPTY_STRING;
      }
    }
  }
  
  /**
   * Only date, time, month-year and time-only types accept a Date, stored as its epoch
   * milliseconds. The type is checked before the Date is read.
   */
  public final void setValue(Date value) {
  	if (! isCalendarRepresentation(type_))
      throw new IllegalFieldUsageException(
        "Use setValue(Date) method only on Value objects of date, time, or month/year types. Type: "
        + convertTypeToString(type_));
    numericValue_ = value.getTime();
    stringValue_ = EMPTY_STRING;
  }
  
  /**
   * Stored as the object's text; xmlDataValue rebuilds an XMLData from that text on each call.
   */
  public final void setValue(XMLData value) {
    if (type_ != Value.typeXMLData)
      throw new IllegalFieldUsageException(
        "Use setValue(XMLData) method only on Value of XMLData type. Type: " + convertTypeToString(type_));
    stringValue_ = value.toString();
  }

  /**
   * Stored as the Configurator's text; configuratorValue parses it back on each call.
   */
  public final void setValue(Configurator value) {
    if (type_ != Value.typeConfigurator)
      throw new IllegalFieldUsageException(
          "Use setValue(Configurator) method only on Value of Configurator type. Type: " + convertTypeToString(type_));
    stringValue_ = value.stringValue();
  }

  /**
   * Dispatches on the runtime class. A Value is tested first so it goes through the
   * representation-aware copy. A Float widens to double and goes through setValue(double). XMLData
   * is passed as text to setValue(String), which skips the type check in setValue(XMLData). Any
   * other class throws IllegalFieldUsageException.
   */
  public final void setValue(Object value) {
  	if (null == value)
  		clear();
  	else if (value instanceof Value)
  		setValue((Value)value);
  	else if (value instanceof String)
  		setValue((String)value);
  	else if (value instanceof Integer)
  		setValue(((Integer)value).intValue());
  	else if (value instanceof MutableInteger)
  		setValue(((MutableInteger)value).getValue());
  	else if (value instanceof Double)
  		setValue(((Double)value).doubleValue());
  	else if (value instanceof MutableDouble)
  		setValue(((MutableDouble)value).getValue());
  	else if (value instanceof Long)
  		setValue(((Long)value).longValue());
  	else if (value instanceof MutableLong)
  		setValue(((MutableLong)value).getValue());
  	else if (value instanceof Float)
  		setValue(((Float)value).floatValue());
  	else if (value instanceof MutableFloat)
  		setValue(((MutableFloat)value).getValue());
  	else if (value instanceof Date)
  		setValue((Date)value);
  	else if (value instanceof Character)
  		setValue(((Character)value).charValue());
  	else if (value instanceof MutableCharacter)
  		setValue(((MutableCharacter)value).getValue());
  	else if (value instanceof Boolean)
  		setValue(((Boolean)value).booleanValue());
  	else if (value instanceof MutableBoolean)
  		setValue(((MutableBoolean)value).getValue());
  	else if (value instanceof XMLData)
  		setValue(((XMLData)value).stringValue());
  	else
      throw new IllegalFieldUsageException("Unsupported type: " + value.getClass());
  }
  
  /**
   * Copies both slots without conversion, so the types must match exactly; unlike setValue(Value),
   * nothing is reformatted.
   */
  public void copyContentFrom(Value value) {
    if (type_ != value.type_)
      throw new IllegalFieldUsageException(
        "Use copyContentFrom(Value) method only with Value objects of the same type. Type: "
        + convertTypeToString(type_));
  	stringValue_ = value.stringValue_;
  	numericValue_ = value.numericValue_;
  }

  /**
   * This is the one null state: stringValue_ null and the numeric slot NaN.
   */
  public final void clear() {
    stringValue_ = null;
    numericValue_ = Double.NaN;
  }
  
  /**
   * ToStringTypeMap_ holds one name per type code (the first registered), and the contains check
   * drops repeats. The order follows the map's iteration.
   */
  public static Iterator getSupportedTypes() {
    if (null == ToStringTypeMap_)
      initTypeMap();
    List typeNames = new ArrayList(ToStringTypeMap_.values().size());
    for (Iterator typeNamesIt = ToStringTypeMap_.values().iterator(); typeNamesIt.hasNext();) {
      Object typeName = typeNamesIt.next();
      if (!typeNames.contains(typeName))
        typeNames.add(typeName);
    }
    return typeNames.iterator();
  }
  
  /**
   * The dual map gives one name per validation style.
   */
  public static Iterator getSupportedValidationStyles() {
    if (null == IntValidationStyleToStringMap_)
      initValidationStyleMap();
    return IntValidationStyleToStringMap_.getValueIterator();
  }
  //*** End: getters/setters
  
  //*** Begin: value access methods
	public final int type() {
		return type_;
	}
	
  /**
   * Passes true for includeTimeZoneIfTimeOnly, so time-only values formatted through this call may
   * carry a zone suffix, unlike stringValue(Calendar, boolean).
   */
  public final String stringValue() {
  	// returns string representation without validation
  	return stringValue(null, WRITE_MILLIS, true);
  }
  
  public final String stringValue(Calendar calendar, boolean includeMillis) {
  	return stringValue(calendar, includeMillis, false);
  }

  /**
   * Takes three steps: null gives "", text other than the sentinel is returned as stored (a string
   * value or cached text), and otherwise the numeric slot is formatted with the given Calendar and
   * flags.
   */
  public final String stringValue(Calendar calendar, boolean includeMillis, boolean includeTimeZoneIfTimeOnly) {
  	// returns string representation without validation
    if (stringValue_ == null)
      return EMPTY_STRING;
    // A reference comparison: anything but the sentinel instance is stored text.
    if (stringValue_ != EMPTY_STRING)
    	return stringValue_;
    int representation = Representation_[type_];
    // A string type holding the sentinel returns it as "".
    if (representation == REPRESENTATION_STRING)
    	return stringValue_;
  	String stringValue = convertNumericValueToString(
  		numericValue_, type_,
  		calendar, includeMillis, includeTimeZoneIfTimeOnly);
  	// Only non-calendar values are cached, because calendar text depends on the Calendar and
  	// includeMillis passed in. A cached number ignores those arguments anyway.
  	if (OptimizeForSpeed_ && !isCalendarRepresentationImpl(representation))
  		stringValue_ = stringValue;
  	return stringValue;
  }
  
  /**
   * Static counterpart of the setter-side parsing. It returns null for string representations,
   * since no branch matches them.
   */
  public static String convertNumericValueToString(
  		double numericValue,
  		int type,
  		Calendar calendar,
  		boolean includeMillis,
  		boolean includeTimeZoneIfTimeOnly) {
  	String stringValue = null;
  	int representation = Representation_[type];
    // The integer branch truncates: 12.9 stored in a typeInteger value prints as "12".
    if (representation == REPRESENTATION_NUMERIC_DOUBLE)
      stringValue = StringConvertUtilityFunctions.doubleToString(numericValue);
    else if (representation == REPRESENTATION_NUMERIC_INTEGER)
    	stringValue = Integer.toString((int)numericValue);
    else if (representation == REPRESENTATION_NUMERIC_LONG)
    	stringValue = Long.toString((long)numericValue);
    else if (representation == REPRESENTATION_NUMERIC_TIME) {
      // Without an override, a moment on 28 December 1970 in the Calendar's zone prints as a time
      // alone and any other moment as a full date-time. This mirrors the date pinned by time-only
      // parsing.
      if (Value.TimeFormatter_ == null) {
        if (calendar == null)
          calendar = Calendar.getInstance(); // perhaps system time zone calendar?
        // setTimeInMillis changes the Calendar the caller passed in.
        calendar.setTimeInMillis((long)numericValue);
        if (calendar.get(Calendar.YEAR) == 1970 &&
            calendar.get(Calendar.MONTH) == Calendar.DECEMBER &&
            calendar.get(Calendar.DAY_OF_MONTH) == 28)
          stringValue = StringConvertUtilityFunctions.timeToString(calendar, includeMillis);
        else
          stringValue = StringConvertUtilityFunctions.dateTimeToString(calendar, includeMillis);
      }
      else
        synchronized (Value.TimeFormatter_) {
          stringValue = Value.TimeFormatter_.format(new Date((long)numericValue));
        }
    }
    else if (representation == REPRESENTATION_NUMERIC_DATE) {

      // Reserved special-date numbers print as their codes before any calendar formatting.
      long tmpLong = (long) numericValue;
      stringValue = SpecialDateValues.dateToString(tmpLong);
      if (stringValue == null) {
        if (Value.DateFormatter_ == null) {
          if (calendar == null)
            calendar = Calendar.getInstance(); // perhaps system time zone calendar?
          calendar.setTimeInMillis(tmpLong);
          stringValue = StringConvertUtilityFunctions.dateToString(calendar);
        }
        else
          synchronized (Value.DateFormatter_) {
            stringValue = Value.DateFormatter_.format(new Date(tmpLong));
          }
      }
    }
    else if (representation == REPRESENTATION_NUMERIC_CHAR)
      stringValue = String.valueOf((char)(int)numericValue);
    else if (representation == REPRESENTATION_NUMERIC_TIMEONLY) {
      // With no Calendar given, includeTimeZoneIfTimeOnly picks a Calendar in
      // GlobalSystem.getLocalTimeZone(); otherwise the default zone is used.
      if (Value.TimeOnlyFormatter_ == null) {
        if (calendar == null)
          calendar = includeTimeZoneIfTimeOnly ? Calendar.getInstance(GlobalSystem.getLocalTimeZone()) : Calendar.getInstance(); // perhaps system time zone calendar?
        calendar.setTimeInMillis((long)numericValue);
        stringValue = StringConvertUtilityFunctions.timeToString(calendar, includeMillis, includeTimeZoneIfTimeOnly);
      }
      else
        synchronized (Value.TimeOnlyFormatter_) {
          stringValue = Value.TimeOnlyFormatter_.format(new Date((long)numericValue));
        }
    }
    else if (representation == REPRESENTATION_NUMERIC_MONTHYEAR) {
      // A month and year are formatted from the given or default Calendar, or through the override
      // when one is set.
      if (Value.MonthYearFormatter_ == null) {
        if (calendar == null)
          calendar = Calendar.getInstance(); // perhaps system time zone calendar?
        calendar.setTimeInMillis((long)numericValue);
        stringValue = StringConvertUtilityFunctions.monthYearToString(calendar);
      }
      else
        synchronized (Value.MonthYearFormatter_) {
          stringValue = Value.MonthYearFormatter_.format(new Date((long)numericValue));
        }
    }
  	return stringValue;
  }
  
  /**
   * Char types return the stored code. String types return the first character, or (char)0 when
   * the value is null or empty. Any other type throws.
   */
  public final char charValue() {
  	int representation = Representation_[type_];
  	if (representation == REPRESENTATION_NUMERIC_CHAR)
      return (char)(int)numericValue_;
    else if (representation == REPRESENTATION_STRING)
    	return isNull() || (stringValue_.length() == 0) ? (char)0 : stringValue_.charAt(0);
    else
      throw new IllegalFieldUsageException(
        "Use charValue() method only on Value objects of char or string types");
  }
  
  /**
   * True only when the stored char is YES. A null boolean has a NaN slot, (int)NaN is 0, so it
   * reads as false.
   */
  public final boolean booleanValue() {
  	if (type_ != typeBoolean)
      throw new IllegalFieldUsageException(
        "Use booleanValue() method only on Value objects of boolean type. Type: "
        + convertTypeToString(type_));
    else
      return charValue() == YES;
  }
  
  /**
   * Accepts the integer, double and long representations plus typeChar, and truncates toward zero.
   * A null numeric value (NaN) gives 0. Calendar and boolean types throw.
   */
  public final int integerValue() {
  	if (!isTypeNumeric(type_) && type_ != typeChar)
      throw new IllegalFieldUsageException(
        "Use integerValue() method only on Value objects of numeric or char types");
    else
      return (int)numericValue_;
  }
  
  public final int intValue() {
  	return integerValue();
  }
  
  /**
   * Accepts every non-string type except boolean, calendar and char types included; a typeChar
   * holding 'A' returns 65. The cast truncates and NaN gives 0.
   */
  public final long longValue() {
  	if (Representation_[type_] == REPRESENTATION_STRING || type_ == typeBoolean)
      throw new IllegalFieldUsageException(
        "Do not use longValue() method on Value objects of string or boolean types");
    else
      return (long)numericValue_;
  }
   
  /**
   * Returns the raw slot for any non-string type, so a null numeric value returns NaN.
   */
  public final double doubleValue() {
  	if (! isNumericRepresentation(type_))
      throw new IllegalFieldUsageException(
        "Do not use doubleValue() method on Value objects of string types");
    else
      return numericValue_;
  }
  
  /**
   * Epoch milliseconds of a date, time, month-year or time-only value; a null value gives 0
   * through the NaN cast.
   */
  public final long timeValue() {
    if (! isCalendarRepresentation(type_))
      throw new IllegalFieldUsageException(
        "Use timeValue() method only on Value objects of date, time, or month/year types");
    else
      return (long)numericValue_;
  }
  
  public final XMLData xmlDataValue() {
    if (type_ != Value.typeXMLData)
      throw new IllegalFieldUsageException(
        "Use xmlDataValue() method only on Value of XMLData type. Type: " + convertTypeToString(type_));
    // Parses the stored text anew on each call, so callers get a fresh object every time.
    return XMLData.valueOf(stringValue_);
  }

  public final Configurator configuratorValue() {
    if (type_ != Value.typeConfigurator)
      throw new IllegalFieldUsageException(
          "Use configuratorValue() method only on Value of Configurator type. Type: " + convertTypeToString(type_));
    return Configurator.valueOf(stringValue_);
  }
  /**
   * Only the text slot decides nullness; the numeric slot is ignored.
   */
  public final boolean isNull() {
  	// represents a null value of this type
    return (stringValue_ == null);
  }
  //*** End: value access methods
  
  //*** Begin: validation methods
  public boolean isValid(String validationInfo, int validationStyle) {
    boolean valid;
    // Any exception, such as a malformed bound or a NumberFormatException from month-year parsing,
    // makes the value invalid rather than reaching the caller.
    try {
      switch (validationStyle) {
        case validationNone:
          valid = true;
          break;
        case validationValueList:
          valid = isValidAsList(validationInfo);
          break;
        case validationRange:
          valid = isValidAsRange(validationInfo);
          break;
        case validationDateTime:
          // Compares the numeric slot: a null value (NaN) and a failed calendar parse (-1) both
          // fail.
          valid = numericValue_ > 0L;
          break;
        case validationMonthYear: {
          valid = false;
          // Checks the text form: "200505" splits into year 2005 and month 05 and passes. "2005-5"
          // also has length 6, but its month part "-5" parses to -5 and fails the range test.
          String stringValue = stringValue();
          if (stringValue.length() == 6) {
            // check year
            int year = Integer.parseInt(stringValue.substring(0, 4));
            int month = Integer.parseInt(stringValue.substring(4, 6));
            if (year >= 0 && year <= 9999 && month >= 1 && month <= 12) {
              valid = true;
            }
          }
          break;
        }
        case validationPositive:
          // NaN fails both sign checks, so null values are neither positive nor non-negative.
          valid = numericValue_ > 0L;
          break;
        case validationNonNegative:
          valid = numericValue_ >= 0L;
          break;
        case validationRangeAndValueList:
          // The range is the first two '|' separated bounds. For
          // "07:00:00.000|16:00:00.000|19:15:00.000|19:17:00.000", the second '|' is at 25, so
          // rangeInfo is "07:00:00.000|16:00:00.000|" and listInfo is "19:15:00.000|19:17:00.000".
          int rangeListDelimeterPos = validationInfo.indexOf("|",
              validationInfo.indexOf("|", 1) + 1);
          if (rangeListDelimeterPos > 0) {
            String rangeInfo = validationInfo.substring(0, rangeListDelimeterPos + 1);
            String listInfo = validationInfo.substring(rangeListDelimeterPos + 1);
            valid = isValidAsRangeList(rangeInfo, listInfo);
          }
          else
            valid = false; // invalid validation info
          break;
        case validationMultipleValueString:
          // Splits the value on spaces, and every token must appear wrapped in pipes inside
          // validationInfo, so the rule needs leading and trailing pipes. With "|A|B|C|", "A C"
          // passes and "A D" fails.
          String[] values = UtilityFunctions.getTokens(stringValue(), " ");
          valid = true;
          StringBuffer token = new StringBuffer();
          for (int i = 0, icount = values.length; i < icount && valid; i++) {
            token.setLength(0);
            token.append("|").append(values[i]).append("|");
            valid = validationInfo.indexOf(token.toString()) >= 0;
          }
          break;
        // validationOpenValueList and unknown styles accept every value.
        default:
          valid = true;
          break;
      }
    } catch (Exception ex) {
      valid = false;
    }
    return valid;
  }
  
  /**
   * stringValue() returns "" for a null value, so a null value is searched for as an empty string.
   */
  protected boolean isValidAsList(String validationInfo) {
  // validation info and value has to already be trimmed
  boolean retVal = false;
  String value = stringValue();

  if (validationInfo != null && validationInfo.length() > 0 && value != null)
    retVal = isInList(stringValue(), validationInfo);
  return retVal;
}

  /**
   * Finds an occurrence of value that starts at index 0 or after '|', and ends at or past the last
   * index or before '|'. For "A|BC|B" and "B", the hit at 2 is followed by 'C' and rejected, and
   * the hit at 5 is accepted. The loop goes on only while the last hit started after index 0.
   */
  private final static boolean isInList(String value, String validationInfo) {
    boolean retVal = false;
    int valueStartPos = -1;
    int valueEndPos = -1;
    int valueLength = value.length();
    int validationInfoLastIndex = validationInfo.length() - 1;
    do {
      valueStartPos = validationInfo.indexOf(value, valueStartPos + 1);
      valueEndPos = valueStartPos + valueLength;
      if (valueStartPos >= 0 && (valueStartPos <= 0 || validationInfo.charAt(valueStartPos - 1) == '|')
          && (valueEndPos >= validationInfoLastIndex || validationInfo.charAt(valueEndPos) == '|'))
        retVal = true;
    } while (valueStartPos > 0 && !retVal);
    return retVal;
  }

  /**
   * Numeric types must lie inside the inclusive bounds. String types are checked by length, so
   * "hello" passes "|3|10|". Char and calendar types are numeric here and compared by their stored
   * numbers.
   */
  protected boolean isValidAsRange(String validationInfo) {
    boolean retVal;
    double[] bounds = new double[2];
    retVal = getRangeBounds(validationInfo, bounds, type());
    if (retVal) {
      double minValue = bounds[0];
      double maxValue = bounds[1];
      // field within range
      if (isNumericRepresentation(type_))
        retVal = numericValue_ >= minValue && numericValue_ <= maxValue;
      else if (Representation_[type_] == REPRESENTATION_STRING) {
        int length = stringValue().length();
        retVal = length >= minValue && length <= maxValue;
      }
      else
        retVal = false;
    }
    else
      retVal = false;
    return retVal;
  }

  /**
   * Numeric types are checked against the range directly. String types are parsed as doubles
   * first, and text that is not a number skips the range. Anything outside the range, or not a
   * number, is then looked up in the list.
   */
  protected boolean isValidAsRangeList(String rangeValidationInfo, String listValidationInfo) {
    boolean retVal;
    double[] bounds = new double[2];
    retVal = getRangeBounds(rangeValidationInfo, bounds, type());
    if (retVal) {
      retVal = false;
      double minValue = bounds[0];
      double maxValue = bounds[1];
      // field within range if numeric
      if (isNumericRepresentation(type_))
        retVal = numericValue_ >= minValue && numericValue_ <= maxValue;
      else if (Representation_[type_] == REPRESENTATION_STRING) {
        try {
          double nValue = StringConvertUtilityFunctions.stringToDouble(stringValue());
          retVal = nValue >= minValue && nValue <= maxValue;
        } catch (NumberFormatException ex) {
        }
      }
      if (!retVal)
        retVal = isValidAsList(listValidationInfo);
    }
    else
      retVal = false;
    return retVal;
  }

  /**
   * Splits at the first '|' after index 0, and a leading or trailing '|' is optional: "1|5" and
   * "|1|5|" both give 1 and 5. Text with no '|' after index 0 returns false and leaves bounds
   * untouched.
   */
  protected final static boolean getRangeBounds(String validationInfo, double[] bounds, int valueType) {
    boolean retVal = false;
    int pos = validationInfo.indexOf('|', 1);
    int representation = Representation_[valueType];
    if (pos >= 0) {
      String minValueString = null;
      if (validationInfo.indexOf('|') == 0)
        minValueString = validationInfo.substring(1, pos);
      else
        minValueString = validationInfo.substring(0, pos);
      String maxValueString = null;
      if (validationInfo.lastIndexOf('|') == validationInfo.length() - 1)
        maxValueString = validationInfo.substring(pos + 1, validationInfo.length()-1);
      else
        maxValueString = validationInfo.substring(pos + 1, validationInfo.length());

      // get bounds
      double minValue;
      double maxValue;
      // Char bounds use the first character's code, so "A|Z" accepts codes 65 to 90.
      if (valueType == typeChar) {
        minValue = minValueString.charAt(0);
        maxValue = maxValueString.charAt(0);
      }
      else if (representation == REPRESENTATION_NUMERIC_TIME
          || representation == REPRESENTATION_NUMERIC_DATE
          || representation == REPRESENTATION_NUMERIC_MONTHYEAR
          || representation == REPRESENTATION_NUMERIC_TIMEONLY) {
        // combine all types of dates into calendar type
        Value tmpValue = new Value(valueType);
        tmpValue.setValue(minValueString);
        minValue = tmpValue.doubleValue();
        tmpValue.setValue(maxValueString);
        maxValue = tmpValue.doubleValue();
      }
      else {
        minValue = StringConvertUtilityFunctions.stringToDouble(minValueString);
        maxValue = StringConvertUtilityFunctions.stringToDouble(maxValueString);
      }

      bounds[0] = minValue;
      bounds[1] = maxValue;
      retVal = true;
    }
    return retVal;
  }
  //*** End: validation methods
  
	public String toString() {
		// Gives the same text as stringValue(), so time-only values may include the zone suffix.
		return stringValue();
	}
	
	/**
	 * Two null values are equal whatever their types. When one side is text, the texts are
	 * compared. Two numeric sides are compared by bits with +0 and -0 treated as equal, and types
	 * are ignored, so typeInteger 5 equals typeDouble 5.0.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (obj instanceof Value) {
			Value v = (Value) obj;
			if (stringValue_ == null)
				return v.stringValue_ == null;
			if (v.stringValue_ == null)
				return false;
			if (Representation_[type_] == REPRESENTATION_STRING)
				return Representation_[v.type_] == REPRESENTATION_STRING ? 
						stringValue_.equals(v.stringValue_) :
						stringValue_.equals(v.stringValue());
			else {
				return Representation_[v.type_] == REPRESENTATION_STRING ?
						stringValue().equals(v.stringValue_) :
						(numericValue_ == 0 && v.numericValue_ == 0)
								|| (Double.doubleToLongBits(numericValue_) == Double
										.doubleToLongBits(v.numericValue_));
			}
		}
		else
			return stringValue_ != null ? stringValue().equals(obj.toString()) : false;
	}
	
	/**
	 * String types hash their text. Numeric types hash the double's bits the same way
	 * Double.hashCode does.
	 */
	public int hashCode() {
		if (Representation_[type_] == REPRESENTATION_STRING)
			return stringValue_ != null ? stringValue_.hashCode() : EMPTY_STRING_HASH_CODE;
		else {
			long l = Double.doubleToLongBits(numericValue_);
			return (int)(l ^ (l >>> 32));
		}
	}
	
	/**
	 * A null argument or a null value sorts first, and results are reduced to -1, 0 or 1. Two
	 * numeric values within ValueComparisonTolerance_ compare equal: with the default 1E-10,
	 * 1.00000000001 and 1.0 give 0.
	 */
	public final int compareTo(Object otherValue) {
		int result;
		if (otherValue == null)
			result = 1;
		else if (this == otherValue)
			result = 0;
		else if (otherValue instanceof Value) {
			Value v = (Value) otherValue;
			if (stringValue_ == null)
				result = v.stringValue_ == null ?  0 : -1;
			else if (v.stringValue_ == null)
				result = 1;
			else if (Representation_[type_] == REPRESENTATION_STRING) {
				if (Representation_[v.type_] == REPRESENTATION_STRING)
					result = stringValue_.compareTo(v.stringValue_);
				else
					result = stringValue_.compareTo(v.stringValue());
				// String.compareTo returns a distance; it is reduced to its sign.
				result = result > 0 ?  1 : result < 0 ? -1 : 0;
			}
			else {
				if (Representation_[v.type_] == REPRESENTATION_STRING) {
					result = stringValue().compareTo(v.stringValue_);
					result = result > 0 ?  1 : result < 0 ? -1 : 0;
				}
				else if (Math.abs(numericValue_ - v.numericValue_) < ValueComparisonTolerance_)
					result = 0; // Equals				
      	else if (numericValue_ < v.numericValue_)
      		result = -1;
      	else if (numericValue_ > v.numericValue_)
      		result = 1;
      	else {
	        // Reached only when neither < nor > holds while the difference is not below the
	        // tolerance, which means a NaN is involved. Bit patterns then give a stable order.
	        long thisBits = Double.doubleToLongBits(numericValue_);
	        long anotherBits = Double.doubleToLongBits(v.numericValue_);
	        result = (thisBits == anotherBits ||
	        		(numericValue_ == 0 && v.numericValue_ == 0) ?  // Blessing zero
	         		0 :
	         		(thisBits < anotherBits ? -1 : 1));
      	}
			}
		}
    else if (stringValue_ == null)
    	result = -1;
    else {
      // A non-Value argument is compared by its toString text.
      result = stringValue().compareTo(otherValue.toString());
      result = result > 0 ?  1 : result < 0 ? -1 : 0;
    }
    return result;
	}
	
	//*** Begin: static methods
  public static final int getTypeRepresentation(int type) {
    // Exposes the raw representation code for callers that branch on storage.
    return Representation_[type];
  }
  
  public static final boolean isTypeNumeric(int type) {
    // True for the integer, double and long representations only; calendar, char and boolean types
    // are excluded.
    int representation = Representation_[type];
    return representation >= REPRESENTATION_NUMERIC_INTEGER
          && representation <= REPRESENTATION_NUMERIC_LONG;
  }

  public static final boolean canHaveNumericRepresentation(int type) {
    // True for every non-string type, calendar and char included.
    return Representation_[type] >= REPRESENTATION_NUMERIC_INTEGER;
  }

  public static boolean isTypeSupported(String type) {
    // Names are case-sensitive, and the code treats Integer.MIN_VALUE from the map as "not
    // registered".
    if (null == ToIntTypeMap_)
      initTypeMap();
    return ToIntTypeMap_.get(type) != Integer.MIN_VALUE;
  }
 
  public static final boolean isTypeRepresentedAsString(int type) {
    return Representation_[type] == REPRESENTATION_STRING;
  }
  
  public static final boolean isTypeRepresentedAsChar(int type) {
    return Representation_[type] == REPRESENTATION_NUMERIC_CHAR;
  }
  
  public static final boolean isTypeRepresentedAsDouble(int type) {
    return Representation_[type] == REPRESENTATION_NUMERIC_DOUBLE;
  }
  
  public static final boolean isTypeRepresentedAsInt(int type) {
    return Representation_[type] == REPRESENTATION_NUMERIC_INTEGER;
  }
 
  public static final boolean isTypeRepresentedAsLong(int type) {
    return Representation_[type] == REPRESENTATION_NUMERIC_LONG;
  }
  
  public static final boolean isTypeRepresentedAsTimeOnly(int type) {
    return Representation_[type] == REPRESENTATION_NUMERIC_TIMEONLY;
  }
  
  public static final boolean isTypeRepresentedAsTime(int type) {
    return Representation_[type] == REPRESENTATION_NUMERIC_TIME;
  }

  public static final boolean isTypeRepresentedAsDate(int type) {
    return Representation_[type] == REPRESENTATION_NUMERIC_DATE;
  }

  public static final boolean isTypeRepresentedAsMonthYear(int type) {
    return Representation_[type] == REPRESENTATION_NUMERIC_MONTHYEAR;
  }

  public static boolean isTypesRepresentationEqual(int type1, int type2) {
    // Compares storage kinds, not types: typeQty and typePrice both store doubles and match.
    return Representation_[type1] == Representation_[type2];
  }
  
  /** Convenience method that calls Value.isTypesRepresentationEqual(int type1, int type2) method   
   */
  public static boolean isTypesRepresentationEqual(String type1, String type2) {
    // An unregistered name on either side gives false rather than falling back to typeNone.
    if (isTypeSupported(type1) && isTypeSupported(type2))
      return isTypesRepresentationEqual(convertType(type1), convertType(type2));
    else
      return false;
  }

  private final static boolean isNumericRepresentation(int type) {
    // Same test as canHaveNumericRepresentation; the serialization methods use it to choose
    // between the numeric and text layouts.
    return Representation_[type] >= REPRESENTATION_NUMERIC_INTEGER;
  }

  public static final boolean isCalendarRepresentation(int type) {
  	// returns true if numeric value of this Value represents value of Calendar.getTimeInMillis
    int representation = Representation_[type];
    // These four representations hold epoch milliseconds in the numeric slot.
    return isCalendarRepresentationImpl(representation);
  }
  
  private final static boolean isCalendarRepresentationImpl(int representation) {
    return representation == REPRESENTATION_NUMERIC_DATE
            || representation == REPRESENTATION_NUMERIC_TIME
            || representation == REPRESENTATION_NUMERIC_MONTHYEAR
            || representation == REPRESENTATION_NUMERIC_TIMEONLY;
  }
  
  /**
   * Picks a type from the Java class and sets the value through that type's setter. A Value
   * argument is copied, a null argument gives null, and an empty String gives a non-null Value
   * whose value is null.
   */
  public static Value valueOf(Object value) {
    if (null == value)
      return null;
    Value v;
    if (value instanceof Value)
      v = new Value((Value)value);
    else if (value instanceof String) {
      v = new Value(typeAlphaNumeric);
      v.setValue((String)value);
    }
    else if (value instanceof Integer) {
      v = new Value(typeInteger);
      v.setValue(((Integer)value).intValue());
    }
    else if (value instanceof MutableInteger) {
      v = new Value(typeInteger);
      v.setValue(((MutableInteger)value).getValue());
    }
    else if (value instanceof Double) {
      v = new Value(typeDouble);
      v.setValue(((Double)value).doubleValue());
    }
    else if (value instanceof MutableDouble) {
      v = new Value(typeDouble);
      v.setValue(((MutableDouble)value).getValue());
    }
    else if (value instanceof Long) {
      v = new Value(typeLong);
      v.setValue(((Long)value).longValue());
    }
    else if (value instanceof MutableLong) {
      v = new Value(typeLong);
      v.setValue(((MutableLong)value).getValue());
    }
    else if (value instanceof Date) {
      v = new Value(typeTime);
      // A Date is stored through setValue(long) as typeTime epoch milliseconds.
      v.setValue(((Date)value).getTime());
    }
    else if (value instanceof Character) {
      v = new Value(typeChar);
      v.setValue(((Character)value).charValue());
    }
    else if (value instanceof MutableCharacter) {
      v = new Value(typeChar);
      v.setValue(((MutableCharacter)value).getValue());
    }
    else if (value instanceof Boolean) {
      v = new Value(typeBoolean);
      v.setValue(((Boolean)value).booleanValue());
    }
    else if (value instanceof MutableBoolean) {
      v = new Value(typeBoolean);
      v.setValue(((MutableBoolean)value).getValue());
    }
    else if (value instanceof XMLData) {
      v = new Value(Value.typeXMLData);
      // Passed as Object, so the call resolves to setValue(Object), which stores the XMLData's
      // text.
      v.setValue(value);
    }
    else if (value instanceof Configurator) {
      v = new Value(Value.typeConfigurator);
      v.setValue(value);
    }
    else
      throw new IllegalArgumentException("Cannot create Value from value of type " + value.getClass());
    return v;
  }

  /**
   * Gives a Value of the given type holding the object, converted through setValue(Object).
   * Returns null for null input.
   */
  public static Value valueOf(Object value, int type) {
    if (null == value)
      return null;
    Value v = new Value(type);
    v.setValue(value);
    return v;
  }
 
  /**
   * Wraps a primitive without null handling; each call builds a new Value.
   */
  public static Value valueOf(int value) {
    Value v = new Value(typeInteger);
    v.setValue(value);
    return v;
  }
  public static Value valueOf(long value) {
    Value v = new Value(typeLong);
    v.setValue(value);
    return v;
  }

  public static Value valueOf(double value) {
    Value v = new Value(typeDouble);
    v.setValue(value);
    return v;
  }
  
  public static Value valueOf(char value)  {
    // A char becomes a one-character typeAlphaNumeric string, not a typeChar value.
    Value v = new Value(typeAlphaNumeric);
    v.setValue(value);
    return v;
  }
  
  public static Value valueOf(String value) {
    // A null String gives no Value at all, while "" gives a Value that is null.
    if (null == value)
      return null;
    Value v = new Value(typeAlphaNumeric);
    v.setValue(value);
    return v;
  }
  
  public static Value valueOf(boolean value) {
    Value v = new Value(typeBoolean);
    v.setValue(value);
    return v;
  }

  public final static void setDateFormatter(DateFormat formatter) {
    // A global switch: from now on every Value parses and formats dates through this formatter,
    // and passing null restores the calendar path.
    Value.DateFormatter_ = formatter;
  }

  public final static DateFormat getDateFormatter() {
    // Falls back to the public default formatter, which the conversion code itself does not use.
    return Value.DateFormatter_ != null ? Value.DateFormatter_ : Value.DATE_FORMATTER;
  }
  
  public final static void setTimeFormatter(DateFormat formatter) {
    // A global switch for timestamp parsing and formatting; it replaces the date-time, millisecond
    // and time-only fallbacks.
    Value.TimeFormatter_ = formatter;
  }
  
  public final static DateFormat getTimeFormatter() {
    return TimeFormatter_ != null ?  TimeFormatter_ : Value.TIME_FORMATTER;
  }

  public final static void setMonthYearFormatter(DateFormat formatter) {
    // A global switch for month-year parsing and formatting; null restores the calendar path.
    Value.MonthYearFormatter_ = formatter;
  }
  
  public final static DateFormat getMonthYearFormatter() {
    return Value.MonthYearFormatter_ != null ? Value.MonthYearFormatter_ : Value.MONTHYEAR_FORMATTER;
  }
  
  public final static void setTimeOnlyFormatter(DateFormat formatter) {
    // A global switch for time-only parsing and formatting; with it set, the zone suffix option
    // has no effect.
    Value.TimeOnlyFormatter_ = formatter;
  }
  
  public final static DateFormat getTimeOnlyFormatter() {
    return Value.TimeOnlyFormatter_ != null ? Value.TimeOnlyFormatter_ : Value.TIMEONLY_FORMATTER;
  }
  
  public static String convertValidationStyleToString(int validationStyle) {
    if (null == IntValidationStyleToStringMap_)
      initValidationStyleMap();
    String s = (String) IntValidationStyleToStringMap_.getValue(validationStyle);
    // An unknown code gives the text "none".
    return s != null ? s : "none"; // default to none
  }
  
  public static int convertValidationStyle(String validationStyle) {
    if (null == IntValidationStyleToStringMap_)
      initValidationStyleMap();
    int intStyle = IntValidationStyleToStringMap_.getKey(validationStyle);
    // Names must match exactly, including spaces ("non negative"). An unknown name gives
    // validationNone.
    return intStyle != Integer.MIN_VALUE ? intStyle : validationNone; // default to none
  }
  
  public static boolean isListValidationStyleUsed(int style) {
  	// True only for the styles listed in LIST_VALIDATION_STYLES.
  	return UtilityFunctions.indexOfInArray(style, LIST_VALIDATION_STYLES) >= 0;
  }
	
  private synchronized static void initValidationStyleMap() {
    // The second null check inside the lock stops two threads that both saw null from building the
    // map twice.
    if (IntValidationStyleToStringMap_ != null)
      return;
    IntValidationStyleToStringMap_ = new IntToObjectDualHashMap();
    putValidationStyle("none", Value.validationNone);
    putValidationStyle("list", Value.validationValueList);
    putValidationStyle("range", Value.validationRange);
    putValidationStyle("datetime", Value.validationDateTime);
    putValidationStyle("month-year", Value.validationMonthYear);
    putValidationStyle("positive", Value.validationPositive);
    putValidationStyle("non negative", Value.validationNonNegative);
    putValidationStyle("range-list", Value.validationRangeAndValueList);
    putValidationStyle("multiple value string", Value.validationMultipleValueString);
    putValidationStyle("open list", Value.validationOpenValueList);
  }
  
  private synchronized static void initTypeMap() {
    // The null check covers both maps because they are built together. putType keeps the first
    // registration in each direction: typeInteger's name becomes "integer" and typeDouble's
    // becomes "float". Both "Length" calls register typeLength by name, and the second names
    // typeRawDataLen "Length", so "rawDataLen" works only as a lookup key.
    if (ToIntTypeMap_ != null)
      return;
    ToIntTypeMap_ = new ObjectToIntHashMap(Representation_.length);
    ToStringTypeMap_ = new IntToObjectHashMap(Representation_.length);
    putType("none", Value.typeNone);
    putType("integer", Value.typeInteger);
    putType("int", Value.typeInteger);
    putType("float", Value.typeDouble);
    putType("double", Value.typeDouble);
    putType("String", Value.typeAlphaNumeric);
    putType("alphaNumeric", Value.typeAlphaNumeric);
    putType("data", Value.typeRawData);
    putType("rawData", Value.typeRawData);
    putType("Length", Value.typeLength);
    putType("Length", Value.typeRawDataLen);
    putType("rawDataLen", Value.typeRawDataLen);
    putType("date", Value.typeDate);
    putType("time", Value.typeTime);
    putType("monthYear", Value.typeMonthYear);
    putType("month-year", Value.typeMonthYear);
    putType("dayOfMonth", Value.typeDayOfMonth);
    putType("day-of-month", Value.typeDayOfMonth);
    putType("long", Value.typeLong);
    putType("Boolean", Value.typeBoolean);
    putType("boolean", Value.typeBoolean);
    putType("char", Value.typeChar);
    putType("XMLData", Value.typeXMLData);
    // FIX data type definitions
    putType("Qty", Value.typeQty);
    putType("Price", Value.typePrice);
    putType("PriceOffset", Value.typePriceOffset);
    putType("Amt", Value.typeAmt);
    putType("Currency", Value.typeCurrency);
    putType("Exchange", Value.typeExchange);
    putType("UTCTimestamp", Value.typeUTCTimestamp);
    putType("UTCTimeOnly", Value.typeUTCTimeOnly);
    putType("LocalMktDate", Value.typeLocalMktDate);
    putType("UTCDateOnly", Value.typeUTCDate);
    putType("UTCDate", Value.typeUTCDate);
    putType("MultipleValueString", Value.typeMultipleValueString);
    putType("NumInGroup", Value.typeNumInGroup);
    putType("SeqNum", Value.typeSeqNum);
    putType("TagNum", Value.typeTagNum);
    putType("Percentage", Value.typePercentage);
    putType("Country", Value.typeCountry);
    putType("Configurator", Value.typeConfigurator);
    putType("BigChar", Value.typeBigChar);
  }

  private static void putType(String typeString, int type) {
    // A name or type already present keeps its first mapping, so the order of putType calls
    // decides the canonical names.
    if (!ToIntTypeMap_.containsKey(typeString))
      ToIntTypeMap_.put(typeString, type);
    if (!ToStringTypeMap_.containsKey(type))
      ToStringTypeMap_.put(type, typeString);
  }
  
  private static void putValidationStyle(String validationStyleString, int validationStyle) {
    // The dual map answers both name-to-style and style-to-name lookups from one registration.
    IntValidationStyleToStringMap_.put(validationStyle, validationStyleString);
  }
    
  /** returns type according to the value of Value.type and Value.validation constants
   */
  public static int convertType(String type) {
    if (null == ToIntTypeMap_)
      initTypeMap();
    int intType = ToIntTypeMap_.get(type);
    // Unregistered names fall back to typeNone, i.e. a string-represented type.
    return intType != Integer.MIN_VALUE ? intType : typeNone; // default to none
  }
  
  public static String convertTypeToString(int type) {
    if (null == ToStringTypeMap_)
      initTypeMap();
    String s = (String) ToStringTypeMap_.get(type);
    // Unregistered codes give "typeNone", which is not the registered name "none" and would not
    // map back through convertType.
    return s != null ? s : "typeNone"; // default to none
  }
  
  public static boolean isTypesComparable(int type1, int type2) {
  	// Identical codes are always comparable. Otherwise the type must share a group set:
  	// typeInteger and typePrice are comparable, typeDate and typeInteger are not.
  	if (type1 == type2)
  		return true;
    if (null == ComparableTypesMap_)
      initializeComparableMap();
    Set typesSet = (Set)ComparableTypesMap_.get(type1);
    if (typesSet != null) {
    	return typesSet.contains(new Integer(type2));
    }
    else
      return false;
	}
    
  public static boolean isTypesComparable(String type1, String type2) {
    if (isTypeSupported(type1) && isTypeSupported(type2))
      return isTypesComparable(convertType(type1), convertType(type2));
    else
      return false;
  }
  
  private synchronized static void initializeComparableMap() {
  	if (ComparableTypesMap_ != null)
  		return;
  	// Keyed by type code. Every member of a group maps to the same Set object, so a lookup on any
  	// member yields the whole group.
  	ComparableTypesMap_ = new IntToObjectHashMap(PrimeNumbers.getNearestGreaterPrime(ComparableTypes_.length));
  	for (int i = 0; i < ComparableTypes_.length; i++) {
  	  int[] types = ComparableTypes_[i];
  	  // One Set per group holds boxed type codes, which contains then matches by value.
  	  Set comparableSet = new HashSet(types.length); 
  	  for (int j = 0; j < types.length; j++)
  	    comparableSet.add(new Integer(types[j]));
  	  for (int j = 0; j < types.length; j++)
	      ComparableTypesMap_.put(types[j], comparableSet);
  	}
  }

  public final static void setOptimizeForSpeed(boolean value) {
  	// Affects later stringValue calls only; text already cached in stringValue_ stays.
  	OptimizeForSpeed_ = value;
  }
  //*** End: static methods
  
  //*** Begin: serialization
  private void writeObject(ObjectOutputStream out) throws IOException {
    // All instance fields are transient, so the default write adds nothing of them. The layout is
    // a type byte, then either a null flag and the double, or the string object; readObject must
    // read in the same order.
    out.defaultWriteObject();
    out.writeByte(type_);
    if (isNumericRepresentation(type_)) {
      out.writeBoolean(stringValue_ == null);
      out.writeDouble(numericValue_);
    } else {
      out.writeObject(stringValue_);
    }
  }
  
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // Non-null numeric values get the EMPTY_STRING sentinel back, so text cached before writing is
    // dropped and later reformatted.
    in.defaultReadObject();
    type_ = in.readByte();
    if (isNumericRepresentation(type_)) {
      boolean stringValueIsNull = in.readBoolean();
      numericValue_ = in.readDouble();
      stringValue_ = stringValueIsNull ? null : EMPTY_STRING;
    } else {
      // The numeric slot is zeroed as the string setters do.
      stringValue_ = (String)in.readObject();
      numericValue_ = 0; 
    }
  }
  
  public void writeExternal(ObjectOutput out) throws IOException {
    // Null text is flagged with the byte -1. Otherwise 1 is written, then writeUTF, which throws
    // UTFDataFormatException for text longer than 65535 encoded bytes.
    out.writeByte(type_);
    if (isNumericRepresentation(type_)) {
      out.writeBoolean(stringValue_ == null);
      out.writeDouble(numericValue_);
    } else {
      if (stringValue_ == null)
        out.writeByte(-1);
      else {
        out.writeByte(1);
        out.writeUTF(stringValue_);
      }
    }
  }
  
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    // Externalizable needs the public no-argument constructor, which Value has. Any flag byte
    // other than -1 means text follows.
    type_ = in.readByte();
    if (isNumericRepresentation(type_)) {
      boolean stringValueIsNull = in.readBoolean();
      numericValue_ = in.readDouble();
      stringValue_ = stringValueIsNull ? null : EMPTY_STRING;
    } else {
      byte isNull = in.readByte();
      stringValue_ = isNull == -1 ? null : in.readUTF();
      numericValue_ = 0; 
    }
  }
  //*** End: serialization
  
  //*** Start: wire serialization
  
  /** outputs the value of this object to a Writer;
   *  note that no escaping is done on any output.
   */
  public void write(Writer w, Calendar calendar, boolean includeMillis)
    throws IOException {
    // Follows the same decision order as stringValue: null writes nothing, stored text is written
    // as is, and otherwise the numeric slot is formatted straight to the Writer without building
    // an intermediate String.
    if (stringValue_ == null) {
    	w.write(EMPTY_STRING);
      return;
    }
    if (stringValue_ != EMPTY_STRING) {
    	w.write(stringValue_);
      return;
    }
    int representation = Representation_[type_];
    if (representation == REPRESENTATION_STRING) {
      w.write(stringValue_);
      return;
    }
    
    // Doubles and ints go through helpers that write to the Writer, not through the String
    // conversions.
    if (representation == REPRESENTATION_NUMERIC_DOUBLE)
      StringConvertUtilityFunctions.writeDouble(w, numericValue_);
    else if (representation == REPRESENTATION_NUMERIC_INTEGER)
      StringConvertUtilityFunctions.writeInt(w, (int)numericValue_);
    else if (representation == REPRESENTATION_NUMERIC_LONG)
      w.write(Long.toString((long)numericValue_));
    else if (representation == REPRESENTATION_NUMERIC_TIME) {
      if (Value.TimeFormatter_ == null) {
        if (calendar == null)
          calendar = Calendar.getInstance();
        calendar.setTimeInMillis((long)numericValue_);
        // Same 28 December 1970 test as convertNumericValueToString, so a time-only input written
        // here prints as a time alone.
        if (calendar.get(Calendar.YEAR) == 1970 &&
            calendar.get(Calendar.MONTH) == Calendar.DECEMBER &&
            calendar.get(Calendar.DAY_OF_MONTH) == 28)
          StringConvertUtilityFunctions.writeTime(w, calendar, includeMillis);
        else
          StringConvertUtilityFunctions.writeDateTime(w, calendar, includeMillis);
      }
      else
        synchronized (Value.TimeFormatter_) {
          w.write(Value.TimeFormatter_.format(new Date((long)numericValue_)));
        }
    }
    else if (representation == REPRESENTATION_NUMERIC_DATE) {

      long tmpLong = (long) numericValue_;
      
      // Special date codes are written as text and skip calendar formatting.
      String tmpString = SpecialDateValues.dateToString(tmpLong);
      if (tmpString != null) {
      	w.write(tmpString);
        return;
      }
      
      if (Value.DateFormatter_ == null) {
        if (calendar == null)
          calendar = Calendar.getInstance();
        calendar.setTimeInMillis(tmpLong);
        StringConvertUtilityFunctions.writeDate(w, calendar);
      }
      else
        synchronized (Value.DateFormatter_) {
          w.write(Value.DateFormatter_.format(new Date(tmpLong)));
        }
    }
    else if (representation == REPRESENTATION_NUMERIC_CHAR) {
    	w.write(String.valueOf((char)(int)numericValue_));
    }
    else if (representation == REPRESENTATION_NUMERIC_TIMEONLY) {
      if (Value.TimeOnlyFormatter_ == null) {
        if (calendar == null)
          calendar = Calendar.getInstance();
        calendar.setTimeInMillis((long)numericValue_);
        // The time-only helper is called without a time zone option.
        StringConvertUtilityFunctions.writeTime(w, calendar, includeMillis);
      }
      else
        synchronized (Value.TimeOnlyFormatter_) {
          w.write(Value.TimeOnlyFormatter_.format(new Date((long)numericValue_)));
        }
    }
    else if (representation == REPRESENTATION_NUMERIC_MONTHYEAR) {
      if (Value.MonthYearFormatter_ == null) {
        if (calendar == null)
          calendar = Calendar.getInstance();
        calendar.setTimeInMillis((long)numericValue_);
        StringConvertUtilityFunctions.writeMonthYear(w, calendar);
      }
      else
        synchronized (Value.MonthYearFormatter_) {
          w.write(Value.MonthYearFormatter_.format(new Date((long)numericValue_)));
        }
    }
  }
  
  /** outputs the value of this object to an OutputStream;
   *  note that no escaping is done on any output.
   */
  public void write(OutputStream w, Calendar calendar, boolean includeMillis)
    throws IOException {
    // copy code from the above method
    if (stringValue_ == null)
      return;
    // A null value writes nothing here; the Writer version writes "".
    if (stringValue_ != EMPTY_STRING) {
      writeStringValue(w, stringValue_);
      return;
    }
    int representation = Representation_[type_];
    if (representation == REPRESENTATION_STRING) {
      writeStringValue(w, stringValue_);
      return;
    }
    
    if (representation == REPRESENTATION_NUMERIC_DOUBLE)
      StringConvertUtilityFunctions.writeDouble(w, numericValue_);
    else if (representation == REPRESENTATION_NUMERIC_INTEGER)
      StringConvertUtilityFunctions.writeInt(w, (int)numericValue_);
    else if (representation == REPRESENTATION_NUMERIC_LONG)
      writeStringValue(w, Long.toString((long)numericValue_));
    else if (representation == REPRESENTATION_NUMERIC_TIME) {
      if (Value.TimeFormatter_ == null) {
        if (calendar == null)
          calendar = Calendar.getInstance();
        calendar.setTimeInMillis((long)numericValue_);
        if (calendar.get(Calendar.YEAR) == 1970 &&
            calendar.get(Calendar.MONTH) == Calendar.DECEMBER &&
            calendar.get(Calendar.DAY_OF_MONTH) == 28)
          StringConvertUtilityFunctions.writeTime(w, calendar, includeMillis);
        else
          StringConvertUtilityFunctions.writeDateTime(w, calendar, includeMillis);
      }
      else
        synchronized (Value.TimeFormatter_) {
          writeStringValue(w, Value.TimeFormatter_.format(new Date((long)numericValue_)));
        }
    }
    else if (representation == REPRESENTATION_NUMERIC_DATE) {

      long tmpLong = (long) numericValue_;
      
      String tmpString = SpecialDateValues.dateToString(tmpLong);
      if (tmpString != null) {
        writeStringValue(w, tmpString);
        return;
      }
      
      if (Value.DateFormatter_ == null) {
        if (calendar == null)
          calendar = Calendar.getInstance();
        calendar.setTimeInMillis((long)numericValue_);
        StringConvertUtilityFunctions.writeDate(w, calendar);
      }
      else
        synchronized (Value.DateFormatter_) {
          writeStringValue(w, Value.DateFormatter_.format(new Date(tmpLong)));
        }
    }
    else if (representation == REPRESENTATION_NUMERIC_CHAR) {
      // OutputStream.write(int) keeps only the low-order 8 bits, so the char goes out as one byte.
      w.write((char)(int)numericValue_);
    }
    else if (representation == REPRESENTATION_NUMERIC_TIMEONLY) {
      if (Value.TimeOnlyFormatter_ == null) {
        if (calendar == null)
          calendar = Calendar.getInstance();
        calendar.setTimeInMillis((long)numericValue_);
        StringConvertUtilityFunctions.writeTime(w, calendar, includeMillis);
      }
      else
        synchronized (Value.TimeOnlyFormatter_) {
          writeStringValue(w, Value.TimeOnlyFormatter_.format(new Date((long)numericValue_)));
        }
    }
    else if (representation == REPRESENTATION_NUMERIC_MONTHYEAR) {
      if (Value.MonthYearFormatter_ == null) {
        if (calendar == null)
          calendar = Calendar.getInstance();
        calendar.setTimeInMillis((long)numericValue_);
        StringConvertUtilityFunctions.writeMonthYear(w, calendar);
      }
      else
        synchronized (Value.MonthYearFormatter_) {
          writeStringValue(w, Value.MonthYearFormatter_.format(new Date((long)numericValue_)));
        }
    }
  }
  
  private void writeStringValue(OutputStream w, String stringToWrite) throws IOException {
    // Writes each char's low-order byte in turn, which keeps only the low 8 bits of every
    // character.
    for (int i = 0, icount = stringToWrite.length(); i < icount; i++)
      w.write(stringToWrite.charAt(i));
  }
  //*** End: wire serialization
  
  public static void main(String[] args) {
    // Puts one instant into a time-only, a UTC date, a month-year and a timestamp value and prints
    // each, to show how each representation formats the same Date.
    Value[] values = {
        new Value(typeUTCTimeOnly),
        new Value(typeUTCDate),
        new Value(typeMonthYear),
        new Value(typeUTCTimestamp)
    };
  	Calendar cal = Calendar.getInstance();
  	// Calendar.set leaves the millisecond field as the current time had it, so it is set on its
  	// own below.
  	cal.set(2005, Calendar.MAY, 9, 14, 34, 28);
  	cal.set(Calendar.MILLISECOND, 345);
    for (int i = 0; i < values.length; i++) {
      try {
        values[i].setValue(cal.getTime());
        System.out.println("Value string [" + i + "] = " + values[i]);
      } catch (Exception ex) {
        System.out.println("Value string [" + i + "]: error: " + ex.getMessage());
        ex.printStackTrace();
      }
    }
  }
  
  private final static void testRangeListValidation() {
    // Uses the range-list style: 07:00 to 16:00 inclusive, plus the listed times 19:15 and 19:17.
    String validationInfo = "07:00:00.000|16:00:00.000|19:15:00.000|19:17:00.000";    
    // Mixes time-only and timestamp values, so both parse paths are checked against the same rule.
    Value[] values = {
      new Value("06:55:00", Value.typeUTCTimeOnly),
      new Value("07:00:00", Value.typeUTCTimeOnly),
      new Value("07:30:00", Value.typeTime),
      new Value("16:00:00", Value.typeTime),
      new Value("16:05:00", Value.typeTime),
      new Value("19:14:00", Value.typeTime),
      new Value("19:15:00", Value.typeTime),
      new Value("19:16:00", Value.typeTime),
      new Value("19:17:00", Value.typeTime),
      new Value("19:18:00", Value.typeTime)
    };
    // Prints each value's text next to its result from isValid.
    for (int i = 0, icount = values.length; i < icount; i++) {
      System.out.println(
          values[i] + " " + values[i].isValid(validationInfo, validationRangeAndValueList));
    }
  }
}
