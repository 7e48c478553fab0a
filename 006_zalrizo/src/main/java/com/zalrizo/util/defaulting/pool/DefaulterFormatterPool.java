/*
 * Caches one QuickFormatter per fields-metadata instance for a fixed format string; getReusable
 * creates the formatter on the first request for a metadata object and returns that same object
 * afterwards.
 */
package com.zalrizo.util.defaulting.pool;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.text.TextFormatter;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Keeps the quick formatters of one text format, one for each fields metadata instance the format
 * is used with, so the format is parsed once per metadata.
 */
public class DefaulterFormatterPool
{
    private final String format_;
    /**
     * Keys are compared by identity, so two equal but distinct metadata objects each get their own
     * formatter.
     */
    private final Map<IFieldsMetaData, TextFormatter.QuickFormatter> formatters_ = new IdentityHashMap<IFieldsMetaData, TextFormatter.QuickFormatter>();

    public DefaulterFormatterPool(String format)
    {
        format_ = format;
    }

    public String getFormat()
    {
        return format_;
    }

    /**
     * @return the quick formatter of the format for the fields metadata of the provider
     */
    public synchronized TextFormatter.QuickFormatter getReusable(IDefaulterDataProvider provider)
    {
        // A null provider maps to a null key, which IdentityHashMap accepts, giving one formatter
        // built without metadata.
        IFieldsMetaData metaData = provider != null ? provider.getFieldsMetaData() : null;
        TextFormatter.QuickFormatter formatter = formatters_.get(metaData);
        if (formatter == null)
        {
            formatter = TextFormatter.getInstance().createQuickFormatter(format_, metaData);
            formatters_.put(metaData, formatter);
        }
        return formatter;
    }
}
