/*
 * Common contract of defaulter actions: a type tag, performing against a helper, a description
 * built from field metadata, a debug flag and a comment.
 */
package com.zalrizo.util.defaulting.actions;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.defaulting.IFieldsListProvider;

public interface IDefaulterAction extends IFieldsListProvider {
    Object getActionType();
    void perform(IDefaulterHelper helper) throws DefaulterException;
    String toString(IFieldsMetaData fieldsMetaData, IDefaulterHelper helper);

    boolean isDebug();
    String getComment();
}
