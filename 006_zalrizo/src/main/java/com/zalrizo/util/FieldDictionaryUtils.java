/*
 * Builds HTML tool-tip text for a computed field: the field id in bold, an equals sign, then the
 * expression, each passed through a small escaper for <, >, & and the double quote.
 */
package com.zalrizo.util;

/**
 * Texts of the field dictionary (tool tips of fields).
 */
public class FieldDictionaryUtils
{
    private FieldDictionaryUtils()
    {
    }

    /**
     * @return an HTML fragment telling that the field is computed by the expression, e.g.
     *         "<b>Total</b> = Price * Qty"; the texts are HTML-escaped
     */
    public static String getExpressionDescription(String fieldId, String expression)
    {
        StringBuilder text = new StringBuilder();
        // Without an id only the escaped expression is returned; a null expression counts as
        // empty, so null for both gives "".
        if (fieldId != null && fieldId.length() > 0)
        {
            text.append("<b>").append(escape(fieldId)).append("</b> = ");
        }
        return text.append(escape(expression != null ? expression : "")).toString();
    }

    private static String escape(String text)
    {
        // Example: "a<b & c" becomes "a&lt;b &amp; c"; every other character passes through
        // unchanged.
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '&': escaped.append("&amp;"); break;
                case '"': escaped.append("&quot;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
