/*
 * Confirms trade requests that are not internal. Each non-status request gets a generated order id
 * in field 37 and a confirmation group, which is sent to the request's destination. An order
 * status request only gets the fixed id "00000".
 */
package com.zalrizo.eltrader.ofs.components.postprocessor;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.IELTMessageObserver;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;

public class OFSRequestConfirmer implements IELTMessageObserver 
{
	public OFSRequestConfirmer()
	{
	}
	
	public void process(ELTMessage msg)
	{
		ELTAppMessage m = (ELTAppMessage)msg;
		if (ELTAppMessage.isTradeRequest(m) && !OMSUtilityFunctions.isInternalMessage(m)) {
			// The field writes and the destination read run while holding the message's monitor,
			// so other code that synchronizes on the same message cannot interleave with them.
			synchronized(m) {
				if(!ELTAppMessage.isOrderStatusRequest(m)) {
					String orderID = ELTUtilityFunctions.generateOrderId(m.clOrdID());
					m.setFieldValue(37, orderID);
					ELTFieldGroup fields = OMSUtilityFunctions.createOrderConfirmation(m, orderID);
					ELTValue value = m.getFieldValue(5601);
					// fall back to the target comp id when no transaction destination is set
					if(value.isNull()) {
						value.setValue(m.getFieldValue(16576));
					}
					String transDest = value.stringValue();
					try	{
						ELTValue forwardFlag = m.getFieldValueIfPresent(46);
						// Only an explicit "0" in field 46 posts the confirmation internally. An
						// absent field or any other value sends it through the peer.
						if(null != forwardFlag && forwardFlag.stringValue().equals("0"))
							OMSystem.getPeer().postInternalMessage(transDest, fields);
						else
							OMSystem.getPeer().sendMessage(transDest, fields);
					} catch (Exception ex) {
						// Failures are logged and not rethrown, so field 37 keeps the new id even
						// when no confirmation went out.
						OMSystem.getLogFacility().error().write(new Object[]{ex, "\nError: could not confirm message"});
					}
				}
				else
					m.setFieldValue(37, "00000");
			}
		}
	}
}
