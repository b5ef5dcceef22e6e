/*
 * Wraps one SQLite database behind a helper that opens it by name and version, runs raw SQL
 * strings, and turns cursor results into DataTable rows or string lists. Call open() before any
 * query and close() when done, because every query method uses the conn field that open() sets.
 * The read methods replace SQL NULL with an empty string and pass other text through
 * AciStr.encodeUTF8. createTable and isTableExist build on the execute methods: a table counts as
 * existing when a count query leaves sError empty, and an existing table only gains the columns it
 * lacks.
 */
package my;

import Aci.AciSql;
import Aci.AciStr;

import Data.DataCell;
import Data.DataRow;
import Data.DataTable;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

/**
 *<pre> SQLITE数据对接
 *  objectSqlLite 		类 		复写数据库操作
 *  sqlDataTable		方法		执行Sql语句后返回一个DataTable对象,可用于Adapter中
 *	sqlExecuteNoTry		方法		执行Sql语句,错误写入sError
 *	sqlReturnStringArray方法		执行Sql语句后返回一个StringArray,只取第一行的值
 *
 *【注意】１、在使用前先调用ｏｐｅｎ方法,结束前调用ｃｌｏｓｅ方法
 *	２、支持对空字符串,和null对象的判断</pre>
 */
public class myDataConn {
	/**
	 * Built in setDefault from connPath and iVersion; open() gets the database handle from it.
	 */
	public objectSqlLite oSqlLite;			//
	public SQLiteDatabase conn;				//数据库访问对象
	/**
	 * open() does nothing while this is true, and close() clears it so the next open() fetches a
	 * new handle.
	 */
	public Boolean isOpen;					//是否是打开状态！
	public Context cnt;					//取父窗体		＊
	public String connMode;						//链接模式		＊
	public String connPath;						//连接地址		＊	sqliteDB地址
	/**
	 * Only setDefault reads this, and the constructors run setDefault, so a change made after
	 * construction takes effect only if setDefault is called again.
	 */
	public int iVersion = 1;						//数据库版本	＊
	public String sWorryTag = "sql";				//错误输出标签
	
	/**
	 * Clear() empties this at the start of most query methods. Only sqlExecuteNoTry fills it, on
	 * failure, and isTableExist reads it.
	 */
	public String sError;			//输出错误
	
	//初始化信息
	public myDataConn(Context context)
	{
		cnt = context;
		connMode = "";
		connPath = "";
		
		isOpen = false;
		
		setDefault();
	}
	
	/**
	 * smode is only stored. connurl is the database name passed to the helper, and an empty one
	 * falls back to the default name.
	 */
	public myDataConn(Context context,String smode,String connurl)
	{
		cnt = context;
		connMode = smode;
		connPath = connurl;
		isOpen = false;
		setDefault();
	}

	//初始化默认设置
	public void setDefault()
	{
		// The name is fixed before the helper is built, so the one-argument constructor always
		// opens the same default database.
		if (connPath.equals("")) connPath = "success";//默认数据库名
		oSqlLite = new objectSqlLite(cnt, connPath, null,iVersion);
	}

	//========== 链接区 ==========
	public void open()
	{
		if (isOpen == false)
		{
			// Writes made through execSQL also use this handle. The helper creates the file on
			// first use and then calls the empty onCreate.
			conn = oSqlLite.getReadableDatabase();
			isOpen = true;
		}
	}
	public void close()
	{
		// Only a null conn is skipped, so calling close() twice calls conn.close() twice.
		if (conn !=null)
		{
			conn.close();
			isOpen = false;
		}
	}
		
	//========== 主要方法 ==========
	/**sql方法：执行Sql语句返回一个DataTable
	 * @param sql 	sql语句
	 * @return
	 */
	public DataTable sqlDataTable(String sql){
		Clear();
		DataTable dt = new DataTable();
		dt.sql = sql;
		//打开数据库读取数据：外部措置
		Cursor cursor = conn.rawQuery(sql, null);
		// Each cursor row becomes one DataRow whose cells keep the result's column order. For
		// "select id, name" returning two rows, dt.Rows holds two rows of two cells each.
		while (cursor.moveToNext()) {
				DataRow dr = new DataRow();
				dr.sql = sql;
				int icount = cursor.getColumnCount();
				for(int i=0;i<icount;i++)
				{
					DataCell cell = new DataCell();
					String name = cursor.getColumnName(i);
					cell.columnName = AciStr.encodeUTF8(name);
					String cv = cursor.getString(i);
					// NULL and an empty text value both end up as "" in the cell.
					if(cv==null) cell.value = "";
					else cell.value = AciStr.encodeUTF8(cv);
					dr.Cells.add(cell);
				}
				dt.Rows.add(dr);
		}
		// Only the cursor is closed; the database stays open for the next call.
		cursor.close();
		return dt;
	}

	/**sql方法：直接运行一个的sql,不用判断是否正确,Try方法
	 * 
	 * @param sql sql语句
	 */
	public void sqlExecute(String sql)
	{
		// A failing statement is logged with its text under sWorryTag and the method returns
		// normally. Unlike sqlExecuteNoTry, it leaves sError unchanged.
		try
		{
			conn.execSQL(sql);
		}
		catch(Exception e)
		{
			Log.d(sWorryTag,"发生错误－Sql语句 ："+sql);
		}
	}
	
	/**
	 * Returns column 0 of the first row, or "" when there are no rows. Unlike the other readers,
	 * it neither calls Clear nor maps NULL or encodes the value, so a NULL cell comes back as
	 * null.
	 */
	public String sqlReturnString(String sql)
	{
		String sReturn = "";
		Cursor cursor = conn.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			sReturn = cursor.getString(0);
		}
		cursor.close();
		return sReturn;
	}


	/**sql方法：运行后返回第一列的所有值
	 * @param sql sql语句
	 * @return 执行成功后返回第一列的值
	 */
	public ArrayList<String> sqlreturnArrayString(String sql)
	{
		Clear();
		//打开数据库读取数据：外部措置
		ArrayList<String> arr = new ArrayList<String>();
		Cursor cursor = conn.rawQuery(sql, null);
		// Reads column 0 of every row. "select name from t" over three rows gives a list of three
		// names.
		while (cursor.moveToNext()) {
			String cv = cursor.getString(0);
			if(cv == null){
				arr.add("");
			}else{
				String value = AciStr.encodeUTF8(cv);
				arr.add(value);
			}
		}
		cursor.close();
		return arr;
	}
	
	/**sql方法：运行后返回StringArray
	 * @param sql sql语句
	 * @return 执行成功后返回StringArray,只取第一行的值
	 */
	public ArrayList<String> sqlReturnStringArray(String sql){
		//打开数据库读取数据：外部措置
		Clear();
		ArrayList<String> arr = new ArrayList<String>();
		Cursor cursor = conn.rawQuery(sql, null);
		// Only the first row is read, one list entry per column, so the list is empty when the
		// query returns no rows.
		if (cursor.moveToFirst()) {
			int icount = cursor.getColumnCount();
			for(int i=0;i<icount;i++)
			{
				String cv = cursor.getString(i);
				if(cv == null){
					arr.add("");
				}else{
					String value = AciStr.encodeUTF8(cv);
					arr.add(value);
				}
			}
		}
		cursor.close();
		return arr;
	}
	
	/**
	 * 直接运行sql语句,错误写入sError
	 * @param sql
	 */
	public void sqlExecuteNoTry(String sql)
	{
		try
		{
			// Reset before running, so an empty sError afterwards means the statement succeeded.
			sError = "";
			// A cursor runs its statement only when it is moved.
			Cursor cursor = conn.rawQuery(sql, null);
			cursor.moveToFirst();
			cursor.close();
		}
		catch(Exception e)
		{
			// Keeps the exception text, which isTableExist treats as "table missing".
			sError = "发生错误－Sql语句 ："+e.toString();
			Log.d(sWorryTag,sError);
		}
	}
	
	
	//========== insert  update方法 ==========	

	public String sqlInsert(String table,ArrayList<String> arrList,ArrayList<String> arrValue){
		// Returns the generated statement whether or not it ran successfully.
		String sql = AciSql.insertSql(table,arrList,arrValue);
		sqlExecute(sql);
		return sql;
	}
	public String sqlInsert(String table,ArrayList<String> arrList,ArrayList<String> arrValue,Boolean isDefault){
		String sql = AciSql.insertSql(table,arrList,arrValue,isDefault);
		sqlExecute(sql);
		return sql;
	}
	
	public String sqlUpdate(String table,ArrayList<String> arrList,ArrayList<String> arrValue,String where){
		String sql = AciSql.updateSql(table,arrList,arrValue,where);
		sqlExecute(sql);
		return sql;
	}
	public String sqlUpdate(String table,ArrayList<String> arrList,ArrayList<String> arrValue,String where,Boolean isDefault){
		String sql = AciSql.updateSql(table,arrList,arrValue,where,isDefault);
		sqlExecute(sql);
		return sql;
	}
	
	//=========创建表===========
	public String createTable(String table,ArrayList<String> arrList,ArrayList<String> arrValue,Boolean isDefault){
		
		// The return value is the last statement run, or "" when an existing table needed no new
		// columns.
		Boolean isExist = isTableExist(table);
		String sql = "";
		if(isExist){
			// arrList and arrValue go through AciSql.addSqlDefaultCreate before the loop reads
			// them.
			if(isDefault) AciSql.addSqlDefaultCreate(arrList,arrValue);
			ArrayList<String> arrListName = getTableListName(table);
			// arrValue must have at least as many entries as arrList; names and types are paired
			// by index.
			for (int i=0;i<arrList.size();i++){
				String list = arrList.get(i);
				String type = arrValue.get(i);
				
				// Matching is exact and case-sensitive. If the table has id and name and arrList
				// is id, name, age, only "alter table t add column age <type>" runs.
				if(arrListName.indexOf(list) == -1){
					sql = "alter table "+table+" add column "+list+" "+type;
					sqlExecute(sql);
				}
			}
		}
		else{
			sql = AciSql.createTableSql(table, arrList, arrValue, isDefault);
			sqlExecute(sql);
		}
		
		return sql;
	}
	
	/**
	 * 获得所有列名数组
	 * @param table 	tablename
	 * @return 所有列名数组
	 */
	public ArrayList<String> getTableListName(String table){
		Clear();
		ArrayList<String> arrList = new ArrayList<String>();
		
		String sql = "pragma table_info("+table+")"; 
		Cursor cursor = conn.rawQuery(sql, null);
		while(cursor.moveToNext())
		{
			String name = cursor.getString(1);
			arrList.add(AciStr.encodeUTF8(name));
		}
		cursor.close();
		return arrList;
	}
	/**
	 * Any failure of the count query, not only a missing table, makes this return false.
	 */
	public Boolean isTableExist(String table){
		Boolean isExist;
		String sql = "select count(*) from "+table;
		sqlExecuteNoTry(sql);
		
		// 查询出错说明表不存在
		if(sError.length() == 0) isExist = true;
		else isExist = false;
		
		return isExist;
	}
	
	/**
	 * 数据类型转换为整型代号
	 * @param dataType 	数据类型
	 * @return 类型代号
	 */
	public static int getIntType(String dataType){
		

		// Matching is exact and case-sensitive. Unknown names give 1, float and double both give
		// 3, and date and time both give 5.
		int i = 1;	
		if(dataType.equals("int"))
		{
			i = 0;
		}else if(dataType.equals("varchar") || dataType.equals("text"))
		{
			i = 1;
		}else if(dataType.equals("float"))
		{
			i = 3;
		}else if(dataType.equals("double"))
		{
			i = 3;
		}else if(dataType.equals("date"))
		{
			i = 5;
		}else if(dataType.equals("time"))
		{
			i = 5;
		}
		return i;
	}
	
	/**
	 * Lowercases the input with the default locale and maps it to names getIntType recognises. For
	 * example, "DATETIME" becomes "time" and then 5, while an unlisted name becomes "varchar".
	 */
	public static String getDataTypeAll(String sType){
		String sType2 = "varchar";
		sType = sType.toLowerCase(Locale.getDefault());
		// Integer
		if(sType.equals("indentity") || sType.equals("counter") || sType.equals("smallint") ||
				sType.equals("tinyint") || sType.equals("real") || sType.equals("money") || sType.equals("smallmoney")) sType2 = "int";
		// Varchar
		else if(sType.equals("nchar") || sType.equals("bit") || sType.equals("nvarchar")
				||sType.equals("binary")||sType.equals("varbinary")||sType.equals("image")||sType.equals("char")) sType2="varchar";
		// Text
		else if(sType.equals("ntext")) sType2="text";
		// DateTime
		else if(sType.equals("datetime")) sType2="time";
		///SmallDateTime
		else if(sType.equals("smalldatetime")) sType2="date";
		return sType2;
	}

	
	//===============================	数据库特别语句	=======================
	public class objectSqlLite extends SQLiteOpenHelper {
		
		/**
		 * onCreate and onUpgrade are empty, so the schema comes only from createTable, and raising
		 * iVersion changes no tables.
		 */
		public objectSqlLite(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		// 表的创建措置
		@Override
		public void onCreate(SQLiteDatabase db) {
			
		}

		// 表的更新、修改或删除措置
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
		@Override
		public void onOpen(SQLiteDatabase db) {
			
			super.onOpen(db);
		}

	}
	
	/**
	 * Resets only sError.
	 */
	public void Clear(){
		sError = "";
	}
}
