/*
 * Drives baseInput end to end under Robolectric. EditTexts tagged with field names go into a
 * LinearLayout and are registered with rules, a drop-down and a comparison. The form is then
 * checked, filled from XML, turned into a query string and cleared. bind builds one shared form
 * before each test, and the tests set texts, call CheckInput and read back each field's error,
 * icon and value. Rule keys such as "must", "int" or "pwd" name built-in checks, and a
 * "key,message" entry replaces that rule's message.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import my.myDropDownList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** L6 form fields with rules, comparisons, drop-downs, languages and URL building. */
@RunWith(RobolectricTestRunner.class)
public class InputTest {
    Context cnt;
    LinearLayout form;
    baseInput input;

    /**
     * Each field carries its name as a tag and is added to the form before baseInput is created
     * over it.
     */
    EditText field(String tag) {
        EditText e = new EditText(cnt);
        e.setTag(tag);
        form.addView(e);
        return e;
    }

    @Before
    public void bind() {
        cnt = RuntimeEnvironment.getApplication();
        form = new LinearLayout(cnt);
        // Fields "zip" and "other" are created but never registered, so no rule applies to them.
        for (String tag : new String[] {"name", "age", "pwd", "pwd2", "city", "mail", "zip", "other"}) field(tag);
        input = new baseInput(cnt, form);
        input.addInputArray("name", "", new String[] {"must"});
        input.addInputArray("age", "", new String[] {"int,年龄只能是数字"});
        input.addInputArray("pwd", "", new String[] {"must", "pwd"});
        input.addInputArray("pwd2", "", new String[] {"pwd"});
        // A drop-down spec: "ddl:" followed by comma-separated text:value pairs, where each text
        // holds both languages.
        input.addInputArray("city", "ddl:Guangzhou@@广州:1,Shenzhen@@深圳:2", null);
        // "zip" is no known rule; the second test shows that it is ignored.
        input.addInputArray("mail", "", new String[] {"email", "zip"});
        // pwd2 must equal pwd, and the message appears on pwd2.
        input.addCompare("pwd", "pwd2", "两次密码不一致");
        input.InitInput();
    }

    @Test
    public void fieldsAreCheckedComparedFilledAndBuiltIntoAURL() {
        // Puts the form into a running activity before any error is raised.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(form);
        EditText name = input.getInputByName("name");
        assertFalse(input.CheckInput());
        // Runs queued main-thread work before the error is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Required", name.getError().toString());
        // Switching to language 1 re-renders the error already shown, now in its second part.
        input.setLanguage(1);
        assertEquals("此项不能为空", name.getError().toString());

        name.setText("张三");
        input.getInputByName("age").setText("3a");
        input.getInputByName("pwd").setText("secret1");
        input.getInputByName("pwd2").setText("secret2");
        // Age and the password comparison both fail, yet the check still clears name's earlier
        // error.
        assertFalse(input.CheckInput());
        assertNull(name.getError());
        assertEquals("年龄只能是数字", input.getInputByName("age").getError().toString());
        input.getInputByName("age").setText("30");
        // With age fixed, only the comparison fails, and its message lands on pwd2.
        assertFalse(input.CheckInput());
        assertEquals("两次密码不一致", input.getInputByName("pwd2").getError().toString());
        input.getInputByName("pwd2").setText("secret1");
        assertTrue(input.CheckInput());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a field that showed an error shows the yes icon", android.R.drawable.presence_online,
                shadowOf(name.getCompoundDrawables()[2]).getCreatedFromResId());

        // Fills fields by element name. City value 2 shows its text in the current language 1, and
        // age receives "x", which fails its rule at once, so filling also runs the checks.
        input.setInputValue("<user><name>李四</name><age>x</age><city>2</city></user>");
        assertEquals("李四", name.getText().toString());
        assertEquals("深圳", input.getInputByName("city").getText().toString());
        assertEquals("年龄只能是数字", input.getInputByName("age").getError().toString());
        input.getInputByName("age").setText("31");
        // Each "param:field" pair becomes param=value, joined by &. Values are UTF-8 URL-encoded,
        // and the drop-down gives its value, not its text.
        assertEquals("?n=%E6%9D%8E%E5%9B%9B&a=31&c=2", input.getURL("n:name@@a:age@@c:city"));

        input.ClearInputs();
        assertEquals("", name.getText().toString());
        // Clearing also empties the drop-down's selected value and removes errors.
        assertEquals("", input.getDDLByName("city").selectValue);
        assertNull(input.getInputByName("age").getError());
    }

    @Test
    public void eachRuleAcceptsAndRejectsItsForm() {
        EditText e = new EditText(cnt);
        // Each case names a rule, a text it accepts and a text it rejects; an empty text must pass
        // every one.
        String[][] cases = {
            {"int", "-12", "1.5"}, {"email", "a.b@c.cn", "a@b"}, {"tel", "+86-20-1234", "12ab"},
            {"date", "2026-1-31", "2026/1/31"}, {"user", "user_01", "us"}, {"chinese", "中文", "中a"},
            {"pwd", "abc123", "ab 123"}};
        for (String[] c : cases) {
            // A fresh baseInput per case keeps rules from earlier cases from piling onto one
            // field.
            baseInput one = new baseInput(cnt, new LinearLayout(cnt));
            LinearLayout box = (LinearLayout) one.viewMain;
            e = new EditText(cnt);
            e.setTag("f");
            box.addView(e);
            one.addInputArray("f", "", new String[] {c[0]});
            one.InitInput();
            e.setText(c[1]);
            assertTrue(c[0], one.CheckInput());
            e.setText(c[2]);
            assertFalse(c[0], one.CheckInput());
            e.setText("");
            assertTrue(c[0] + " passes an empty field", one.CheckInput());
        }
        EditText mail = input.getInputByName("mail");
        mail.setText("not zip rule");
        input.getInputByName("name").setText("x");
        input.getInputByName("pwd").setText("abcdef");
        input.getInputByName("pwd2").setText("abcdef");
        // Fails because mail is no email; the unknown zip rule contributes nothing either way.
        assertFalse(input.CheckInput());
        mail.setText("a@b.cn");
        assertTrue("an unknown rule is ignored", input.CheckInput());
        input.getInputByName("age").setText("x");
        assertFalse(input.CheckInput());
        // Null rules drop age's checks, so its bad text no longer fails the form.
        input.resetInputArray("age", "", null);
        assertTrue("a field reset to no rules is no longer checked", input.CheckInput());
    }

    @Test
    public void dropDownTextFollowsTheLanguage() {
        myDropDownList ddl = input.getDDLByName("city");
        ddl.setSelectValue("1");
        assertEquals("Guangzhou", input.getInputByName("city").getText().toString());
        input.setLanguage(1);
        assertEquals("广州", input.getInputByName("city").getText().toString());
        // Value 3 is not in the list, so the selection stays at 1.
        ddl.setSelectValue("3");
        assertEquals("1", ddl.selectValue);
        input.getInputByName("city").performClick();
        assertTrue(ddl.dialog.isShowing());
        // Clicking list child 2 selects value 2, shown in the current language.
        ddl.liMain.getChildAt(2).performClick();
        assertEquals("2", ddl.selectValue);
        assertEquals("深圳", input.getInputByName("city").getText().toString());
    }
}
