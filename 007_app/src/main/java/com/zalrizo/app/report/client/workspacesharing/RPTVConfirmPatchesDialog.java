/*
 * Dialog with OK and Cancel that lists pending workspace patches grouped by resource type and lets
 * the user choose which ones to apply. setPatches rebuilds the table model from a map of resource
 * type to patch names plus a lookup of patches by name. getAcceptedPatches then reads back, for
 * each type, the name lists of the rows left ticked. The model turns each type into a bold title
 * row followed by one row per group of patches that share a link id. Changing the tick of a
 * relation's main patch copies the change to every row with the same relation id.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.view.VAbstractOKCancelContainerDialog;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VWrappingTable;
import com.zalrizo.view.ViewSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

public class RPTVConfirmPatchesDialog extends VAbstractOKCancelContainerDialog{



	private static final long serialVersionUID = 1L;

	@Override
	protected Component createContentComponent() {

		return new PatchPanel();
	}

	public RPTVConfirmPatchesDialog(Window parent)  {


		super(parent, ViewSystem.createWindowTitle("Apply Workspace Updates"), true);


	}
	/**
	 * Replaces the content panel's model, which resets all ticks; the content component must be
	 * the PatchPanel made by createContentComponent.
	 */
	void setPatches(Map<String, List<String>> patches,Map<String, RPTWorkspacePatch<?, ?>> patchesByNames){
		((PatchPanel)getContentComponent()).setPatches(patches, patchesByNames);
	}
	
	/**
	 * Maps each resource type to a list of patch-name lists, with one inner list per ticked row in
	 * table order.
	 */
	Map<String, List<List<String>>> getAcceptedPatches(){

		return ((PatchPanel)getContentComponent()).getAcceptedPatches();
	}

	
	/**
	 * Renderer for the Apply column. Patch rows, whose value is a Boolean, get a centered checkbox
	 * that is enabled only when the cell is editable. Title rows, whose value is null, get this
	 * empty panel with a light gray background unless the row is selected.
	 */
	static class IgnorePatchRenderer extends JPanel implements TableCellRenderer {
		
		private static final long serialVersionUID = 1L;
		private static final Border cellBorder = new EmptyBorder(1, 1, 1, 1);

        private BooleanRenderer checkBoxRenderer;

        public IgnorePatchRenderer() {
            checkBoxRenderer = new BooleanRenderer();
            setLayout(new BorderLayout());
        }

        public Component getTableCellRendererComponent(JTable table, 
                      Object value, boolean isSelected, boolean hasFocus, 
                      int row, int column) {
            if (value != null) {
                
                


                // Delegate to the checkbox renderer and set border
                JComponent c = (JComponent) checkBoxRenderer.getTableCellRendererComponent(
                    table,value, isSelected, hasFocus, row, column);
                // A disabled box shows a mandatory patch, or a dependent patch of a relation,
                // which the user cannot change directly.
                c.setEnabled(table.isCellEditable(row, column));
                c.setBorder(cellBorder);
                return c;
            } else {
            	if(isSelected){
            		setBackground(table.getSelectionBackground());
            	}else{
            		setBackground(new Color(240,240,240));
            	}
            	setEnabled(table.isCellEditable(row, column));
                // Show nothing
                return this;
            }
        }
	}/**
	 * Renderer for checkboxes.
	 */
	private static class BooleanRenderer extends JCheckBox implements TableCellRenderer {
		
		private static final long serialVersionUID = 1L;
		private static final Border cellBorder = new EmptyBorder(1, 1, 1, 1);

        public BooleanRenderer() {
            setHorizontalAlignment(SwingConstants.CENTER);
            setBorderPainted(true);
        }

        public Component getTableCellRendererComponent(
               JTable table, Object value, boolean isSelected, 
               boolean hasFocus, int row, int column) {
            if (isSelected) {
                setForeground(table.getSelectionForeground());
                super.setBackground(table.getSelectionBackground());
            }
            else {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }
            // A null value shows an unticked box instead of failing on unboxing.
            setSelected((value != null && ((Boolean) value).booleanValue()));
            if (hasFocus) {
                setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
            }else{
            	setBorder(cellBorder);
            }
            return this;
        }
	}
	/**
	 * Renderer for the resource column. Patch rows show HTML details of the first patch in the
	 * row's group, and title rows show their text in bold.
	 */
	static class PatchTableRenderer extends VWrappingTable.WrappingTableCellRenderer{
		private static final long serialVersionUID = 1L;
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			if(value instanceof PatchTableModel.PatchCell){
				// Only the first patch of a linked group is described; after this replacement the
				// value is a String, so the TypeTitle branch below is reached only for title rows.
				value= RPTPatchDetailsProvider.getInstance().getHTMLPatchDetails(((PatchTableModel.PatchCell)value).getPatch().get(0));

			}
			JTextComponent r=(JTextComponent)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			if(value instanceof PatchTableModel.TypeTitle){
				r.setText(((PatchTableModel.TypeTitle)value).getText());
				r.setFont(r.getFont().deriveFont(Font.BOLD));
				if(!isSelected)
				r.setBackground(new Color(240, 240, 240));
				// Titles get a 5-pixel left inset and patch rows get 20, which indents the patches
				// under their type.
				r.setBorder(new EmptyBorder(2, 5, 2, 0));
			}else{
				r.setBorder(new EmptyBorder(2, 20, 2, 0));
			}
			return r;
		}
		
	}
	
	/**
	 * Holds the table inside a scroll pane that scrolls only vertically. The model starts empty
	 * and is replaced by setPatches.
	 */
	static class PatchPanel  extends JPanel{
		private static final long serialVersionUID = 1L;
		private VTable table;
		private PatchTableModel model;
		
		
		PatchPanel(){
			
			prepare();
		}

		void setPatches(Map<String, List<String>> patches,Map<String, RPTWorkspacePatch<?, ?>> patchesByNames){
			// Setting a new model on a JTable recreates its columns by default, so
			// configureColumns has to run again to restore the custom renderers and the width.
			model=new PatchTableModel(patches, patchesByNames);
			configureColumns();
		}
		Map<String, List<List<String>>> getAcceptedPatches(){
			
			return model.getAcceptedPatches();
		}
		
		protected void prepare(){


			model= new PatchTableModel(new HashMap<String, List<String>>(), new HashMap<String, RPTWorkspacePatch<?,?>>());
			
			table= new VWrappingTable (){
				private static final long serialVersionUID = 1L;

				@Override
				protected String getToolTipText(int rowIndex, int columnIndex) {


					// Tooltips are switched off for every cell.
					return null;
				}
			}
			;
			table.setBackground(Color.WHITE);
			table.setShowGrid(false);
			table.setIntercellSpacing(new Dimension(0,0));
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.addMouseListener(new MouseAdapter() {
				/**
				 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
				 */
				@Override
				public void mouseClicked(MouseEvent e) {
					int row = table.rowAtPoint(e.getPoint());
					int col = table.columnAtPoint(e.getPoint());

					// Clicking the text of a row toggles that row's Apply box, but only where the
					// box is editable, so title rows and mandatory rows ignore the click.
					if (col == PatchTableModel.RESOURCE_COLUMN&&table.isCellEditable(row, PatchTableModel.APPLY_COLUMN)) {
						Boolean b = (Boolean) table.getValueAt(row, PatchTableModel.APPLY_COLUMN);
						if (b == null)
							b = Boolean.FALSE;

						// Goes through the table's setValueAt, so relation propagation in the
						// model works just as it does for a checkbox click.
						table.setValueAt(!b, row, PatchTableModel.APPLY_COLUMN);
					}
				}

			});
			table.setModel(model);
			((VSortedTable)table).setSortingEnabled(false);
			configureColumns();
			


			JScrollPane scrollPane = new JScrollPane(table,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			scrollPane.getViewport().setBackground(Color.WHITE);
			setLayout(new BorderLayout());
			add(scrollPane, BorderLayout.CENTER);

		}
		private void configureColumns() {
			table.setModel(model);

			table.getColumn(PatchTableModel.COLUMN_NAMES[0]).setCellRenderer(new PatchTableRenderer());

			table.getColumn(PatchTableModel.COLUMN_NAMES[1]).setCellRenderer(new IgnorePatchRenderer());
			TableColumn col= table.getColumn(PatchTableModel.COLUMN_NAMES[1]);

			int w= col.getPreferredWidth();
			// The Apply column is fixed at 125% of its preferred width, with the fraction
			// truncated; for example, 80 becomes 80 + 20 = 100. Width, minimum and maximum are
			// equal, so the column cannot be resized.
			w=w+ (int)((float)w*0.25f);

			col.setWidth(w);
			col.setMinWidth(w);
			col.setMaxWidth(w);
		}
		
		
		
		
		
	}
	/**
	 * Rows are a flat array of cells, title cells and patch-group cells, with a parallel ignored
	 * array. ignored is null for title rows and a Boolean for patch rows, and that null is what
	 * makes the Apply column blank and read-only on titles.
	 */
	static class PatchTableModel extends AbstractTableModel{
		private static final long serialVersionUID = 1L;
		static final String[] COLUMN_NAMES=new String[]{"Updated resources",  "Apply"};
		private static final int RESOURCE_COLUMN=0;
		private static final int APPLY_COLUMN=1;
		private ICell[] cells;
		private Boolean[] ignored;
		private interface ICell{
			String getText();
		}
		static class TypeTitle implements ICell{
			private TypeTitle(String name) {


				text=name;
			}
			private String text;
			public String getText() {

				return text;
			}

		}
		static class PatchCell implements ICell{

			private List<RPTWorkspacePatch<?, ?>>patches;
			private List<String> patchNames;


			private PatchCell(List<RPTWorkspacePatch<?, ?>> patch,List<String>patchNames,String rscType ) {

				this.patches=patch;
				this.patchNames=patchNames;
				resourceType=rscType;

			}


			/**
			 * Gives the first patch's content id, then a location for view-spec patches, then " |
			 * " followed by every patch name run together with no separator. For example, content
			 * id Sales at location in 'Main' with names a and b gives Sales - in 'Main' | ab.
			 */
			public String getText(){
				
				String path= getPathDescription()	;
				StringBuilder n=new StringBuilder(" | ");
				for (String pat : patchNames) {

					n.append((pat));
				}
				return  patches.get(0).getContentId().toString()+(path!=null?(" - "+path):"")+n;
			}

			
			
			List<RPTWorkspacePatch<?, ?>>getPatch(){
				return patches;
			}

			List<String> getPatchName() {
				return patchNames;
				
			}
			private String resourceType;


			String getContentResourceType(){
				return resourceType;
			}
			private String getPathDescription() {

				// Only view-spec patches name a location, taken from the element id of the first
				// path entry; other patches return null and the location is left out of the text.
				if(IRPTViewSpec.class.equals(patches.get(0).getContentClass())){
					return "in '"+patches.get(0).getPath().get(0).getElementId()+"'";
				}
				return null;
				
			}
		}
		/**
		 * Walks the rows in order and skips titles and unticked rows. Ticked rows of the same
		 * resource type collect into one list, and types with no ticked row are absent from the
		 * map.
		 */
		Map<String, List<List<String>>> getAcceptedPatches() {

			Map<String, List<List<String>>> resMap= new HashMap<String, List<List<String>>>();
			for (int i=0;i<cells.length;i++) {
				ICell cell = cells[i];
				// The instanceof test comes first, so the null ignored entry of a title row is
				// never unboxed.
				if(cell instanceof PatchCell && !ignored[i] ){
					String res=((PatchCell)cell).getContentResourceType();
					List<List<String> >l=resMap.get(res);
					if(l==null){
						l=new ArrayList<List<String>>();
						resMap.put(res, l);
					}
					l.add(((PatchCell)cell).getPatchName());
				}
			}
			return resMap;
		}

		
		
	


			
		/**
		 * Builds rows following the configured order of applying. Types listed there but missing
		 * from the map get no title, and types present in the map but absent from that order are
		 * left out.
		 */
		PatchTableModel(Map<String, List<String>> titlesWithPatches,Map<String, RPTWorkspacePatch<?, ?>> patchesByNames ){



			List<ICell> cellsL= new ArrayList<ICell>();

			for (String res: RPTWorkspaceSharingConfig.getInstance().getOrderOfApplying()) {

				List<String> NamesList=titlesWithPatches.get(res);
				if(NamesList==null){
					continue;
				}	
				cellsL.add(new TypeTitle(RPTWorkspaceSharingConfig.getInstance().getResourceNameByResourceType(res)));
				// Works on a copy, so names can be removed as they are grouped without changing
				// the caller's list.
				List<String> l= new LinkedList<String>(NamesList);
				
				
				// Each pass takes the first remaining name and gathers every later name whose
				// patch has the same non-null link id; the group becomes one row and its names are
				// removed. For example, names a, b and c with link ids x, null and x give the rows
				// [a, c] and [b].
				while (l.size()>0) {
					List<RPTWorkspacePatch<?, ?>> ps=new ArrayList<RPTWorkspacePatch<?,?>>();
					List<String> ns=new ArrayList<String>();
					String name0= l.get(0);
					RPTWorkspacePatch<?, ?> pat0=patchesByNames.get(name0);
					ps.add(pat0);
					ns.add(name0);
					for (int j=1;j<l.size();j++) {
						String nameJ= l.get(j);
						// Every later name must be a key of patchesByNames; a name with no patch
						// throws NullPointerException at the link id check.
						RPTWorkspacePatch<?, ?> patJ=patchesByNames.get(nameJ);
						if(patJ.getLinkId()!=null&&patJ.getLinkId().equals( pat0.getLinkId()) ){
							ps.add(patJ);
							ns.add(l.get(j));
						}
						
					}
					cellsL.add(new PatchCell(ps, ns, res));
					for (String p : ns) {

						l.remove(p);
					}

				}

			}

			cells=cellsL.toArray(new ICell[cellsL.size()]);
			// Patch rows start as not ignored, so every patch begins ticked, while title rows keep
			// null.
			ignored= new Boolean[cells.length];
			for (int i=0; i<ignored.length;i++) {

				if(cells[i]instanceof PatchCell)
					ignored[i]=Boolean.FALSE;
			}

		}


		@Override
		public String getColumnName(int column) {

			return COLUMN_NAMES[column];
		}
		@Override
		public int getColumnCount() {

			return COLUMN_NAMES.length;
		}

		@Override
		public int getRowCount() {

			return cells.length;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {

			if(columnIndex==APPLY_COLUMN)
				return Boolean.class;

			return Object.class;
		}
		/**
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {

			if (columnIndex == RESOURCE_COLUMN) {
				return cells[rowIndex];

			}

			
	
				

				// The Apply column shows the negation of ignored, or null for title rows.
				return ignored[rowIndex]!=null?!ignored[rowIndex]:null;
		}
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Writes to title rows or to the resource column are dropped.
			if (columnIndex == APPLY_COLUMN&&cells[rowIndex]instanceof PatchCell) {
				ignored[rowIndex]=!(Boolean)aValue;	
				fireTableCellUpdated(rowIndex, columnIndex);

				// When the row's first patch is the main patch of a relation, the same value is
				// written to every other row whose first patch has that relation id. Those rows
				// are not editable themselves, so this is the only way their ticks change.
				boolean isMain=((PatchCell)cells[rowIndex]).getPatch().get(0).isMainInRelation();
				String relId=((PatchCell)cells[rowIndex]).getPatch().get(0).getRelationId();;
				if(isMain&&relId!=null){
					for(int i=0;i<getRowCount();i++){

						if((cells[i]instanceof PatchCell)&&relId.equals(((PatchCell)cells[i]).getPatch().get(0).getRelationId())){

							if(i!=rowIndex){
								setValueAt(aValue, i, columnIndex);
							}
						}
					}
				}
			}
		}
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {


			// Editable only in the Apply column and only for patch rows whose first patch is not
			// mandatory and either belongs to no relation or is the main patch of its relation.
			// The && chain keeps patch, which is null on title rows, from being dereferenced.
			RPTWorkspacePatch<?,?> patch=cells[rowIndex]instanceof PatchCell?((PatchCell)cells[rowIndex]).getPatch().get(0):null;
			return columnIndex==APPLY_COLUMN&&(cells[rowIndex]instanceof PatchCell)&&!patch.isMandatory()&&(patch.getRelationId()==null||patch.isMainInRelation());
		}


	}


}
