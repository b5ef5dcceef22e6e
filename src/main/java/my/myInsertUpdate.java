/*
 * Inserts or updates one row. Callers queue column/value pairs for the insert case, the update
 * case or both; DataBind then checks whether a row matching sWhere exists and runs the matching
 * statement through myDC.
 */
package my;

import java.util.ArrayList;

public class myInsertUpdate 
{
	//数据
	public myDataConn myDC;
	//表名称
	public String sTable;
	//判断ID
	public String sID;
	//判断条件
	public String sWhere;
	
	
	public Boolean bAdd;
	public Boolean bEdit;
	
	/**
	 * Column and value lists are parallel: entry i of list_add pairs with entry i of value_add,
	 * and the same holds for the edit lists.
	 */
	public ArrayList<String> list_add ;//例如： new ArrayList<String>()
	public ArrayList<String> value_add;
	public ArrayList<String> list_edit;//例如： new ArrayList<String>()
	public ArrayList<String> value_edit;

	public myInsertUpdate(myDataConn mydc,String table,String sid,String where)
	{
		myDC = mydc;
		sTable = table;sID = sid;sWhere = where;
		this.setDefault();
	}
	//设置变量
	public void setDefault()
	{
		list_add 	= new ArrayList<String>();
		value_add 	= new ArrayList<String>();
		list_edit 	= new ArrayList<String>();
	    value_edit 	= new ArrayList<String>();
	}
	//一次赋值
	public void Both(String slist,String svalue)
	{
		list_add.add(slist);value_add.add(svalue);
		list_edit.add(slist);value_edit.add(svalue);
	}
	//二次赋值
	public void Both(String slist,String sadd,String sedit)
	{
		list_add.add(slist);value_add.add(sadd);
		list_edit.add(slist);value_edit.add(sedit);
	}
	//添加
	public void Add(String slist,String svalue)
	{
		list_add.add(slist);value_add.add(svalue);
	}
	//修改
	public void Edit(String slist,String svalue)
	{
		list_edit.add(slist);value_edit.add(svalue);
	}
	public String DataBind()
	{
		String 	sqlwhere 	= "";
		
		// An empty sWhere adds no where clause, so any row in the table counts as existing.
		if(!sWhere.equals(""))
			sqlwhere += " where "+sWhere;
		// With sID id, sTable t and sWhere id=5 the query is "select id from t where id=5"; an
		// empty result means insert.
		String sReturn = myDC.sqlReturnString("select "+sID+" from "+sTable+sqlwhere);
		if(sReturn.equals(""))
		{
			bAdd = true;bEdit = true;
			// Inserts only if add columns were queued; sReturn then holds sqlInsert's result and
			// otherwise stays empty, while on update it keeps the existing sID value.
			if(list_add.size() != 0)    
			     sReturn = myDC.sqlInsert(sTable,list_add,value_add);
		}
		else
		{						
			bAdd = false;bEdit = true;
			if(list_edit.size() != 0)
				 myDC.sqlUpdate(sTable,list_edit,value_edit,sWhere);
		}
	    return sReturn;
	}
}
