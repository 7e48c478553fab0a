/*
 * Holds tree fields in two maps: global fields under their identifier, and level-specific fields
 * under a composite string key built from the level id and the field id. Lookups with a level id
 * try the level map first and fall back to the global map, so on that level a level field
 * overrides a global field with the same id. The constructor calls the prepare hook after both
 * maps exist, so subclasses can register fields there.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.fields.IRPTDataSharingCalculatable;
import com.zalrizo.util.UtilityFunctions;

import java.util.HashMap;

public class RPTTreeFieldFactory
{
    private Object identifier_;
    private HashMap fields_       = new HashMap();
    private HashMap levelFields_  = new HashMap();

    public RPTTreeFieldFactory( Object identifier )
    {
        if ( identifier == null )
            throw new IllegalArgumentException( "Identifier cannot be null" );

        identifier_ = identifier;

        // Runs before the field initializers of any subclass, so an override must not rely on
        // subclass fields already being set.
        prepare();        
    }

    protected void prepare()
    {
    }

    public Object getIdentifier()
    {
        return this.identifier_;
    }

    public boolean isFieldRegistered ( Object fieldId, Object levelId )
    {
        boolean result = false;

        if ( levelId != null )
            result = levelFields_.containsKey ( createLevelFieldKey( fieldId, levelId ) );

        // A match in the level map decides the result at once. Otherwise, and always when levelId
        // is null, only the global map decides.
        return result ? result : fields_.containsKey ( fieldId );
    }

    public IRPTTreeField getField ( Object fieldId, Object levelId)
    {
        IRPTTreeField field = getFieldInternal(fieldId, levelId);

        // Fields that implement IRPTDataSharingCalculatable are returned through clone() instead
        // of as the registered object, while all other fields are returned as registered.
        if (field instanceof IRPTDataSharingCalculatable)
            field = (IRPTTreeField)((IRPTDataSharingCalculatable)field).clone();

        return field;
    }

    protected IRPTTreeField getFieldInternal ( Object fieldId, Object levelId )
    {
        IRPTTreeField field = levelId != null ? (IRPTTreeField) levelFields_.get( createLevelFieldKey( fieldId, levelId ) ) : null;

        return field != null ? field : (IRPTTreeField) fields_.get ( fieldId );
    }

    public boolean isLevelField ( Object fieldId, Object levelId )
    {
        // Unlike the lookups above, this has no fallback to the global map, and a null levelId
        // builds the key "null::" + fieldId.
        return levelFields_.containsKey( createLevelFieldKey( fieldId, levelId ) );
    }

    public void removeField ( Object fieldId )
    {
        fields_.remove( fieldId );
    }

    public void removeLevelField ( Object fieldId, Object levelId )
    {
        levelFields_.remove( createLevelFieldKey( fieldId, levelId ) );
    }

    /**
     * A field whose identifier is already registered replaces the earlier one.
     */
    public void registerField ( IRPTTreeField field )
    {
        fields_.put( field.getIdentifier(), field );
    }

    public void registerLevelField( IRPTTreeField field, Object levelId )
    {
        levelFields_.put ( createLevelFieldKey( field.getIdentifier(), levelId ), field );
    }

    private String createLevelFieldKey ( Object fieldId, Object levelId )
    {
        // Level "L1" with field "F" gives the key "L1::F", and the registry's getAllFieldClasses
        // splits such keys at the first "::".
        return levelId + "::" + fieldId;
    }

    public Object[] getRegisteredFieldIdentifiers()
    {
        // Level entries appear here as their composite string keys, not as bare field ids.
        return UtilityFunctions.uniteArrays( fields_.keySet().toArray(),
                                             levelFields_.keySet().toArray());
    }
}
