package com.zalrizo.view.util;

import com.zalrizo.util.IInitializable;
import com.zalrizo.util.xml.XMLData;

/**
 * A renderer proxy that can also be initialized and can write its changes into XMLData.
 */
public interface IXMLStorableTableCellRendererProxy extends IInitializable, ITableCellRendererProxy {

	/**
	 * Saves all the changes made to this {@link IXMLStorableTableCellRendererProxy}.
	 * 
	 * @param saveInto XMLData the changes will be saved into
	 */
	public void save(XMLData saveInto);
	
}
