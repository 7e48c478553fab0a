package com.zalrizo.view.table.pivot;

import com.zalrizo.util.template.ITemplate;

/**
 * Presents a FieldSortingInfo as an ITemplate of type TYPE.
 */
public class FieldSortingInfoTemplate
implements ITemplate {
	/**
	 * Contains the type of this template.
	 */
	public static final String TYPE = "Pivot Sorting Info";

	/**
	 * Contains identifier of this object that is used by client to reference this object.
	 */
	private Object identifier;

	/**
	 * This member variable contains a description of sorting of a pivot field.
	 */
	private FieldSortingInfo sortingInfo;

	// --- CONSTRUCTORS ---
	/**
	 * This constructor is used to create FieldSortingInfoTemplate object that is not
	 * initially associated with an identifier. An identifier can be assigned to the
	 * template later.
	 */
	public FieldSortingInfoTemplate (FieldSortingInfo sortingInfo) {

		// The empty string serves as the identifier until setIdentifier is called.
		this(sortingInfo, "");
	}

	/**
	 * This constructor creates the template associated with the given identifier.
	 */
	public FieldSortingInfoTemplate (FieldSortingInfo sortingInfo, Object sortingInfoIdentifier) {

		super();

		this.sortingInfo = sortingInfo;

		this.identifier = sortingInfoIdentifier;
	}

	// -- ACCESSORS --

	public FieldSortingInfo getSortingInfo () {
		return this.sortingInfo;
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

		// Every instance reports the same TYPE, whatever its sorting info.
		return TYPE;
	}
}
