/*
 * Declares one method that supplies a String message-table name prefix.
 */
package com.zalrizo.eltrader.view.engine.config;

@SuppressWarnings("javadoc")
public interface IDefaultMessageTableNamePrefixProvider {

   public String getMsgTblNamePrefix();

}
