/*
 * Applies and reads back the "Hidden Columns" property of a table data editor panel. The class
 * annotation binds the panel's hiddenColumns bound property to this property name for feedback.
 * extractProperty builds a new MutableSelectedValues from the panel's hidden columns, and
 * applyPropertyImpl pushes the selected values back to the panel.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;
import com.zalrizo.view.util.designer.MutableSelectedValues;
import com.zalrizo.view.util.designer.propimpl.feedback.IPropertyFeedbackImplementer;
import com.zalrizo.view.util.tabledataeditor.VTableDataEditorPanel;

@IComponentSpecificPropertyImplementor.FeedbackSupport(bindings = {
    @IComponentSpecificPropertyImplementor.PropertyFeedback( boundProperty = "hiddenColumns" , componentSpecificProperty = TableHiddenColumnsPropertyImplementor.PROPERTY_NAME )
})
public class TableHiddenColumnsPropertyImplementor extends AbstractTableColumnOperationsImplementor implements IPropertyFeedbackImplementer< VTableDataEditorPanel , MutableSelectedValues >
{
    // Package-visible so the class annotation can refer to it; the annotation and getPropertyName
    // must carry the same name.
    static final String PROPERTY_NAME = "Hidden Columns";

    public String getPropertyName()
    {
        return PROPERTY_NAME;
    }

    @Override
    protected void applyPropertyImpl( VTableDataEditorPanel component , MutableSelectedValues property )
    {
        component.setHiddenColumns( property.getSelectedValues() );
    }

    public MutableSelectedValues extractProperty( VTableDataEditorPanel component )
    {
        MutableSelectedValues tmp = new MutableSelectedValues();
        tmp.setSelectedValues( component.getHiddenColumns() );
        return tmp;
    }

}
