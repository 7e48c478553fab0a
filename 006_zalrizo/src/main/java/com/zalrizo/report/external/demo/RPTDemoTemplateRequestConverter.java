/*
 * Builds request text by filling a template, loaded from a file, with the spec's parameters looked
 * up by name. convertSpecToRequest points the shared ValueProvider at the spec, lets TextFormatter
 * fill the template through getValue, and then detaches the spec again.
 */
package com.zalrizo.report.external.demo;

import com.zalrizo.report.external.RPTExternalAdapterSpec;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.text.TextFormatter;

public class RPTDemoTemplateRequestConverter implements IRPTDemoRequestConverter
{
	protected static class ValueProvider implements IValueProvider
	{
		private RPTExternalAdapterSpec spec_ = null;

		public void setSpec(RPTExternalAdapterSpec spec)
		{
			spec_ = spec;
		}

		/*
		 * @see com.zalrizo.util.IValueProvider#getValue(java.lang.Object)
		 */
		public Object getValue(Object key)
		{
			// Keys are matched by their toString. A parameter the spec lacks becomes an empty
			// string, so a key "host" with no such parameter yields "".
			String value = spec_.getParameterValue(key.toString());
			if (value == null)
			{
				value = "";
			}

			return value;
		}
	}

	private TextFormatter formatter_ = new TextFormatter();
	private ValueProvider valueProvider_ = new ValueProvider();
	private String templateString_ = null;

    protected static String readFromFile(String fileName)
        throws ResourceLoaderException
    {
        // The loaded bytes are decoded with the platform default charset.
        return new String(ResourceLoader.load(fileName));
    }

    public void setXmlTemplateFile(String fileName)
	{
		try
		{
			templateString_ = readFromFile(fileName);
		}
		catch (ResourceLoaderException ex)
		{
			// When loading fails, the previous template string stays in use, or null if no
			// template was ever loaded.
			ex.printStackTrace();
		}
	}

	public String convertSpecToRequest(RPTExternalAdapterSpec spec)
	{
		if (spec == null)
		{
			throw new IllegalArgumentException("Spec cannot be null");
		}

		if (templateString_ != null)
		{
			valueProvider_.setSpec(spec);
			String result = formatter_.format(templateString_, valueProvider_);

			// Clear reference to the spec
			valueProvider_.setSpec(null);

			return result;
		}
		else
		{
			// Thrown until setXmlTemplateFile has loaded a template.
			throw new IllegalStateException("Template string is not specified");
		}
	}
}
