/*
 * Provides quicksort, binary search and sorted insertion over any indexed collection. It reaches
 * the data only through the abstract elementAt, insertAt, swap, compare and maxIndex hooks that a
 * subclass supplies. quickFind and quickAdd assume the elements are already in compare order, so
 * sort has to run before them.
 */
package com.zalrizo.eltrader.oms;

// Generic Sorting Algorithm Class
// Allows the implementation of a custom swap and compare method

abstract class Sort
{
	void sort()
	{
		int max = maxIndex();
		// maxIndex is -1 for an empty collection, so nothing is sorted.
		if (max >= 0)
		{
			quickSort( 0, max );
		}
	}

	void quickSort(int left, int right)
	{
		int i = left;
		int j = right;

		// Partitions around the middle element's value: i and j move inward past elements already
		// on the correct side, out-of-place pairs are swapped, and the two sides are then sorted
		// recursively.
		Object middle = elementAt((left + right)/2);

		do
		{
			while ( 0 > compare(elementAt(i), middle ))
			{
				i++;
			}
			while ( 0 > compare(middle, elementAt(j)))
			{
				j--;
			}

			if (i <= j)
			{
				swap(i, j);
				i++;
				j--;
			}
		}
		while (i <= j);

		if (left < j) quickSort(left, j);
		if (i < right) quickSort(i, right);
	}
	// returns index number of element
	int quickFind( Object e )
	{
		int start = 0;
		int end = maxIndex();
		if ( end < 0 )
		{
			return (-1);
		}

		Object m = elementAt(0);
		int res = compare( e, m );
		if ( res == 0 )
			return (0);
		if ( res < 0 )
			return (-1);

		m = elementAt(end);
		res = compare( e, m );
		if ( res == 0 )
			return (end);
		if ( res > 0 )
			return (-1);

		// start and end bracket the target from outside, with both ends already checked, so the
		// loop ends in -1 once they become adjacent; e.g. finding 5 in 1,3,5,7 tries index 1 and
		// then returns 2, while finding 4 narrows to start 1, end 2 and returns -1.
		while ( end - start > 1 )
		{
			int mid = start + ((end - start) / 2);
			m = elementAt(mid);
			res = compare( e, m );
			if ( res < 0 )
			{
				end = mid;
			}
			else if ( res > 0 )
			{
				start = mid;
			}
			else
				return (mid);
		}
		return (-1);
	}
	// insert the element in correct place and return the index
	int quickAdd( Object e )
	{
		int start = 0;
		int end = maxIndex();
		if ( end < 0 )
		{
			insertAt(e, 0);
			return (0);
		}

		Object m = elementAt(end);
		int res = compare( e, m );

		if ( res >= 0 )
		{
			// equal goes before the last element, greater goes after it
			int pos = end + (res > 0 ? 1 : 0);
			insertAt(e, pos);
			return (pos);
		}

		m = elementAt(0);
		res = compare( e, m );
		if ( res <= 0 )
		{
			insertAt(e, 0);
			return (0);
		}

		while ( end - start > 1 )
		{
			int mid = start + ((end - start) / 2);
			m = elementAt(mid);
			res = compare( e, m );
			if ( res < 0 )
			{
				end = mid;
			}
			else if ( res > 0 )
			{
				start = mid;
			}
			else
			{
				insertAt(e, mid);
				return (mid);
			}
		}
		// Here the element falls strictly between positions start and end, so inserting at end
		// puts it just before its larger neighbour; e.g. adding 4 to 1,3,5,7 gives index 2.
		insertAt(e, end);
		return (end);
	}

	abstract void swap(int i, int j);
	abstract int compare(Object a, Object b);
	abstract Object elementAt(int i);
	abstract void insertAt(Object e, int i);
	abstract int maxIndex();
}
