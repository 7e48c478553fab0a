/*
 * Extends a base field description with an integer tag, kept alongside its decimal string form,
 * and with reflective creation of the field object it describes. Value-description lookups are
 * wrapped so that a missing match comes back as an empty string instead of null. Equality adds the
 * tag to whatever the base class compares.
 */
package com.zalrizo.util;

import java.util.Iterator;

/**
 * Description of a field.
 */
public class AbstractFieldMetaData extends BaseFieldMetaData {
    private int tag_;
    private String stringTag_;

    public AbstractFieldMetaData() {
        // Constructors without a tag use -1, so getStringTag returns "-1" rather than null.
        setTag( -1 );
    }

    public AbstractFieldMetaData( String name ) {
        super( name );
        setTag( -1 );
    }

    public AbstractFieldMetaData( int tag, String name ) {
        super( name );
        setTag( tag );
    }

    public AbstractFieldMetaData( int tag, String name, int type ) {
        super( name, type );
        setTag( tag );
    }

    /**
     * Both tag fields are set together here, so getTag and getStringTag agree: 42 gives "42". The
     * method is final, so subclasses cannot separate the pair.
     */
    public final void setTag( int tag ) {
        this.tag_ = tag;
        this.stringTag_ = Integer.toString( tag );
    }

    public final void setValidationStyle( int style ) {
        setValidation( style );
    }

    /**
     * char and int values are stored as their string forms, so 'A' and 7 become "A" and "7".
     */
    public void addValueInfo( char value, String description ) {
        addValueInfo( String.valueOf( value ), description );
    }

    public void addValueInfo( int value, String description ) {
        addValueInfo( String.valueOf( value ), description );
    }

    private String fieldConstructorParams_;

    /**
     * @return the text given to the constructor of the field class (see createField), or null
     */
    public String getFieldConstructorParams() {
        return fieldConstructorParams_;
    }

    public void setFieldConstructorParams( String params ) {
        fieldConstructorParams_ = params;
    }

    /**
     * Makes an instance of the field class (getClassName): through its constructor taking the
     * constructor parameters text when they are set, else through one taking this meta data,
     * else through its no-argument constructor.
     * @throws Exception if the class is not set, not found or cannot be made
     */
    public Object createField() throws Exception {
        String className = getClassName();
        if ( className == null || className.length() == 0 ) {
            throw new IllegalStateException( "No field class is set for the field " + getIdentifier() );
        }
        // When the params string is set, only a public String constructor is tried. If there is
        // none, getConstructor throws NoSuchMethodException and the other choices are skipped.
        Class<?> fieldClass = Class.forName( className );
        if ( fieldConstructorParams_ != null ) {
            return fieldClass.getConstructor( String.class ).newInstance( fieldConstructorParams_ );
        }
        // Otherwise the first public one-argument constructor whose parameter type accepts this
        // object is used. getConstructors returns constructors in no fixed order, so with several
        // matches the one chosen can vary.
        for ( java.lang.reflect.Constructor<?> constructor : fieldClass.getConstructors() ) {
            Class<?>[] types = constructor.getParameterTypes();
            if ( types.length == 1 && types[0].isInstance( this ) ) {
                return constructor.newInstance( this );
            }
        }
        // Last choice is a public no-argument constructor; without one, NoSuchMethodException is
        // thrown.
        return fieldClass.getConstructor().newInstance();
    }

    public final int getTag() {
        return this.tag_;
    }

    public final String getStringTag() {
        return this.stringTag_;
    }

    public final int getValidationStyle() {
        return getValidation();
    }

    public String[] getArrayOfValues() {
        Object[] objectValues = getValueArray();
        // A null value array gives null, not an empty array.
        return objectValues != null ? UtilityFunctions.toStringArray( objectValues ) : null;
    }

    public void writeAdditionalAttributes( StringBuffer dtd ) {
        //nothing
    }

    /**
     * This override and the two below turn a null result from the base class into "", so callers
     * never get null for an unknown value or description.
     */
    public Object getValueDescription( Object value ) {
        Object description = super.getValueDescription( value );
        return null == description ? "" : description;
    }

    public Object getValueForDescription( Object descr ) {
        Object value = super.getValueForDescription( descr );
        return value != null ? value : "";
    }

    public String getValueForDescription( String descr ) {
        Object value = super.getValueForDescription( descr );
        return value != null ? value.toString() : "";
    }

    public boolean equals( Object obj ) {
        if ( this == obj ) {
            return true;
        }
        // The base fields are compared first. Only an AbstractFieldMetaData that passes that check
        // is then compared by tag, so two fields equal in the base but tagged 1 and 2 are unequal.
        if ( !super.equals( obj ) ) {
            return false;
        }

        if ( !( obj instanceof AbstractFieldMetaData ) ) {
            return false;
        }

        AbstractFieldMetaData data = (AbstractFieldMetaData)obj;

        return this.tag_ == data.tag_;
    }

    public String toString() {
        StringBuffer result = new StringBuffer( "AbstractFieldMetaData:" );
        result.append( " name = " ).append( getName() );
        result.append( " tag = " ).append( getStringTag() );
        result.append( " type = " ).append( getType() );
        result.append( " validation = " ).append( getValidationStyle() );
        Iterator validValues = getValues();
        if ( validValues != null ) {
            result.append( "\n   valid values : [\n" );
            while ( validValues.hasNext() ) {
                // The cast expects each valid value to be a String; any other type throws
                // ClassCastException.
                String value = (String)validValues.next();
                String description = getDescriptionForValue( value );
                result.append( value ).append( "," ).append( description ).append( "\n" );
            }
            result.append( "]" );
        }
        return result.toString();

    }
}
