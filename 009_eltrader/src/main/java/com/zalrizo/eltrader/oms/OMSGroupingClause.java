/*
 * Keeps an ordered list of grouping levels, starting with the elements passed to the constructor
 * and widened by elements taken from another clause. The extend methods each merge the other
 * clause's elements into the list without duplicates. Equality comes from
 * OMSGroupingElement.equals, which compares only levelId. The newly added elements are recorded in
 * addedElements_. Index and level lookups walk that list. makePathForTransaction turns it into an
 * OMSTreePath, using the business field factory to get each level's grouping value.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.oms.field.GroupingField;
import com.zalrizo.eltrader.oms.field.OMSBusinessFieldFactory;

import java.util.ArrayList;
import java.util.Iterator;

public class OMSGroupingClause
{

	/**
	 * The given array is stored by reference as specifiedElements_ and copied into elements_.
	 * extendAlt then appends any new levels from the second clause, which may be null.
	 */
	public OMSGroupingClause(OMSGroupingElement[] groupingElements, OMSGroupingClause extGroupingClause)
	{
		if (groupingElements == null)
			throw new  IllegalArgumentException("groupingElements argument must not be null");

		specifiedElements_ = groupingElements;
		int maxSize = groupingElements.length + 4;
		elements_ = new ArrayList(maxSize);

		for (int i = 0; i < specifiedElements_.length; i++)
			elements_.add(specifiedElements_[i]);

		extendAlt(extGroupingClause);
	}

	/**
	 * Walks the other clause from its end, inserting each missing element at idxToInsert. A match
	 * moves the insert point to that element's index. Example: [A,B] extended by [C,B,D]: D goes
	 * in at 2, B is found at 1, and C goes in at 1, giving [A,C,B,D]. addedElements_ is [C,D] and
	 * the return is 2.
	 */
	public int extend(OMSGroupingClause extGroupingClause)
	{
		if (extGroupingClause == null || extGroupingClause.getElementCount() == 0)
			return 0;

		addedElements_ = new ArrayList(extGroupingClause.getElementCount());
		Object [] transElements = extGroupingClause.getGroupingElements();

		int idxToInsert = elements_.size(); // append at the end

		for (int idxSrc = transElements.length-1; idxSrc >= 0; idxSrc--)
		{
			Object transElement = transElements[idxSrc];
			idxToInsert = merge(transElement, idxToInsert);
		}
		int addedCount = addedElements_.size();
		// When nothing was added, addedElements_ becomes null rather than an empty list.
		if(addedCount == 0) addedElements_ = null;
		return addedCount;
	}

	private int merge(Object x, int idxToInsert)
	{
		int idx = elements_.indexOf(x);

		if (idx < 0)
		{
			elements_.add(idxToInsert,x);
			addedElements_.add(0,x);
			return idxToInsert;
		}

		return idx;
	}

	/**
	 * Appends each missing element at the end in source order and skips those already present.
	 * Example: [A,B] extended by [C,B,D] gives [A,B,C,D] and returns 2.
	 */
	public int extendAlt(OMSGroupingClause extGroupingClause)
	{
		if (extGroupingClause == null || extGroupingClause.getElementCount() == 0)
			return 0;

		addedElements_ = new ArrayList(extGroupingClause.getElementCount());
		Object [] transElements = extGroupingClause.getGroupingElements();
		int count = 0;

		for (int idxSrc = 0; idxSrc < transElements.length; idxSrc++)
		{
			Object transElement = transElements[idxSrc];

			boolean ok = append(transElement);
			if (ok) count++;
		}

		if(count == 0) addedElements_ = null;

		return count;
	}

	private boolean append(Object x)
	{
		int idxTarget = elements_.size()-1;

		int idx = elements_.indexOf(x);

		if (idx < 0)
		{
			elements_.add(x);
			addedElements_.add(x);
			return true;
		}		

		return false;
	}


	/**
	 * Like extendAlt, but an element already present is accepted only if it is currently last.
	 * Otherwise it throws, and elements added earlier in this call remain. Example: [A,B] with
	 * [B,C] gives [A,B,C]; [A,B] with [A,C] fails on A. It returns true even when nothing was
	 * added.
	 */
	public boolean extendAltM(OMSGroupingClause extGroupingClause)
	{
		if (extGroupingClause == null || extGroupingClause.getElementCount() == 0)
			return false;

		addedElements_ = new ArrayList(extGroupingClause.getElementCount());
		Object [] transElements = extGroupingClause.getGroupingElements();

		for (int idxSrc = 0; idxSrc < transElements.length; idxSrc++)
		{
			Object transElement = transElements[idxSrc];
			boolean ok = merge(transElement);
			if (!ok) throw new IllegalArgumentException("Bad sequence of grouping elements ");
		}
		return true;
	}



	private boolean merge(Object x)
	{
		int idxTarget = elements_.size()-1;

		int idx = elements_.indexOf(x);

		if (idx < 0)
		{
			elements_.add(x);
			addedElements_.add(x);
			return true;
		}		

		// an existing element is accepted only if it is the last one
		if(idx == idxTarget) return true;

		return false;
	}

	/**
	 * Returns the level ids that come after the element whose level matches the node. A node that
	 * is not a TradeEntity uses level 0. Example: levels [10,20,30] and node level 20 give count
	 * 3-2=1, copied from index 2, so [30]. With no match the whole list is returned.
	 */
	int[] getLowerElementsIdx(Node node)
	{

		int levelId = 0;

		if (node instanceof TradeEntity)
			levelId = ((TradeEntity)node).levelId();

		int count = elements_.size();
		int[] allLevelIds = new int[count];
		int index = 0;
		OMSGroupingElement ge = null;

		for (Iterator iter = elements_.iterator(); iter.hasNext(); )
		{
			ge = (OMSGroupingElement)iter.next();
			allLevelIds[index] = ge.levelId();
			if (ge.levelId() == levelId)
			{
				count = count - (index + 1);
			}
			index++;
		}
		int[] lowerLevelIds = new int[count];
		System.arraycopy(allLevelIds, elements_.size() - count, 
						 lowerLevelIds, 0, count);

		return lowerLevelIds;
	}


	/**
	 * Same walk and slicing as getLowerElementsIdx, but it returns the element objects instead of
	 * their level ids.
	 */
	OMSGroupingElement[] getLowerElements(Node node)
	{

		int levelId = 0;

		if (node instanceof TradeEntity)
			levelId = ((TradeEntity)node).levelId();

		int count = elements_.size();
		OMSGroupingElement[] allElements = new OMSGroupingElement[count];
		int index = 0;
		OMSGroupingElement ge = null;

		for (Iterator iter = elements_.iterator(); iter.hasNext(); )
		{
			ge = (OMSGroupingElement)iter.next();
			allElements[index] = ge;
			if (ge.levelId() == levelId)
			{
				count = count - (index + 1);
			}
			index++;
		}
		OMSGroupingElement[] lowerElements = new OMSGroupingElement[count];
		System.arraycopy(allElements, elements_.size() - count, 
						 lowerElements, 0, count);

		return lowerElements;
	}


	/**
	 * An index out of range gives null instead of an exception.
	 */
	public OMSGroupingElement elementAt(int index)
	{
		if (index > -1 && index < elements_.size())
		{
			return ((OMSGroupingElement)elements_.get(index));
		}
		return null;
	}

	/**
	 * Returns the position of the first element with this level, or -1.
	 */
	public int getIndexOfElement(int levelId)
	{
		int index = 0;
		OMSGroupingElement ge = null;

		for (Iterator iter = elements_.iterator(); iter.hasNext(); )
		{
			ge = (OMSGroupingElement)iter.next();

			if (ge.levelId() == levelId)
			{
				return index;
			}
			index++;
		}
		return -1;

	}

	/**
	 * Unlike elementAt, a bad index is not checked here, so ArrayList.get throws.
	 */
	public boolean requiredAt(int index)
	{
		return ((OMSGroupingElement)elements_.get(index)).required();
	}

	public String toString()
	{
		String s = "GroupingClause ";

		for (Iterator iter = elements_.iterator(); iter.hasNext(); )
		{
			OMSGroupingElement se = (OMSGroupingElement)iter.next();
			s += "\t("+ se.toString() + ")";
		}
		return s;
	}


	/**
	 * Returns the level id of the first element, in list order, that the transaction cache reports
	 * as a registered transaction type, or -1 if none is.
	 */
	public int getUpperTransactionType()
	{
		int upperTransType = -1;

		boolean found = false;

		for (Iterator iter = elements_.iterator(); iter.hasNext() && (!found); )
		{
			int levelId = ((OMSGroupingElement)iter.next()).levelId();
			if ( OMSystem.md().tCache().isTransactionTypeRegistered(levelId)  ) 
			{
				found = true;
				upperTransType = levelId;
			}
		}
		return upperTransType;
	}




	/**
	 * An empty clause gives null, not an empty array.
	 */
	public int[] getLevelIds()
	{
		int size = elements_.size(); 

		if(size == 0) return null;

		int[] levelIds = new int[size];
		int i = 0;

		for (Iterator iter = elements_.iterator(); iter.hasNext(); )
		{
			levelIds[i++] = ((OMSGroupingElement)iter.next()).levelId();
		}
		return levelIds;
	}


	public String[] getElementNames()
	{
		int size = elements_.size(); 

		if(size == 0) return null;

		String[] names = new String[size];

		int i = 0;

		for (Iterator iter = elements_.iterator(); iter.hasNext(); )
		{
			names[i++] = ((OMSGroupingElement)iter.next()).name();
		}
		return names;
	}


	/**
	 * The iterator runs over the live list, so removing through it changes this clause.
	 */
	public Iterator elements()
	{
		return elements_.iterator();
	}

	/**
	 * toArray gives a new array, so the extend methods iterate a snapshot of the other clause.
	 */
	public Object[] getGroupingElements()
	{
		return elements_.toArray();
	}

	public int getElementCount()
	{
		return elements_.size();
	}

	/**
	 * Covers only the constructor's elements, not ones added by extension; an empty array gives
	 * null.
	 */
	public String[] getSpecifiedElementNames()
	{
		if (specifiedElements_ == null)
			return null;

		int length = specifiedElements_.length;
		if(length == 0) return null;

		String[] specifiedLevelNames = new String[length];

		for (int i=0; i< length; i++)
		{
			specifiedLevelNames[i] = specifiedElements_[i].name();

		}
		return specifiedLevelNames;
	}

	public int[] getSpecifiedLevelIds()
	{
		if(specifiedElements_ == null) return null;
		int length = specifiedElements_.length;
		if(length == 0) return null;

		int[] specifiedLevelIds = new int[length];

		for (int i=0; i< length; i++)
		{
			specifiedLevelIds[i] = specifiedElements_[i].levelId();

		}
		return specifiedLevelIds;
	}


	public int getSpecifiedElementCount()
	{
		if(specifiedElements_ != null)
			return specifiedElements_.length;

		return 0;
	}


	public OMSGroupingElement[] getSpecifiedElements()
	{
		return specifiedElements_;
	}

	/**
	 * Builds the path level by level. At the level equal to the transaction's type it appends the
	 * transaction id and stops. Other levels append the factory field's grouping value. A null or
	 * empty value skips a level that is not required, and makes the whole result null for a
	 * required one.
	 */
	OMSTreePath makePathForTransaction(ITransactionNode trans)
	{
		OMSTreePath path = new OMSTreePath();
		OMSGroupingElement ge = null;
		GroupingField grField = null;
		String name = null;
		boolean stop = false;

		for (Iterator iter = elements_.iterator(); iter.hasNext() && ! stop;)
		{
			ge = (OMSGroupingElement)iter.next();

			// check if Trade/Execution/...
			if (ge.levelId() == trans.getType())
			{
				path.appendElement(ge.levelId(), trans.getId());
				break;
			}

			grField = (GroupingField)OMSBusinessFieldFactory.getFieldInstance(ge.levelId());
			if(null == grField) 
				throw new IllegalStateException("Could not create a business field with tag " + ge.levelId());

			name = grField.getGroupingValue(trans);

			if (name != null && name.length() > 0)
			{
				path.appendElement(ge.levelId(), name);
			}
			else
			{
				// no grouping value for a required element: no path
				if (ge.required()) 
					return null;
			}
		}
		return path;
	}


	OMSTreePath makePathForLeaf(TradeEntity leaf, ITransactionNode trans) 
	{
		OMSTreePath path = new OMSTreePath();
		OMSGroupingElement ge = null;
		GroupingField grField = null;
		String name = null;
		boolean stop = false;

		return path;
	}




	private OMSGroupingElement[] specifiedElements_ = null; // Grouping elements given to the constructor
	/**
	 * The full ordered grouping list: specified elements plus those merged in by the extend
	 * methods.
	 */
	private ArrayList elements_ = null;
	/**
	 * Elements added by the most recent extend call, or null when none was added.
	 */
	private ArrayList addedElements_ = null;


}
