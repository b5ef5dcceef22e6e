/*
 * Registers table layouts in a metadata table named sys_table_record and creates the tables
 * themselves through myDataConn. Columns are collected with addItem into parallel lists, where
 * index i describes the same column in each list. createTable then builds the table and stores one
 * metadata row holding each list joined by AciCvt.Array_to_Str. createDefaultTable creates that
 * metadata table when it is missing, and createTable's select, insert and update rely on it.
 * setDefault empties the lists so one instance can describe another table.
 */
package CreateTools;

import Aci.AciCvt;

import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

import my.myDataConn;

public class myCreateDataBase {
    public myDataConn myDC;
    public String sTableName;
    public String sTableMDB;
    /**
     * The column lists are parallel: addItem appends to six of them together, so their sizes stay
     * equal; arrColumeID is never filled here.
     */
    public ArrayList<String> arrColumeLength;
    public ArrayList<String> arrColume;
    public ArrayList<String> arrColumeRemark;
    public ArrayList<String> arrColumeType;
    public ArrayList<String> arrColumeUse;
    public ArrayList<String> arrColumeID;

    public ArrayList<String> arrColumeVar;
    public String sTableRemark;

    public myCreateDataBase(myDataConn mydc) {
        myDC = mydc;
        setDefault();
    }
    
    /**
     * Replaces every list with a new empty one, so columns added for an earlier table are dropped
     * before the next table is described.
     */
    public void setDefault() {
        arrColume = new ArrayList<String>();
        arrColumeType = new ArrayList<String>();
        arrColumeLength = new ArrayList<String>();
        arrColumeRemark = new ArrayList<String>();
        arrColumeVar = new ArrayList<String>();
        arrColumeUse = new ArrayList<String>();
        arrColumeID= new ArrayList<String>();
    }

    /**
     * Returns at once when sys_table_record already exists, so repeated calls never recreate it;
     * the names and types below pair up by position.
     */
    public static void createDefaultTable(myDataConn mydc) {
        Log.d("aci", "--------- " + mydc.isTableExist("sys_table_record"));
        if (mydc.isTableExist("sys_table_record")) return;
        ArrayList<String> arrName = new ArrayList<String>();
        arrName.add("table_name");
        arrName.add("table_colume");
        arrName.add("table_remark");
        arrName.add("table_mdb");
        arrName.add("table_colume_type");
        arrName.add("table_colume_length");
        arrName.add("table_colume_var");
        arrName.add("table_colume_use");
        arrName.add("table_colume_remark");
        arrName.add("table_colume_id");

        ArrayList<String> arrValue = new ArrayList<String>();
        arrValue.add("varchar");
        arrValue.add("text");
        arrValue.add("varchar");
        arrValue.add("varchar");
        arrValue.add("text");
        arrValue.add("text");
        arrValue.add("text");
        arrValue.add("text");
        arrValue.add("text");
        arrValue.add("text");
        mydc.createTable("sys_table_record", arrName, arrValue, true);

    }

    /**
     * Fills in a length from the type code: codes 0 and 3 get "4", any other code gets "255", and
     * the variable and use entries are left empty.
     */
    public void addItem(String sName, String sType, String sRemark) {
        String iLen = "255";
        switch (myDataConn.getIntType(sType)) {
            case 0:
            case 3: iLen = "4"; break;
        }
        addItem(sName, sType, iLen, sRemark, "", "");
    }

    public void addItem(String sName, String sType, String sLen,
            String sRemark, String sVar, String sUse) {
        arrColume.add(sName);
        arrColumeType.add(sType);
        arrColumeLength.add(sLen);
        arrColumeRemark.add(sRemark);
        arrColumeVar.add(sVar);
        arrColumeUse.add(sUse);
    }

    /**
     * Creates sTN from the current column lists, then writes its metadata row; the lists are not
     * cleared afterwards, so call setDefault before describing another table.
     */
    public void createTable(String sTN, String sRemark) {
        myDC.createTable(sTN, arrColume, arrColumeType, true);
        ArrayList<String> arrName = new ArrayList<String>();
        arrName.add("table_name");
        arrName.add("table_colume");
        arrName.add("table_remark");
        arrName.add("table_mdb");
        arrName.add("table_colume_type");
        arrName.add("table_colume_length");
        arrName.add("table_colume_var");
        arrName.add("table_colume_use");
        arrName.add("table_colume_remark");
        arrName.add("table_colume_id");

        ArrayList<String> arrValue = new ArrayList<String>();
        arrValue.add(sTN);                                          //table_name
        arrValue.add(AciCvt.Array_to_Str(arrColume));               //table_colume
        arrValue.add(sRemark);                                      //table_remark
        arrValue.add("");                                           //table_mdb
        // Type names are stored lower-cased with the default locale, so "VARCHAR" is recorded as
        // "varchar".
        arrValue.add(AciCvt.Array_to_Str(arrColumeType).toLowerCase(Locale.getDefault()));          //table_colume_type
        arrValue.add(AciCvt.Array_to_Str(arrColumeLength));         //table_colume_length
        arrValue.add(AciCvt.Array_to_Str(arrColumeVar));            //table_colume_var
        arrValue.add(AciCvt.Array_to_Str(arrColumeUse));            //table_colume_use
        arrValue.add(AciCvt.Array_to_Str(arrColumeRemark));         //table_colume_remark
        arrValue.add("");                                           //table_colume_id
        // escape quotes so the name can't break out of the SQL literal
        String sTNEsc = sTN.replace("'", "''");
        String sql = "select id from sys_table_record where table_name='"
                + sTNEsc + "'";
        String sid = myDC.sqlReturnString(sql);
        // An empty id means there is no metadata row for this name yet, so one is inserted;
        // otherwise the row with that name is updated, so re-creating a table replaces its record
        // instead of adding a second one.
        if (sid.length()==0) {
            myDC.sqlInsert("sys_table_record", arrName, arrValue);
        } else {
            myDC.sqlUpdate("sys_table_record", arrName, arrValue, "table_name='" + sTNEsc + "'");
        }
    }
}
