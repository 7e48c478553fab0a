package com.zalrizo.report;

import com.zalrizo.util.GlobalSystem;

/**
 * Default implementation of {@link IRPTQueryMetaData} interface designed to simplify its creation
 * in custom common elements.
 */

public class RPTDefaultQueryMetaData implements IRPTQueryMetaData
{
	// instance members

	/**
	 * Type of query
	 */

	private Class queryClass_;

	/**
	 * UI String in resources
	 */

	private String queryTypeString_;

	/**
	 * Classes, which should implement element spec to support this query
	 */

	private Class[] sourceClasses_;

	/**
	 * Classes of events produced for this query
	 */

	private Class[] outgoingEventClasses_;

	/**
	 * Creates object with specified properties, accepting any source class.
	 *
	 * @param queryClass
	 *     Class of query
	 * @param queryTypeString
	 *     UI string for given query
	 * @param outgoingEventClasses
	 *     Classes of {@link RPTStateEvent RPTStateEvent}s, which will be delivered to any listener
	 *     on element which will support the query
	 */

	public RPTDefaultQueryMetaData(Class queryClass, String queryTypeString, Class[] outgoingEventClasses)
	{
		// Passing null source classes makes isSourceClassAcceptable accept every class.
		this(queryClass, queryTypeString, null, outgoingEventClasses);
	}

	/**
	 * Creates object with specified properties.
	 *
	 * @param queryClass
	 *     Class of query
	 * @param queryTypeString
	 *     UI string for given query
	 * @param sourceClasses
	 *     Classes, which should implement element spec to support this query. May be <code>null</code>.
	 *     In this case, the query may be supported for any element spec.
	 * @param outgoingEventClasses
	 *     Classes of {@link RPTStateEvent RPTStateEvent}s, which will be delivered to any listener on
	 *     element which will support the query. May be <code>null</code>. In this case, element spec
	 *     will be asked by itself.
	 */

	public RPTDefaultQueryMetaData(Class queryClass, String queryTypeString, Class[] sourceClasses, Class[] outgoingEventClasses)
	{
		queryClass_ = queryClass;
		queryTypeString_ = queryTypeString;
		sourceClasses_ = sourceClasses;
		outgoingEventClasses_ = outgoingEventClasses;
	}

	// implementation of IRPTQueryMetaData

	/**
	 * Property getter
	 */

	public Class getQueryClass()
	{
		return queryClass_;
	}

	/**
	 * Property getter
	 */

	public String getQueryTypeString()
	{
		return queryTypeString_;
	}

	/**
	 * Accepts any source class if no source classes were specified; otherwise accepts classes
	 * assignable to one of the specified source classes.
	 */

	public boolean isSourceClassAcceptable(Class sourceClass)
	{
		boolean result = false;

		// null accepts every class, while an empty array accepts none.
		if (sourceClasses_ != null)
		{
			for (int i=0; i<sourceClasses_.length; i++)
			{
				// Matches subclasses and implementors: a listed IRPTElementSpec accepts any spec
				// class. sourceClass must be non-null when classes are listed.
				if (sourceClasses_[i].isAssignableFrom(sourceClass))
				{
					result = true;
					break;
				}
			}
		}
		else
			result = true;

		return result;
	}

	public Class[] getOutgoingEventClasses(IRPTElementSpec sourceSpec)
	{
		// When no classes were given, the spec is asked, with a null argument.
		return (outgoingEventClasses_ != null) ? outgoingEventClasses_ : sourceSpec.getOutgoingEventClasses(null);
	}

	/**
	 * Creates default instance of query by {@link Class#newInstance() newInstance()} method.
	 */

	public IRPTStateQuery createDefaultQuery(IRPTElementSpec sourceSpec)
	{
		try
		{
			// Needs an accessible no-argument constructor. Any exception, including a
			// ClassCastException for a class that is not a query, is logged and null is returned.
			return (IRPTStateQuery)queryClass_.newInstance();
		}
		catch (Exception ex)
		{
			GlobalSystem.getLogFacility()
				.error().write("Cannot create default instance of query " + queryClass_.getName());
			return null;
		}
	}
}
