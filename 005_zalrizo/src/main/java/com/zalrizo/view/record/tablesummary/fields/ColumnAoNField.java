/*
 * Computes an "All or None" summary for a column by feeding each non-null cell into a counter and
 * storing the counter's result in the field value. The counter lives in the calculation context's
 * state and is created on first use. It is numeric when the main field's type can be represented
 * numerically, and string-based otherwise. The multi value given to the counter comes from this
 * field's metadata, then from the main field's tree metadata, then from RPTAoNConstants defaults.
 * Updates add the new cell to the same counter and remove the old one.
 */
package com.zalrizo.view.record.tablesummary.fields;

import com.zalrizo.report.fields.aon.IRPTAoNNumericCounter;
import com.zalrizo.report.fields.aon.IRPTAoNStringCounter;
import com.zalrizo.report.fields.aon.RPTAoNConstants;
import com.zalrizo.report.fields.aon.RPTAoNNumericArrayCounter;
import com.zalrizo.report.fields.aon.RPTAoNNumericCalendarMapCounter;
import com.zalrizo.report.fields.aon.RPTAoNNumericDoubleMapCounter;
import com.zalrizo.report.fields.aon.RPTAoNNumericIntMapCounter;
import com.zalrizo.report.fields.aon.RPTAoNNumericLongMapCounter;
import com.zalrizo.report.fields.aon.RPTAoNStringArrayCounter;
import com.zalrizo.report.fields.aon.RPTAoNStringMapCounter;
import com.zalrizo.report.tree.fields.aon.IRPTAoNTreeFieldMetaData;
import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldValidValuesArrayAccessInfo;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.record.tablesummary.IFieldCalculationContext;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryFieldMetaData;
import com.zalrizo.view.record.tablesummary.metadata.SummaryAoNFieldMetaData;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.table.TableModel;

public class ColumnAoNField
extends ColumnOldDataOrientedSummaryField
implements IMainMetaDataDependent {

    /**
     * Set in setMainFieldMetaData; selects the counter type and the cell conversion every
     * processCell uses.
     */
    private boolean numeric;
    private BaseFieldMetaData mainFieldMetaData;
    /**
     * Null unless the summary metadata is SummaryAoNFieldMetaData; the counter getters then fall
     * back to the main metadata or the defaults.
     */
    @Nullable
    private final String multiValue;

    public ColumnAoNField(ISummaryFieldMetaData fieldMetaData) {
        super(fieldMetaData);
        if (fieldMetaData instanceof SummaryAoNFieldMetaData) {
            this.multiValue = ((SummaryAoNFieldMetaData) fieldMetaData).getMultiValue();
        } else {
            this.multiValue = null;
        }
    }

    /**
     * Must run before the first processCell, because counter creation reads mainFieldMetaData.
     * Null is rejected, and the argument must be a BaseFieldMetaData since it is cast.
     */
    public void setMainFieldMetaData(IFieldMetaData measureMetaData) {
        if (measureMetaData == null) {
            throw new IllegalArgumentException("AoN field does not support summary field metadata with no main field metadata");
        }
        this.mainFieldMetaData = (BaseFieldMetaData) measureMetaData;
        numeric = Value.canHaveNumericRepresentation(mainFieldMetaData.getType());
    }

    /**
     * Null cells neither enter the counter nor change fieldValue.
     */
    protected void processCell(IFieldCalculationContext calculationContext, TableModel oldModel, Object cellValue, Value fieldValue) {
        if (cellValue != null) {
            if (numeric) {
                IRPTAoNNumericCounter aonCounter = getNumericCounter(calculationContext);
                aonCounter.add(toNumber(cellValue));
                fieldValue.setValue(aonCounter.getAonValue());
            } else {
                IRPTAoNStringCounter aonCounter = getStringCounter(calculationContext);
                aonCounter.add(toText(cellValue));
                fieldValue.setValue(aonCounter.getAonValue());
            }
        }
    }

    /**
     * For an edited cell the new value is added before the old one is removed. newValue is set
     * from the counter even when both cells are null.
     */
    protected void processCell(IFieldCalculationContext calculationContext, TableModel oldModel, TableModel newModel, Object newCellValue, Object oldCellValue, Value oldValue, Value newValue) {
        if (numeric) {
            IRPTAoNNumericCounter aonCounter = getNumericCounter(calculationContext);
            if (newCellValue != null) {
                aonCounter.add(toNumber(newCellValue));
            }
            if (oldCellValue != null) {
                aonCounter.remove(toNumber(oldCellValue));
            }
            newValue.setValue(aonCounter.getAonValue());
        } else {
            IRPTAoNStringCounter aonCounter = getStringCounter(calculationContext);
            if (newCellValue != null) {
                aonCounter.add(toText(newCellValue));
            }
            if (oldCellValue != null) {
                aonCounter.remove(toText(oldCellValue));
            }
            newValue.setValue(aonCounter.getAonValue());
        }
    }

    /**
     * Cells that are neither Value nor Number count as 0, so a String cell adds 0.0 in numeric
     * mode.
     */
    private static double toNumber(Object cellValue) {
        return cellValue instanceof Value ? ((Value) cellValue).doubleValue() :
                cellValue instanceof Number ? ((Number) cellValue).doubleValue() :
                        0d;
    }

    /**
     * Cells that are neither Value nor String become null and are passed to the counter as null.
     */
    private static String toText(Object cellValue) {
        return cellValue instanceof Value ? ((Value) cellValue).stringValue() :
                cellValue instanceof String ? (String) cellValue :
                        null;
    }

    public String getTypeString() {
        return "All or None";
    }

    private static IRPTAoNNumericCounter createNumericCounter(double multiValue, @Nonnull BaseFieldMetaData mainFieldMetaData) {
        IRPTAoNNumericCounter result;
        IFieldValidValuesArrayAccessInfo lookupInfo = mainFieldMetaData.getValidValuesArrayAccessInfo();
        // A field with lookup info at or under the threshold gets an array counter built on that
        // info. Past the threshold, or without lookup info, a map counter keyed by the type's
        // representation is used.
        if (lookupInfo != null && lookupInfo.getArraySize() <= RPTAoNConstants.getArrayCounterThreshold()) {
            result = new RPTAoNNumericArrayCounter(multiValue, lookupInfo);
        } else {
            int type = mainFieldMetaData.getType();
            // Int and char representations share the int map, calendar types are checked before
            // long, and anything else falls back to doubles.
            if (Value.isTypeRepresentedAsInt(type) || Value.isTypeRepresentedAsChar(type)) {
                result = new RPTAoNNumericIntMapCounter(multiValue);
            } else if (Value.isCalendarRepresentation(type)) {
                result = new RPTAoNNumericCalendarMapCounter(multiValue);
            } else if (Value.isTypeRepresentedAsLong(type)) {
                result = new RPTAoNNumericLongMapCounter(multiValue);
            } else {
                result = new RPTAoNNumericDoubleMapCounter(multiValue);
            }
        }
        return result;
    }

    private static IRPTAoNStringCounter createStringCounter(@Nonnull BaseFieldMetaData mainFieldMetaData, String multiValue) {
        IRPTAoNStringCounter result;
        IFieldValidValuesArrayAccessInfo lookupInfo = mainFieldMetaData.getValidValuesArrayAccessInfo();
        if (lookupInfo != null && lookupInfo.getArraySize() <= RPTAoNConstants.getArrayCounterThreshold()) {
            result = new RPTAoNStringArrayCounter(multiValue, lookupInfo);
        } else {
            result = new RPTAoNStringMapCounter(multiValue);
        }
        return result;
    }

    private IRPTAoNNumericCounter getNumericCounter(IFieldCalculationContext calculationContext) {
        // Null state means first use; the new counter is stored back into the context so later
        // rows and updates build on it.
        IRPTAoNNumericCounter result = (IRPTAoNNumericCounter) calculationContext.getState();
        if (result == null) {
            double multDouble;
            String multValue = this.multiValue != null
                    ? this.multiValue
                    : mainFieldMetaData instanceof IRPTAoNTreeFieldMetaData ? ((IRPTAoNTreeFieldMetaData) mainFieldMetaData).getMultiValue() : null;
            try {
                // A multiValue of "2" gives 2.0, while text that cannot be parsed falls back to
                // the numeric default and logs an error naming the field id.
                multDouble = multValue != null ? Double.parseDouble(multValue) : RPTAoNConstants.getMultiNumericValue();
            } catch (NumberFormatException e) {
                multDouble = RPTAoNConstants.getMultiNumericValue();
                GlobalSystem.getLogFacility().error().write("Summary field initialization error. Summary field is numeric, multiValue attribute of summary or its main metadata cannot be parsed as Double. Default value will be used.  Field id = " + getFieldMetaData().getIdentifier() + " multiValue = " + multValue);
            }
            result = createNumericCounter(multDouble, mainFieldMetaData);
            calculationContext.setState(result);
        }
        return result;
    }

    private IRPTAoNStringCounter getStringCounter(IFieldCalculationContext calculationContext) {
        IRPTAoNStringCounter result = (IRPTAoNStringCounter) calculationContext.getState();
        if (result == null) {
            String multValue = this.multiValue != null
                    ? this.multiValue
                    : mainFieldMetaData instanceof IRPTAoNTreeFieldMetaData ? ((IRPTAoNTreeFieldMetaData) mainFieldMetaData).getMultiValue() : null;
            // Strings need no parsing, so a missing value simply takes the string default.
            if (multValue == null) {
                multValue = RPTAoNConstants.getMultiStringValue();
            }
            result = createStringCounter(mainFieldMetaData, multValue);
            calculationContext.setState(result);
        }
        return result;
    }
}
