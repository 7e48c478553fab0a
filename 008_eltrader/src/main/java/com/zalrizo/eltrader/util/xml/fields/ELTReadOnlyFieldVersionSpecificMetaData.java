/*
 * Field metadata that can be locked against change. While unlocked, each overridden mutator passes
 * its call straight to the superclass. Once setReadOnly(true) has been called, each of them throws
 * IllegalStateException before the superclass sees the call. Instances start writable, so the
 * caller can fill them in first and then lock them.
 */
package com.zalrizo.eltrader.util.xml.fields;

import com.zalrizo.eltrader.message.ELTFieldVersionSpecificMetaData;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.IFieldMetaData;

public class ELTReadOnlyFieldVersionSpecificMetaData extends ELTFieldVersionSpecificMetaData {
    /**
     * Starts as false, so a new instance accepts changes. Only setReadOnly changes it, and passing
     * false unlocks the instance again.
     */
    private boolean readOnly;

    public ELTReadOnlyFieldVersionSpecificMetaData(int tag, int representationTag, int representationTagMode, AbstractFieldMetaData.ExtendedValues extValues, int validation, String identifier, String name) {
        super(tag, representationTag, representationTagMode, extValues, validation, identifier, name);
    }

    /**
     * Must be called only after population is finished, because every guarded mutator fails from
     * then on.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Each override calls this before delegating, so a locked instance is left unchanged when the
     * call is rejected. The exception is unchecked, so callers need no throws clause.
     */
    private void ensureWritable() {
        if (this.readOnly) {
            throw new IllegalStateException("Field metadata is read-only");
        }
    }

    @Override
    public void addValueInfo(Object value, Object description) {
        // Each overload needs its own guard because Java overrides overloads one by one;
        // overriding this Object version does not cover the char and int versions.
        this.ensureWritable();
        super.addValueInfo(value, description);
    }

    @Override
    public void copyValues(AbstractFieldMetaData value) {
        // Copying values in from another metadata object is blocked just like a direct edit.
        this.ensureWritable();
        super.copyValues(value);
    }

    @Override
    public void removeAllValueInfos() {
        // Clearing is guarded too, so a locked value list can neither grow nor shrink.
        this.ensureWritable();
        super.removeAllValueInfos();
    }

    @Override
    public void addValueInfo(char value, String description) {
        this.ensureWritable();
        super.addValueInfo(value, description);
    }

    @Override
    public void addValueInfo(int value, String description) {
        this.ensureWritable();
        super.addValueInfo(value, description);
    }

    @Override
    public void setDefaultValue(Object defaultValue) {
        this.ensureWritable();
        super.setDefaultValue(defaultValue);
    }

    @Override
    public void setSortMode(IFieldMetaData.SortMode sortMode) {
        this.ensureWritable();
        super.setSortMode(sortMode);
    }

    @Override
    public void setSortMode(String sortMode) {
        this.ensureWritable();
        super.setSortMode(sortMode);
    }

    @Override
    public void setSortByValue(String sortByValueUnicodeFormat) {
        this.ensureWritable();
        super.setSortByValue(sortByValueUnicodeFormat);
    }

    @Override
    public void setIdentifier(String theIdentifier) {
        this.ensureWritable();
        super.setIdentifier(theIdentifier);
    }

    @Override
    public void setName(String name) {
        this.ensureWritable();
        super.setName(name);
    }

    @Override
    public void setIdentifier(Object identifier) {
        this.ensureWritable();
        super.setIdentifier(identifier);
    }

    @Override
    public void setType(int type) {
        this.ensureWritable();
        super.setType(type);
    }

    @Override
    public void setType(String type) {
        this.ensureWritable();
        super.setType(type);
    }

    @Override
    public void setDescription(String description) {
        this.ensureWritable();
        super.setDescription(description);
    }

    @Override
    public void copyValues(String sourceValue, String destValue) {
        // The String pair form of copyValues is a separate overload and gets its own check.
        this.ensureWritable();
        super.copyValues(sourceValue, destValue);
    }
}
