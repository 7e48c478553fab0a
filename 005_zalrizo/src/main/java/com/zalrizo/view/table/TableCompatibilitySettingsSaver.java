/*
 * Registers two handlers that convert between one delimited settings string and separate
 * UserPreferences entries. One handles column order with optional widths, and the other handles
 * sort columns with their directions. Each put splits the string and stores the parts under keys
 * built from the given key. Each get rebuilds a string in the same form from those stored parts.
 * The handlers are added only after the base class has been initialized with the container name.
 */
package com.zalrizo.view.table;

import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.settings.AbstractCompatibilitySettingsSaver;
import com.zalrizo.view.settings.CompatibilitySettingsSaver;

/**
 * The class provides control for applying settings for different table views
 * (orders, widths, etc...).
 * 
 * 
 */
public class TableCompatibilitySettingsSaver extends AbstractCompatibilitySettingsSaver {
    /* (non-Javadoc)
     * @see com.zalrizo.view.settings.AbstractCompatibilitySettingsSaver#initialize(java.lang.String)
     */
    @Override
    public void initialize(String containerName) {
        super.initialize(containerName);
        
        compatibilitySettingsSaver_.addValueHandler("columnSizes", new ColumnSizesHandler());
        compatibilitySettingsSaver_.addValueHandler("sortingOrders", new SortingConditionHandler());
    }    
    
    private static class ColumnSizesHandler implements CompatibilitySettingsSaver.IHandler<Object> {
        public void put(String key, Object value){
            // For example, "name=120" then "id" yields the width 120 stored under
            // Size_history_<key>_width_for_column_name, while "id" has no width and only enters
            // the order list.
            String []sizes = UtilityFunctions.getTokens(value.toString(), "\\\\");
            String []cols = new String[sizes.length];
            for (int index = 0; index < sizes.length; index++){
                // lastIndexOf keeps any earlier '=' as part of the column name.
                int equalPos = sizes[index].lastIndexOf("=");
                if (equalPos >= 0){
                    cols[index] = sizes[index].substring(0, equalPos);
                    // A non-numeric width throws NumberFormatException and stops the whole put.
                    int size = Integer.valueOf(sizes[index].substring(equalPos + "=".length()));
                    String nodeName = key + "_width_for_column_" + cols[index];
                    UserPreferences.getInstance().putInt("Size_history_" + nodeName, size);
                }
                else
                    cols[index] = sizes[index];
            }
            
            // Column names are joined back in their original order, without widths, to form the
            // stored order list.
            String colsList = UtilityFunctions.arrayToString(cols, "\\\\");
            String nodeName = key + "_columnsOrder";
            UserPreferences.getInstance().putString("Location_history_" + nodeName, colsList);
        }

        /* (non-Javadoc)
         * @see com.zalrizo.view.settings.CompatibilitySettingsSaver.IHandler#get(java.lang.String)
         */
        public String get(String key) {
            String nodeName = key + "_columnsOrder";
            String colsList = UserPreferences.getInstance().getString("Location_history_" + nodeName, "");
            String []cols = UtilityFunctions.getTokens(colsList, "\\\\");
            
            StringBuilder temp = new StringBuilder();
            for (int index = 0; index < cols.length; index++){
                temp.append(cols[index].toString());
                String node = key + "_width_for_column_" + cols[index].toString();
                // -1 marks a column with no stored width, so its "=width" part is left out,
                // matching the form put accepts.
                int width = UserPreferences.getInstance().getInt("Size_history_" + node, -1);
                if (width >= 0){
                    temp.append("=" + width);
                }
                
                // The separator goes only between entries, not after the last one.
                if (index < cols.length - 1)
                    temp.append("\\\\");
            }
            return temp.toString();
        }
    }
    
    private static class SortingConditionHandler implements CompatibilitySettingsSaver.IHandler<Object> {
        public void put(String key, Object value){
            String []sortings = UtilityFunctions.getTokens(value.toString(), "\\\\");
            
            String []frqs = new String[sortings.length];
            boolean []orders = new boolean[sortings.length];
            for (int index = 0; index < sortings.length; index++){
                int equalPos = sortings[index].lastIndexOf("=");
                // Every sorting entry must contain '='; without one, substring(0, -1) throws.
                frqs[index] = sortings[index].substring(0, equalPos);
                orders[index] = VSortedTable.getDirectionByDescription(sortings[index].substring(equalPos + "=".length()));
            }

            String nodeName = "Sort_history_" + key;
            String fqnList = nodeName + "_ColumnNames";
            
            // The directions are boxed into a Boolean array stored next to, and parallel with, the
            // column-name array.
            Boolean []temp = new Boolean[orders.length];
            for (int index = 0; index < orders.length; index++){
                temp[index] = new Boolean(orders[index]);
            }
            UserPreferences.getInstance().put(fqnList, frqs);
            nodeName += "_SortingOrders";
            UserPreferences.getInstance().put(nodeName, temp); 
        }

        /* (non-Javadoc)
         * @see com.zalrizo.view.settings.CompatibilitySettingsSaver.IHandler#get(java.lang.String)
         */
        public String get(String key) {
            String nodeName = "Sort_history_" + key;
            String fqnList = nodeName + "_ColumnNames";
            // The casts expect the stored values to be a String array and a Boolean array.
            String []frqs = (String[]) UserPreferences.getInstance().get(fqnList);
            nodeName += "_SortingOrders";
            Boolean []orders =
                (Boolean[]) UserPreferences.getInstance().get(nodeName);
            
            StringBuilder temp = new StringBuilder();
            // A missing array or a length mismatch counts as no stored sorting and returns null
            // rather than a partial string.
            if (frqs != null && orders != null && frqs.length == orders.length){
                for (int index = 0; index < orders.length; index++){
                    temp.append(frqs[index]);
                    temp.append("=");
                    temp.append(VSortedTable.getDirectionDescription(orders[index].booleanValue()));
                    
                    if (index < orders.length - 1)
                        temp.append("\\\\");
                }
                return temp.toString();
            }
            else return null;
        }
    }    
}
