/*
 * Maps an editor component to the value provider holding its data.
 */
package com.zalrizo.view.dataedit.handler;

import com.zalrizo.util.IValueProvider;

import java.awt.Component;

public interface IEditorDataSourceProvider
{
  IValueProvider<Object, Object> getDataSource( Component editor );
}
