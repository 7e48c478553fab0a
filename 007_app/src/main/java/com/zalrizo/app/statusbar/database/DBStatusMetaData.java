/*
 * Describes the database status view type. It links DBStatusViewSpec, the given editor and the
 * string converter to the base status metadata, and registers one view factory for each
 * presentation type. The status bar presentation gets a VDBStatusBarView. The details and system
 * status monitor presentations both get a VDBStatusDetailsView, and each view is given the
 * presentation type it was created for.
 */
package com.zalrizo.app.statusbar.database;

import com.zalrizo.view.statusbar.BaseStatusMetaData;
import com.zalrizo.view.statusbar.IStatusViewSpecEditor;
import com.zalrizo.view.statusbar.IStatusViewSpecToStringConverter;
import com.zalrizo.view.statusbar.IUpDownStatusViewMetaData;
import com.zalrizo.view.statusbar.PresentationType;

public class DBStatusMetaData extends BaseStatusMetaData implements IUpDownStatusViewMetaData<DBStatusViewSpec>
{
    @Override
    public Class<DBStatusViewSpec> getViewSpecClass()
    {
        // The constructor passes DBStatusViewSpec.class to the base class, so this unchecked cast
        // only narrows the declared return type.
        return (Class<DBStatusViewSpec>) super.getViewSpecClass();
    }

    public DBStatusMetaData(IStatusViewSpecEditor editor, IStatusViewSpecToStringConverter converter)
    {
        super(editor, converter, DBStatusViewSpec.class);
        factories_.put(PresentationType.StatusBarType, new AbstractStatusViewFactory()
                {
                    @Override
                    protected VDBStatusBarView createStatusView()
                    {
                        VDBStatusBarView view = new VDBStatusBarView();
                        view.setPresentationType(PresentationType.StatusBarType);
                        return view;
                    }
                });
        factories_.put(PresentationType.DetailsType, new AbstractStatusViewFactory()
                {
                    @Override
                    protected VDBStatusDetailsView createStatusView()
                    {
                        VDBStatusDetailsView view = new VDBStatusDetailsView();
                        view.setPresentationType(PresentationType.DetailsType);
                        return view;
                    }
                });
        // The system status monitor reuses the details view; only the presentation type set on it
        // differs.
        factories_.put(PresentationType.SystemStatusMonitor, new AbstractStatusViewFactory()
        {
            @Override
            protected VDBStatusDetailsView createStatusView()
            {
                VDBStatusDetailsView view = new VDBStatusDetailsView();
                view.setPresentationType(PresentationType.SystemStatusMonitor);
                return view;
            }
        });
    }
}
