/*
 * A Swing panel that shows one clause as a row of labels and clickable parts. setSpec stores the
 * spec and moves the shared click listener from the old parts to the parts built by createParts.
 * It then clears the panel, has the subclass lay it out again and bolds the spec's active part. A
 * click on a part runs partClicked, which activates that part, writes its name back into the spec
 * and then notifies the activation listener.
 */
package com.zalrizo.view.formateditor.clause;

import com.zalrizo.util.text.SyntaxNode;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public abstract class AbstractClausePresenter<N extends SyntaxNode> extends JPanel implements IClausePresenter<N> {
	private static final long serialVersionUID = 1L;
	
	protected static final String LT = "<";
	protected static final String GT = ">";
	
	protected static final String L_SQ_BRACK = "[";
	protected static final String R_SQ_BRACK = "]";
	
	protected static final String COLON = ":";
	
	protected VClausePresenterPart[] parts_;
	protected ClausePresenterSpec<N> spec_;
	
	private PartClickedActionListener partClickListener;
	
	private IClausePartActivationListener activationListener;
	
	@Override
	public void setSpec(ClausePresenterSpec<N> spec) {
		// This is assigned before createParts runs, because subclasses read the node format from
		// the spec while they build their parts.
		spec_ = spec;
		
		// Detaching from the old parts stops them from calling partClicked after they have been
		// replaced.
		if(parts_ != null)
			for(VClausePresenterPart part: parts_)
				part.removeActionListener(partClickListener);
		parts_ = createParts();
		for(VClausePresenterPart part: parts_)
			part.addActionListener(partClickListener);

		this.removeAll();
		this.rebuildPanel();
		// The spec's active part name must be non-null, because activatePart calls equals on it.
		activatePart(spec_.getActivePartName());
	}

	public AbstractClausePresenter() {
		super();
		
		// Left alignment with no gaps makes the labels and parts read as one continuous line of
		// text.
		this.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		
		partClickListener = new PartClickedActionListener();
	}
	
	@Override
	public ClausePresenterSpec<N> getSpec() {
		return spec_;
	}
	
	@Override
	public Component getEditorComponent() {
		return this;
	}

	@Override
	public IClausePresenterPart[] getParts() {
		return parts_;
	}

	@Override
	public void activatePart(String partName) {
		// Needs setSpec to have run first, since parts_ stays null until then. Only the parts
		// whose name equals partName turn bold; if none match, all of them are plain.
		for(IClausePresenterPart part: getParts())
			part.setActive(partName.equals(part.getPartName()));
		
		spec_.setActivePartName(partName);
		
		// Bold and plain fonts change component sizes, so the layout is redone.
		this.revalidate();
		this.repaint();
	}
	
	@Override
	public void setPartActivationListener(IClausePartActivationListener partActivationListener) {
		this.activationListener = partActivationListener;
	}
	
	@Override
	public void removePartActivationListener() {
		this.activationListener = null;		
	}

	protected abstract void rebuildPanel();
	
	protected abstract VClausePresenterPart[] createParts();
	
	/**
	 * The listener hears only about user clicks, because direct calls to activatePart never notify
	 * it.
	 */
	protected void partClicked(String partName) {
		activatePart(partName);
		
		if(activationListener != null) {
			activationListener.partActivated();
		}
	}
	
	protected PartClickedActionListener getPartListener() {
		return partClickListener;
	}
	
	protected class PartClickedActionListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e) {
			Object o = e.getSource();
			
			// Events from other sources are ignored.
			if(o instanceof VClausePresenterPart) {
				VClausePresenterPart part = (VClausePresenterPart)o;
				partClicked(part.getPartName());
			}
		}
	}

}
