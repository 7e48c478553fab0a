package com.zalrizo.report.tree.fields;

/**
 * Meta data of a field that depends on another field.
 */
public class RPTTreeDependentFieldMetaData extends RPTTreeFieldMetaData
{
    /**
     * Identifier of the field this one depends on. It is null after the no-arg constructor until
     * setDependsOnField is called.
     */
    protected String dependsOnField_;

    public RPTTreeDependentFieldMetaData()
    {}

    /**
     * @param id id of this field.
     * @param dependsOnField identifier of the field this field depends on.
     */
    public RPTTreeDependentFieldMetaData(Object id, String dependsOnField)
    {
        super(id);
        dependsOnField_ = dependsOnField;
    }

    public static String getTypeDescription()
    {
        return "Record value field";
    }



    public Object getDependsOnField()
    {
        return dependsOnField_;
    }

    public void setDependsOnField(String dependsOnField)
    {
        dependsOnField_ = dependsOnField;
    }

}
