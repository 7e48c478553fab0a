package com.zalrizo.eltrader.engine.report.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.fields.IRPTTreeFieldMetaData;

/**
 * Encryption method field for Engine report, which is hidden for engines in 'client' mode
 *
 */
public class EncryptionMethodReportField extends RecordFieldRepresenter {
	public EncryptionMethodReportField(IRPTTreeFieldMetaData metaData) {
		super(metaData);
	}

    /**
     * @see RecordFieldRepresenter#getStringValue(RPTNode, RPTTreeElement, RPTEvent)
     */
	@Override
	public String getStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
		String retVal = super.getStringValue(node, treeElement, event);
        // Only Engine-level nodes are checked; other levels return the inherited value unchanged.
        if (node.getGrouperIdentifier().equals("Engine")) {
            // hide encryption method for engine with mode = 'client'
            IRPTRecord record = ((RPTRecordEvent) event).getNewRecord();
            String mode = record.getStringFieldValueAt(1);
            if (mode.equals("client")) {
                retVal = null;
            }
        }
		return retVal;
	}
}
