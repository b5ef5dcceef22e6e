/*
 * A result row of DataCell entries, looked up by column name or by position; both lookups return
 * "" and log the row's sql when nothing is found.
 */
package Data;

import android.util.Log;

import java.util.ArrayList;

public class DataRow {
    public String tableName;
    public String sql;
    public ArrayList<DataCell> Cells;

    public DataRow() {
        setDefault();
    }

    public void setDefault() {
        sql = "";
        tableName = "";
        Cells = new ArrayList<DataCell>();
    }

    /**
     * Returns the first cell whose name equals columnName exactly, case included; a missing column
     * and a stored empty value both give "" and both log.
     */
    public String v(String columnName) {
        String sv = "";
        for (int i = 0; i < Cells.size(); i++) {
            DataCell dc = Cells.get(i);
            if (dc.columnName.equals(columnName)) {
                sv = dc.value;
                break;
            }
        }
        if (sv.equals("")) {
            Log.d("aci", "DataRow 中找不到字段 ［" + columnName + "］ sql: " + sql);
        }
        return sv;
    }

    /**
     * Same lookup as v, but escapes angle brackets, e.g. "a<b>" becomes "a&lt;b&gt;".
     */
    public String v2(String columnName) {
        String sv = "";
        for (int i = 0; i < Cells.size(); i++) {
            DataCell dc = Cells.get(i);
            if (dc.columnName.equals(columnName)) {
                sv = dc.value;
                break;
            }
        }
        if (sv.equals("")) {
            Log.d("aci", "DataRow 中找不到字段 ［" + columnName + "］ sql: " + sql);
        } else {
            sv = sv.replace("<", "&lt;").replace(">", "&gt;");
        }
        return sv;
    }

    /**
     * Looks up by position; an index at or past the cell count gives "" and a log line, e.g. index
     * 3 on a three-cell row.
     */
    public String vInt(int iIndex) {
        String sv = "";
        if (Cells.size()>iIndex) {
            DataCell dc = Cells.get(iIndex);
            sv = dc.value;
        } else {
            Log.d("aci", "DataRow vInt["+iIndex+"] 超出字段列个数 sql: "+sql);
        }
        return sv;
    }
}
