/*
 * Builds SQL text for insert, update and create table statements by concatenating column names and
 * values. Each column spec is either a bare name or "name,type", where the type code decides how
 * the value is written, and values are matched to names by list index. Unless told otherwise, each
 * builder first adds any absent bookkeeping columns (serverid, user_key_add, time_create,
 * time_edit), which also adds entries to the caller's value or column lists.
 */
package Aci;

import java.util.ArrayList;

public class AciSql {
    private static String escapeLiteral(String value){
        // Doubles each single quote, e.g. O'k becomes O''k; a null value becomes the text null.
        return String.valueOf(value).replace("'", "''");
    }

    //生成insert语句
    public static String insertSql(String table,ArrayList<String> arrList,ArrayList<String> arrValue){
        return insertSql(table,arrList,arrValue,true);
    }

    public static String insertSql(String table,ArrayList<String> arrList,ArrayList<String> arrValue,Boolean isDefault){
        String sList = "";
        String sValue = "";

        ArrayList<String> arrName = new ArrayList<String>();
        ArrayList<String> arrType = new ArrayList<String>();

        for (int i=0;i<arrList.size();i++){
            String list  = arrList.get(i);
            // A spec with exactly one comma, e.g. "age,0", yields name age and type 0; a spec
            // without a comma gets the empty type, which is written as a quoted string.
            String[] arr = list.split(",");
            String type = "";
            if (arr.length == 2){
                list = arr[0];
                type = arr[1];
            }
            arrName.add(list);
            arrType.add(type);
        }

        if (isDefault){
            // Appends the missing default columns to the local name and type lists and to the
            // caller's arrValue, so all three stay aligned by index; arrValue must already hold
            // one value per given spec.
            AciSql.addSqlDefault(arrName, arrType, arrValue, true);
        }

        for (int i=0;i<arrName.size();i++){
            String list  = arrName.get(i);
            String type = arrType.get(i);
            String value = arrValue.get(i);
            String[] arr = list.split(",");
            if (arr.length == 2){
                list = arr[0];
                type = arr[1];
            }
            if (i != 0){
                sList += ",";
                sValue += ",";
            }
            sList += list;
            //0:实际内容 1:'广州市' 2:o_pid='广州市' 3:caption=0--------------- 4:where ---------------------- 5 时间形式
            if (type.equals("0")){
                sValue += value;
            }else if(type.equals("3")) {
                sValue += value;
            }else if(type.equals("5")) {
                String stime = AciCvt.ToTimeFull(value);
                if (stime == null){
                    sValue += "''";
                }else{
                    sValue += "'" + stime + "'";
                }
            }else{
                sValue += "'" + escapeLiteral(value) + "'";
            }
        }
        String sql = "insert into " + table + "(" + sList + ") values(" + sValue + ")";
        return sql;
    }

    public static String updateSql(String table,ArrayList<String> arrList,ArrayList<String> arrValue,String where){
        return updateSql(table,arrList,arrValue,where,true);
    }

    public static String updateSql(String table,ArrayList<String> arrList,ArrayList<String> arrValue,String where,Boolean isDefault){
        String sItem = "";
        String sWhere = "";
        // An empty where string yields no where clause, so the statement applies to every row.
        if (where.length() != 0){
            sWhere = " where " + where;
        }

        ArrayList<String> arrName = new ArrayList<String>();
        ArrayList<String> arrType = new ArrayList<String>();
        for (int i=0;i<arrList.size();i++){
            String list  = arrList.get(i);
            String[] arr = list.split(",");
            String type = "";
            if (arr.length == 2){
                list = arr[0];
                type = arr[1];
            }
            arrName.add(list);
            arrType.add(type);
        }

        if (isDefault){
            AciSql.addSqlDefault(arrName, arrType, arrValue, false);
        }

        for (int i=0;i<arrName.size();i++){
            String list  = arrName.get(i);
            String type = arrType.get(i);
            String value = arrValue.get(i);
            if (i != 0){
                sItem += ",";
            }
            sItem += list;
            //0:实际内容 1:'广州市' 2:o_pid='广州市' 3:caption=0--------------- 4:where ---------------------- 5:时间形式
            if (type.equals("0")){
                sItem += "=" + value;
            }else if(type.equals("3")) {
                sItem += "=" + value;
            }else if(type.equals("2")) {
                sItem += value;
            }else if(type.equals("5")) {
                sItem += "=";
                String stime = AciCvt.ToTimeFull(value);
                if (stime == null){
                    sItem += "''";
                }else{
                    sItem += "'" + stime + "'";
                }
            }else{
                sItem += "='" + escapeLiteral(value) + "'";
            }
        }
        String sql = "update " + table + " set " + sItem + sWhere;
        return sql;
    }

    public static void addSqlDefault(ArrayList<String> arrName,ArrayList<String> arrType,ArrayList<String> arrValue,Boolean isInsert){
        // Inserts get serverid and user_key_add as empty strings and time_create as the current
        // time; inserts and updates both get time_edit as the current time. A column is added only
        // when its exact name is absent.
        if (isInsert){
            if (arrName.indexOf("serverid") == -1){
                arrName.add("serverid");
                arrType.add("");
                arrValue.add("");
            }

            if (arrName.indexOf("user_key_add") == -1){
                arrName.add("user_key_add");
                arrType.add("");
                arrValue.add("");
            }
            if (arrName.indexOf("time_create") == -1){
                arrName.add("time_create");
                arrType.add("");
                arrValue.add(AciDate.getNowTimeFull());
            }
        }
        if (arrName.indexOf("time_edit") == -1){
            arrName.add("time_edit");
            arrType.add("");
            arrValue.add(AciDate.getNowTimeFull());
        }
    }

    public static String createTableSql(String table,ArrayList<String> arrList,ArrayList<String> arrValue){
        return createTableSql(table,arrList,arrValue,true);
    }

    public static String createTableSql(String table,ArrayList<String> arrList,ArrayList<String> arrValue,Boolean isDefault){
        String sItem = "";

        if (isDefault){
            // Unlike insert and update, this edits the caller's arrList and arrValue directly;
            // here arrValue holds column types.
            addSqlDefaultCreate(arrList, arrValue);
        }

        for (int i=0;i<arrList.size();i++){
            String list  = arrList.get(i);
            String value = arrValue.get(i);
            if (i != 0){
                sItem += ",";
            }
            sItem += list + " " + value;
        }
        String sql = "CREATE TABLE " + table + "(" + sItem + ")";
        return sql;
    }

    public static void addSqlDefaultCreate(ArrayList<String> arrList,ArrayList<String> arrValue){
        // Each missing column is inserted at index 0, checked in reverse order, so the table
        // starts with id, serverid, time_create, time_edit, user_key_add; e.g. [name] with
        // [varchar] gives CREATE TABLE t(id integer primary key,serverid int,time_create
        // time,time_edit time,user_key_add varchar,name varchar).
        if (arrList.indexOf("user_key_add") == -1){
            arrList.add(0, "user_key_add");
            arrValue.add(0,"varchar");
        }
        if (arrList.indexOf("time_edit") == -1){
            arrList.add(0, "time_edit");
            arrValue.add(0,"time");
        }
        if (arrList.indexOf("time_create") == -1){
            arrList.add(0, "time_create");
            arrValue.add(0,"time");
        }
        if (arrList.indexOf("serverid") == -1){
            arrList.add(0, "serverid");
            arrValue.add(0,"int");
        }
        if (arrList.indexOf("id") == -1){
            arrList.add(0, "id");
            arrValue.add(0,"integer primary key");
        }
    }
}
