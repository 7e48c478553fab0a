package com.zalrizo.report.tree.view;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.context.IRPTViewActionContext;
import com.zalrizo.report.view.util.context.RPTAbstractContextProvider;
import com.zalrizo.report.view.util.tree.RPTTreeViewActionContext;

/**
 * Context provider for {@link RPTTreeView}s which, in addition to the contexts
 * of the base class, supports the "level" context: the identifier of the
 * current level.
 */
public class RPTTreeViewContextProvider extends RPTAbstractContextProvider {
	protected static final String KEY_LEVEL = "level";

	public Class getViewSpecClass() {
		return RPTTreeViewSpec.class;
	}

	@Override
	protected Object getValue(Object key, IRPTView view) {
		// The key must not be null. Only the "level" key is answered here, and it needs an
		// RPTTreeView or the cast fails. Every other key goes to the base class.
		if (key.equals(KEY_LEVEL))
			return ((RPTTreeView) view).getTreePanel().getCurrentLevelIdentifier();

		return super.getValue(key, view);
	}

	@Override
	public IRPTViewActionContext createActionContext(IRPTView view, String contextState) {
		return new RPTTreeViewActionContext(view, contextState);
	}
}
