/*
 * Sorts a declared content model, once in the constructor, into one of four kinds and keeps the
 * model text.
 */
package com.zalrizo.util.xml.dtd;

/**
 * Content model of a DTD element declaration.
 */
public class XMLDtdElementContent
{
    /** EMPTY */
    public static final int CONTENT_EMPTY = 0;
    /** ANY */
    public static final int CONTENT_ANY = 1;
    /** text: (#PCDATA) or mixed content */
    public static final int CONTENT_MIXED = 2;
    /** child elements only */
    public static final int CONTENT_CHILDREN = 3;

    private final String model_;
    private final int contentType_;

    public XMLDtdElementContent(String model)
    {
        // Surrounding whitespace is removed first, so a model of " EMPTY " still matches EMPTY.
        model_ = model.trim();
        // Checked in order: exactly EMPTY or ANY first; then any model that mentions #PCDATA, such
        // as (#PCDATA|b)* or (#PCDATA), counts as mixed; everything else, such as (A,B?), counts
        // as child elements.
        if ("EMPTY".equals(model_))
        {
            contentType_ = CONTENT_EMPTY;
        }
        else if ("ANY".equals(model_))
        {
            contentType_ = CONTENT_ANY;
        }
        else if (model_.indexOf("#PCDATA") >= 0)
        {
            contentType_ = CONTENT_MIXED;
        }
        else
        {
            contentType_ = CONTENT_CHILDREN;
        }
    }

    /**
     * @return one of the CONTENT_ constants
     */
    public int getContentType()
    {
        return contentType_;
    }

    /**
     * @return the content model as declared, e.g. (A,B?,(C|D)*)
     */
    public String getModel()
    {
        return model_;
    }

    public String toString()
    {
        return model_;
    }
}
