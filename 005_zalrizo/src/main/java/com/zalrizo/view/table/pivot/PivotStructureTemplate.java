package com.zalrizo.view.table.pivot;

import com.zalrizo.util.template.ITemplate;

/**
 * Presents a PivotStructure as an ITemplate of type TYPE.
 */
public class PivotStructureTemplate
implements ITemplate {

	/**
	 * Contains the type of this template.
	 */
	public static final String TYPE = "Pivot Structure";

	/**
	 * Contains identifier of this object that is used by client to reference this object.
	 */
	private Object identifier;

	/**
	 * This member variable contains the structure of a pivot table.
	 */
	private PivotStructure structure;

	// --- CONSTRUCTORS ---
	/**
	 * This constructor is used to create PivotStructureTemplate object that is not
	 * initially associated with an identifier. An identifier can be assigned to the
	 * template later.
	 */
	public PivotStructureTemplate (PivotStructure structure) {

		// The empty string serves as the identifier until setIdentifier is called.
		this(structure, "");
	}

	/**
	 * This constructor creates the template associated with the given identifier.
	 */
	public PivotStructureTemplate (PivotStructure structure, Object structureIdentifier) {

		super();

		this.structure = structure;

		this.identifier = structureIdentifier;
	}

	// -- ACCESSORS --

	public PivotStructure getStructure () {
		return this.structure;
	}

	// ----- IMPLEMENTATION OF THE "ITemplate" INTERFACE -----

	/**
	 * Implements ITemplate.getIdentifier() method.
	 */
	@Override
	public Object getIdentifier () {

		return this.identifier;
	}

	/**
	 * Implements ITemplate.setIdentifier() method.
	 */
	@Override
	public void setIdentifier (Object identifier) {

		this.identifier = identifier;
	}

	/**
	 * Implements ITemplate.getType() method.
	 */
	@Override
	public Object getType () {

		// Every instance reports the same TYPE, whatever its structure.
		return TYPE;
	}
}
