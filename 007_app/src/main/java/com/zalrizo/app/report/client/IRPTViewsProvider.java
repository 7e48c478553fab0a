/*
 * Lists report views or finds one by name, and offers a static helper that flattens a view
 * container into a list; a null container gives an empty list.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewComposition;
import com.zalrizo.report.view.IRPTViewContainer;

import java.util.ArrayList;

public interface IRPTViewsProvider
{
	IRPTView[] getViewList();
	IRPTView   findViewByName(String viewName, boolean ignoreCaseWhenSearching, boolean numericSearch);
	
	class ViewsListUtility
	{
		public static ArrayList<IRPTView> getViewsList(IRPTViewContainer viewContainer)
		{
			ArrayList<IRPTView> viewsList    = new ArrayList<IRPTView >(( viewContainer == null ? 0 : viewContainer.getViewCount()));
			
			if (viewContainer != null)
			{
		    	for (int i = 0; i < viewContainer.getViewCount(); i++)
		    	{
		    		IRPTView view = viewContainer.getViewAt(i);
		    		// Compositions are opened one level only: their children replace the
		    		// composition itself in the list. For example, a container [A, C(B1, B2), D]
		    		// yields [A, B1, B2, D].
		    		if (view instanceof IRPTViewComposition)
		    			for (int j = 0; j < ((IRPTViewComposition)view).getViewCount(); j++)
		    			{
		    				viewsList.add(((IRPTViewComposition)view).getViewAt(j));
		    			}
		    		else
		    			viewsList.add(view);
		    	}	
			}
			return viewsList;
		}
	}
}
