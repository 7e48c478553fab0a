/*
 * Builds a list of ObjectPair entries from parallel iterators of values, aliases and descriptions,
 * and lets callers select an entry by value, description or presentation text. Each value is
 * paired with the next alias and description, if those iterators still have elements. Each pair
 * then builds a presentation string from its alias and the chosen presentation mode. Unless order
 * is kept, the list is sorted through ObjectPair.compareTo. Lookups scan the list from the start
 * and return the first match.
 */
package com.zalrizo.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class DescriptionSelectedValue extends DefaultSelectedValue
{
    /**
     * Presentations that start with one of these characters sort ahead of all others.
     */
    private static final char[] SPECIAL_CHARS =
    {
        '<', '('
    };
    /**
     * These modes choose how ObjectPair forms its presentation text. Any other number falls back
     * to the value text.
     */
    public static final int DESCRIPTION_ONLY_MODE = 0;
    public static final int VALUE_ONLY_MODE = 1;
    public static final int DESCRIPTION_VALUE_MODE = 2;
    public static final int VALUE_DESCRIPTION_MODE = 3;

    public DescriptionSelectedValue(Iterator values, Iterator aliases, Iterator descriptions)
    {
        this(values, aliases, descriptions, DESCRIPTION_ONLY_MODE, false);
    }

    /**
     * Pairs built here carry a null sort mode, which compareTo treats as ascending. With
     * shouldKeepOrder false, the list is therefore sorted ascending by presentation.
     */
    public DescriptionSelectedValue(Iterator values, Iterator aliases, Iterator descriptions, int presentationMode, boolean shouldKeepOrder)
    {
        values_ = new ArrayList();
        if(values != null)
            fillPairList(values, aliases, descriptions, presentationMode , shouldKeepOrder);
    }

    /**
     * A null values iterator leaves the list empty. The entries are listed in the given sort
     * mode; a null mode sorts ascending.
     */
    public DescriptionSelectedValue(Iterator<Object> values, Iterator<String> aliases, Iterator<Object> descriptions, int presentationMode, IFieldMetaData.SortMode sortMode)
    {
        values_ = new ArrayList();
        if(values != null)
            fillPairList(values, aliases, descriptions, presentationMode, sortMode);
    }

    /**
     * The argument must not be null, because equals is called on it. A value that occurs more than
     * once yields its first index.
     */
    public int indexOfValue(Object value)
    {
        int count = values_.size();
        for(int i = 0; i < count; ++i)
        {
            if(value.equals(((ObjectPair)values_.get(i)).value_))
                return i;
        }
        return -1;
    }

    /**
     * Matches against the stored description. When a description was missing, that is the value's
     * toString.
     */
    public int indexOfDescription(Object descr)
    {
        int count = values_.size();
        for(int i = 0; i < count; ++i)
        {
            if(descr.equals(((ObjectPair)values_.get(i)).description_))
                return i;
        }
        return -1;
    }

    public void setSelectedValueAbbreviation(String value)
    {
        if(value != null)
        {
            int index = indexOfValue(value);
            if(index < 0) index = -1;
            setSelectedIndex(index);
        }
        else setSelectedIndex(-1);
    }

    /**
     * The cast requires the stored values to be Strings whenever this is called with an entry
     * selected.
     */
    public String getSelectedValueAbbreviation()
    {
        return getSelectedIndex() >= 0 ? (String)((ObjectPair)values_.get(getSelectedIndex())).value_ : null;
    }

    /**
     * Matches the full presentation text, alias prefix included. For example, "A - Ex (X)" gives
     * back "X". No match gives null.
     */
    public String getValueAbbrevation(String stringValue)
    {
        int count = values_.size();
        for(int i = 0; i < count; ++i)
        {
            ObjectPair nextPair = (ObjectPair)values_.get(i);
            if(nextPair.presentation_.equals(stringValue))
                return nextPair.value_.toString();
        }
        return null;
    }

    /**
     * A null description or one that is not found passes -1 to setSelectedIndex.
     */
    public void setSelectedDescription(String value)
    {
        setSelectedIndex(value != null ? indexOfDescription(value) : -1);
    }

    public String getSelectedDescription()
    {
        return getSelectedIndex() == -1 ? "" : ((ObjectPair)values_.get(getSelectedIndex())).description_;
    }
    
    public String toString()
    {
        return getSelectedIndex() == -1 ? "" : "" + ((ObjectPair)values_.get(getSelectedIndex())).description_;
    }

    /**
     * Alias and description iterators shorter than the values give null for the remaining pairs.
     * Their extra elements are ignored. A null value throws when its toString is needed as the
     * fallback description.
     */
    protected void fillPairList(Iterator values, Iterator aliases, Iterator descriptions, int presentationMode, boolean shouldKeepOrder)
    {
        if(values != null)
        {
	    while(values.hasNext())
	    {
                Object value = values.next();
                Object desc = (descriptions != null) && descriptions.hasNext() ? descriptions.next() : null;
                String description = desc != null ? desc.toString() : null;
	        values_.add(new ObjectPair(
	            value, 
	            (aliases != null && aliases.hasNext()) ? (String)aliases.next() : null,
	            description != null ? description : value.toString(), 
	            presentationMode));
	    }
	    // Collections.sort is stable, so pairs that compareTo ranks equal keep their insertion
	    // order.
	    if(!shouldKeepOrder) Collections.sort(values_);
	}
    }

    protected void fillPairList(Iterator<Object> values, Iterator<String> aliases, Iterator<Object> descriptions, int presentationMode, IFieldMetaData.SortMode sortMode)
    {
        if(values != null)
        {
            while(values.hasNext())
            {
                Object value = values.next();
                Object desc = (descriptions != null) && descriptions.hasNext() ? descriptions.next() : null;
                String description = desc != null ? desc.toString() : null;
                values_.add(new ObjectPair(
                    value,
                    (aliases != null && aliases.hasNext()) ? aliases.next() : null,
                    description != null ? description : value.toString(),
                    presentationMode, sortMode));
            }
            // A null sort mode is not NONE, so it still sorts. The ordering then follows each
            // pair's own sortMode_ inside compareTo.
            if(sortMode != IFieldMetaData.SortMode.NONE) Collections.sort(values_);
        }
    }

    /****************************************************************************
     * Class ObjectPair.
     ****************************************************************************/
    public static class ObjectPair implements Comparable
    {
        private static final String ALIAS_DELIMITER = " - ";
        private final Object value_;
        private final String alias_;
        private final String description_;
        private final String presentation_;
        private final IFieldMetaData.SortMode sortMode_;

        public ObjectPair(Object value, String alias, String description, int mode)
        {
            this(value, alias, description, mode, null);
        }

        /**
         * The sort mode orders the presentations: NONE leaves pairs in the order they are
         * defined, DESCENDING reverses them, and null sorts like ASCENDING.
         */
        public ObjectPair(Object value, String alias, String description, int mode, IFieldMetaData.SortMode sortMode)
        {
            sortMode_ = sortMode;
            value_ = value;
            alias_ = alias;
            description_ = description;

            // A blank description, or one equal to the value, forces value-only text so the same
            // text is not shown twice.
            if(description_ == null || description_.trim().length() == 0 || description_.equals(value_))
                mode = VALUE_ONLY_MODE;

            // With alias "A", value "X" and description "Ex", DESCRIPTION_VALUE_MODE gives "A - Ex
            // (X)" and VALUE_DESCRIPTION_MODE gives "A - X (Ex)". In value-only mode, a null value
            // gives an empty text.
            presentation_ = (alias_ != null ? alias_ + ALIAS_DELIMITER : "") + 
                            (mode == DescriptionSelectedValue.DESCRIPTION_VALUE_MODE ? description_ + " (" + value_ + ")" :
                             mode == DescriptionSelectedValue.VALUE_DESCRIPTION_MODE ? value_ + " (" + description_ + ")" :
                             mode == DescriptionSelectedValue.DESCRIPTION_ONLY_MODE ? description_ :
                             value_ != null ? value_.toString() : "");
        }

        /**
         * Pairs are ordered in three steps. First, presentations starting with '<' or '(' come
         * before others. Next, pairs with an alias come before pairs without one. Last, the
         * receiving pair's sort mode decides: NONE returns 0 and keeps the order, DESCENDING
         * reverses, and any other mode compares ascending, ignoring case. For example, "(none)"
         * sorts before "Apple".
         */
        public int compareTo(Object o)
        {
            ObjectPair pair = (ObjectPair)o;
            return isSpecialValue(presentation_) ^ isSpecialValue(pair.presentation_) ?
                   (isSpecialValue(presentation_) ? -1 : 1): 
                   ((alias_ != null) ^ (pair.alias_ != null)) ?
                   (alias_ != null ? -1 : 1) : 
                   sortMode_ == IFieldMetaData.SortMode.NONE ? 0 :
                   sortMode_ == IFieldMetaData.SortMode.DESCENDING ? pair.presentation_.compareToIgnoreCase(presentation_) :
                   presentation_.compareToIgnoreCase(pair.presentation_);
        }

        public Object getValue()
        {
            return value_;
        }

        public String getAlias()
        {
            return alias_;
        }

        public String getDescription()
        {
            return description_;
        }

        /**
         * Equality depends only on the presentation text, so pairs with different values but the
         * same text are equal.
         */
        public boolean equals(Object obj)
        {
            if(obj == this) return true;
            if(!(obj instanceof ObjectPair)) return false;
            return presentation_.equals(((ObjectPair)obj).presentation_);
        }

        public String toString()
        {
            return presentation_;
        }                
        
        /**
         * An empty presentation is never special. Only the first character is tested against
         * SPECIAL_CHARS.
         */
        private boolean isSpecialValue(String value)
        {
            return value.length() > 0 && 
                   (UtilityFunctions.indexOfInArray(value.charAt(0), SPECIAL_CHARS) >= 0);
        }
    }
}
