package com.zalrizo.report.tree;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.RPTAbstractElementCreator;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.tree.event.RPTTreeEventContext;
import com.zalrizo.report.tree.targetedtree.RPTTargetedTreeElement;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;

/**
 * Data tree designed for processing client-side (i.e. browser-side)
 * report events and calculations.
 * <p>
 * Fields intended for client-side processing (local fields) are
 * excluded from the preferred source event context of this tree.
 */
public class RPTClientTreeElement extends RPTTargetedTreeElement {

	/** Default element creator. */
	private static IRPTElementCreator defaultElementCreator_ = null;


	/**
	 * Returns default element creator.
	 * 
	 * @param	None.
	 * @return	Element creator.
	 */
	public static IRPTElementCreator getDefaultElementCreator() {
		// Created on the first call and then reused by every later call.
		if (defaultElementCreator_ == null) {
			defaultElementCreator_ = new RPTAbstractElementCreator() {
				/** {@inheritDoc} */
				public Class getElementClass() {
					return RPTClientTreeElement.class;
				}

				/** {@inheritDoc} */
				public Class getElementSpecClass() {
					return RPTClientTreeElementSpec.class;
				}

				/** {@inheritDoc} */
				public IRPTElement createReportElement(IRPTElementSpec spec) throws RPTReportCreationException {
					try {
						// The cast assumes the spec was made for this element type; structure
						// errors are rewrapped so callers handle only the creation exception.
						return new RPTClientTreeElement((RPTClientTreeElementSpec)spec);
					} catch (RPTElementStructureException ex) {
    				throw new RPTReportCreationException(ex);
					}
				}
			};
		}
		return defaultElementCreator_;
	}


	/**
	 * Constructor.
	 * 
	 * @param	spec		Tree specification.
	 * @throws	RPTElementStructureException
	 */
	public RPTClientTreeElement(RPTClientTreeElementSpec spec) throws RPTElementStructureException {
		super(spec);
	}


	/**
	 * Returns specification casted to client tree specification.
	 * 
	 * @param	None.
	 * @return	Client tree specification.
	 */
	public RPTClientTreeElementSpec getClientTreeSpec() {
		// The cast holds because the only constructor takes a client tree spec.
		return (RPTClientTreeElementSpec) spec_;
	}


	/**
	 * Override tree builder creation.
	 * 
	 * @param	None.
	 * @return	Tree builder instance.
	 * @see		RPTTreeElement#createDefaultTreeBuilder()
	 */
	protected IRPTTreeBuilder createDefaultTreeBuilder() {
		return new RPTClientTreeBuilder();
	}

	/**
	 * Override node factory creation to match specified types of nodes.
	 * 
	 * @param	treeSpec	Tree specification.
	 * @return	Node factory instance. 
	 * @see		RPTTreeElement#createNodeFactory(RPTTreeElementSpec)
	 */
	protected IRPTNodeFactory createNodeFactory(RPTTreeElementSpec treeSpec) {
		return new RPTClientTreeNodeFactory();
	}

	/**
	 * Overrides tree creation to create level data instances matching
	 * the specified requirements.
	 * 
	 * @param	treeSpec	Tree specification.
	 * @param	rootNode	Root node.
	 * @return	Tree instance.
	 * @see		RPTTreeElement#createTree(RPTTreeElementSpec, RPTNode)
	 */
	protected RPTTree createTree(RPTTreeElementSpec treeSpec, RPTNode rootNode) {
		return new RPTTree(treeSpec, rootNode) {
			protected RPTTreeLevelData createLevelData(RPTTreeElementSpec treeSpec, int levelIndex) {
				// Each level is linked to the level below it, and the last level gets null.
				// Example: with 3 levels, level 0 links to 1, level 1 to 2, and level 2 to null.
				return new RPTClientTreeLevelData(
					(RPTClientTreeElementSpec)treeSpec,
					levelIndex,
					(levelIndex < treeSpec.getLevelCount() - 1) ? getLevelDataAt(levelIndex + 1) : null);
			}
		};
	}


	/**
	 * Builds the tree event context with one level context per
	 * grouper, each containing the level's fields except local ones.
	 * 
	 * @param	None.
	 * @return	Tree context.
	 * @see		RPTTargetedTreeElement#getPreferredSourceEventContext()
	 */
	public IRPTEventContext getPreferredSourceEventContext() {
		RPTClientTreeElementSpec treeSpec = getClientTreeSpec();
		Object[] grouperIds = treeSpec.getGrouperIds();
		// One context per grouper, in the spec's grouper order.
		IRPTNodeContext[] levelContexts = new IRPTNodeContext[grouperIds.length];
		for (int i = 0; i < grouperIds.length; i++) {
			RPTClientTreeLevelSpec clientLevelSpec = (RPTClientTreeLevelSpec)treeSpec.getLevelSpec(grouperIds[i]);
			IFieldsMetaData fieldsMetaData = treeSpec.getFieldsMetaData(grouperIds[i]);
			// Local fields are removed here. Example: level fields {a, b, c} with local {b} give
			// {a, c}, and the types array below follows that reduced order.
			Object[] fieldIds = UtilityFunctions.excludeFromArray(
				clientLevelSpec.getFieldIdentifiers(),
				clientLevelSpec.getLocalFieldIdentifiers(treeSpec));
			int[] types = new int[fieldIds.length];
			for (int j = 0; j < types.length; j++) {
				// Every remaining identifier is expected to have meta data for this grouper.
				types[j] = fieldsMetaData.getFieldMetaDataById(fieldIds[j]).getType();
			}
			levelContexts[i] = new LevelContext(grouperIds[i], fieldIds, types);
		}
		return new RPTTreeEventContext(levelContexts);
	}


	/**
	 * Node context for a level of the client tree, holding the
	 * level identifier together with field identifiers and types.
	 */
	static class LevelContext extends RPTRecordContext implements IRPTNodeContext {

		/** Level identifier. */
		private Object levelId_;


		/**
		 * Constructor.
		 * 
		 * @param	levelId		Level identifier.
		 * @param	fieldIds	Field identifiers.
		 * @param	fieldTypes	Field types.
		 */
		public LevelContext(Object levelId, Object[] fieldIds, int[] fieldTypes) {
			levelId_ = levelId;
			initialize(fieldIds, fieldTypes);
		}


		/** {@inheritDoc} */
		public Object getLevelIdentifier() {
			return levelId_;
		}
	}
}
