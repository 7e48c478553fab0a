package com.zalrizo.report.view.framework;

import com.zalrizo.report.RPTReportManagerRegistry;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.view.VList;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractListModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Implements the panel that holds a list of report manager names.
 */
public class RPTVManagerListPanel extends JPanel
{
   private static final long serialVersionUID = 1L;
   
   /** ListView displaying report manger names.*/
   private VList managersList;
	
   /** The ListModel for displaying report manger names.*/
   private ManagersListModel managersListModel;
	
	public RPTVManagerListPanel()
   {
		// Runs from the constructor, so overrides of the factory methods run before subclass
		// fields are initialized.
		prepare();
	}
	
	public String getManagerName()
   {
		// Null when nothing is selected.
		return (String)managersList.getSelectedValue();
	}
	
	public void setManagerName( String name )
   {
		managersList.setSelectedValue( name, true );
	}
	
	protected void prepare()
   {
		this.setLayout( new BorderLayout( 5, 5 ) );
		
		// The list is created before the model so the model can be installed on it.
		managersList= createManagersList();
      managersListModel= createManagersListModel();
		managersList.setModel( managersListModel );

      JLabel mgrNameLabel=  new JLabel( "Report Managers:" );
      JScrollPane managersListScrollPane= new JScrollPane( managersList );
				
      this.add( mgrNameLabel, BorderLayout.NORTH ); 
		this.add( managersListScrollPane, BorderLayout.CENTER );
	}

   /**
    * Implementation is responsible for creating list to be used by this
    * panel. 
    * <br/> The list is passed into 
    * {@link #prepare()}, which performs the final steps for panel configuration
    * after creating the list. 
    * @return Concrete implementation must return the list.
    */
   protected VList createManagersList()
   {
      final VList managers= new VList();
      managers.getSelectionModel();
		// Single selection matches getManagerName returning one name.
		managers.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
      return managers;
   }

   /**
    * Implementation is responsible for creating list model to be used by this
    * panel. 
    * <br/> The list is passed into 
    * {@link #prepare()}, which performs the final steps for panel configuration
    * after creating the list. 
    * @return Concrete implementation must return the list model.
    */
   protected ManagersListModel createManagersListModel()
   {
      return new ManagersListModel();
   }

   
   
   /**
	 * This class maintains an ordered list of report manager names.
	 */
	protected static class ManagersListModel extends AbstractListModel
   {
      private static final long serialVersionUID = 1L;
      
      /** ReportManager IDs */
      String[] managerNames_;
      
		public ManagersListModel()
      {
         ArrayList managersList= new ArrayList(10);
         // Names are read once at construction. Managers registered later are not shown, and
         // managers that cannot be accessed are left out.
         String[] managerNames= RPTReportManagerRegistry.getInstance().getRegisteredManagerNames();
         for( int ii= 0; ii < managerNames.length; ii++ )
         {
            if( RPTVUtilityFunctions.canReportManagerBeAccessed(managerNames[ii]) )
               managersList.add( managerNames[ii] );
         }
         managerNames_= new String[managersList.size()];
         managersList.toArray( managerNames_ );
         
         // Sort out the manager names and show in the list
         Arrays.sort( managerNames_ );
		}
      
		//-- ListModel implementation -------------------------------------------------------
		
		public int getSize()
      {
			return managerNames_.length;
		}
		
		public Object getElementAt( int index )
      {
			// index must lie in [0, getSize()).
			return managerNames_[index];
		}
	}

}
