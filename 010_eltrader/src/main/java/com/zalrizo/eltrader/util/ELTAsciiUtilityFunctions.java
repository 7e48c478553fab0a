package com.zalrizo.eltrader.util;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;

/**
 * This class provides useful functions that takes/returns ASCII bytes/String/int/double.
 */
public final class ELTAsciiUtilityFunctions {
    
    /**
     * Latin-1 charset name: every char 0..255 maps to exactly one byte with the same value.
     */
    public static final String ASCII_ENCODING_NAME = "ISO8859_1"; 

    /**
     * Raw byte values of the ASCII characters the parsers compare against; SOH is the FIX field
     * delimiter.
     */
    public static final byte ASCII_CODE_SOH 	= 1;
	public static final byte ASCII_CODE_EQUAL 	= 61;
	public static final byte ASCII_CODE_DOT 	= 46;
	public static final byte ASCII_CODE_MINUS   = 45;
	public static final byte ASCII_CODE_SPACE 	= 32;
	public static final byte ASCII_CODE_0 		= 48;
    public static final byte ASCII_CODE_8 		= 56;
    public static final byte ASCII_CODE_9 		= 57;

    /**
     * Encoded with the platform default charset; these four ASCII characters give the same bytes
     * in any ASCII-compatible charset.
     */
    public static final byte[] FIX_PROTOCOL_START = "FIX.".getBytes();
    
    /**
     * Length of "-2147483648", i.e. 11: the longest text any int can have.
     */
    static final int MAX_INT_LENGTH = String.valueOf(Integer.MIN_VALUE).length(); 
    /**
     * Limit on the digit span above which asciiBytesToDouble falls back to Double.parseDouble.
     */
    static final int MAX_DOUBLE_LENGTH = 17;
    
    private static final int BEGIN_STRING_FIELD_TAG_LENGTH = 2; // 8=
    private static final int CRC_FIELD_LENGTH = 3; // End of the 10=
    private static final int WHOLE_CRC_FIELD_LENGTH = 7;
    /**
     * Bytes of "9=", the prefix of the FIX BodyLength field.
     */
    private static final byte[] BODY_LENGTH_FIELD_TAG_SIGNATURE = new byte[] { ASCII_CODE_9, ASCII_CODE_EQUAL };
    private static final int BODY_LENGTH_FIELD_TAG_SIGNATURE_LENGTH = BODY_LENGTH_FIELD_TAG_SIGNATURE.length;
    
  	/**
  	 * Replaced by SOH_CODE_STR in replaceSOHCodeWithAbbreviation so messages become readable.
  	 */
  	private static final char   SOH_CODE_CHAR = 0x1;
  	private static final String SOH_CODE_STR  = "<SOH>";
			
    
    /** Converts ASCII encoded decimal <code>byte[]</code> to Java <code>int</code> data type value.
     ** <p>For example it converts ASCII formated 348 (which is byte[] { 51, 52, 56 }) into
     ** integer 348.
     ** <p>Or it converts -4 ( byte [] { 45, 52 } ) to -4 (integer).
     ** 
     ** <p>It assumes that <code>byte[]</code> could contain spaces 
     ** at start and end of it, which are ignored.
     ** 
     ** <p>It returns an integer only if all signs in the requested range are digits, spaces  
     ** or at start of the number sign "-". If there is no digits in requested range at all then <code>NumberFormatException</code>
     ** is thrown. Another type of signs that causes <code>NumberFormatException</code> is 
     ** signs between number characters. For example it can be the delimiter like "." sign 
     ** or a '-' sign that is somewhere placed between digit signs.
     ** Requested range is restricted by <code>startIndexParam</code> and <code>endIndexParam</code>.
     * @param data - parsed byte array.
     ** @param startIndexParam - an index of start of the requested array fragment (included). 
     ** @param endIndexParam - an index of end of the requested array fragment (included).
     ** @return an int value of specified substring of data.
     * @throws {@link NumberFormatException} - if there is digit signs found that are incorrect
     *  (not '0' to '9' char value range).
     * @throws {@link NumberFormatException} - if requested range is empty or too long,
     * or there is sign "-"  between digit signs.
     */
    public static final int asciiBytesToDecimalInt(final byte[] data, final int startIndexParam, final int endIndexParam) {
    	long retVal = 0;
    	
        // For an all-space range the first index comes back as endIndexParam and the last as
        // startIndexParam. So range 2..4 of spaces gives length -1 and is rejected below, and a
        // single space fails the digit check instead.
        final int startIndex = getFirstNonSpaceIndex(data, startIndexParam, endIndexParam); // we have totally ignored the case when startIndex < 0 < endIndex
        final int endIndex = getLastNonSpaceIndex(data, startIndexParam, endIndexParam);

        int length = (endIndex - startIndex + 1);
        
        // More than 11 non-space characters are rejected before any digit is read.
        if (length > MAX_INT_LENGTH) {
        	StringBuilder error = new StringBuilder("Data to long to be converted to int: ");
        	error.append(asciiBytesToString(data, startIndexParam, endIndexParam));
            
        	throw new NumberFormatException(error.toString());
        }

        // Throws for an empty or all-space range, for a lone non-digit in the last position, and
        // for a first character above '9'. A leading '-' passes here and is handled next.
        if (!(length >= 1) || ((startIndex == endIndexParam)  && (data[startIndex] < ASCII_CODE_0)) || (data[startIndex] > ASCII_CODE_9)) {
        	StringBuilder error = new StringBuilder("No numbers in data: '");
        	error.append(asciiBytesToString(data, startIndexParam, endIndexParam));
        	error.append("'.");
        	
            throw new NumberFormatException(error.toString());
        }
        
        // Adding negative value handling
        boolean isNegative = false;
        
        //Checking for negative value
        if (data[startIndex] == ASCII_CODE_MINUS) {
            isNegative = true;
            // The sign is excluded from the digit count so the loop stops before reaching it.
            length--;
        }
       
        int i = length - 1;
        int digitPos = endIndex; // position of digit in data to add to the retVal
        long digitPosValue = 1; // positional value (unit/dozen/hundredth/...)
        
        // Digits are read right to left with weights 1, 10, 100: "348" gives 8*1 + 4*10 + 3*100 =
        // 348.
        for (; i >= 0; --i, digitPos--, digitPosValue *= 10) {
            byte digit = data[digitPos];
            
            // Any non-digit inside the trimmed range throws, including '.', a space or a second
            // '-'. The reported position counts from startIndexParam, leading spaces included.
            if (digit < ASCII_CODE_0 || digit > ASCII_CODE_9) { 
            	NumberFormatException ex = createNumberFormatException(data, startIndexParam, endIndexParam, (char)(digit & 0xFF), digitPos - startIndexParam);
            	ex.fillInStackTrace();

            	throw ex;
            }

            retVal += (digit - ASCII_CODE_0) * digitPosValue;
        }
        
        if (isNegative) {
            // The magnitude is built positive and negated once at the end.
            retVal = -retVal;
        }

        if (retVal < Integer.MIN_VALUE || retVal > Integer.MAX_VALUE) {
        	StringBuilder error = new StringBuilder("Data out of int range: ");
        	error.append(asciiBytesToString(data, startIndexParam, endIndexParam));
        	
        	throw new NumberFormatException(error.toString());
        }

        return (int) retVal;
    }
    
    /** 
     * Converts ASCII encoded floating point decimal to Java <code>double</code> value.
     * 
     * Spaces at both sides of the requested range are ignored, as in method {@link #asciiBytesToDecimalInt(byte[], int, int)}.
     * Additionally to digits and a leading "-" sign a single "." sign is accepted, e.g. 7.25.
     * Numbers with more than 17 digits are converted with {@link Double#parseDouble(String)}.
     * 
     * <p>Default values or additional logic is not provided in this class.
     * 
     * @return double value provided array part.
     *  
     * @throws {@link NumberFormatException} - if there is digit signs found that are incorrect
     *  (not '0' to '9' char value range).
     * @throws {@link NumberFormatException} - if requested range is empty.
     * @throws {@link NumberFormatException} - if there is sign "-" between digits
     */
    public static final double asciiBytesToDouble(final byte[] data, final int startIndexParam, final int endIndexParam) {
        double retVal = 0;
        boolean isNegative = false;
        boolean isDotPresent = false;
        
        final int startIndex = getFirstNonSpaceIndex(data, startIndexParam, endIndexParam);
        final int endIndex   = getLastNonSpaceIndex(data, startIndexParam, endIndexParam);
        
        // Counts down over the trimmed characters while digitPos moves left from endIndex.
        int i = endIndex - startIndex;
        int digitPos = endIndex;

        long fractionalPart = 0;
        long fractionValue = 0; // e.g. 1000 for 0.035
        long integerPart = 0;
        
        // Same empty, all-space and first-character checks as in asciiBytesToDecimalInt, and
        // negative indexes are rejected as well.
        if (i < 0 || startIndex < 0 || endIndex < 0 || (startIndex == endIndexParam && (data[startIndex] < ASCII_CODE_0)) 
                || (data[startIndex] > ASCII_CODE_9)) {
        	StringBuilder error = new StringBuilder("No numbers in data: '");
        	error.append(asciiBytesToString(data, startIndexParam, endIndexParam));
        	error.append("'.");
            
            throw new NumberFormatException(error.toString());
        }
        
        // Adding negative value handling
        //Checking for negative value
        if (data[startIndex] == ASCII_CODE_MINUS) {
            isNegative = true;
        }

        // Character span after the sign. When it exceeds MAX_DOUBLE_LENGTH, the trimmed text goes
        // to Double.parseDouble instead of the long accumulators below.
        final int digitsLength = endIndex - startIndex - (isNegative ? 1 : 0);
        
        // in case it is too "long" number (more than 17 digits) - use slow way to convert
        if (digitsLength > MAX_DOUBLE_LENGTH) {
            return Double.parseDouble(new String(data, startIndex, endIndex - startIndex + 1));
        }

        long digitPosValue = 1; // positional value (unit/dozen/hundredth/...) of checked digit
        
        // First pass, right to left, up to the '.' or the sign: these are the fraction digits, or
        // the whole number when there is no '.'.
        for (; i >= 0; --i, --digitPos, digitPosValue *= 10) {
            byte digit = data[digitPos];
            
            if (digitPos == startIndex && isNegative && ASCII_CODE_MINUS == digit) {
                break;
            }
            
            if (digit == ASCII_CODE_DOT) {
                isDotPresent = true;
                break;
            }
            
            if (digit < ASCII_CODE_0 || digit > ASCII_CODE_9) { 
            	NumberFormatException ex = createNumberFormatException(data, startIndexParam, endIndexParam, (char)(digit & 0xFF), digitPos - startIndexParam);
            	ex.fillInStackTrace();

            	throw ex;
            }
            
            // For "7.25" this gives 5*1 + 2*10 = 25, and digitPosValue is 100 when the '.' is
            // reached.
            fractionalPart += (digit - ASCII_CODE_0) * digitPosValue;
        }
        
        if (isDotPresent) {
        	// The scale of the fraction is 100 for two fraction digits; the weight restarts at 1
        	// for the integer digits.
        	fractionValue = digitPosValue;        	
        	digitPosValue = 1;
        	
        	// Step over the '.' itself.
        	--i;
        	--digitPos;
        	
            // Second pass reads the integer digits right to left until the sign or another '.'.
            for (; i >= 0; --i, --digitPos, digitPosValue *= 10) {
                byte digit = data[digitPos];
                
                if ((digitPos == startIndex && isNegative && ASCII_CODE_MINUS == digit) || (digit == ASCII_CODE_DOT)) {
                	break;
                }
                
                if (digit < ASCII_CODE_0 || digit > ASCII_CODE_9) { 
                	NumberFormatException ex = createNumberFormatException(data, startIndexParam, endIndexParam, (char)(digit & 0xFF), digitPos - startIndexParam);
                	ex.fillInStackTrace();

                	throw ex;
                }
                
                integerPart += (digit - ASCII_CODE_0) * digitPosValue;
            }
            
            // With a zero fraction ("7.00" or "7.") the integer part alone is the result.
            retVal = integerPart;
            
            if (fractionalPart != 0) { // to escape the binary decimal mathematics, that causes incorrect result
            	long normalizedResult = (integerPart * fractionValue + fractionalPart); // whole number scaled by fractionValue, divided only once
            	// For "7.25": 7*100 + 25 = 725, then 725 / 100 = 7.25.
            	retVal = ((double) normalizedResult) / fractionValue;
            }
        }
        else {
            // Without a '.', the first pass already accumulated the whole number.
            retVal = fractionalPart;
        }
        
        if (isNegative) {
            retVal = -retVal;
        }
        
        return retVal;
    }

    /**
     * Returns a String representing the content of provided <code>data</code> within range between <code>startIndexArg</code>
     * and <code>endIndexArg</code>. The returned string is interned.
     *   
     * <p>Here we can see that <code>startIndexArg</code> and <code>endIndexArg</code> are included in 
     * requested range.
     * If <code>endIndexArg</code> &lt; <code>startIndexArg</code> - empty string is returned (<code>""</code>).
     * 
     * @param data - array to convert to String from
     * @param startIndexArg - start of the range for converting to String. 
     * @param endIndexArg - end of the range for converting to String.
     *  
     * @return String representation of provided byte array (or its part).
     */
    public final static String asciiBytesToString(final byte[] data, int startIndexArg, int endIndexArg) {
    	// Both indexes are inclusive, so 3..5 yields 3 characters; a reversed range yields "".
    	int len = (endIndexArg - startIndexArg + 1);

        if (len <= 0) {
        	return "";
        }

        char[] chars = new char[len];
        
        for (int i = 0; i < len; i++) {
        	// The cast sign-extends, so only bytes 0..127 become the char with the same code.
        	chars[i] = (char) data[startIndexArg + i];
        }

        // Interning makes equal results share one pooled instance.
        return new String(chars, 0, len).intern();
    }

    /**
     * Returns value of index of the first not space in the container.
     * If all chars of the range are spaces, <code>endIndexArg</code> is returned.
     *
     * @param data - array to parse for getting the first non space index (that should be not equal to ' ' char)
     * @param startIndexArg - start (INCLUDED) of the range for first non space char (included).
     * @param endIndexArg - end (INCLUDED) of the range for first non space char (included).  
     */
    private static final int getFirstNonSpaceIndex(final byte[] data, int startIndexArg, final int endIndexArg) {

        // Returns the first non-space index; an empty or all-space range yields endIndexArg.
        while (endIndexArg >= startIndexArg) {
            if (ASCII_CODE_SPACE != data[startIndexArg]) {
                return startIndexArg; 
            }
            
            startIndexArg++;
        }

        return endIndexArg;
    }
    
    /**
     * Returns value of index of the last not space in the container.
     * If all chars of the range are spaces, <code>startIndexArg</code> is returned.
     *
     * @param data - array to parse for getting the last non space index (that should be not equal to ' ' char)
     * @param startIndexArg - start (INCLUDED) of the range for last non space char (included).
     * @param endIndexArg - end (INCLUDED) of the range for last non space char (included).  
     */
    private static final int getLastNonSpaceIndex(final byte[] data, final int startIndexArg, int endIndexArg) {

        // Mirror of getFirstNonSpaceIndex: scans from the end and yields startIndexArg when only
        // spaces are found.
        while (endIndexArg >= startIndexArg) {
            if (ASCII_CODE_SPACE != data[endIndexArg]) {
                return endIndexArg; // the first found char that is not ' '
            }
            
            endIndexArg--;
        }

        return startIndexArg;
    }
    
    /** Creates and returns NumberFormatException with message suitable for string conversion methods.
     */
    private static final NumberFormatException createNumberFormatException(final byte[] data, int startIndexParam, int endIndexParam,
       	    final char notDigitChar, final int notDigitCharPos) {
    	StringBuilder error = new StringBuilder("Not a digit: ");
    	error.append(notDigitChar);
    	error.append(" at position ");
    	// The position is relative to the start of the requested range, not to the array.
    	error.append(notDigitCharPos);
    	error.append(" (starting from 0) in provided data: '");
    	error.append(asciiBytesToString(data, startIndexParam, endIndexParam));
    	error.append("'.");
    	
    	return new NumberFormatException(error.toString());

    }
    
    /**
     * Converts the <code>int decimal</code> argument into number subsequence
     * placed to array of bytes formed using ASCII char codes method.
     * 
     * <p> E.g. - 348 is represented as [ 51, 52, 56 ]. 
     * 
     * @param decimal <code>int</code> to convert in <code>byte[]</code>
     * @return byte array char representation of <code>decimal</code>
     */
    public final static byte[] asciiDecimalToBytes(int decimal) {
    	// 11 bytes hold any int, sign included; the result is trimmed to the written length.
    	byte[] tmpBuff = new byte[MAX_INT_LENGTH];
    	int retValLength = asciiDecimalToBytes(decimal, tmpBuff, 0);
    	
    	byte[] retVal = new byte[retValLength];
    	System.arraycopy(tmpBuff, 0, retVal, 0, retValLength);
        	
    	return retVal;
    }
    
    /**
     * Text "-2147483648" as bytes, used by the MIN_VALUE shortcut below.
     */
    private final static byte[] INT_MIN_VALUE = String.valueOf(Integer.MIN_VALUE).getBytes();
    
    /**
     * Converts the <code>int decimal</code> argument into number subsequence
     * placed to array of bytes formed using ASCII char codes method.
     * Method puts result bytes (in specified order) in <code>byte[]</code> <code>data</code>
     * starting at index <code>idx</code> and returns count of put bytes 
     * (from <code>idx</code> to <code>idx + returnedValue</code>).
     * <p> E.g. - 348 is represented as [ 51, 52, 56 ]. Method returns 3. 
     * 
     * @param decimal <code>int</code> to convert in <code>byte[]</code>
     * @param data - array to which bytes (from <code>decimal</code>) are written
     * @param idx - an index in <code>data</code> where to start to write bytes
     * @return int Count of written bytes
     */
    public final static int asciiDecimalToBytes(int decimal, final byte[] data, int idx) {
    	// data needs room for up to 11 bytes from idx; writing past its end throws
    	// ArrayIndexOutOfBoundsException.
    	int retVal = 0;

    	if (decimal == Integer.MIN_VALUE) { // cannot be negated, so copied as prepared bytes
    		retVal = INT_MIN_VALUE.length;
    		System.arraycopy(INT_MIN_VALUE, 0, data, idx, retVal);
    		
    		return retVal;
    	}
    	    	
    	if (0 > decimal) {
    		decimal = -decimal;
    		
    		// The '-' is written first and counted; the digits then work on the magnitude.
    		data[idx++] = ASCII_CODE_MINUS;
    		retVal++;
    	} 

    	// Start at 10^11, above any int magnitude, and step down until the quotient is a non-zero
    	// digit; 348 stops at weight 2.
    	int weight = MAX_INT_LENGTH;
    	double posWeight; // e.g. 1000, 100, 10, 1
    	int leadingDigit;
    	double origin = decimal;
    	
    	// find the position of the leading digit
    	while (true) {
    		posWeight = Math.pow(10, weight);
    		
    		leadingDigit = (int) (origin / posWeight);
    		
        	if (9 < leadingDigit) {
        		weight--;
        		continue;
        	}
        	else if (0 < leadingDigit || 0 > weight){
        		// For 0 no weight gives a non-zero digit, so the scan ends at weight -1 and the
        		// single-digit branch writes '0'.
        		break;
        	}
        	
        	weight--;
    	}
    	
    	if (0 < weight) { // otherwise decimal is < 10 and is written as a single char
	    	// weight + 1 digits follow: 2 + 1 = 3 for 348.
	    	retVal += (weight + 1);
	    	
	    	for (; weight >= 0; weight--) {
	    		posWeight = Math.pow(10, weight);
	    		
	    		final int digit = (int) (origin / posWeight);
	    		
	        	data[idx++] = (byte) ((ASCII_CODE_0 + digit));
	        	// Removing the written digit's value leaves the rest: 348, 48, 8. Doubles hold
	        	// these integers exactly.
	        	origin -= digit * posWeight;
	    	}
    	} else {
        	// Single digit 0..9 here, because a negative value was already made positive.
        	data[idx++] = (byte) (ASCII_CODE_0 + decimal);
        	retVal++;
    	}
    	
    	return retVal;
    }

    
    /**  After a method completion the <code>destination</code> stream contains the <code>data</code>
     * 	content as a subsequence of char's ASCII decimal codes.
     *	
     *	@throws IOException if happened on {@link OutputStream#write(byte[], int, int)} method.
     */
    public static void asciiStringToOutputStream(String data, OutputStream destination, byte[] wireByteBuffer) throws IOException {

        // Null writes nothing. wireByteBuffer must have at least one element, and its first byte
        // is overwritten for every character.
        if (data != null) {
            int length = data.length();

            for (int i = 0; i < length; ++i)
            {
                // Keeps only the low 8 bits of each char, so characters above 255 do not
                // round-trip.
                wireByteBuffer[0] = (byte) data.charAt(i);
                destination.write(wireByteBuffer, 0, 1); // writes a single byte
            }
        }
    }
    
    /** Use this method to write string in ObjectOutput using ASCII
     */
    public static void writeStringAsAscii(ObjectOutput out, String data) throws IOException {
    	// The length prefix is -1 for null and 0 for "", which lets readStringAsAscii tell them
    	// apart.
    	int length = (data == null ? -1 : data.length());
    	
    	out.writeInt(length);
    	
    	if (length > 0) {
	    	for (int i = 0; i < length; ++i) {
	    		out.writeByte((byte) data.charAt(i)); // write Unicode char as a byte! (e.g. if ASCII string is used)
	    	}
    	}
    }
    
    /** Use this method to read string from ObjectInput using ASCII. Reuse the same StringBuilder instance for performance.
     */
    public static String readStringAsAscii(ObjectInput in, StringBuilder reusableBuffer) throws IOException {
    	String retVal = null;
    	int length = in.readInt();
    	
    	if (length > 0) {
			// Previous buffer contents are discarded; the returned String does not depend on the
			// buffer afterwards.
			reusableBuffer.setLength(0); // clear the stringbuilder for reuse
			reusableBuffer.ensureCapacity(length);
			
	    	for (int i = 0; i < length; ++i) {
				// Masking restores 0..255, so Latin-1 characters written by writeStringAsAscii
				// come back unchanged.
				reusableBuffer.append((char) (in.readByte() & 0xFF)); // append char created from ASCII byte 
			}
	    	
	    	retVal = reusableBuffer.toString();
    	} else if (length < 0) { // means here that "null" was written to output
    		retVal = null;
    	} else if (length == 0) {
    		retVal = "";
    	}

    	return retVal;
    }
    
    
    /** Replace SOH codes in string.
     */
    public static String replaceSOHCodeWithAbbreviation(String source) {
    	// this replacement is very helpful for checking validity of the messages by hand
    	// e.g. this approach can clearly show in a Dump message string that are content
    	// of the body length and body itself when the message is "Application Reject" one
    	// 9=46<SOH>35=j<SOH>58=Sending B-FIX 4.4 NewOrderSingle Message failed. Incorrect value or format of the 35 - MsgType tag.<SOH>10=136<SOH>
    	
    	if (source.indexOf(SOH_CODE_CHAR) < 0) {
    		// source must not be null. Without an SOH the same instance is returned.
    		return source;
    	}
    	
    	final int len = source.length();
        StringBuilder buf = new StringBuilder(len);
    	
        for (int i = 0; i < len; ++i) {
        	char currChar = source.charAt(i);
        	
        	// Each SOH (0x01) becomes the five characters "<SOH>"; every other character is copied
        	// as is.
        	buf.append(currChar != SOH_CODE_CHAR ? Character.valueOf(currChar) : SOH_CODE_STR);
        }
    	
    	return buf.toString();
    }

    
    /**
     * There is no need to create instances of this class.
     * All the accessible functionality is static.
     */
    private ELTAsciiUtilityFunctions() {
    }
    
}
