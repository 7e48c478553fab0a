/*
 * Declares a cloneable named action that processes a source with a string parameter and holds
 * Object[] data convertible to and from strings.
 */
package com.zalrizo.view.notification;

public interface INotificationAction extends Cloneable{
	public String getName();
	public void process(Object source,String parameter);
	public Object[] getData();
	public void setData(Object[] data);
	public String stringValue(Object[] data);
	public Object[] valueOf(String str);
	public Object clone();
}
