/*
 * Lists protocol version names and gives the message metadata provider for a chosen version.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import com.zalrizo.eltrader.view.engine.config.metadata.IELTMessagesMetadataProvider;

 /**
  * Package-private, so only types in this editors package can use it.
  */
 interface IELTAllVersionMessagesMetadataProvider{
	public String [] getVersionNames();
	public IELTMessagesMetadataProvider getMessagesMetadataProviderForVersion(String version);
}
