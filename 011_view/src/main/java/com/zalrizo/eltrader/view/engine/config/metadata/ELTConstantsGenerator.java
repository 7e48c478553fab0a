package com.zalrizo.eltrader.view.engine.config.metadata;

import com.zalrizo.eltrader.message.superset.ELTMetaData;
import com.zalrizo.eltrader.message.superset.ELTMetadataException;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

/**
 * Class in intended for generation list of constants which are used for name
 * the fields and messages in FIX message
 * 
 */
public class ELTConstantsGenerator {
    
    public static final String METADATA_RESOURCE = "ElTrader/FIXMetaData/FIXMetaData.xml";
    
    public static final String TMS_METADATA_RESOURCE = "ElTrader/FIXMetaData/FIXTMSMetaData.xml";
    
    public static final String BOOTSTRAP_PATH = "/Inforeach/Projects/Releases/InfoReach/FIXEngine_DEV/release/cfg/BackendBootstrap.xml";
    
    public static final String OUTPUT_NAME = "/Temp/Constants.txt";
    
    /**
     * Space char
     */
    protected static final char SPACE = ' ';

    /**
     * Equity char
     */
    protected static final char EQUITY = '=';

    /**
     * Minus char
     */
    protected static final char MINUS = '-';

    /**
     * Underscore char
     */
    protected static final char UNDERSCORE = '_';

    protected static final char SLASH = '/';

    protected static final char STAR = '*';

    /**
     * Double quote char
     */
    protected static final char DOUBLE_QUOTE = '"';

    /**
     * Comma char
     */
    protected static final char COMMA = ',';
    
    /**
     * Semicolon char
     */
    protected static final char SEMICOLON = ';';
    
    /**
     * Comment start string
     */
    protected static final String COMMENT_START = "/** ";
    
    /**
     * Comment end string
     */
    protected static final String COMMENT_END = " */";

    /**
     * Line delimiter
     */
    protected static final String LINE_DELIMETER = ";\n";
    
    /**
     * Line delimiter - used by C++
     */
    protected static final String CPP_LINE_DELIMETER = ",\n";

    /**
     * Field prefix
     */
    protected static final String FIELD_PREFIX = "field";
    
    /**
     * Message prefix
     */
    protected static final String MSG_PREFIX = "msg";
    
    /**
     * Message type prefix
     */
    protected static final String MSGTYPE_PREFIX = "MSGTYPE_";
    
    /**
     * Msg field tag prefix
     */
    protected static final String MSGFLDTAG_PREFIX = "MSGFLDTAG_";
    
    /**
     * ELT class prefix
     */
    protected static final String ELT_CLASS_PREFIX = "ELT.";
    
    /**
     * Modifier.PUBLIC string
     */
    protected static final String PUBLIC = Modifier.toString(Modifier.PUBLIC);
    
    /**
     * Modifier.STATIC string
     */
    protected static final String STATIC = Modifier.toString(Modifier.STATIC);

    /**
     * Modifier.FINAL string
     */
    protected static final String FINAL = Modifier.toString(Modifier.FINAL);
    
    /**
     * Int class name
     */
    protected static final String INT = int.class.getName();
    
    /**
     * String class name
     */
    protected static final String STRING = String.class.getSimpleName();
    
    /**
     * ELT MetaData
     */
    protected static ELTMetaData MetaData_ = new ELTMetaData();
    
    // loading meta data
    static{
        // This runs once when the class loads. The bootstrap is initialized before the metadata
        // resource is loaded. Exceptions are only printed, not rethrown, so the class still loads
        // even if either step fails.
        try{
            GlobalSystem.initialize(new XMLData(BOOTSTRAP_PATH), "ELTEngineMetadataEditor");    
            MetaData_.load(METADATA_RESOURCE);
        }
        catch(Exception exc){
            exc.printStackTrace();    
        }
    }
    
    /**
     * Generates constants for fields names
     * 
     * @param versionName name of the version we want to generate constants for
     * @param numberOfLeadingSpaces number of spaces before every line
     * @param offsetForAligningEquality number of spaces before equality sign
     * @return StringBuffer contains constants for field names with values equivalent to field tags represented by this names
     * @throws ELTMetadataException    
     */
    public static StringBuffer generateFieldNamesConstants(String versionName, int numberOfLeadingSpaces, int offsetForAligningEquality) throws ELTMetadataException {
        StringBuffer result = new StringBuffer();
        char[] leadingSpaces = new char[numberOfLeadingSpaces];
        Arrays.fill(leadingSpaces, SPACE);
        // This prefix starts every line. For example, with 4 leading spaces it is "    public
        // static final int ".
        String prefix = new StringBuilder().append(leadingSpaces).append(PUBLIC).append(SPACE).append(STATIC).append(SPACE).append(FINAL).append(SPACE).append(INT).append(SPACE).toString();
        IFieldsMetaData fmd = MetaData_.getFields(versionName);
        int[] fieldTags = fmd.getFieldTags(); 
        // Sorts the returned array itself, so the output is always in ascending tag order,
        // whatever order the metadata gives.
        Arrays.sort(fieldTags);
        for(int i: fieldTags){ 
            String fieldName = new StringBuilder().append(FIELD_PREFIX).append(fmd.getFieldIdByTag(i).toString()).toString();
            result.append(prefix).append(fieldName);
            // Pads so '=' sits offset characters after the prefix. For example, offset 38 and name
            // "fieldAbc" (8 chars) give 30 spaces. A name as long as the offset or longer gets no
            // padding.
            int noOfSpacesBeforeEquity = offsetForAligningEquality - fieldName.length();
            for(int j=0; j<noOfSpacesBeforeEquity; j++){
                result.append(SPACE);
            }
            // Each line has the form "<prefix>field<Id>   = <tag>;" followed by a newline.
            result.append(EQUITY).append(SPACE).append(i).append(LINE_DELIMETER);
        }
        return result;
    }
    
    /**
     * Generates constants for fields names
     * Create similar style as used by C++ 
     * 
     * @param versionName name of the version we want to generate constants for
     * @param numberOfLeadingSpaces number of spaces before every line
     * @param offsetForAligningEquality number of spaces before equality sign
     * @return StringBuffer contains constants for field names with values equivalent to field tags represented by this names
     * @throws ELTMetadataException    
     */
    public static StringBuffer generateCppStyleFieldNamesConstants(String versionName, int numberOfLeadingSpaces, int offsetForAligningEquality) throws ELTMetadataException {
        StringBuffer result = new StringBuffer();
        char[] leadingSpaces = new char[numberOfLeadingSpaces];
        Arrays.fill(leadingSpaces, SPACE);
        IFieldsMetaData fmd = MetaData_.getFields(versionName);
        int[] fieldTags = fmd.getFieldTags(); 
        Arrays.sort(fieldTags);
        for(int i: fieldTags){ 
            String fieldName = new StringBuilder().append(FIELD_PREFIX).append(fmd.getFieldIdByTag(i).toString()).toString();
            // Same layout as the Java variant, but without the modifiers and with ',' at the end
            // of each line. This gives enumerator lines such as "fieldAbc = 7,".
            result.append(leadingSpaces).append(fieldName);
            int noOfSpacesBeforeEquity = offsetForAligningEquality - fieldName.length();
            for(int j=0; j<noOfSpacesBeforeEquity; j++){
                result.append(SPACE);
            }
            result.append(EQUITY).append(SPACE).append(i).append(CPP_LINE_DELIMETER);
        }
        return result;
    }
    
    /**
     * Generates javadoc comments for constants for fields names
     * 
     * @param versionName name of the version we want to generate constants for
     * @param numberOfLeadingSpaces number of spaces before every line
     * @param offsetForAligningEquality number of spaces before equality sign
     * @return StringBuffer contains javadoc comments for constants for field names with values equivalent to field tags represented by this names
     * @throws ELTMetadataException    
     */
    public static StringBuffer generateCommentsForFieldNamesConstants(String versionName, int numberOfLeadingSpaces, int offsetForAligningEquality) throws ELTMetadataException {
        StringBuffer result = new StringBuffer();
        char[] leadingSpaces = new char[numberOfLeadingSpaces];
        Arrays.fill(leadingSpaces, SPACE);
        String prefix = new StringBuilder().append(leadingSpaces).append(PUBLIC).append(SPACE).append(STATIC).append(SPACE).append(FINAL).append(SPACE).append(INT).append(SPACE).toString();
        IFieldsMetaData fmd = MetaData_.getFields(versionName);
        int[] fieldTags = fmd.getFieldTags(); 
        Arrays.sort(fieldTags);
        for(int i=0, length = fieldTags.length; i<length; i++){
            // Each tag yields two lines. The first is a javadoc naming the tag and field. The
            // second is an int constant aliasing ELT.field<Name>. For example, "AbcDef" becomes
            // MSGFLDTAG_ABC_DEF = ELT.fieldAbcDef;.
            result.append(leadingSpaces).append(COMMENT_START);
            int fieldTag = fieldTags[i];
            result.append("Tag ").append(fieldTag).append(" for FIX message field ");
            String fieldName = new StringBuilder().append(fmd.getFieldIdByTag(fieldTag).toString()).toString();
            result.append(DOUBLE_QUOTE).append(fieldName).append(DOUBLE_QUOTE).append(COMMENT_END).append('\n');
            String constnatSuffix = toConstantName(fieldName);
            result.append(prefix).append(MSGFLDTAG_PREFIX).append(constnatSuffix);
            // Padding counts only the suffix, not the 10-character MSGFLDTAG_ prefix written
            // before it. So '=' lands offset + 10 characters after the modifiers.
            int noOfSpacesBeforeEquity = offsetForAligningEquality - constnatSuffix.length();
            for(int j=0; j<noOfSpacesBeforeEquity; j++){
                result.append(SPACE);
            }
            result.append(EQUITY).append(SPACE).append(ELT_CLASS_PREFIX).append(FIELD_PREFIX).append(fieldName).append(LINE_DELIMETER);
        }
        return result;
    }
    

    /**
     * Writes one String declaration per Message child. Its name is "msg" plus the message name as
     * returned by convertToNonSpaced. Each line is the declaration, padding, then ';'.
     */
    public static StringBuffer generateMessageNamesConstants(String versionName, int numberOfLeadingSpaces, int offsetForAligningEquality) throws ELTMetadataException {
        StringBuffer result = new StringBuffer();
        char[] leadingSpaces = new char[numberOfLeadingSpaces];
        Arrays.fill(leadingSpaces, SPACE);
        String prefix = new StringBuilder().append(leadingSpaces).append(PUBLIC).append(SPACE).append(STATIC).append(SPACE).append(STRING).append(SPACE).toString();
        ConfigElement confElement = ConfigElement.createConfigElement(MetaData_.getMessages(versionName));
        // getChildren returns an untyped list. The double cast assumes every element is a
        // ConfigElement; any other element throws ClassCastException in the loop.
        List<ConfigElement> messages = (List<ConfigElement>)(List)confElement.getChildren("Message", true);
        for(ConfigElement msgConfElement: messages){
            String msgName = msgConfElement.getPropStringValue("name");
            msgName = new StringBuilder().append(MSG_PREFIX).append(UtilityFunctions.convertToNonSpaced(msgName)).toString();
            result.append(prefix).append(msgName);
            int noOfSpacesBeforeEquity = offsetForAligningEquality - msgName.length();
            for(int j=0; j<noOfSpacesBeforeEquity; j++){
                result.append(SPACE);
            }
            result.append(LINE_DELIMETER);
        }
        return result;
    }

    /**
     * Like generateMessageNamesConstants, but the name is upper-cased before it goes through
     * convertSpacesToUnderlines, and it is prefixed with MSGTYPE_.
     */
    public static StringBuffer generateMessageNamesConstantsWithUnderscores(String versionName, int numberOfLeadingSpaces, int offsetForAligningEquality) throws ELTMetadataException {
        StringBuffer result = new StringBuffer();
        char[] leadingSpaces = new char[numberOfLeadingSpaces];
        Arrays.fill(leadingSpaces, SPACE);
        String prefix = new StringBuilder().append(leadingSpaces).append(PUBLIC).append(SPACE).append(STATIC).append(SPACE).append(STRING).append(SPACE).toString();
        ConfigElement confElement = ConfigElement.createConfigElement(MetaData_.getMessages(versionName));
        List<ConfigElement> messages = (List<ConfigElement>)(List)confElement.getChildren("Message", true);
        for(ConfigElement msgConfElement: messages){
            String msgName = msgConfElement.getPropStringValue("name");
            msgName = msgName.toUpperCase();
            msgName = new StringBuilder().append(MSGTYPE_PREFIX).append(UtilityFunctions.convertSpacesToUnderlines(msgName)).toString();
            result.append(prefix).append(msgName);
            int noOfSpacesBeforeEquity = offsetForAligningEquality - msgName.length();
            for(int j=0; j<noOfSpacesBeforeEquity; j++){
                result.append(SPACE);
            }
            result.append(LINE_DELIMETER);
        }
        return result;
    }
    
    
    /**
     * Writes one line per message pairing the two naming styles: MSGTYPE_<upper-case form> =
     * msg<non-spaced form>;.
     */
    public static StringBuffer generateMessageNamePairs(String versionName, int numberOfLeadingSpaces, int offsetForAligningEquality) throws ELTMetadataException {
        StringBuffer result = new StringBuffer();
        char[] leadingSpaces = new char[numberOfLeadingSpaces];
        Arrays.fill(leadingSpaces, SPACE);

        ConfigElement confElement = ConfigElement.createConfigElement(MetaData_.getMessages(versionName));
        List<ConfigElement> messages = (List<ConfigElement>)(List)confElement.getChildren("Message", true);
        for(ConfigElement msgConfElement: messages){
            String msgName = msgConfElement.getPropStringValue("name");
            result.append(leadingSpaces);
            String undersNotation = msgName.toUpperCase();
            undersNotation = new StringBuilder().append(MSGTYPE_PREFIX).append(UtilityFunctions.convertSpacesToUnderlines(undersNotation)).toString();
            result.append(undersNotation);
            int noOfSpacesBeforeEquity = offsetForAligningEquality - msgName.length();
            for(int j=0; j<noOfSpacesBeforeEquity; j++){
                result.append(SPACE);
            }
            String nameForConst = new StringBuilder().append(MSG_PREFIX).append(UtilityFunctions.convertToNonSpaced(msgName)).toString();
            result.append(EQUITY).append(SPACE).append(nameForConst).append(LINE_DELIMETER);
        }
        return result;
    }
    
    /**
     * Transform original meta name to appropriate constant name
     * 
     * @param metaName original meta name
     * @return String contains appropriate constant name
     */
    private static String toConstantName(String metaName){
        // Converts camel case to upper case with underscores. An underscore goes before each
        // capital that follows a lowercase letter: "AbcDef" becomes "ABC_DEF". A capital after a
        // capital gets none, so "AbcDEf" becomes "ABC_DEF". A capital after a digit also gets
        // none, so "Abc2Def" becomes "ABC2DEF".
        StringBuffer constName = new StringBuffer(metaName.length());
        char prevChar = (char)0;
        boolean twoCapFound = false;
        for(int i=0; i<metaName.length(); i++){
            char currChar = metaName.charAt(i);
            if(i>0 && Character.isUpperCase(currChar)){
                if(Character.isLowerCase(prevChar)){
                    constName.append(UNDERSCORE);
                }
                else{
                    if(Character.isUpperCase(prevChar) && !twoCapFound){
                        // Printed to System.out at most once per name, at the first capital that
                        // follows another capital.
                        System.out.println("Field " + metaName + " TWO CAPITALS");
                        twoCapFound = true;
                    }
                }
            }
            constName.append(Character.toUpperCase(currChar));
            prevChar = currChar;
        }
        return constName.toString();
    }
    
    public static void main(String[] args){
        try{
            FileOutputStream fos = new FileOutputStream("/Temp/Constants.txt");
            PrintStream ps = new PrintStream(fos);
            // Both stdout and stderr go to the file, so the generated text and any stack trace end
            // up there together.
            System.setOut(ps);
            System.setErr(ps);
            // Writes only the C++-style field list for FIX.4.4, with 8 leading spaces and '='
            // aligned at offset 38.
            System.out.println(ELTConstantsGenerator.generateCppStyleFieldNamesConstants("FIX.4.4", 8, 38));
            GlobalSystem.uninitialize();
        }catch(Exception exc){
	       exc.printStackTrace();
        }
    }

}
