/*
 * One named value in a DataRow, matched by exact column name.
 */
package Data;

public class DataCell {
    public String columnName;
    public String value;
    public DataCell() { setDefault(); }

    public void setDefault(){}
}
