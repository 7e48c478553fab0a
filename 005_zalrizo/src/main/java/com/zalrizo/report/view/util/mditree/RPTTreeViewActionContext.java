/*
 * Action context for tree views; both constructors only forward the view, the mnemonic and the
 * optional node field metadata to RPTViewActionContext, and the class adds no state or behaviour.
 */
package com.zalrizo.report.view.util.mditree;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.context.RPTViewActionContext;
import com.zalrizo.util.IFieldsMetaData;

public class RPTTreeViewActionContext extends RPTViewActionContext
{
    public RPTTreeViewActionContext(IRPTView view, String mnemonic)
    {
        super(view, mnemonic);
    }

    public RPTTreeViewActionContext(IRPTView view, String mnemonic, IFieldsMetaData nodeFieldsMetaData)
    {
        super(view, mnemonic, nodeFieldsMetaData);
    }
}
