/*
 * Holds two static lookup tables of exchanges built from an XML resource: one keyed by the
 * ComStock provider id and one keyed by the application exchange code. initialize fills both from
 * separate sections, creating each exchange through the given session, and getById and getByCode
 * later read them. Every access locks on the provider-id map, which also guards the code map.
 */
package com.zalrizo.util.comstock;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.comstock.icl.ICLExchange;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Map;

public class ExchangeMap {
	protected final static String CFG_EXCHANGE_CONFIG     = "ExchangeConfig";
	protected final static String CFG_COMSTOCK_TO_APP     = "ComStockToApp";
	protected final static String CFG_APP_TO_COMSTOCK     = "AppToComStock";
	protected final static String CFG_EXCHANGE            = "Exchange";
	
	protected static Map ComStockToAppMap_ = new HashMap();
	protected static Map AppToComStockMap_ = new HashMap();
	
	public static void initialize(String exchangeConfigResource, ISession session)
	{
		// Both maps are cleared and refilled under this one lock, so readers never see a
		// half-loaded table; a second call replaces the previous contents.
		synchronized (ComStockToAppMap_)
		{
			ComStockToAppMap_.clear();
			AppToComStockMap_.clear();
			try
			{
				XMLData config = XMLData.valueOfWithException(
						UtilityFunctions.bytesToString(ResourceLoader.load(exchangeConfigResource)));
				
				// load configuration section that maps through ComStock system exchange code
				XMLData csToAppData = config.getDocumentPart(CFG_COMSTOCK_TO_APP);
				// A missing section is logged and skipped; the other section is still loaded,
				// leaving this map empty.
				if (csToAppData == null)
					GlobalSystem.getLogFacility().error().write(new Object[] {"Not found required section ", CFG_COMSTOCK_TO_APP, 
							" in exchange configuration ", exchangeConfigResource});
				else
				{
					XMLData[] exchangeArray = csToAppData.getChildrenByTagName(CFG_EXCHANGE);
					if (exchangeArray != null)
						for (int i = 0; i < exchangeArray.length; ++i)
						{
							IExchange exchange = session.createExchange(exchangeArray[i]);
							// A later entry with the same provider id replaces an earlier one.
							ComStockToAppMap_.put(exchange.getProviderId(), exchange);
						}
				}

				// load another section that maps supported exchanges through application specific exchange code
				XMLData appToCsData = config.getDocumentPart(CFG_APP_TO_COMSTOCK);
				if (appToCsData == null)
					GlobalSystem.getLogFacility().error().write(new Object[] {"Not found required section ", CFG_APP_TO_COMSTOCK, 
							" in exchange configuration ", exchangeConfigResource});
				else
				{
					XMLData[] exchangeArray = appToCsData.getChildrenByTagName(CFG_EXCHANGE);
					if (exchangeArray != null)
						for (int i = 0; i < exchangeArray.length; ++i)
						{
							IExchange exchange = session.createExchange(exchangeArray[i]);
							AppToComStockMap_.put(exchange.getAppId(), exchange);
						}
				}
			}
			catch (XMLBadDataException ex)
			{
				// Parse and load failures are logged, not thrown; the maps keep whatever was put
				// in before the failure, possibly nothing.
				GlobalSystem.getLogFacility().error().write(new Object[] {"Error loading exchange configuration from resource ", exchangeConfigResource, ", ", ex});
			}
			catch (ResourceLoaderException ex)
			{
				GlobalSystem.getLogFacility().error().write(new Object[] {"Error loading exchange configuration from resource ", exchangeConfigResource, ", ", ex});
			}
		}
	}
	
	public static void addProviderToAppExchange(IExchange exchange)
	{
		synchronized (ComStockToAppMap_)
		{
			ComStockToAppMap_.put(exchange.getProviderId(), exchange);
		}
	}
	
	public static IExchange getById(Object exchangeId)
	{
		synchronized (ComStockToAppMap_)
		{
			IExchange exchange = (IExchange)ComStockToAppMap_.get(exchangeId);
			// On a miss, the lookup is retried with an ICLExchange.Id built from the key's string
			// form.
			if (exchange == null)
				exchange = (IExchange) ComStockToAppMap_.get(new ICLExchange.Id(exchangeId.toString()));
			return exchange;
		}
	}
	
	public static IExchange getByCode(String name)
	{
		synchronized (ComStockToAppMap_)
		{
			// The code map is read under the provider-id map's lock, matching how initialize
			// writes it.
			return (IExchange)AppToComStockMap_.get(name);
		}
	}
}
