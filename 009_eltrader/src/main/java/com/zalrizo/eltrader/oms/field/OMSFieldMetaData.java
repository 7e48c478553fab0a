package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.util.AbstractFieldMetaData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * OMS field metadata. It holds flags plus dependency lists, kept either per level id or for all
 * levels.
 */
public class OMSFieldMetaData extends AbstractFieldMetaData {
    /**
     * Default constructor
     */
    public OMSFieldMetaData() {
        super();
    }
    /**
     * Constructor with a given tag
     */
    public OMSFieldMetaData(int tag) {
        // All flags start false.
        setTag(tag);
    }

    /**
     * Constructor with the following parameters :
     *  - tag,
     *  - type,
     *  - isInternal,
     *  - isConstant,
     *  - name.
     *
     * It is possible to specify many other parameters by using the "setters" methods.
     */
    public OMSFieldMetaData(int tag, int type, boolean isInternal, boolean isConstant, String name) {
        // Market-data-dependent, non-influential and grouping default to false.
        this(tag, type, isInternal, isConstant, false, false, false, name);
    }

    /**
     * Constructor with the following parameters :
     *  - tag,
     *  - type,
     *  - isInternal,
     *  - isConstant, 
     *  - isMarketDataDependent,
     *  - isNonInfluential,
     *  - isGrouping,
     *  - name.
     *
     * It is possible to specify many other parameters by using the "setters" methods.
     */
    public OMSFieldMetaData(int tag, int type, boolean isInternal, boolean isConstant, boolean isMarketDataDependent, boolean isNonInfluential, boolean isGrouping, String name) {
        super(tag, name);
        setType(type);
        internal_ = isInternal;
        constant_ = isConstant;
        marketDataDependent_ = isMarketDataDependent;
        nonInfluential_ = isNonInfluential;
	grouping_ = isGrouping;
    }

    /**
     * @see Object#equals(Object)
     */
    public boolean equals(Object obj) {
        // Equality uses the tag alone, which matches hashCode.
        return (this.getTag() == ((OMSFieldMetaData)obj).getTag());
    }

    /**
     * @see Object#hashCode()
     */
    public int hashCode () {
        return getTag();
    }

    /**
     * Compares two OMSFieldMetaData objects by tag.
     */ 
    static int compare(OMSFieldMetaData f1, OMSFieldMetaData f2) {
        int res;

        if (f1.getTag() == f2.getTag())   res = 0;
        else if (f1.getTag() < f2.getTag())  res = -1;
        else                                 res = 1;

        return res;
    }

    /**
     * Sets the field tags required to calculate this field for the given levelId.
     */
    public final void setDependencies(int levelId, int[] fieldTags) {
        // Replaces any list already set for this level. It marks the cached isDependent value as
        // stale.
        required_.put(new Integer(levelId), fieldTags);
        isDependentChanged_ = true;
    }

    /**
     * Marks the cached isDependent value as stale.
     */
    public final void setDependencies(int[] fieldTags) {
        requiredForAllLevel_ = fieldTags;
        isDependentChanged_ = true;
    }

    public final void setIsInternal(boolean isInternal) {
        internal_ = isInternal;
    }

    public final void setIsNonInfluential(boolean isNonInfluential) {
        nonInfluential_ = isNonInfluential;
    }

    public final void setIsConstant(boolean isConstant) {
        constant_ = isConstant;
    }

    public final void setIsGrouping(boolean isGrouping) {
        grouping_ = isGrouping;
    }

    public final void setIsMarketDataDependent(boolean isMarketDataDependent) {
        marketDataDependent_ = isMarketDataDependent;
    }

    public void setMessageFieldTag(int messageFieldTag) {
        messageFieldTag_ = messageFieldTag;
    }

    public int getMessageFieldTag() {
        return messageFieldTag_;
    }


    /**
     * @return   a new field instance, or null if it could not be created.
     */
    protected final BusinessField createFieldInstance() {

        // Any Throwable is caught here, including a failed cast when the created object is not a
        // BusinessField. Name, tag and stack are logged.
        try {
            return (BusinessField) createField();
        } catch (Throwable ex) {
            OMSystem.getLogFacility().error().write(new Object[]{"Could not create Field: name=", getName(), " tag=", new Integer(getTag())});
            OMSystem.getLogFacility().error().write(ex);
            return null;
        }
    }

    /**
     * @return  false allways
     */
    public final boolean isParameterized() {
        return false;
    }

    /**
     * @return true if the field is used only internaly.
     */
    public final boolean isInternal() {
        return internal_;
    }

    /**
     * @return true if the field can be considered as a constant field.
     */
    public final boolean isConstant() {
        return constant_;
    }

    /**
     * @return true if the field can be considered as a grouping field.
     */
    public final boolean isGrouping() {
        return grouping_;
    }

    /**
     * @return true if the field can be considered as a non influential field.
     */
    public final boolean isNonInfluential() {
        return nonInfluential_;
    }

    /**
     * @return true if the field depends on market data.
     */
    public final boolean isMarketDataDependent() {
        return marketDataDependent_;
    }

    /**
     * 
     * @param  levelId  the levelId used calculating the dependency information.
     * @return  true if the field is defined as a dependent field.
     */
    public final boolean isDependent(int levelId) {
        // Uses the level's own list if one is registered, otherwise the all-level list.
        int[] dependencies = dependsOn(levelId);

        return (dependencies != null && dependencies.length > 0);
    }

    /**
     * @return  true if the field is defined as a dependent field.
     */
    public final boolean isDependent() {
        // The cached value is recomputed only after setDependencies has run.
        if (isDependentChanged_) {
            // True only when no per-level list exists and the all-level list is non-empty. A field
            // with any per-level dependency reports false here, even if it also has all-level
            // dependencies.
            dependent_ = required_.size() == 0 && (requiredForAllLevel_ != null && requiredForAllLevel_.length > 0);
            isDependentChanged_ = false;
        }
        return dependent_;
    }

    /**
     * @param   levelId   the levelId used to specify the dependency information.
     * @param   fieldTag  the fieldTag.
     * @return  true if the field is dependant on the given fieldTag and the given levelId.
     */
    public final boolean isDependentOn(int levelId, int fieldTag) {
        boolean result = false;
        // A list registered for the level replaces the all-level list; the two are not merged.
        int[] tags = dependsOn(levelId);

        if (tags != null) {
            for (int i = 0; i < tags.length; i++) {
                if (fieldTag == tags[i]) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * @param   fieldTag  the fieldTag.
     * @return  true if the field is dependant on the given fieldTag.
     */
    public final boolean isDependentOn(int fieldTag) {
        boolean isDepends = false;

        // Searches every level's list first, then the all-level list.
        for (Iterator mapIterator = required_.values().iterator(); mapIterator.hasNext();) {
            int[] requiredForLevel = (int[])mapIterator.next();

            if (requiredForLevel != null && requiredForLevel.length > 0) {
                for (int i = 0; i < requiredForLevel.length; i++) {
                    if (fieldTag == requiredForLevel[i]) {
                        isDepends = true;
                        break;
                    }
                }

                if (isDepends) {
                    break;
                }
            }
        }

        if (! isDepends && requiredForAllLevel_ != null) {
            for (int i = 0; i < requiredForAllLevel_.length; i++) {
                if (fieldTag == requiredForAllLevel_[i]) {
                    isDepends = true;
                    break;
                }
            }
        }

        return isDepends;
    }

    /**
     * @param   levelId   the levelId used to specify the dependency information.
     * @return  an int[] containing the list of fieldTags on which depend this field according to the levelId.
     */
    public final int[] dependsOn(int levelId) {
        int[] dependencies = null;

        Integer key = new Integer(levelId);
        // containsKey is used so that a level mapped to null yields null instead of falling back
        // to the all-level list.
        if (required_.containsKey(key)) {
            dependencies = (int[])required_.get(key);
        }
        else {
            dependencies = requiredForAllLevel_;
        }

        return dependencies;
    }

    /**
     * @return  an int[] containing the list of fieldTags on which depend this field.
     */
    public final int[] dependsOn() {
        // Per-level lists are ignored.
        return requiredForAllLevel_;
    }


    /**
     * Add to the string parameter all the DTD attributes specific to OMSFieldMetaData
     */
    public void writeAdditionalAttributes(StringBuffer dtdString) {
        // Each flag becomes one #FIXED attribute line.
        dtdString.append("   IsInternal CDATA #FIXED ").append(isInternal() ? "\"true\"\n" : "\"false\"\n");

        dtdString.append("   IsConstant CDATA #FIXED ").append(isConstant() ? "\"true\"\n" : "\"false\"\n");

        dtdString.append("   IsGrouping CDATA #FIXED ").append(isGrouping() ? "\"true\"\n" : "\"false\"\n");

        dtdString.append("   IsNonInfluential CDATA #FIXED ").append(isNonInfluential() ? "\"true\"\n" : "\"false\"\n");

        dtdString.append("   IsMarketDataDependent CDATA #FIXED ").append(isMarketDataDependent() ? "\"true\"\n" : "\"false\"\n");

        // Tags are joined by ';', for example {12, 34} gives "12;34".
        if (requiredForAllLevel_ != null) {
            dtdString.append("   DependsOn CDATA #FIXED \"");
            for (int i = 0; i < requiredForAllLevel_.length; i++) {
                if (i > 0) {
                    dtdString.append(";");
                }
                dtdString.append(requiredForAllLevel_[i]);
            }
            dtdString.append("\"\n");
        }

        // One line per level. The level id is not written and every tag is preceded by ';', for
        // example {12, 34} gives ";12;34".
        if (required_ != null) {
            int[] dependsOnArray;
            Integer     levelId;
            Iterator levelNamesIterator = required_.keySet().iterator();
            while (levelNamesIterator.hasNext()) {
                dtdString.append("   DependsOnLevel CDATA #FIXED \"");
                levelId = (Integer)  levelNamesIterator.next();

                dependsOnArray = (int[]) required_.get(levelId);

                for (int i = 0; dependsOnArray != null && i < dependsOnArray.length; i++) {
                    dtdString.append(";");
                    dtdString.append(dependsOnArray[i]);
                }
                dtdString.append("\"\n");
            }
        }
    }

    /**
     * Tostring
     */
    public String toString() {
        // Only the all-level dependencies are listed, not the per-level ones.
        StringBuffer result = new StringBuffer("OMSFieldMetaData: ");
        result.append("name = ");
        result.append(getName());
        result.append(" tag = ");
        result.append(getTag());
        result.append(" type = ");
        result.append(getType());
        result.append(" class name = ");
        result.append(getClassName());
        result.append(" class params = ");
        result.append(getFieldConstructorParams());
        result.append(" isInternal = ");
        result.append(isInternal());
        result.append(" isConstant = ");
        result.append(isConstant());
        result.append(" isGrouping = ");
        result.append(isGrouping());
        result.append(" isNonInfluential = ");
        result.append(isNonInfluential());
        result.append(" isMarketDataDependent = ");
        result.append(isMarketDataDependent());

        if (requiredForAllLevel_ != null) {
            result.append("\n   depends from : [");
            for (int i = 0; i < requiredForAllLevel_.length; i++) {
                if (i > 0) {
                    result.append(",");
                }
                result.append(requiredForAllLevel_[i]);
            }
            result.append("]");
        }
        // A null iterator means no valid-value list exists, and the section is omitted.
        Iterator validValues = getValues();
        if (validValues != null) {
            result.append("\n   valid values : [\n");
            String value, description;
            while (validValues.hasNext()) {
                value = (String) validValues.next();
                description = getDescriptionForValue(value);
                result.append(value);
                result.append(",");
                result.append(description);
                result.append("\n");
            }
            result.append("]");
        }
        return result.toString();
    }

    /**
     * @param  fmd  OMSFieldMetaData object
     * @return  1 if this field is dependent on fmd, -1 if fmd is dependent on this field,
     *          otherwise orders non dependent fields before dependent ones, 0 if equal.
     */
    public final int compareTo(OMSFieldMetaData fmd) {

        int res;

        if (isDependentOn(fmd.getTag()))               res = 1;
        else if (fmd.isDependentOn(getTag()))          res = -1;
        else if (!isDependent() && fmd.isDependent())  res = -1;
        else if (isDependent() && !fmd.isDependent())  res = 1;
        else                                           res = 0;

        return res;
    }

    /**
     * Maps a level id (Integer) to the int[] of tags required at that level.
     */
    private Map required_ = new HashMap(3, 1);

    /** The int[] containing the list of fieldTags on which depend this field.
     */
    private int[] requiredForAllLevel_ = null;

    /** true is the field is defined as a dependent field 
     */
    private boolean dependent_;

    /** Set when the dependencies change, so that isDependent
     *  recomputes the cached value.
     */
    private boolean isDependentChanged_ = true;

    /** Is used only internaly
     */
    boolean internal_;

    boolean constant_;

    boolean marketDataDependent_;

    boolean nonInfluential_;

    boolean grouping_;

    /**
     * Stays 0 until setMessageFieldTag is called.
     */
    int messageFieldTag_;
}
