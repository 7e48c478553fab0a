package com.zalrizo.eltrader.engine.fix.message;

import com.zalrizo.eltrader.engine.ELTValidationMode;
import com.zalrizo.eltrader.engine.fix.FIX;
import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessageRep;
import com.zalrizo.eltrader.message.ELTMessageTypeInfo;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedFieldGroup;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedFixValidator;
import com.zalrizo.util.ObjectHolder;

import java.io.Writer;
import java.text.NumberFormat;

/**
 * Base representation for FIX messages; tag 8 (protocol version) is kept through construction and
 * reinitialize.
 */
public abstract class FIXMessageRep extends ELTMessageRep
{
    public static char DELIMITER;

    public static String BEGINNING, ENDING;

    static String VERSION_TOKEN, VERSION_TOKEN_WITH_DELIMITER;
    static String MSGTYPE_TOKEN, MSGTYPE_TOKEN_WITH_DELIMITER;
    static String BODYLENGTH_TOKEN, BODYLENGTH_TOKEN_WITH_DELIMITER;

    /**
     * Must run before determineMessageType; until then every token is null. All tokens use only
     * the first character of FIX.DELIMITER.
     */
    public static void initialize()
    {
        DELIMITER = FIX.DELIMITER.charAt(0);
        VERSION_TOKEN = "8=";
        // The delimiter-prefixed form matches a tag only at a field boundary, so searching for it
        // skips "8=" inside "58=".
        VERSION_TOKEN_WITH_DELIMITER = DELIMITER + VERSION_TOKEN;
        MSGTYPE_TOKEN = "35=";
        MSGTYPE_TOKEN_WITH_DELIMITER = DELIMITER + MSGTYPE_TOKEN;
        BODYLENGTH_TOKEN = "9=";
        BODYLENGTH_TOKEN_WITH_DELIMITER = DELIMITER + BODYLENGTH_TOKEN;

        // BEGINNING is "8=FIX." and ENDING is the delimiter followed by "10=", the checksum tag.
        BEGINNING = VERSION_TOKEN + "FIX.";
        ENDING = DELIMITER + "10=";
    }

    // Constructors -------------------------------------------------------------------------

    protected FIXMessageRep()
    {
    }

    protected FIXMessageRep(boolean createFields, String protocolVersion)
    {
        if (createFields)
        {
            construct(protocolVersion);
        } else
        {
            // Without created fields the version is held here and written to tag 8 in
            // finishConstruction.
            protocolVersion_ = protocolVersion;
        }
    }

    /**
     * This is used to finalize the construction of the message rep.
     */
    protected void finishConstruction(boolean setDefaultValues)
    {
        super.finishConstruction(setDefaultValues);
        // Runs after the superclass step, so tag 8 holds protocolVersion_ once construction ends.
        getFieldValue(8).setValue(protocolVersion_);
    }

    /**
     * It is used to extract message type and other useful data
     * from the marshaled message.
     *
     * @param message - message that is in marshaled form ( in its string representation )
     * @return ELTMessageTypeInfo
     */
    public static ELTMessageTypeInfo determineMessageType(String message)
    {
        // Fields of typeInfo stay unset when a token is missing, and it is returned early when a
        // token has no closing delimiter. A non-numeric body length makes parseInt throw
        // NumberFormatException.
        ELTMessageTypeInfo typeInfo = new ELTMessageTypeInfo();
        // First check if version token is present in the message
        // This can be either at the beginning of the message
        int versionStart = 0;
        int end, start;
        if (message.startsWith(VERSION_TOKEN))
        {
            versionStart += VERSION_TOKEN.length();
            end = message.indexOf(DELIMITER, versionStart);
            // This token must end with delimiter, if not - the message is invalid
            if (end < 0)
            {
                return typeInfo;
            }
            typeInfo.protocolVersion = message.substring(versionStart, end);
        } else if (0 <= (start = message.indexOf(VERSION_TOKEN_WITH_DELIMITER)))
        {
            // or can appear somewhere in the middle preceded by the delimiter
            start += VERSION_TOKEN_WITH_DELIMITER.length();
            end = message.indexOf(DELIMITER, start);
            // This token must end with delimiter, if not - the message is invalid
            if (end < 0)
            {
                return typeInfo;
            }
            typeInfo.protocolVersion = message.substring(start, end);
        } else
        {
            // If the VERSION token cannot be found in the message -  
            // the function tries to find the BODYLENGTH next
            // with the assumption that the message is incorrect
            end = 0;
        }

        // end is 0 only when no version token was found, so body length may then start the
        // message. Otherwise the search starts at the version's closing delimiter.
        if (0 == end && message.startsWith(BODYLENGTH_TOKEN))
        {
            start = BODYLENGTH_TOKEN.length();
        } else if (0 <= (start = message.indexOf(BODYLENGTH_TOKEN_WITH_DELIMITER, end)))
        {
            start += BODYLENGTH_TOKEN_WITH_DELIMITER.length();
        } else
        {
            start = 0;
        }
        // A real match always yields start > 0, so 0 marks "not found".
        if (start > 0)
        {
            end = message.indexOf(DELIMITER, start);
            // This token must end with delimiter, if not - the message is invalid
            if (end < 0)
            {
                return typeInfo;
            }
            typeInfo.bodyLength = Integer.parseInt(message.substring(start, end));
        }

        // end is still 0 only if neither version nor body length was found.
        if (0 == end && message.startsWith(MSGTYPE_TOKEN))
        {
            start = MSGTYPE_TOKEN.length();
        } else if (0 <= (start = message.indexOf(MSGTYPE_TOKEN_WITH_DELIMITER, end)))
        {
            start += MSGTYPE_TOKEN_WITH_DELIMITER.length();
        } else
        {
            start = 0;
        }

        if (start > 0)
        {
            end = message.indexOf(DELIMITER, start);
            // This token must end with delimiter, if not - the message is invalid
            if (end < 0)
            {
                return typeInfo;
            }
            typeInfo.msgType = message.substring(start, end);
        }
        return typeInfo;
    }

    /**
     * @return boolean
     */
    public boolean reinitialize()
    {
        String value = getFieldValue(8).stringValue();
        // The version is read first and written back, so it survives the superclass reset.
        super.reinitialize();
        getFieldValue(8).setValue(value);
        return true;
    }

    /**
     * Sets the sending time field of this message.
     *
     * @param value The new millisecond time of the message.
     */
    protected void setSendingTime(long value)
    {
        getFieldValue(52).setValue(value);
    }

    /**
     * Sets the fields of the sender company of this message.
     */
    public void setSenderCompany(String compID, String compSubID)
    {
        getFieldValue(49).setValue(compID);
        getFieldValue(50).setValue(compSubID);
    }

    /**
     * Sets the fields of the target company of this message.
     */
    public void setTargetCompany(String compID, String compSubID)
    {
        getFieldValue(56).setValue(compID);
        getFieldValue(57).setValue(compSubID);
    }

    /**
     * Sets the values in the signature fields of this message.
     *
     * @param value The digital signature of this message.
     */
    protected void setSignature(String value)
    {
        getFieldValue(89).setValue(value);
        // Tag 93 gets the signature's length in characters.
        getFieldValue(93).setValue(value.length());
    }

    public void dump(Writer writer)
    {
        fields().dump(writer);
    }

    /**
     * Sums every char in the buffer, takes the sum mod 256 and pads it to three digits. For
     * example, a sum of 1300 gives 1300 % 256 = 20, formatted as "020".
     */
    protected String generateCheckSum(StringBuffer buffer)
    {
        int checkSum = 0;
        for (int i = buffer.length() - 1; i >= 0; i--)
        {
            checkSum += buffer.charAt(i);
        }
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumIntegerDigits(3);
        return nf.format(checkSum % 256);
    }

    protected void setCheckSum(String value)
    {
        getFieldValue(10).setValue(value);
    }


    protected String performValidityCheck(boolean checkBodyOnly, ELTValidationMode mode)
    {
        StringBuffer errors = performValidityCheck(fields(), checkBodyOnly, mode);
        // Null means the validator reported no errors.
        return null == errors ? null : errors.toString();
    }

    protected StringBuffer performValidityCheck(ELTFieldGroup group, boolean checkBodyOnly, ELTValidationMode mode)
    {
        ObjectHolder errors = new ObjectHolder();
        if (checkBodyOnly)
        {
            ELTIndexedFixValidator.validateMessageBodyOnly((ELTIndexedFieldGroup) group.getInternalContent(), errors, mode);
        } else
        {
            ELTIndexedFixValidator.validateMessage((ELTIndexedFieldGroup) group.getInternalContent(), errors, mode);
        }
        return (StringBuffer) errors.getObject();
    }


    protected boolean shouldFieldBeSaved(ELTFieldGroup group, ELTField field)
    {
        // Required fields, and conditional fields the metadata deems required, are always saved.
        // Other fields are saved only if set to a non-default value.
        if (field.isRequired() || (field.isConditional() && checkIsConditionalFieldRequired(group, field.tag())))
        {
            return true;
        } else
        {
            return field.isSet() && !field.isDefaultValue();
        }
    }

    private final boolean checkIsConditionalFieldRequired(ELTFieldGroup group, int fieldTag)
    {
        return isConditionalFieldRequired(group, fieldTag);
    }


    protected int bodyLength()
    {
        return getFieldValue(9).integerValue();
    }
}
