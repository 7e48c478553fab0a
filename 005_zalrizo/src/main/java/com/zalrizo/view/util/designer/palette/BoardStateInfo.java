/*
 * Holds one board's named interaction state: the current BoardState, which starts as
 * ReadyToSelectComponent, and the object currently being carried.
 */
package com.zalrizo.view.util.designer.palette;

class BoardStateInfo {

	private VBoard.BoardState boardState = VBoard.BoardState.ReadyToSelectComponent;

	private VBoard.IBoardCarriedObject carriedObject;

	private String name;

	BoardStateInfo(final String name) {
		this.name = name;
	}

	VBoard.BoardState getBoardState() {
		return boardState;
	}

	VBoard.IBoardCarriedObject getCarriedObject() {
		return carriedObject;
	}

	void setBoardState(final VBoard.BoardState boardState) {
		this.boardState = boardState;
	}

	void setCarriedObject(final VBoard.IBoardCarriedObject carriedObject) {
		// The previous carried object is uninitialized before being replaced, if it is still
		// initialized. Passing the same object again also uninitializes it.
		if (this.carriedObject != null && this.carriedObject.isIsnitialized()) {
			this.carriedObject.unInitialize();
		}
		this.carriedObject = carriedObject;
	}

    final String getName() {
        return name;
    }
}
