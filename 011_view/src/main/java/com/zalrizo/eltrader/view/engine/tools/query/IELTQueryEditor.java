package com.zalrizo.eltrader.view.engine.tools.query;

import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.IVValidateable;

import java.awt.Component;

/**
 * getType() must agree with the type an editor is registered or proxied under;
 * ELTLazyQueryEditorProxy logs a mismatch.
 */
public interface IELTQueryEditor extends IStorableComponent,IVValidateable{
	
	/**
	 * method allow to get query type
	 * @return	query type
	 */
	public Object getType();
	
	/**
	 * method which creates query editor component for the given query
	 * @param query	query to edit
	 * @return	component which represents Query editor functionality
	 * @throws	ELTQueryTypeException when query type is not matched to editor type
	 */
	public Component getEditorComponent(IELTQuery query) throws ELTQueryTypeException;

	/**
	 * method which allow to obtain configured query
	 * @return	configured query
	 */
	public IELTQuery getEditedQuery();
	
	public boolean isValidData();
}
