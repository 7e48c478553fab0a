/*
 * Converts tree filter specs, which hold a boolean expression and an optional tree metadata name,
 * to and from a single ReportElement element. Its attributes carry the type, the expression as SQL
 * text and the metadata name. Reading resolves the fields metadata that the XML names, or the
 * default tree metadata's, and parses the expression against it, so writing and reading share the
 * same SQL form.
 */
package com.zalrizo.report.tree.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTElementTypeRegistry;
import com.zalrizo.report.specconverters.IRPTElementSpecToStringConverter;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.specconverters.xml.RPTXmlCannotConvertSpecException;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.RPTTreeFilterElementSpec;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.ValueBoolExpr;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

import org.w3c.dom.Element;

/**
 * Builds its DOM directly and keeps everything in attributes of the single root element, with no
 * child elements.
 */
public class RPTTreeFilterElementSpecToStringConverter implements IRPTElementSpecToStringConverter {
	
	public Class getElementSpecClass() {
		return RPTTreeFilterElementSpec.class;
	}

	private static final String ELEMENT_SPEC_TAG = 		"ReportElement";
	private static final String TYPE_ATTR_TAG = 		"type";

	private static final String EXPRESSION_TAG = "expression";

	private static final String TREE_METADATA_NAME =	"treeMetaDataName";
	
	/**
	 * Non-filter specs fail with a bad-class error, and the metadata attribute is left out when
	 * the identifier is null.
	 */
	public String convertRPTElementSpecToString(IRPTElementSpec elementSpec) throws RPTCannotConvertSpecException {
		
		if ( !(elementSpec instanceof RPTTreeFilterElementSpec) ) {
			throw new RPTCannotConvertSpecException( new RPTBadClassException( RPTTreeFilterElementSpec.class.getName(), elementSpec.getClass().getName()  ) );
		}
		RPTTreeFilterElementSpec spec = (RPTTreeFilterElementSpec)elementSpec;
		
		XMLData data  = new XMLData();
		
		Element root = data.createNewElement(ELEMENT_SPEC_TAG);
		data.setDocumentRoot(root);
		root.setAttribute(TYPE_ATTR_TAG, RPTElementTypeRegistry.getInstance().getElementType(getElementSpecClass()));

		// The expression is stored in its SQL form, which ValueBoolExpr parses back on reading.
		root.setAttribute(EXPRESSION_TAG, spec.getExpression().toSQLString());
		
		if (spec.getTreeFilterMetaDataIdentifier() != null) {
			root.setAttribute(TREE_METADATA_NAME, spec.getTreeFilterMetaDataIdentifier().toString());
		}
		
		return data.stringValue(true, false);
	}
	
	
	/**
	 * Null or empty input and malformed XML fail before any attribute is read, and so does XML
	 * without a ReportElement part.
	 */
	public IRPTElementSpec convertStringToRPTElementSpec( String stringSpec ) throws RPTCannotConvertSpecException {
		if ( null == stringSpec || stringSpec.length() <= 0 ) {
			throw RPTCannotConvertSpecException.createStringIsNull();
		}
		XMLData xmlSpecData = null;
		try {
			xmlSpecData = XMLData.valueOfWithException(stringSpec);
		}
		catch (XMLBadDataException ex ) {
			throw RPTCannotConvertSpecException.createStringCannotBeConverted(stringSpec, ex);
		}
		xmlSpecData = xmlSpecData.getDocumentPart( ELEMENT_SPEC_TAG );
		if (xmlSpecData == null) {
			throw new RPTXmlCannotConvertSpecException(ELEMENT_SPEC_TAG);
		}

		// Only the presence of type is required; its value is never compared.
		String type = xmlSpecData.getAttributeStringValue(TYPE_ATTR_TAG, null );
		if ( null == type ) {
			throw new RPTXmlCannotConvertSpecException(TYPE_ATTR_TAG, ELEMENT_SPEC_TAG);
		}
		
		// A named metadata must be registered or the conversion fails. When the name is absent,
		// the default tree metadata supplies the fields used to parse the expression.
		Object treeMetaDataName = xmlSpecData.getAttributeStringValue(TREE_METADATA_NAME, null);
		IFieldsMetaData metaData = null;
		if (treeMetaDataName != null) {
			IRPTTreeMetaData treeMetaData = RPTTreeElementSpec.getTreeMetaData(treeMetaDataName);
			if ( treeMetaData != null ) {
				metaData = treeMetaData.getFieldsMetaData();
			}
			else {
				throw new RPTCannotConvertSpecException(RPTConfigurationException.createUnknownMetaDataName(treeMetaDataName.toString()));
			}
		}
		else {
			metaData = RPTTreeElementSpec.getDefaultTreeMetaData().getFieldsMetaData();
		}
		
		// A missing expression is parsed as an empty string. An expression that fails to parse
		// fails the conversion.
		BoolExpr expression = null;
		try {
			expression = new ValueBoolExpr(metaData, xmlSpecData.getAttributeStringValue(EXPRESSION_TAG, ""));
		}
		catch (ExprException ex) {
			throw RPTCannotConvertSpecException.createStringCannotBeConverted(stringSpec, ex);
		}
		
		// The name is passed on as read, so a spec parsed without a name keeps a null identifier
		// even though its expression was parsed with the default metadata.
		return new RPTTreeFilterElementSpec(expression, treeMetaDataName);
	}
	
	
	/**
	 * The default spec is tied to the default tree metadata's identifier.
	 */
	public IRPTElementSpec createDefaultSpec() {
		return new RPTTreeFilterElementSpec(RPTTreeElementSpec.getDefaultTreeMetaData().getIdentifier());
	}

}
