/*
 * Holds the field layout of one level of a report tree and tracks which of its fields changed, so
 * a calculation pass can decide which fields to recompute. initialize orders the level's fields by
 * the spec's calculation order and maps each field tag to that position. It also turns each
 * field's same-, lower- and upper-level dependency identifiers into position arrays, where a null
 * array means the dependencies are unknown and the field is always recomputed. Levels are chained
 * through lowerLevelData_ and upperLevelData_, and each level resolves its lower neighbour's
 * upper-level dependencies against itself while it initializes. Change flags are set with
 * setFieldChangedAt, read by the shouldRecalculate methods and cleared with
 * markAllFieldsNonChanged between passes.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.fields.IRPTIndicesCachingField;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.tree.fields.RPTTreeFieldBase;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.ObjectToIntHashMap;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RPTTreeLevelData extends RPTRecordContext implements IRPTNodeContext {
    
    protected     Object                         levelIdentifier_;
    // transient member variables are not serialized.
    private transient int[]                      tagToPosition_;
    private transient IRPTTreeField[]            fields_;
    /**
     * One array per field position, listing the positions at this level that the field depends on;
     * a null entry means the dependencies are unknown.
     */
    private transient int[][]                    sameLevelDependencies_;
    /**
     * Entries here hold positions in the lower level; for the lowest level every entry is an empty
     * array.
     */
    private transient int[][]                    lowerLevelDependencies_;
    /**
     * Filled only when an upper level initializes on top of this one, so it stays null for the top
     * level; entries hold positions in the upper level.
     */
    private transient int[][]                    upperLevelDependencies_;
    /**
     * Flags for the current pass, cleared by every markAllFieldsNonChanged call that follows a
     * change.
     */
    private transient boolean[]                  changedFields_;
    /**
     * Accumulated flags that survive markAllFieldsNonChanged(false) and are cleared only when
     * resetTotal is true.
     */
    private transient boolean[]                  changedFieldsTotal_;
    private transient boolean                    changesWereMade_;
    private transient boolean shareFieldValues_;

    private transient AbstractIntIterator calculationOrderIterator_;
    private transient boolean hasUpperLevelDependencies_;
    /**
     * Created only when hasUpperLevelDependencies_ is true; otherwise it stays null.
     */
    private transient AbstractIntIterator topDownCalculationOrderIterator_;
    
    protected transient List targetedFieldDatas_ = new ArrayList();
    protected transient List targetedFieldIndices_ = new ArrayList();
    protected transient ObjectToIntHashMap dataSourceNameToConditionFieldIndexMap_ = new ObjectToIntHashMap(3);
    
    /**
     * Positions of changed fields in the order they were flagged; only the first
     * changedNumericFieldCount_ + changedStringFieldCount_ entries are valid.
     */
    private transient int[] changedFieldIndices_;
    private transient int changedNumericFieldCount_;
    private transient int changedStringFieldCount_;
    
    
    private transient RPTNode calculatedNode_;
    
    /**
     * Maps a source record field identifier to the position of the field at this level that reads
     * it, filled by processField.
     */
    protected transient ObjectToIntHashMap recordFieldNameToNodeFieldIndexMap_;
    protected transient RecordFieldUpdate recordFieldUpdateValueContainer_;
    
    // next var need to be set manually
    protected transient RPTTreeLevelData lowerLevelData_;
    protected transient RPTTreeLevelData upperLevelData_;
    
    {
        recordFieldNameToNodeFieldIndexMap_ = new ObjectToIntHashMap(3);
        recordFieldUpdateValueContainer_ = new RecordFieldUpdate();
    }
    
    protected RPTTreeLevelData(Object levelIdentifier){
        levelIdentifier_ = levelIdentifier;
    }
    public RPTTreeLevelData(RPTTreeElementSpec spec, 
            int levelIndex, 
            RPTTreeLevelData lowerLevelData){
        initialize(spec, levelIndex, lowerLevelData);
    }
    
    protected void initialize(RPTTreeElementSpec spec, 
            int levelIndex, 
            RPTTreeLevelData lowerLevelData){
        levelIdentifier_ = spec.getGroupingConditionIdentifierAt(levelIndex);
        IFieldsMetaData fieldsMetaData = spec.getFieldsMetaData(levelIdentifier_);
        int maxFieldTag = UtilityFunctions.getMaxTagValue(fieldsMetaData); 
        // Sized to the largest tag plus one so any tag indexes directly; for tags 0, 3 and 5 the
        // array has six slots, and slots 1, 2 and 4 keep -1.
        tagToPosition_ = new int[maxFieldTag+1];
        Arrays.fill(tagToPosition_, -1);
        RPTLevelSpec levelSpec = spec.getLevelSpecAt(levelIndex);
        // The order of these identifiers fixes each field's position, which every per-field array
        // below shares.
        Object[] fieldIds = levelSpec.getCalculationFieldOrder(spec);
        int fieldCount = fieldIds.length;
        fields_ = new IRPTTreeField[fieldCount];
        sameLevelDependencies_ = new int[fieldCount][];
        lowerLevelDependencies_ = new int[fieldCount][];
        changedFields_ = new boolean[fieldCount];
        changedFieldsTotal_ = new boolean[fieldCount];
        changesWereMade_ = false;
        changedFieldIndices_ = new int[fieldCount];
        changedNumericFieldCount_ = 0;
        changedStringFieldCount_ = 0;
        // Types are gathered in a separate pass because super.initialize takes all identifiers and
        // types at once, before processField runs for any field.
        int[] dataTypes = new int[fieldCount];
        for(int i=0; i<dataTypes.length; i++){
            IRPTTreeField field = spec.getFieldFactory().getFieldInternal(fieldIds[i], levelIdentifier_);
            dataTypes[i] = field.getType();
        }
        super.initialize(fieldIds, dataTypes);
        for(int i=0; i<fieldCount; i++){
            Object fieldIdentifier = fieldIds[i];
            int fieldTag = fieldsMetaData.getFieldTagById(fieldIdentifier);
            IRPTTreeField field = spec.getFieldFactory().getField(fieldIdentifier, levelIdentifier_); 
            if(field instanceof RPTTreeFieldBase){
                // initialize tag-index translation table for dependencies
                ((RPTTreeFieldBase)field).initializeDependentFieldTags(fieldsMetaData);                
            }
            if(null==field){
                throw new IllegalArgumentException("Field with identifier "+fieldIdentifier+" is not registered");
            }
            processField(spec, levelIndex, lowerLevelData, fieldIdentifier, field, fieldTag, i);
        }
        shareFieldValues_ = spec.getLevelSpecAt(levelIndex).isShareFieldValues();
        
        // IntRangeIterator has inclusive bounds and rejects a minimum above the maximum, so a
        // level with no fields gets the empty iterator instead of the range 0 to -1; with four
        // fields the range yields 0, 1, 2, 3.
        calculationOrderIterator_ = getFieldCount()>0? new IntRangeIterator(0, getFieldCount()-1) : (AbstractIntIterator)new EmptyIntRangeIterator();
        
        if (lowerLevelData != null){
            // resolve the lower level's dependencies on fields of this level
            lowerLevelData.initializeUpperLevelDependencies(spec, this);
        }
        // Links both directions, so the lower level's upper-level checks can reach this level's
        // change flags.
        setLowerLevelData(lowerLevelData);

    }
    
    protected void setLowerLevelData(RPTTreeLevelData levelData){
        lowerLevelData_ = levelData;
        if(null!=levelData){
            levelData.upperLevelData_ = this;
        }
    }
    
    /**
     * Runs once per field position during initialize and fills every per-field table at that
     * position, including the tag-to-position entry later used by the tag-based lookups.
     */
    protected void processField(RPTTreeElementSpec spec, 
            int levelIndex,
            RPTTreeLevelData lowerLevelData, 
            Object fieldIdentifier, 
            IRPTTreeField field, 
            int fieldTag, 
            int fieldIndex){
        fields_[fieldIndex] = field;
        tagToPosition_[fieldTag] = fieldIndex;
        changedFields_[fieldIndex] = false;
        changedFieldsTotal_[fieldIndex] = false;

        sameLevelDependencies_[fieldIndex] = extractSameLevelDependencies(spec, field);
        // With no lower level the result is an empty array, not null, so such fields are never
        // flagged for lower-level changes.
        lowerLevelDependencies_[fieldIndex] = extractLowerLevelDependencies(spec, field, lowerLevelData);
        
        // register field that have record field dependency 
        if (field instanceof IRPTTreeRecordValueField){
            IRPTTreeRecordValueField treeRecordValueField = (IRPTTreeRecordValueField)field;
            Object recordFieldIdentifier = treeRecordValueField.getSourceRecordDependency(spec, getLevelIdentifier());
            if (null != recordFieldIdentifier){
                recordFieldNameToNodeFieldIndexMap_.put(recordFieldIdentifier, fieldIndex);
            }
        }
    }
    
    /**
     * @param fieldIdentifier record field identifier as returned by IRPTTreeRecordValueField.getSourceRecordDependency
     * @return index of the field registered at this level that depends on the given record field
     */
    public int getDependentNodeFieldIndexForRecordField(Object fieldIdentifier){
        return recordFieldNameToNodeFieldIndexMap_.get(fieldIdentifier);
    }
    
    /**
     * Called by the upper level during its own initialize, with the upper level passed in, so the
     * identifiers resolve against the upper level's fields.
     */
    protected void initializeUpperLevelDependencies(RPTTreeElementSpec spec, RPTTreeLevelData upperLevelData){
        int fieldCount = getFieldCount();
        int fieldsWithUpperLevelDependency = 0;
        upperLevelDependencies_ = new int[fieldCount][];
        for(int i=0; i<fieldCount; i++){
            IRPTTreeField field = getFieldAt(i);
            int[] upperLevelDependencies = extractUpperLevelDependencies(spec, field, upperLevelData);
            // A null array (unknown dependencies) counts as an upper dependency, just like a
            // non-empty one.
            if (upperLevelDependencies == null || upperLevelDependencies.length > 0){
                fieldsWithUpperLevelDependency++;
            }
            upperLevelDependencies_[i] = upperLevelDependencies;
        }
        hasUpperLevelDependencies_ = fieldsWithUpperLevelDependency > 0;
        
        // Builds the top-down order: first every field with an upper dependency, in position
        // order, then, for each of those, every field at this level that depends on it directly or
        // indirectly.
        if(hasUpperFieldsDependencies()) {
            IntArrayList orderList = new IntArrayList();
            for(int i = 0; i < upperLevelDependencies_.length; i++) {
                if(upperLevelDependencies_[i] == null || upperLevelDependencies_[i].length > 0) {
                    orderList.add(i);
                }
            }
            // Only the first fieldsWithUpperLevelDependency entries are scanned, not the appended
            // ones; doesFieldDependOn already follows chains, so indirect dependents are still
            // added. A field depending on two such fields is appended once for each: if positions
            // 0 and 1 have upper dependencies and position 2 lists both, the order is 0, 1, 2, 2.
            for(int i = 0; i < fieldsWithUpperLevelDependency; i++) {
                int fieldIndex = orderList.get(i);
                for(int i2 = 0; i2 < fieldCount; i2++){
                    if(doesFieldDependOn(i2, fieldIndex)) {
                        orderList.add(i2);
                    }
                }
            }
            topDownCalculationOrderIterator_ = new IntIterator(orderList.toArray());
        }
    }
    
    /**
     * Resolves against upperLevelData rather than this level, since the identifiers name
     * upper-level fields.
     */
    protected int[] extractUpperLevelDependencies(RPTTreeElementSpec spec, IRPTTreeField field, RPTTreeLevelData upperLevelData){
        return upperLevelData.convertFieldIdsToIndices(
                field.getUpperLevelDependencies(spec, getLevelIdentifier()));
    }
    protected int[] extractSameLevelDependencies(RPTTreeElementSpec spec, IRPTTreeField field){
        return convertFieldIdsToIndices(
                field.getSameLevelDependencies(spec, getLevelIdentifier()));
    }
    protected int[] extractLowerLevelDependencies(
            RPTTreeElementSpec spec, IRPTTreeField field, RPTTreeLevelData lowerLevelData){
        return lowerLevelData != null ? lowerLevelData.convertFieldIdsToIndices(
                field.getLowerLevelDependencies(spec, getLevelIdentifier())) : new int[0];
    }
    
    /**
     * A null identifier array stays null, which the recalculation checks read as unknown
     * dependencies, while an empty array yields an empty array, meaning none. Each identifier goes
     * through the inherited lookup by identifier, not the tag-based getFieldIndex(int) below.
     */
    protected int[] convertFieldIdsToIndices(Object[] ids){
        int[] indices;
        if (null != ids) {
            int idsCount = ids.length;
            indices = new int[idsCount];
            for(int i=0; i<idsCount; i++){
                Object id = ids[i];
                int index = getFieldIndex(id);
                indices[i] = index;
            }
        }
        else {
            indices = null;
        }
        return indices;
    }
    
    /**
     * Answers whether indexOfField depends on indexOfDependency through any chain of same-level
     * dependencies. A field never depends on itself, and a field with null dependencies depends on
     * every other field. Example: position 2 lists [1] and position 1 lists [0]; for (2, 0) the
     * direct check on 1 fails, the recursion into 1 finds 0, and the result is true.
     */
    private boolean doesFieldDependOn(int indexOfField, int indexOfDependency){
        if (indexOfDependency == indexOfField)
            return false;
        int[] dependencies = sameLevelDependencies_[indexOfField];
        if(null == dependencies)
            return true;
        if(dependencies.length > 0){
            for(int i=0; i<dependencies.length; i++){
                if(dependencies[i]==indexOfDependency)
                    return true;
                else if(doesFieldDependOn(dependencies[i], indexOfDependency)) 
                    return true;
            }
        }
        return false;
    }
    
    protected final ObjectToIntHashMap getFieldIdToPositionMap(){
        return fieldIdToIndex_;
    }
    
    public Object getLevelIdentifier() {
        return levelIdentifier_;
    }
    
    public IRPTTreeField getFieldAt(int index){
        return fields_[index];
    }
    
    /**
     * Takes a field tag, not a position; negative tags, tags above the largest one and unused tags
     * all give -1.
     */
    public final int getFieldIndex(int fieldIdentifier){
        return fieldIdentifier >= 0 && fieldIdentifier<tagToPosition_.length ? tagToPosition_[fieldIdentifier] : -1;
    }
    
    /**
     * An unknown tag reports unchanged instead of failing on the array index.
     */
    public final boolean isFieldChanged(int fieldIdentifier){
        int position = getFieldIndex(fieldIdentifier);
        return position >=0 ? isFieldChangedAt(position) : false; 
    }
    public final boolean isFieldChangedAt(int position){
        return changedFields_[position];
    }
    /**
     * With checkTotalChanges set, this also counts changes flagged earlier that survived a
     * markAllFieldsNonChanged(false).
     */
    public final boolean isFieldChangedAt(int position, boolean checkTotalChanges){
        return changedFields_[position] || (checkTotalChanges && changedFieldsTotal_[position]);
    }

    
    public final void setFieldChanged(int fieldIdentifier){
        int fieldIndex = getFieldIndex(fieldIdentifier);
        if (fieldIndex >=0) {
            setFieldChangedAt(fieldIndex);
        }
    }
    
    /**
     * Only the first call per field between resets records anything, so changedFieldIndices_ never
     * holds a position twice and its count stays within the field count.
     */
    public void setFieldChangedAt(int fieldIndex){
        if (!changedFields_[fieldIndex]){
            changedFields_[fieldIndex] = true;
            // changedFieldsTotal_ is created only by initialize and readObject, so it can be null
            // here otherwise.
            if (null != changedFieldsTotal_){
                changedFieldsTotal_[fieldIndex] = true;
            }
            // The next free slot is the combined count; for example, after position 3 (numeric)
            // and position 1 (string) have been flagged, position 0 goes into slot 2.
            int changedFieldsCount = changedNumericFieldCount_ + changedStringFieldCount_;
            changedFieldIndices_[changedFieldsCount] = fieldIndex;
            if (isFieldNumericAt(fieldIndex)){
                changedNumericFieldCount_++;
            }
            else {
                changedStringFieldCount_++;
            }
            changesWereMade_ = true;
        }
    }
    
    public final boolean wereFieldsChanged() {
        return changesWereMade_;
    }
    
    public void markAllFieldsNonChanged(){
        markAllFieldsNonChanged(true);
    }
    /**
     * Accumulated flags are cleared on request even when nothing changed, while current-pass flags
     * are cleared only when something did. Old entries in changedFieldIndices_ stay in place but
     * are ignored once both counts are zero.
     */
    public void markAllFieldsNonChanged(boolean resetTotal){
        if(resetTotal) {
            Arrays.fill(changedFieldsTotal_, false);
        }
        if (!changesWereMade_) {
        	return;
        }
        Arrays.fill(changedFields_, false);
        changedNumericFieldCount_ = 0;
        changedStringFieldCount_ = 0;
        changesWereMade_ = false;
    }
    
    /**
     * Sets only the current-pass flags, not the accumulated ones, and records positions in plain
     * order from 0 to n-1, with counts taken from the inherited numeric and string totals.
     */
    protected void markAllFieldsChanged(){
        Arrays.fill(changedFields_, true);
        for (int i = 0; i < changedFieldIndices_.length; ++i) {
            changedFieldIndices_[i] = i;
        }
        changedNumericFieldCount_ = getNumericFieldCount();
        changedStringFieldCount_ = getStringFieldCount();
        changesWereMade_ = true;
    }

    public final boolean shouldRecalculateField(int fieldIdentifier) {
        int position = getFieldIndex(fieldIdentifier);
        return position >= 0 ? shouldRecalculateFieldAt(position) : false;
    }
    
    /**
     * With no upper level this returns false without reading upperLevelDependencies_, which is
     * null there; the indices in fieldsToCheck are upper-level positions.
     */
    public final boolean shouldRecalculateFieldBecauseOfUpperLevelChanged(int index, boolean checkPrevious) {
        if (upperLevelData_ != null){
            int[] fieldsToCheck = upperLevelDependencies_[index];
            if (fieldsToCheck == null){
                // indeterminate dependencies, should calculate each time
                return true;
            }
            int fieldsCount = fieldsToCheck.length;
            for(int i=0; i<fieldsCount; i++){
                // go to upper level node and check changes in one of its fields
                if(upperLevelData_.isFieldChangedAt(fieldsToCheck[i], checkPrevious)){
                    return true;
                }
            }
        }
        return false;               
    }
    
    /**
     * With no lower level this returns false; the indices in fieldsToCheck are lower-level
     * positions.
     */
    public final boolean shouldRecalculateFieldBecauseOfLowerLevelChanged(int index, boolean checkPreviousState) {
        if (lowerLevelData_ != null){
            int[] fieldsToCheck = lowerLevelDependencies_[index];
            if (fieldsToCheck == null){
                // indeterminate dependencies, should calculate each time
                return true;
            }
            int fieldsCount = fieldsToCheck.length;
            for(int i=0; i<fieldsCount; i++){
                // go to lower level node and check changes in one of its fields
                if(lowerLevelData_.isFieldChangedAt(fieldsToCheck[i], 
                        checkPreviousState)){
                    return true;
                }
            }
        }
        return false;               
    }
    
    public final boolean shouldRecalculateFieldBecauseOfThisLevelChanged(int index, boolean checkPreviousState) {
        int[] fieldsToCheck = getSameLevelDependenciesForFieldAt(index);
        if (fieldsToCheck == null){
            // indeterminate dependencies, should calculate each time
            return true;
        }
        int fieldsCount = fieldsToCheck.length;
        for(int i=0; i<fieldsCount; i++){
            // check changes in one of the fields of this level
            if(isFieldChangedAt(fieldsToCheck[i], checkPreviousState)){
                return true;
            }
        }
        return false;               
    }
    
    /**
     * Checks whether the field with index fieldIndex depends on the field with index totalChangeFieldIndex.
     */
    
    public final boolean shouldRecalculateFieldBecauseOfAnotherFieldChanged(
    		int fieldIndex, 
    		int totalChangeFieldIndex) {
        // Unlike doesFieldDependOn, this looks only at direct dependencies, so a field that
        // depends on totalChangeFieldIndex only through an intermediate field gives false.
        int[] fieldsToCheck = getSameLevelDependenciesForFieldAt(fieldIndex);
        if (fieldsToCheck == null){
            // indeterminate dependencies, should calculate each time
            return true;
        }
        int fieldsCount = fieldsToCheck.length;
        for(int i=0; i<fieldsCount; i++){
            if(fieldsToCheck[i]==totalChangeFieldIndex){
                return true;
            }
        }
        return false;               
    }   
    
    
    
    /**
     * Upper-level changes are not considered here; they are covered by
     * shouldCalculateUpperDependentFields. Only current-pass flags count.
     */
    public boolean shouldRecalculateFieldAt(int index) {

        return shouldRecalculateFieldBecauseOfLowerLevelChanged(index, false) ||
               shouldRecalculateFieldBecauseOfThisLevelChanged(index, false);
    }
    
    /**
     * Walks the top-down order and stops at the first field whose upper-level dependencies
     * changed, counting accumulated flags as well. With no upper dependencies it returns false
     * without touching the top-down iterator, which is null then.
     */
    public boolean shouldCalculateUpperDependentFields(){
        
        boolean shouldRecalculate = false;
        
        if(this.hasUpperFieldsDependencies()) {
            
            for(IIntIterator itr = this.getCalculationOrderIterator(true); itr.hasNext();) {
                int index = itr.next();
                if(shouldRecalculateFieldBecauseOfUpperLevelChanged(index, true)) {
                    shouldRecalculate = true;
                    break;
                }
             }
        }
        
        return shouldRecalculate;
    }

    protected void setCalculatedNode(RPTNode node){
        calculatedNode_ = node;
    }
    
    protected RPTNode getCalculatedNode(){
        return calculatedNode_;
    }

    protected void resetIndicesCachingFields() {
        for(int i=0; i<fields_.length; i++){
            if(fields_[i] instanceof IRPTIndicesCachingField){
                
                ((IRPTIndicesCachingField)fields_[i]).reset();
                
            }
        }
    }

    public int getChangedNumericFieldCount() {
        return changedNumericFieldCount_;
    }
    public int getChangedStringFieldCount() {
        return changedStringFieldCount_;
    }
    public int getChangedFieldIndexInRecord(int index) {
        return changedFieldIndices_[index];
    }
    
    public boolean isShareFieldValues() {
        return shareFieldValues_;
    }
    
    public boolean hasUpperFieldsDependencies() {
        return hasUpperLevelDependencies_;
    }
    
    /**
     * Both orders are single shared iterators that are reset on every call, so a nested loop over
     * the same order restarts the outer one. Pass true only when hasUpperFieldsDependencies() is
     * true, because the top-down iterator exists only then.
     */
    public IIntIterator getCalculationOrderIterator(boolean isTopDown) {
        AbstractIntIterator it = !isTopDown ? calculationOrderIterator_ : topDownCalculationOrderIterator_;
        it.reset();
        return it;
    }
    
    protected final int[] getSameLevelDependenciesForFieldAt(int index) {
        return sameLevelDependencies_[index];
    }
    
    /**
     * Rebuilds only the change-tracking arrays, sizing them from the inherited numeric and string
     * counts, then flags every field as changed, accumulated flags included.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    	ois.defaultReadObject();
        int fieldCount = getNumericFieldCount() + getStringFieldCount();
        this.changedFields_ = new boolean[fieldCount];
        this.changedFieldsTotal_ = new boolean[fieldCount];
        this.changedFieldIndices_ = new int[fieldCount];        
        for (int i = 0; i < fieldCount; ++i) {
        	this.setFieldChangedAt(i);
        }
    }
    
    /**
     * levelIdentifier_ must be non-null here and in equals; both combine it with the inherited
     * result.
     */
    public int hashCode() {
        return super.hashCode()^levelIdentifier_.hashCode();
    }
    public boolean equals(Object obj) {
        if (obj == this){
            return true;
        }
        if (!(obj instanceof RPTTreeLevelData)){
            return false;
        }
        boolean result = super.equals(obj);
        if (result){
            result = levelIdentifier_.equals(((RPTTreeLevelData)obj).levelIdentifier_);
        }
        return result;
    }   
    
    
    protected String paramString(){
        return "Level: "+levelIdentifier_+"; "+super.paramString();
    }

    /**
     * remove is unsupported for every order iterator, and reset lets one instance serve each pass.
     */
    private static abstract class AbstractIntIterator implements IIntIterator {
        public abstract void reset();
        public final void remove() {
        	throw new UnsupportedOperationException();
        }
    }

    private static class IntIterator extends AbstractIntIterator {
        private int currIndex_;
        private int maxIndex_;
        private int[] data_;
        
        public IntIterator(int[] array) {
            super();
            data_ = array;
            // A null array behaves as an empty one.
            maxIndex_ = null==data_?0:data_.length;
            reset();
        }
        
        public boolean hasNext() {
            return currIndex_ < maxIndex_;
        }

        public int next() {
            return data_[currIndex_++];
        }
        
        public void reset() {
            currIndex_ = 0;
        }
    }

    private static class IntRangeIterator extends AbstractIntIterator {
        private int min_;
        private int max_;
        private int current_;
        
        /**
         * Both bounds are inclusive, so (0, 3) yields 0, 1, 2, 3.
         */
        public IntRangeIterator(int minValue, int maxValue) {
            super();
            if (minValue > maxValue) {
            	throw new IllegalArgumentException("Minimum value is greater than maximum. Min:"+minValue+"; max:"+maxValue);
            }
            min_ = minValue;
            max_ = maxValue;
            reset();
        }
        
        public boolean hasNext() {
            return current_ <= max_;
        }

        public int next() {
            return this.current_++;
        }
        
        public void reset() {
            this.current_ = this.min_;
        }
    }

    private static class EmptyIntRangeIterator extends AbstractIntIterator {
        
        private EmptyIntRangeIterator() {
            super();
        }
        
        public boolean hasNext() {
            return false;
        }

        public int next() {
            throw new UnsupportedOperationException();
        }
        
        public void reset() {
        }
    }
    
    
    
    /**
     * Holds one pending value for a record field update; clear only drops the set flag and keeps
     * the last stored values.
     */
    protected static class RecordFieldUpdate {
        private double doubleValue_;
        private String stringValue_;
        private boolean isSet_ = false;
        
        public void setNumericValue(double value){
            isSet_ = true;
            doubleValue_ = value;
        }
        
        public void setStringValue(String value){
            isSet_ = true;
            stringValue_ = value;
        }
        public String getStringValue(){
            return stringValue_;
        }
        public double getNumericValue(){
            return doubleValue_;
        }
        
        public boolean isSet(){
            return isSet_;
        }
        
        public void clear(){
            isSet_ = false;
        }
    }
    
    /**
     * Lists identifiers of flagged fields separated by |, with + before those whose accumulated
     * flag is set; fields with only the accumulated flag are listed too.
     */
    String changedFields() {
        StringBuilder sb = new StringBuilder();
        int fieldCount = this.getNumericFieldCount() + this.getStringFieldCount();
        for(int i = 0; i < fieldCount; ++i) {
            if(changedFields_[i] || changedFieldsTotal_[i]) {
                if(i > 0) sb.append("|");
                if(changedFieldsTotal_[i]) sb.append("+");
                sb.append(getFieldIdentifierAt(i));
            }
        }
        return sb.toString();
    }
}
