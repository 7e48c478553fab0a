/*
 * Builds merge criteria from a single client-name parameter for a table merger that matches rows
 * by field values. A non-empty value becomes a one-field criteria container; anything else gives
 * no criteria.
 */
package com.zalrizo.view.util.resourcemanager.app.test;

import com.zalrizo.util.FieldsContainer;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.view.util.resourcemanager.util.tabledatamodel.TableByFieldValueKeyMerger;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

public class ResourceManagerTestMerger  extends TableByFieldValueKeyMerger{

    @Override
    public @CheckForNull FieldsContainer createCriteria(@Nonnull IValueProvider<String, Object> parameterValueProvider) {
        Object clientName = parameterValueProvider.getValue("ClientName");
        
        // Null and values whose string form is empty (for example "") both fall to the null
        // branch, so no criteria are produced for them.
        if (clientName != null && clientName.toString().length() > 0) {
            FieldsContainer criteria = new FieldsContainer();
            // The value is stored as its string form, even when the provider returned a non-string
            // object.
            criteria.setFieldValue("ClientName", clientName.toString());
            return criteria;
        } else {
            return null;
        }
    }
}
