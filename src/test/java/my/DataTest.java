/*
 * Exercises myDataConn on a Robolectric SQLite database: table creation and column growth, inserts
 * and updates, and its query helpers. It also covers myCreateDataBase's schema record,
 * myInsertUpdate, and the SQL text that AciSql builds. open() gives each test a fresh default
 * connection, and a named database keeps its tables apart from it. Column specs read "name,type",
 * where the number chooses how a value is written.
 */
package my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Aci.AciSql;

import CreateTools.myCreateDataBase;

import Data.DataRow;
import Data.DataTable;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

/** L1 local database, L2 schema record and insert-or-update; AciSql's rules. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
    myDataConn dc;

    static ArrayList<String> list(String... items) {
        return new ArrayList<String>(Arrays.asList(items));
    }

    @Before
    public void open() {
        dc = new myDataConn(RuntimeEnvironment.getApplication());
        dc.open();
    }

    @Test
    public void aTableIsCreatedGrownWrittenAndRead() {
        assertFalse(dc.isTableExist("goods"));
        dc.createTable("goods", list("name", "price"), list("varchar", "int"), true);
        assertTrue(dc.isTableExist("goods"));
        // Creating an existing table again adds the missing stock column instead of failing.
        dc.createTable("goods", list("name", "price", "stock"), list("varchar", "int", "int"), true);
        // Five bookkeeping columns come before the caller's columns.
        assertEquals(list("id", "serverid", "time_create", "time_edit", "user_key_add", "name", "price", "stock"),
                dc.getTableListName("goods"));

        dc.sqlInsert("goods", list("name", "price,0", "stock,0"), list("tea", "12", "5"));
        dc.sqlInsert("goods", list("name", "price,0"), list("rice", "3"));
        dc.sqlUpdate("goods", list("stock,0"), list("9"), "name='rice'");
        DataTable dt = dc.sqlDataTable("select * from goods order by id");
        assertEquals(2, dt.Rows.size());
        DataRow tea = dt.Rows.get(0);
        assertEquals("tea", tea.v("name"));
        // serverid reads back as empty, not null, for rows written here.
        assertEquals("", tea.v("serverid"));
        // time_create reads back URL-encoded, with the space as + and colons as %3A, while
        // time_edit set by the update reads back plain.
        assertTrue(tea.v("time_create").matches("\\d{4}-\\d{2}-\\d{2}\\+\\d{2}%3A\\d{2}%3A\\d{2}"));
        assertEquals("9", dt.getValue(1, "stock"));
        assertEquals("9", dc.sqlReturnString("select stock from goods where name='rice'"));
        assertTrue(dc.sqlReturnString("select time_edit from goods where name='rice'").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertEquals(list("tea", "rice"), dc.sqlreturnArrayString("select name from goods order by id"));
        // Returns one row's columns as a list, whereas sqlreturnArrayString returns one column
        // over many rows.
        assertEquals(list("rice", "3"), dc.sqlReturnStringArray("select name, price from goods where id=2"));
        dc.sqlExecuteNoTry("insert into goods (name) values ('salt')");
        // sError stays empty after a statement that succeeds.
        assertEquals("", dc.sError);
        assertEquals("salt", dc.sqlReturnString("select name from goods where id=3"));
        assertTrue("every query closes its cursor", ShadowCloseGuard.getErrors().stream()
                .noneMatch(t -> String.valueOf(t.getMessage()).contains("CursorWindow")));
    }

    @Test
    public void aNamedDatabaseOpensAndWorksApart() {
        myDataConn shop = new myDataConn(RuntimeEnvironment.getApplication(), "", "shop2.db");
        shop.open();
        shop.createTable("cards", list("no"), list("varchar"), true);
        shop.sqlInsert("cards", list("no"), list("K7777"));
        assertEquals("K7777", shop.sqlReturnString("select no from cards"));
        // Tables made in shop2.db are not visible through the default connection.
        assertFalse(dc.isTableExist("cards"));
    }

    @Test
    public void theSchemaRecordIsKeptOnceAndInsertUpdateChoosesByTheKey() {
        // Sets up sys_table_record, which the assertions below query.
        myCreateDataBase.createDefaultTable(dc);
        myCreateDataBase create = new myCreateDataBase(dc);
        create.addItem("title", "varchar", "标题");
        create.addItem("amount", "int", "金额");
        create.createTable("orders", "订单");
        create.addItem("note", "text", "备注");
        // Recreating orders rewrites its single record: one row, the newer remark, and a length
        // for each of the three columns, 255 for varchar, 4 for int and 255 for text.
        create.createTable("orders", "订单表");
        assertEquals("1", dc.sqlReturnString("select count(*) from sys_table_record where table_name='orders'"));
        assertEquals("255,4,255", dc.sqlReturnString("select table_colume_length from sys_table_record"));
        assertEquals("订单表", dc.sqlReturnString("select table_remark from sys_table_record"));
        assertTrue(dc.getTableListName("orders").contains("note"));

        // id is the key column and "title='a'" the lookup condition; with no matching row DataBind
        // inserts, and the second call updates.
        myInsertUpdate save = new myInsertUpdate(dc, "orders", "id", "title='a'");
        save.Both("title", "a");
        // Given two values, the first is written on insert and the second on update, so amount
        // ends at 2.
        save.Both("amount,0", "1", "2");
        save.DataBind();
        assertTrue(save.bAdd);
        save.DataBind();
        assertFalse(save.bAdd);
        assertEquals(list("1", "2"), dc.sqlReturnStringArray("select count(*), amount from orders"));
    }

    @Test
    public void valueTypesDecideHowEachValueIsWritten() {
        // a,0 and b,3 go in bare, c,5 is normalised to a full time, d,5 with no readable time
        // becomes '', and plain e is quoted with its quote doubled.
        String insert = AciSql.insertSql("t", list("a,0", "b,3", "c,5", "d,5", "e"),
                list("1", "2.5", "2026-1-2", "not a time", "x'y"), false);
        assertEquals("insert into t(a,b,c,d,e) values(1,2.5,'2026-01-02 00:00:00','','x''y')", insert);
        // Type 2 puts the value straight after the column name with no equals sign, so it can
        // carry an operator, while type 0 passes an expression such as a+1 through.
        String update = AciSql.updateSql("t", list("a,0", "b,2", "c"), list("a+1", " like 'q'", "z"), "", false);
        assertEquals("update t set a=a+1,b like 'q',c='z'", update);
        ArrayList<String> values = list("v");
        // The two-argument form grows the caller's list from one value to five.
        AciSql.insertSql("t", list("name"), values);
        assertEquals(5, values.size());
    }
}
