package com.zalrizo.util.xml;

import com.zalrizo.util.ISizedIterator;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * <p>Represents the name of a leaf element based on the specification of an
 * element path.</p>
 * <p>
 * For example, given the element path: <code>dbc1/r[@b='a']/C_kcp1/i[@b=fa']/PK</code>,
 * this class will represent the complete path of the string value.</p>
 */
public class XMLDataPath
{
	/**
	 * Constructor
	 */
	public XMLDataPath()
	{
		pathArray = new ArrayList();
	}

	/**
	 * Constructor
	 */
	public XMLDataPath(XMLDataPathElement[] path)
	{
		int pathElementCount = path.length;
		pathArray = new ArrayList(pathElementCount);

		for (int i = 0; i < pathElementCount; i++)
		{
			addElement(path[i]);
		}
	}

	/**
	 * Constructor.  Creates a new XMLDataPath will all elements from the given path
	 * @param path the path to copy
	 */
	public XMLDataPath(XMLDataPath path)
	{
		// A null source yields an empty path. Element objects are shared with the source path, not
		// copied.
		if (path != null)
		{
			ISizedIterator pathElements = path.elements();
			pathArray = new ArrayList(pathElements.size());
			while (pathElements.hasNext())
			{
				addElement((XMLDataPathElement) pathElements.next());
			}
		}
		else
		{
			pathArray = new ArrayList();
		}
	}

	/**
	 * Constructor for elements that are represented by a string with this format:
	 * <code>TagName[@attributeName=attributeValue]/...</code>
	 * @param path
	 */
	public XMLDataPath(String path)
	{
		// StringTokenizer skips empty tokens, so leading, trailing or doubled slashes add no
		// elements, and an empty string gives an empty path.
		StringTokenizer pathElementTokenizer = new StringTokenizer(path, "/");
		int pathElementCount = pathElementTokenizer.countTokens();

		pathArray = new ArrayList(pathElementCount);

		String pathElement = "";
		while (pathElementTokenizer.hasMoreElements())
		{
			pathElement = pathElementTokenizer.nextToken();
			addElement(pathElement);
		}

	}

	/**
	 * Returns the trimmed text before the first '[', or the whole trimmed string when there is no
	 * '['.
	 */
	private static String getTagName(String pathElementString)
	{
		int attrNameOffset = pathElementString.indexOf('[');
		if (attrNameOffset == -1)
		{
			attrNameOffset = pathElementString.length();
		}

		String tagName = pathElementString.substring(0, attrNameOffset);

		return tagName.trim();
	}

	private String getAttributeName(String pathElementString)
	{
		int attrNameOffset = pathElementString.indexOf('[');
		if (attrNameOffset == -1)
			return null;

		// trimmed to allow spaces before the equal sign
		int attrNameEnd = pathElementString.indexOf('=');
		String attrName = pathElementString.substring(attrNameOffset + 1, attrNameEnd);
		return attrName.trim();
	}

	private String getAttributeValue(String pathElementString)
	{
		int attrValueOffset = pathElementString.indexOf('=');
		if (attrValueOffset == -1)
			return null;

		// trimmed to allow spaces after the equal sign and before the bracket
		int attrValueEnd = pathElementString.indexOf(']');
		String attrValue = pathElementString.substring(attrValueOffset + 1, attrValueEnd);
		return attrValue.trim();
	}

	/**
	 * Adds a new element to the path
	 * @param pathElement the new element
	 */
	public void addElement(XMLDataPathElement pathElement)
	{
		pathArray.add(pathElement);
	}

	/**
	 * Adds a new element represented by the string with this format:
	 * <code>TagName[@attributeName=attributeValue]</code>
	 *
	 * @param pathElementString
	 */
	public void addElement(String pathElementString)
	{
		// A segment without '[' gets no attribute. Otherwise the EXACT match mode is used.
		String tagName = getTagName(pathElementString);
		String attributeName = getAttributeName(pathElementString);

		XMLDataPathElement pathElement = null;
		if (attributeName == null)
			pathElement = new XMLDataPathElement(tagName);
		else
		{
			String attributeValue = getAttributeValue(pathElementString);
			pathElement = new XMLDataPathElement(tagName, attributeName, attributeValue);
		}

		addElement(pathElement);
	}

	@Override
	public boolean equals(Object rhs)
	{
		return false;
	}

	@Override
	public String toString()
	{
		return null;
	}

	/**
	 * The elements in the path
	 * @return Returns an iterator of XMLDataPathElement
	 */
	public ISizedIterator elements()
	{
		// The iterator walks the live list, so adding elements while iterating makes its next()
		// throw ConcurrentModificationException.
		return new XMLDataPathIterator(pathArray);
	}

	ArrayList pathArray = null;
}
