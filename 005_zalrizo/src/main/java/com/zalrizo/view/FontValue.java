package com.zalrizo.view;

import java.awt.Font;

/**
 * Font representation that can be converted to and from a string
 */
public class FontValue
{
	/**
	 * Separator used for (de)serialization
	 */
	private String separator = ";";
	
	/**
	 * Font family
	 */
	private String family;
	
	/**
	 * Font size
	 */
	private Float size;
	
	/**
	 * Font style
	 */
	private Integer style;
	
	/**
	 * New font value based on some other font.
	 * <code>null</code> fonts duplicated as nulls
	 * @param font
	 */
	public FontValue(Font font)
	{
		this(
			(font != null) ? font.getFamily() : null,
			(font != null) ? Float.valueOf(font.getSize2D()) : null,
			(font != null) ? Integer.valueOf(font.getStyle()) : null
		);
	}
	
	/**
	 * New font value based on the values provided
	 * @param family
	 * @param size
	 * @param style
	 */
	public FontValue(String family, Float size, Integer style) 
	{
		this.family = family;
		this.size = size;
		this.style = style;
	}

	/**
	 * New font value from its string representation
	 * @param value
	 */
	public FontValue(String value) 
	{
		if (value != null)
		{
			// split takes a regex; ";" has no special meaning there. Parts after the third are
			// ignored. Example: "Arial;12.0;1" gives family Arial, size 12.0, style 1.
			// "null;null;null" leaves all three null.
			String[] attributes = value.split(this.separator);
			
			for (int i = 0; i < attributes.length; i++)
			{
				switch(i)
				{
					case 0:
						// "null" is what toString writes for a missing family, so it reads back as
						// null.
						if (!"null".equals(attributes[i]))							
							family = attributes[i];
						break;
						
					case 1:
						try
						{
							// A part that is not a number leaves that attribute null.
							size = Float.valueOf(attributes[i]);
						}
						catch (NumberFormatException ex)
						{
						}
						break;
						
					case 2:
						try
						{
							style = Integer.valueOf(attributes[i]);
						}
						catch (NumberFormatException ex)
						{
						}
						
						break;
				}
			}
		}
	}
	
	/**
	 * Derive font based on fallback font. 
	 * All non <code>null</code> values will be taken from 
	 * passed font value object, <code>null</code> values will
	 * be replaced by the values of the fallback font 
	 * @param value
	 * @param fallback
	 * @return
	 */
	public static Font deriveFont(FontValue value, Font fallback)
	{
		// A null fallback gives null even when the value has every attribute.
		if (fallback == null ||value == null)
			return fallback;
		
		String family = value.getFamily();
		if (family == null)	
			family = fallback.getFamily();
		
		Float size = value.getSize();
		if (size == null)
			size = Float.valueOf(fallback.getSize2D());
		
		Integer style = value.getStyle();
		if (style == null)
			style = Integer.valueOf(fallback.getStyle());
		
		// The int-size constructor truncates a fractional size: 12.7 becomes 12.
		return new Font(family, style.intValue(), size.intValue());
	}
	
	/**
	 * Function for perfect serialization
	 * @return
	 */
	public String toString()
	{
		// Format is family;size;style, with missing parts written as "null". Example:
		// "Arial;12.0;1". The String constructor reads it back.
		return 
			String.valueOf(getFamily())
			+ separator + String.valueOf(getSize())
			+ separator + String.valueOf(getStyle());
	}
	
	/**
	 * Returns font family
	 * @return
	 */
	public String getFamily()
	{
		return family;
	}
	
	/**
	 * Returns font size
	 * @return
	 */
	public Float getSize()
	{
		return size;
	}
	
	/**
	 * Returns font style
	 * @return
	 */
	public Integer getStyle()
	{
		return style;
	}
	
	/**
	 * Returns <code>true</code> if all attributes are null
	 * @return
	 */
	public boolean isDefault()
	{
		// Also true for a value built from a null font or a null string.
		return getFamily() == null && getSize() == null && getStyle() == null;
	}
}
