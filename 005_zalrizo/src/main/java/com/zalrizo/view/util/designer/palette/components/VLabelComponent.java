/*
 * Supplies the palette's "Label" entry: a styled text pane made to act as a static label, with
 * default text "Label". initialize makes the pane non-editable, non-opaque and non-focusable and
 * removes its highlighter. It then installs an editor kit whose view factory builds the usual
 * styled views. Sections are the exception: they get a box view that shifts its stacked children
 * down to the vertical middle of the pane.
 */
package com.zalrizo.view.util.designer.palette.components;

import com.zalrizo.view.util.VNarrowedToolTipTextPane;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BoxView;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class VLabelComponent extends VAbstractPaletteComponent<VNarrowedToolTipTextPane>
{
  public static final String NAME = "Label";

  public VLabelComponent()
  {
    super(NAME);
    putDefaultValue("Text", "Label");
  }

  @Override
  @SuppressWarnings("unchecked")
  public Class<VNarrowedToolTipTextPane> getComponentClass()
  {
    return VNarrowedToolTipTextPane.class;
  }

  @Override
  public String[] getSpecificPropertyNames()
  {
    // These keys are specific to this entry; the ToolTip key is included here but not in the radio
    // button's list.
    return new String[] { "Text", "H Alignment", "Font Name", 
        "Font Size", "Font Style", "Foreground", "ToolTip" };
  }

  @Override
  public void initialize(VNarrowedToolTipTextPane component)
  {
    super.initialize(component);
    component.setEditable(false);
    // With a null highlighter, selected text is never painted as highlighted.
    component.setHighlighter(null);
    component.setOpaque(false);
    component.setFocusable(false);
    
    // Installing a kit gives the pane a new default document from that kit, so any content the
    // pane held before this line is replaced.
    component.setEditorKit(new LabelEditorKit());
  }
  
  private static class LabelEditorKit extends StyledEditorKit
  {
    private static final long serialVersionUID = 1L;

    @Override
    public ViewFactory getViewFactory()
    {
      // The factory holds no state, so a new instance per call behaves the same as a shared one.
      return new StyledViewFactory();
    }
    
    // same views as the default styled factory, except that sections are centered vertically
    private static class StyledViewFactory implements ViewFactory
    {

      @Override
      public View create(Element element)
      {
        // Elements with no name, and names not matched below, fall through to a plain LabelView.
        String kind = element.getName();
        if (kind != null)
        {
          if (kind.equals(AbstractDocument.ContentElementName))
          {
            return new LabelView(element);
          } else if (kind.equals(AbstractDocument.ParagraphElementName))
          {
            return new ParagraphView(element);
          } else if (kind.equals(AbstractDocument.SectionElementName))
          {
            // The section element holds the paragraphs, so centring it along the Y axis centres
            // the whole text block vertically.
            return new VerticallyCenteredBoxView(element, View.Y_AXIS);
          } else if (kind.equals(StyleConstants.ComponentElementName))
          {
            return new ComponentView(element);
          } else if (kind.equals(StyleConstants.IconElementName))
          {
            return new IconView(element);
          }
        }
        return new LabelView(element);
      }
      
    }
  }
  
  private static class VerticallyCenteredBoxView extends BoxView
  {


    public VerticallyCenteredBoxView(Element elem, int axis)
    {
      super(elem, axis);
    }

    @Override
    protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets,
        int[] spans)
    {
      // The superclass stacks the children from the top. The total of their spans is then compared
      // with the space available, and half of what is left is added to every offset. For example,
      // with targetSpan 100 and spans 20 and 30, the leftover is 50 and the shift is 25, so
      // offsets 0 and 20 become 25 and 45. If the children are taller than the target, the shift
      // is negative.
      super.layoutMajorAxis(targetSpan, axis, offsets, spans);
    

      
      int span = 0;
      for (int i : spans)
      {
        span += i;
      }
      int offset = (targetSpan - span)/2; 
      for (int i = 0, ii = offsets.length; i < ii; i++)
      {
        offsets[i] += offset;
      }
      
    }
    
  }


}
