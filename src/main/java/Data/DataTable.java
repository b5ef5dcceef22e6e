/*
 * Rows of DataRow values; getValue returns "" when the index is past the last row, and otherwise
 * the row's v lookup for the column.
 */
package Data;

import java.util.ArrayList;

public class DataTable {
    public ArrayList<DataRow> Rows;
    public String tableName;
    public String sql;

    public DataTable() {
        setDefault();
    }

    public void setDefault() {
        tableName = "";
        sql = "";
        Rows = new ArrayList<DataRow>();
    }

    public String getValue(int index, String columnName) {
        String v = "";
        if (Rows.size()>index) {
            DataRow dr = Rows.get(index);
            v = dr.v(columnName);
        }
        return v;
    }
}
