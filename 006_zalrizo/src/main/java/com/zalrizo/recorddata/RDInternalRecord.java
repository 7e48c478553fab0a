/*
 * Extends a record with per-field change tracking. One boolean array covers the string value
 * slots, another the numeric slots, and a summary isFieldsUpdated_ flag sits over both. onFieldSet
 * raises these flags, and copyUpdatedFields, the changed-field queries, recalculation of
 * calculated fields and writeExternal read them. initialize must run first: it sizes the flag
 * arrays from the context and builds the field checker over them, and onFieldSet records nothing
 * before that. Flags are cleared by copyUpdatedFields, by clearUpdateFlags, and by writeExternal
 * when only updated fields are written.
 */
package com.zalrizo.recorddata;

import com.zalrizo.recorddata.fields.IRDField;
import com.zalrizo.recorddata.fields.IRDFieldCalculationHelper;
import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;

import java.io.IOException;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Arrays;

public class RDInternalRecord extends RDRecord {
    
    private static final long serialVersionUID = 1L;

    /**
     * The checker reaches the flag arrays by reference through FlagContainer, so it sees later
     * flag changes. It must be rebuilt whenever the arrays are replaced, as initialize and clone
     * do.
     */
    protected void createFieldChecker()
    {
        fieldChecker_ = new RDRecordFieldChecker(new FlagContainer(this.numericValueChangeFlags_, this.stringValueChangeFlags_));
    }

    public IRDRecordFieldChecker getFieldChecker()
    {
        return fieldChecker_;
    }
    
    protected void resetFieldChecker()
    {
    }

    /**
     * The helpers and both flag arrays get fresh copies, and the checker is rebuilt over the
     * clone's own arrays, so the clone tracks changes independently of the original.
     */
    public Object clone() {
        RDInternalRecord obj = (RDInternalRecord)super.clone();
        if(this.calculationHelperArray_ == null) {
            obj.calculationHelperArray_ = null;
        } else {
            // Each non-null helper is cloned on its own, so no helper is shared between records;
            // null slots stay null.
            obj.calculationHelperArray_ = this.calculationHelperArray_.clone();
            for(int i=0; i<calculationHelperArray_.length; i++) {
                if(calculationHelperArray_[i] != null)
                    obj.calculationHelperArray_[i] = (IRDFieldCalculationHelper)calculationHelperArray_[i].clone();
            }
        }
        if(this.stringValueChangeFlags_ != null) {
            obj.stringValueChangeFlags_ = new boolean[this.stringValueChangeFlags_.length];
            System.arraycopy(this.stringValueChangeFlags_, 0, obj.stringValueChangeFlags_, 0, this.stringValueChangeFlags_.length);
        }
        
        if(this.numericValueChangeFlags_ != null) {
            obj.numericValueChangeFlags_ = new boolean[this.numericValueChangeFlags_.length];
            System.arraycopy(this.numericValueChangeFlags_, 0, obj.numericValueChangeFlags_, 0, this.numericValueChangeFlags_.length);
        }
        
        // A checker is rebuilt only when the original had one, so a record that was never
        // initialized clones without one.
        if(this.fieldChecker_ != null) {
            obj.createFieldChecker();
        }
        return obj;
    }

    /**
     * Initialize the record with provided context
     */
    public void initialize(int contextIndex_, IRDRecordContext context) {

        // The flag arrays are sized here, before super.initialize, so the checker built next wraps
        // the new arrays.
        isFieldsUpdated_ = false;
        stringValueChangeFlags_ = new boolean[context.getStringFieldCount()];
        numericValueChangeFlags_ = new boolean[context.getNumericFieldCount()];
        createFieldChecker();
        super.initialize(contextIndex_, context);
    }

    /**
     * initialize the record calculate fields(AlsoKnownas virtual fields).
     */
    public void initializeCalculatedFields(RDRecordFacility facility){
        int lCnt = facility.getFieldCount();
        // There is one helper slot per facility field, and helper index i matches facility field
        // index i, which calculateFieldValue relies on. Each field's value is computed at once.
        // With zero fields the helper array stays null.
        if(lCnt > 0){

            IRDField field;
            calculationHelperArray_ = new IRDFieldCalculationHelper[lCnt];
            for(int i=0; i<lCnt; i++){
                field = facility.getFieldAt(i);
                calculationHelperArray_[i] = field.createCalculationHelper();
                calculateFieldValue(i, field);
            }
        }
    }

    /**
     * only copy updated field value and reset the change flag to false
     */
    public RDRecord copyUpdatedFields(RDRecord out) {
        // Behaves like the two-argument form but collects no tags.
        return  copyUpdatedFields(out, null);
    }
    
    /**
     * only copy updated field value and reset the change flag to false
     */
    public RDRecord copyUpdatedFields(RDRecord out, IntArrayList updatedFields){
        
        // Values are copied by slot index, so out must use this record's context layout. Example:
        // if only string slot 2 and numeric slot 0 are flagged, out receives those two values,
        // both flags drop to false, and updatedFields gets the string tag and then the numeric
        // tag.
        for(int i=0; i<this.stringValueChangeFlags_.length; i++){
            if(this.stringValueChangeFlags_[i]){
                out.stringValues_[i] = this.stringValues_[i];
                this.stringValueChangeFlags_[i] = false;
                if(updatedFields!=null)
                	updatedFields.add(context_.getStringFieldTag(i));
            }
        }
        
        for(int i=0; i<this.numericValueChangeFlags_.length; i++){
            if(this.numericValueChangeFlags_[i]){
                out.numericValues_[i] = this.numericValues_[i];
                this.numericValueChangeFlags_[i] = false;
                if(updatedFields!=null)
                	updatedFields.add(context_.getNumericFieldTag(i));
            }
        }

        // Every per-field flag has just been cleared, so the summary flag can be reset as well.
        isFieldsUpdated_ = false;
        
        return out;
    }
    
	/**
	 * only return updated field tags
	 */
	public ArrayList<Integer> getChangedFieldTags() {
		// Reads the flags without clearing them. It returns an empty list when nothing is flagged,
		// and lists string tags before numeric tags.
		ArrayList<Integer> changedTags = new ArrayList<Integer>(100);
		if (isFieldsUpdated_) {
			for (int i = 0; i < this.stringValueChangeFlags_.length; i++) {
				if (this.stringValueChangeFlags_[i]) {
					changedTags.add(context_.getStringFieldTag(i));
				}
			}

			for (int i = 0; i < this.numericValueChangeFlags_.length; i++) {
				if (this.numericValueChangeFlags_[i]) {
					changedTags.add(context_.getNumericFieldTag(i));
				}
			}
		}
		return changedTags;
	}
    
    /**
     * Returns true if there is a field whose change flag is is true
     * and whose tag is one of tags specified 
     * @param tags a list of field tags
     */
    public boolean changedFieldPresent(IntArrayList tags) {
        // The summary flag lets a record with no changes skip both scans.
        if(isFieldsUpdated_){
            for(int i=0; i<this.numericValueChangeFlags_.length; i++) {
                if(this.numericValueChangeFlags_[i]
                        && tags.contains(context_.getNumericFieldTag(i))){
                    return true;
                }
            }

            for(int i=0; i<this.stringValueChangeFlags_.length; i++) {
                if(this.stringValueChangeFlags_[i] 
                        && tags.contains(context_.getStringFieldTag(i))) {
                    return true;
                }
            }
        }
        return false;
    }
    

    /**
     * Returns true if there is a field whose change flag is is true
     * and whose tag is not one of tags specified 
     * @param tags a list of field tags
     */
    public boolean changedFieldAbsent(IntArrayList tags) {
        // Example: with tags 5 and 7 changed and tags = [5], changedFieldPresent and
        // changedFieldAbsent both return true; with tags = [5, 7], only changedFieldPresent does.
        if(isFieldsUpdated_){
            for(int i=0; i<this.numericValueChangeFlags_.length; i++) {
                if(this.numericValueChangeFlags_[i]
                        && !tags.contains(context_.getNumericFieldTag(i)) ) {
                    return true;
                }
            }

            for(int i=0; i<this.stringValueChangeFlags_.length; i++) {
                if(this.stringValueChangeFlags_[i] 
                        && !tags.contains(context_.getStringFieldTag(i)) ) {
                    return true;
                }
            }
        }
        return false;
    }

    public void calculateFieldValues(RDRecordFacility facility) {
        int lCnt = facility.getFieldCount();

        IRDField field;
        // Fields before getCalculationStartIndex are skipped. The loop index is also the helper
        // index that calculateFieldValue uses, so the facility must be the one given to
        // initializeCalculatedFields.
        for(int i=facility.getCalculationStartIndex(); i<lCnt; i++){
            if(shouldRecalculateFieldAt(i, facility)) {
                field =facility.getFieldAt(i);
                calculateFieldValue(i, field);
            }
        }
    }

    public void setFloatFieldPrecision(int precision, boolean ignoreChangedFlags) 
    {
        floatFieldPrecision_ = precision;
        // Rounding happens only while some flag is raised. When nothing has changed the precision
        // is only stored, even if ignoreChangedFlags is true.
        if (isFieldsUpdated())
        {
            int i;
            int fieldCount = context_.getFieldCount();
            int valueIndex;
            for (i = 0; i < fieldCount; i++)
            {
                // Only types represented as double are rounded. With ignoreChangedFlags every such
                // field is rounded; otherwise only flagged ones, so unchanged values keep their
                // earlier rounding.
                if (Value.isTypeRepresentedAsDouble(context_.getFieldTypeAt(i)) && (ignoreChangedFlags || isFieldUpdated(context_.getFieldTagAt(i))))
                {
                    // The context's field position i is not the slot in numericValues_, so the
                    // value index is looked up.
                    valueIndex = context_.getNumericFieldValueIndexAt(i);
                    numericValues_[valueIndex] = UtilityFunctions.roundToPrecision(numericValues_[valueIndex], precision);
                } 
            }
        }
    }
    
    protected void calculateFieldValue(int i, IRDField field){
        if(field.isNumeric()){
            setNumericFieldValue(field.getTag(), field.getNumericValue(this, calculationHelperArray_[i]));
        }else{
            setStringFieldValue(field.getTag(), field.getStringValue(this, calculationHelperArray_[i]));
        }
    }
    
    protected boolean shouldRecalculateFieldAt(int fieldIndex, RDRecordFacility facility){
        int[] dependencies = facility.getFieldDependenciesAt(fieldIndex);
        boolean result = false;
        
        // A null dependency list forces recalculation every time. An empty array yields false, so
        // that field is never recalculated here.
        if(dependencies==null)
            result = true; // always recalculate if no dependencies
        
        // The loop stops at the first changed dependency. Example: dependencies [10, 20], where 10
        // is an unchanged numeric field and 20 a changed string field, give false and then true,
        // so the field is recalculated.
        for(int i=0; dependencies != null && i<dependencies.length && !result; i++){
            if(context_.isFieldNumeric(dependencies[i])){
                result = numericValueChangeFlags_[context_.getNumericFieldValueIndex(dependencies[i])];
            }else{
                result = stringValueChangeFlags_[context_.getStringFieldValueIndex(dependencies[i])];
            }
        }
        
        return result;
    }
    
    public boolean isFieldsUpdated() {
        return isFieldsUpdated_;
    }
    
    public boolean isFieldUpdated(int tag) {
        // The tag is mapped to a slot in the numeric or string array, the same slot onFieldSet
        // marks.
        if(context_.isFieldNumeric(tag)) {
            return numericValueChangeFlags_[context_.getNumericFieldValueIndex(tag)];
        } else {
            return stringValueChangeFlags_[context_.getStringFieldValueIndex(tag)];
        }
    }

    public boolean isFirstUpdateProvided() {
        return firstUpdateProvided_;
    }

    public void setFirstUpdateProvided() {
        this.firstUpdateProvided_ = true;
    }

    protected void onFieldSet(int fieldIndex, boolean isNumeric) {
    	// Flags exist only after initialize, so sets made before it are not recorded, though
    	// super.onFieldSet still runs.
    	if(this.numericValueChangeFlags_ != null) {
    		if (isNumeric) {
    			numericValueChangeFlags_[fieldIndex] = true;
    		} else {
    			stringValueChangeFlags_[fieldIndex] = true;
    		}
    		isFieldsUpdated_ = true;
    	}
		super.onFieldSet(fieldIndex, isNumeric);
    }
    
    protected boolean isFieldChanged(int index, boolean isNumberic) {
        return (isNumberic) ? numericValueChangeFlags_[index] : stringValueChangeFlags_[index];
    }

    public synchronized void writeExternal(ObjectOutput out)
    throws IOException
    {
        super.writeExternal(out);
        // When only updated fields are written, the flags are cleared after writing, so the next
        // write carries only later changes.
        if (isWriteUpdatedFieldsOnly())
        {
            clearUpdateFlags();
        }
    }

    protected void clearUpdateFlags()
    {
        Arrays.fill(this.numericValueChangeFlags_, false);
        Arrays.fill(this.stringValueChangeFlags_, false);
        this.isFieldsUpdated_ = false;
    }


    /**
     * Holds references to the flag arrays, not copies, so reads reflect the current flags; a null
     * array reads as unchanged.
     */
    class FlagContainer
    {
        private boolean[] numericFlag_;
        private boolean[] stringFlag_;
        
        FlagContainer(boolean[] numericFlag, boolean[] stringFlag)
        {
            numericFlag_ = numericFlag;
            stringFlag_ = stringFlag;
        }
        
        boolean getNumericFlag(int fieldIndex)
        { 
            if (numericFlag_ != null)
            {
                return numericFlag_[fieldIndex];
            }
            else
            {
                return false;
            }
        }
        
        boolean getStringFlag(int fieldIndex)
        { 
            if (stringFlag_ != null)
            {
                return stringFlag_[fieldIndex];
            }
            else
            {
                return false;
            }
        }
    }

    class RDRecordFieldChecker implements IRDRecordFieldChecker
    {
        private FlagContainer flagContainer_;
        private int tagIndex_;
        private IIntIterator tagIter_;
        
        RDRecordFieldChecker(FlagContainer flagContainer)
        {
            flagContainer_ = flagContainer;
            tagIter_ = null;
            tagIndex_ = 0;
        }
        
        
        /**
         * Looks up the tag's slot through the record's current context, then reads the wrapped
         * flag for that slot.
         */
        public boolean hasFieldChanged(int tag)
        {
            if (context_.isFieldNumeric(tag))
                return flagContainer_.getNumericFlag(context_.getNumericFieldValueIndex(tag));
            else
                return flagContainer_.getStringFlag(context_.getStringFieldValueIndex(tag));
        }
        

        public IIntIterator getFieldIterator()
        {
            // Each call rewinds the shared cursor and returns the same iterator object, so
            // starting a new iteration restarts any iteration still using it.
            tagIndex_ = 0;
            if (tagIter_ == null)
            {
                tagIter_ = new IIntIterator() {

                    public boolean hasNext()
                    {
                        return(tagIndex_ < context_.getFieldTags().length);
                    }

                    public int next()
                    {
                        return(context_.getFieldTags()[tagIndex_ ++]);
                    }
                };
            }
            return tagIter_;
        }
        
        
    }


    /**
     * Both arrays are indexed by value slot, not by tag; true means the slot was set since the
     * last clear.
     */
    protected boolean[] stringValueChangeFlags_;
    protected boolean[] numericValueChangeFlags_;

    /**
     * Raised together with any per-field flag, so the scans can return early when it is false.
     */
    protected boolean isFieldsUpdated_;
    /**
     * Set only by setFirstUpdateProvided and never reset in this class.
     */
    protected boolean firstUpdateProvided_ = false;
    protected IRDFieldCalculationHelper[] calculationHelperArray_;
    protected IRDRecordFieldChecker fieldChecker_;
}
