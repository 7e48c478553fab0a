/*
 * Holds one ATTLIST entry as the SAX declaration handler reports it. The values of enumerated and
 * NOTATION types are split out once in the constructor, and the mode tests compare the reported
 * keyword exactly.
 */
package com.zalrizo.util.xml.dtd;

/**
 * Declaration of an attribute in a DTD (<code>&lt;!ATTLIST element name type mode default&gt;</code>).
 */
public class XMLDtdAttributeDecl
{
    private final String elementName_;
    private final String attributeName_;
    private final String type_;
    private final String mode_;
    private final String defaultValue_;
    private final String[] options_;

    /**
     * @param type CDATA, ID, NMTOKEN... or an enumeration "(a|b|c)"
     * @param mode #IMPLIED, #REQUIRED, #FIXED or null
     * @param defaultValue the default (or fixed) value, or null
     */
    public XMLDtdAttributeDecl(String elementName, String attributeName, String type, String mode, String defaultValue)
    {
        elementName_ = elementName;
        attributeName_ = attributeName;
        type_ = type;
        mode_ = mode;
        defaultValue_ = defaultValue;
        // The options are worked out once here, so getOptions does no parsing.
        options_ = parseOptions(type);
    }

    private static String[] parseOptions(String type)
    {
        // Example: "NOTATION ( gif | png )" loses its keyword and then its parentheses, and
        // splitting on the bar and trimming gives gif and png. Types such as CDATA or ID have no
        // parentheses and give an empty array.
        String t = type.trim();
        if (t.startsWith("NOTATION"))
        {
            t = t.substring("NOTATION".length()).trim();
        }
        if (!t.startsWith("(") || !t.endsWith(")"))
        {
            return new String[0];
        }
        // split takes a regular expression, so the bar has to be escaped.
        final String[] options = t.substring(1, t.length() - 1).split("\\|");
        for (int i = 0; i < options.length; i++)
        {
            options[i] = options[i].trim();
        }
        return options;
    }

    public String getElementName()
    {
        return elementName_;
    }

    public String getAttributeName()
    {
        return attributeName_;
    }

    public String getType()
    {
        return type_;
    }

    /**
     * @return the default (or fixed) value, or null if the attribute has none
     */
    public String getDefaultValue()
    {
        return defaultValue_;
    }

    /**
     * @return the values of an enumerated attribute; empty for other types
     */
    public String[] getOptions()
    {
        return options_;
    }

    public boolean isFixed()
    {
        // When the mode is null, isFixed, isRequired and isImplied all return false.
        return "#FIXED".equals(mode_);
    }

    public boolean isRequired()
    {
        return "#REQUIRED".equals(mode_);
    }

    public boolean isImplied()
    {
        return "#IMPLIED".equals(mode_);
    }

    public String toString()
    {
        // Example: element item, attribute kind, type (a|b), mode #IMPLIED and no default give
        // <!ATTLIST item kind (a|b) #IMPLIED>; a default value is added in double quotes.
        return "<!ATTLIST " + elementName_ + " " + attributeName_ + " " + type_
            + (null != mode_ ? " " + mode_ : "")
            + (null != defaultValue_ ? " \"" + defaultValue_ + "\"" : "") + ">";
    }
}
