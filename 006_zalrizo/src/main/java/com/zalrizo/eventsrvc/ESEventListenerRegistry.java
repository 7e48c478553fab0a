/*
 * Maps topics to their registered listeners, keeping LIST_ARRAY_SIZE (two) separate listener lists
 * per topic, chosen by an index argument. Topic entries sit in an array indexed by topic id that
 * put grows on demand, while topics_ holds the topics that currently have listeners, or have just
 * been passed to put. Listeners bound to an execution context are grouped per context id, and the
 * context stands in their place in the slot list; they are resolved later through the listener
 * provider that add installs on the context. Writers synchronize and replace lists with fresh
 * copies instead of mutating them, so the unsynchronized getters see either a whole old list or a
 * whole new one.
 */
package com.zalrizo.eventsrvc;

import com.zalrizo.util.map.IntToObjectHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class ESEventListenerRegistry
{
	private static final int DFLT_INDEX_SIZE = 1000;
	private static final float DFLT_LOAD_FACTOR = 0.75F;
	/**
	 * Number of listener lists per topic; every index argument must be below it, as it indexes
	 * eventListenerLists_ and sizeArray_ directly.
	 */
	private static final int LIST_ARRAY_SIZE = 2;
	/**
	 * Volatile because put may swap in a larger array while unsynchronized getters read it.
	 */
	private volatile TopicEntry[] topicEntriesByTopicId_;
	private float loadFactor_;
	private Set<ESTopic> topics_;
	
	public ESEventListenerRegistry()
	{
		// Starts the index array at the larger of 1000 and EventService's topic count, so known
		// topic ids usually fit without growing.
		this((DFLT_INDEX_SIZE < EventService.getTopicCount() ? 
				EventService.getTopicCount() : DFLT_INDEX_SIZE), DFLT_LOAD_FACTOR);
	}
	public ESEventListenerRegistry(int initialSize)
	{
		this(initialSize, DFLT_LOAD_FACTOR);
	}
	public ESEventListenerRegistry(int initialSize, float loadFactor)
	{
		loadFactor_ = loadFactor;
		topicEntriesByTopicId_ = new TopicEntry[initialSize];
		topics_ = new HashSet<ESTopic>(initialSize);
	}

	@SuppressWarnings("unchecked")
	public final synchronized boolean put(ESTopic topic, int index,
			IESEventListener listener)
	{
		// The topic is recorded even when the listener is a duplicate and add returns false.
		topics_.add(topic);
		TopicEntry entry = null;
		if(topicEntriesByTopicId_.length <= topic.getTopicId())
		{
			// Grows the array past the id; for example, id 1200 with load factor 0.75 gives 2100
			// slots. No entry can exist at such an id, so entry stays null and a new one is made.
			int newSize = (int)(topic.getTopicId() * (1.0F + loadFactor_));
			TopicEntry[] newIndexArray = new TopicEntry[newSize];
			System.arraycopy(topicEntriesByTopicId_, 0, newIndexArray, 0, 
					topicEntriesByTopicId_.length);
			topicEntriesByTopicId_ = newIndexArray;
		}
		else
		{
			entry = getTopicEntry(topic);
		}
		if(null == entry)
		{
			entry = new TopicEntry(topic);
			topicEntriesByTopicId_[topic.getTopicId()] = entry;
		}
		// True when a listener or context was newly stored, false when it was already present.
		return entry.add(listener, index);
	}
	
	public final List<IESEventListener> get(ESTopic topic, int index)
	{
		TopicEntry topicEntry = getTopicEntry(topic);
		// The list returned is never modified afterwards, because writers replace slot lists with
		// copies, so the caller keeps a stable snapshot.
		return (null != topicEntry) ? topicEntry.getListenerList(index) : null;
	}

	public final List<IESEventListener>[] get(ESTopic topic)
	{
		TopicEntry topicEntry = getTopicEntry(topic);
		// Returns the entry's own array, so its slots change under the caller when lists are later
		// replaced.
		return (null != topicEntry) ? topicEntry.getListenerLists() : null;		
	}
	
	public final synchronized boolean contains(ESTopic topic)
	{
		return topics_.contains(topic);
	}
	
	public final synchronized boolean contains(ESTopic topic, IESEventListener listener)
	{
		TopicEntry topicEntry = getTopicEntry(topic);
		return (null != topicEntry) ? topicEntry.contains(listener) : false;
	}

	public final synchronized boolean contains(ESTopic topic, int index,
			IESEventListener listener)
	{
		TopicEntry topicEntry = getTopicEntry(topic);
		return (null != topicEntry) ? topicEntry.contains(index, listener) : false;		
	}
	
	/**
	 * Checks whether the listener is registered on any topic; the matching
	 * topics are added to keyContainer when it is not null.
	 */
	public final synchronized boolean contains(IESEventListener listener, 
			@SuppressWarnings("rawtypes") List keyContainer)
	{
		boolean retValue = false;
		if(!topics_.isEmpty())
			for(Iterator<ESTopic> it = topics_.iterator(); it.hasNext();)
			{
				ESTopic topic = it.next();
				// Reads the array directly; every id in topics_ was stored by put, which grew the
				// array to hold it.
				TopicEntry entry = topicEntriesByTopicId_[topic.getTopicId()];
				if(null != entry && entry.contains(listener))
				{
					if(null != keyContainer)
						keyContainer.add(topic);
					retValue = true;
				}
			}
		return retValue;
	}

	public final boolean remove(IESEventListener listener)
	{
		return remove(listener, null);
	}
	
	/**
	 * Removes the listener from all topics; the affected topics are added
	 * to keyContainer when it is not null.
	 */
	public final synchronized boolean remove(IESEventListener listener,
			@SuppressWarnings("rawtypes") List keyContainer)
	{
		boolean retValue = false;
		if(!topics_.isEmpty())
			for(Iterator<ESTopic> it = topics_.iterator(); it.hasNext();)
			{
				ESTopic topic = it.next();
				TopicEntry entry = topicEntriesByTopicId_[topic.getTopicId()];
				if(null != entry && entry.remove(listener))
				{
					retValue = true;
					if(null != keyContainer)
						keyContainer.add(topic);
					// A topic with no listeners left is dropped through the iterator to avoid a
					// concurrent modification error; its entry stays in the array and is reused by
					// a later put.
					if(entry.isEmpty())
						it.remove();
				}
			}
		return retValue;
	}

	public final synchronized boolean remove(ESTopic topic, int index, IESEventListener listener)
	{
		TopicEntry topicEntry = getTopicEntry(topic);
		if(null != topicEntry && topicEntry.remove(index, listener))
		{
			if(topicEntry.isEmpty())
				topics_.remove(topic);
			return true;
		}
		return false;		
	}

	public final synchronized Collection<ESTopic> getAllTopics()
	{
		return topics_;
	}
	
	public final int size(ESTopic topic)
	{
		TopicEntry entry = getTopicEntry(topic);
		return (null != entry ? entry.size() : 0);
	}
	
	public final int size(ESTopic topic, int index)
	{
		TopicEntry entry = getTopicEntry(topic);
		return (null != entry ? entry.size(index) : 0);		
	}
	
	private List<IESEventListener> getListeners(ESTopic topic,
			IESExecutionContext executionContext)
	{
		TopicEntry entry = getTopicEntry(topic);
		return (null != entry ? entry.getListeners(executionContext) : null);
	}

	TopicEntry getTopicEntry(ESTopic topic)
	{
		// Ids beyond the array have no entry yet, so null is returned instead of indexing out of
		// range.
		return (topic.getTopicId() < topicEntriesByTopicId_.length) ?
				topicEntriesByTopicId_[topic.getTopicId()] : null;
	}
	
	/**
	 * Listeners of one topic: up to LIST_ARRAY_SIZE slot lists, plus per-context lists for
	 * listeners that carry an execution context. sizeArray_ and totalSize_ count real listeners,
	 * never the contexts standing in for them.
	 */
	class TopicEntry
	{
		ESTopic topic_;
		private IntToObjectHashMap listenerListsByExecContextId_;
		private StringBuilder reusableBuffer_;
		private List[] eventListenerLists_;
		private int[] sizeArray_;
		private int totalSize_;
		{
			listenerListsByExecContextId_ = new IntToObjectHashMap();
			reusableBuffer_ = new StringBuilder();
			eventListenerLists_ = new List[LIST_ARRAY_SIZE];
			sizeArray_ = new int[LIST_ARRAY_SIZE];
		}
		
		private TopicEntry(ESTopic topic)
		{
			topic_ = topic;
		}

		@SuppressWarnings("unchecked")
		private boolean add(IESEventListener listener, int listIndex)
		{
			IESExecutionContext context = null;
			boolean retVal = false;
			// Example: adding A and then B, both with context C, at index 0 leaves the context map
			// at C -> [A, B], slot 0 at [C] and sizeArray_[0] at 2, and returns true both times.
			if(listener instanceof IESEventListenerWithExecutionContext)
			{
				IESEventListenerWithExecutionContext listenerWithContext = (IESEventListenerWithExecutionContext)listener;
				context = listenerWithContext.getExecutionContext();
				// set the default implementation for getEventListeners only once
				if(null == context.getListenerProvider())
					context.setListenerProvider(new IESExecutionContextListenerProvider()
							{
								// Installed only when the context has none; it resolves the
								// context's listeners for a topic back through this registry,
								// which is how the dispatch tracker expands contexts.
								public List getEventListeners(ESTopic topic,
										IESExecutionContext executionContext)
								{
									return ESEventListenerRegistry.this.getListeners(
											topic, executionContext);
								}
							});
				int contextId = context.getId();
				List<IESEventListener> listenerList = (List<IESEventListener>)listenerListsByExecContextId_
						.get(contextId);
				if(null == listenerList)
				{
					listenerList = new ArrayList<IESEventListener>();
					listenerList.add(listener);
					++sizeArray_[listIndex];
					++totalSize_;
					retVal = true;
					listenerListsByExecContextId_.put(contextId, listenerList);
				}
				else if(!listenerList.contains(listener))
				{
					// create new to align with get
					List<IESEventListener> newList = new ArrayList<IESEventListener>(
							listenerList.size() + 1);
					newList.addAll(listenerList);
					newList.add(listener);
					++sizeArray_[listIndex];
					++totalSize_;
					retVal = true;
					listenerListsByExecContextId_.put(contextId, newList);
				}
				// From here the context, not the listener, goes into the slot list, and the
				// counters below are skipped since the listener was already counted above.
				listener = context; // replace listener with context in list
			}
			if(null == eventListenerLists_[listIndex])
			{
				List<IESEventListener> newList = new ArrayList<IESEventListener>();
				newList.add(listener);
				if(null == context)
				{
					++sizeArray_[listIndex];
					++totalSize_;
				}
				eventListenerLists_[listIndex] = newList;
				return true;
			}
			else if(!eventListenerLists_[listIndex].contains(listener))
			{
				// create new to align with get
				List<IESEventListener> newList = new ArrayList(
						eventListenerLists_[listIndex].size() + 1);
				newList.addAll(0, eventListenerLists_[listIndex]);
				newList.add(listener);
				eventListenerLists_[listIndex] = newList;
				if(null == context)
				{
					++sizeArray_[listIndex];
					++totalSize_;
				}
				return true;
			}
			// Reached when the slot already holds the context; retVal tells whether the listener
			// was new in its context list.
			return retVal; // in case of replacing a listener
		}

		private boolean contains(int index, IESEventListener listener)
		{
			if(null == eventListenerLists_[index] || eventListenerLists_[index].isEmpty())
				return false;
			// For a context listener only its context list is checked, once the slot is known to
			// be non-empty.
			if(listener instanceof IESEventListenerWithExecutionContext)
			{
				IESEventListenerWithExecutionContext listenerWithContext = (IESEventListenerWithExecutionContext)listener;
				IESExecutionContext context = listenerWithContext.getExecutionContext();
				List<IESEventListener> listenerList = (List<IESEventListener>)listenerListsByExecContextId_
						.get(context.getId());
				return (null != listenerList) ? listenerList.contains(listener) : false;
			}
			return eventListenerLists_[index].contains(listener);
		}
		
		private boolean contains(IESEventListener listener)
		{
			if(listener instanceof IESEventListenerWithExecutionContext)
			{
				IESEventListenerWithExecutionContext listenerWithContext = (IESEventListenerWithExecutionContext)listener;
				IESExecutionContext context = listenerWithContext.getExecutionContext();
				List<IESEventListener> listenerList = (List<IESEventListener>)listenerListsByExecContextId_
						.get(context.getId());
				return (null != listenerList) ? listenerList.contains(listener) : false;
			}
			for(int i = eventListenerLists_.length - 1; 0 <= i; --i)
				if(null != eventListenerLists_[i] && eventListenerLists_[i].contains(listener))
					return true;
			return false;
		}

		@SuppressWarnings("unchecked")
		private boolean remove(int index, IESEventListener listener)
		{
			if(null != eventListenerLists_[index])
			{
				// For a context listener, the listener is taken out of a copy of its context list;
				// only when that list becomes empty is the context itself removed from the slot
				// list.
				IESExecutionContext context = (listener instanceof IESEventListenerWithExecutionContext)
						? ((IESEventListenerWithExecutionContext)listener).getExecutionContext()
						: null;
				if(null != context)
				{
					if(!eventListenerLists_[index].contains(context))
						return false;
					List<IESEventListener> listenerList = (List<IESEventListener>)
							listenerListsByExecContextId_.get(context.getId());
					if(null == listenerList || listenerList.isEmpty())
						return false;
					int listenerIndex = listenerList.indexOf(listener);
					if(-1 == listenerIndex)
						return false;
					listenerList = new ArrayList(listenerList);
					listenerList.remove(listenerIndex);
					--sizeArray_[index];
					--totalSize_;
					/* put listener list even if empty, to cleanup the execution context
					 * connections
					 */
					listenerListsByExecContextId_.put(context.getId(), listenerList);					
					if(!listenerList.isEmpty())
						return true;
					listener = context; // no listeners left, remove the context itself
				}
				// Finds the plain listener, or the context whose last listener just left, and
				// replaces the slot list with a copy lacking it.
				int listenerIndex = eventListenerLists_[index].indexOf(listener);
				if(-1 != listenerIndex)
				{
					List<IESEventListener> listenerList = new ArrayList(eventListenerLists_[index]);
					listenerList.remove(listenerIndex);
					if(null == context)
					{
						--sizeArray_[index];
						--totalSize_;
					}
					eventListenerLists_[index] = listenerList;
					return true;
				}
			}
			return false;
		}
		
		/**
		 * Tries every slot; true if the listener was removed from any of them.
		 */
		private boolean remove(IESEventListener listener)
		{
			boolean retVal = false;
			for(int i = eventListenerLists_.length - 1; 0 <= i; --i)
				if(remove(i, listener))
					retVal = true;
			return retVal;
		}
		
		private List<IESEventListener> getListenerList(int index)
		{
			return eventListenerLists_[index];
		}

		List<IESEventListener>[] getListenerLists()
		{
			return eventListenerLists_;
		}
		
		/**
		 * Buffer kept per topic entry for callers to reuse; this class only creates it.
		 */
		StringBuilder getReusableBuffer()
		{
			return reusableBuffer_;
		}
		
		@SuppressWarnings("unchecked")
		private List<IESEventListener> getListeners(IESExecutionContext executionContext)
		{
			// Null when no listener was ever registered for the context on this topic.
			return (List<IESEventListener>)listenerListsByExecContextId_.get(
					executionContext.getId());
		}
		
		private int size()
		{
			return totalSize_;
		}
		private boolean isEmpty()
		{
			return 0 == size();
		}
		private int size(int index)
		{
			return sizeArray_[index];
		}
	}
}
