/*
 * Data passed between steps; removeExcluded gives back a context without the ids the user
 * excluded.
 */
package com.zalrizo.view.action.generic;

import java.util.Collection;

public interface IGenericActionContext {

	<I> IGenericActionContext removeExcluded(Collection<I> excludedIds);

}
