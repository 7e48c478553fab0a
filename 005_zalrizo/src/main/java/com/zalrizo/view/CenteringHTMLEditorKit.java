package com.zalrizo.view;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * The class to extend standart {@link javax.swing.text.html.HTMLEditorKit} with additional functionality
 * like view centering.
 *
 */
public class CenteringHTMLEditorKit extends HTMLEditorKit {
	private static final long serialVersionUID = 1L;
	
	private int alignment;
	/**
	 * Static, so it is shared by every kit. Setting it on any factory affects factories created
	 * later by all kits.
	 */
	private static boolean wrappingEnabled = true;
	
	public CenteringHTMLEditorKit() {
		this(1);
	}
	
	/**
	 * Constructs the class with the given alignment set for the root view
	 * 
	 * @param alignment -- alignment of root view
	 */
	public CenteringHTMLEditorKit(int alignment) {
		super();
		this.alignment = alignment;
	}
	
	/**
	 * Returns an HTMLFactory object that can be subclassed to vend different views.
	 * 
	 * @return view factory attached to document
	 */
	@Override
	public ViewFactory getViewFactory() {
		// A fresh factory is made on each call, seeded from the shared static flag.
		HTMLFactory factory = new HTMLFactory(alignment);
		factory.setWrappingEnabled(wrappingEnabled);
		return factory;
	}

	static class HTMLFactory extends HTMLEditorKit.HTMLFactory implements VWrappingTable.IWrappingFactory {
		private int alignment;
		HTMLFactory(int alignment) {
			this.alignment = alignment;
		}
		private boolean wrappingEnabled = true;
		/**
		 * Creates a centered block view for the root HTML element and a resource
		 * loader image view for images with an absolute source path; otherwise
		 * delegates to the superclass.
		 * 
		 * @param elem Element for which to create a view
		 * @return created view
		 */
		@Override
		public View create(Element elem) {
			AttributeSet attrs = elem.getAttributes();
			Object elementName =
				attrs.getAttribute(AbstractDocument.ElementNameAttribute);
			// Elements that carry an ElementNameAttribute skip the tag lookup and go to the
			// superclass.
			Object o = (elementName != null) ?
				   null : attrs.getAttribute(StyleConstants.NameAttribute);
			if (o instanceof HTML.Tag) {
				HTML.Tag kind = (HTML.Tag) o;
				if(kind == HTML.Tag.HTML) {
					return new VWrappingTable.CenteredBlockView(elem, alignment);
				}
				else if(kind == HTML.Tag.IMG) {
					String src = (String) elem.getAttributes().getAttribute(HTML.Attribute.SRC);
					try {
						// If the path check throws, the error is logged and the image falls
						// through to the superclass view.
						if(ResourceLoader.isAbsolutePath(src)) {
							return new ResourceLoaderImageView(elem);
						}
					} catch (ResourceLoaderException e) {
						GlobalSystem.getLogFacility().error().write(e);
					}
				}
			}
			return super.create(elem);
		}
		
		@Override
		public boolean isWrappingEnabled() { return wrappingEnabled; }
		@Override
		public void setWrappingEnabled(boolean enabled) {
			// Also writes the static flag, so the setting outlives this factory.
			wrappingEnabled = enabled;
			CenteringHTMLEditorKit.wrappingEnabled = wrappingEnabled;
		}
	}
}
