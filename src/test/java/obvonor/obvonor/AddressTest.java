/*
 * Tests the AddAddress activity for new, edited and deleted addresses, reading saved rows through
 * the shop fixture from AppTestBase and the toasts the form shows. The activity is started with an
 * address id in the surl extra, empty for a new one, and each test waits until its province data
 * has loaded. A test contacts provider registered under the contacts authority answers the contact
 * picker.
 */
package obvonor.obvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A17 address edit. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends AppTestBase {

    /** The host's contacts: one contact with one phone number. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * Any URI under the phone content URI gets one number row of type 2; every other URI, the
         * picked contact's included, gets contact 7 with a name and a has-phone flag of 1.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.TYPE});
                phones.addRow(new Object[] {"13900001111", 2});
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            contact.addRow(new Object[] {7, "王五", 1});
            return contact;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Starts AddAddress with the id as the surl extra and waits until mProvinceDatas is filled,
     * before the test touches the region picker.
     */
    static AddAddress open(String id) {
        AddAddress add = Robolectric.buildActivity(AddAddress.class, new Intent().putExtra("surl", id)).setup().get();
        waitFor(() -> add.mProvinceDatas != null);
        return add;
    }

    /**
     * Clicks submit and compares the latest toast, so each call sees the first check the current
     * fields fail.
     */
    static void submitExpecting(AddAddress add, String message) {
        add.btn_submit.performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewAddressIsCheckedAndSaved() {
        loggedIn();
        AddAddress add = open("");
        assertEquals("广东省", add.mCurrentProviceName);
        // Picking province index 1 changes the current city; confirm hides the picker and writes
        // province, city and district into input_city.
        add.input_city.performClick();
        assertEquals(View.VISIBLE, add.select_city.getVisibility());
        kankan.wheel.widget.WheelView province = add.findViewById(R.id.id_province);
        province.setCurrentItem(1);
        assertEquals("长沙市", add.mCurrentCityName);
        add.btn_confirm.performClick();
        assertEquals(View.GONE, add.select_city.getVisibility());
        assertEquals("湖南省长沙市岳麓区", add.input_city.getText().toString());

        // Clearing input_city makes the region check fail until confirm writes it back. Checks run
        // in order: name, contact, region, detail, zip presence, then phone format, then zip
        // format. A non-digit phone therefore passes presence and fails only later.
        add.input_city.setText("");
        submitExpecting(add, "请输入收货人姓名！");
        add.input_name.setText("赵六");
        submitExpecting(add, "请输入联系方式！");
        add.input_tel.setText("电话");
        submitExpecting(add, "请选择所在地区！");
        add.btn_confirm.performClick();
        submitExpecting(add, "请输入详细地址！");
        add.input_add.setText("麓山路1号");
        submitExpecting(add, "请输入邮政编码！");
        add.input_zip.setText("0410");
        submitExpecting(add, "请输入11位正确的手机号码！");
        add.input_tel.setText("13700000000");
        submitExpecting(add, "请输入正确的邮政编码！");
        add.input_zip.setText("410006");
        // With all fields valid, the activity saves, finishes and sets getStr to 2; the new row is
        // second in the table, with columns 2 to 8 holding the fields in form order.
        add.btn_submit.performClick();
        waitFor(add::isFinishing);
        assertEquals("2", ((MyApp) add.getApplication()).getStr());
        String[] saved = shop.rows("address").get(1);
        assertEquals("赵六|13700000000|湖南省|长沙市|岳麓区|麓山路1号|410006",
                String.join("|", java.util.Arrays.copyOfRange(saved, 2, 9)));
    }

    @Test
    public void anAddressIsEditedAndDeleted() {
        loggedIn();
        AddAddress edit = open("1");
        // Editing id 1 fills the form from the server, so the test waits for a name before
        // checking the title, region, zip and delete control.
        waitFor(() -> edit.input_name.getText().length() > 0);
        assertEquals("编辑收货地址", edit.tv_title.getText().toString());
        assertEquals("广东省广州市天河区", edit.input_city.getText().toString());
        assertEquals("510630", edit.input_zip.getText().toString());
        assertEquals(View.VISIBLE, edit.div_delete.getVisibility());
        edit.input_add.setText("人民南路 1号");
        edit.btn_submit.performClick();
        waitFor(edit::isFinishing);
        // The changed detail lands in column 7 of the first row.
        assertEquals("人民南路 1号", shop.rows("address").get(0)[7]);

        AddAddress delete = open("1");
        // Delete asks for confirmation, then finishes, shows a success toast, sets getIndex to 1
        // and leaves the table empty.
        delete.div_delete.performClick();
        assertEquals("确定要删除该地址吗？", dialogText());
        pressOk();
        waitFor(delete::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((MyApp) delete.getApplication()).getIndex());
        assertTrue(shop.rows("address").isEmpty());
    }

    @Test
    public void aPickedContactFillsNameAndPhone() {
        loggedIn();
        // The provider is registered before the activity opens, so the picker's contact and phone
        // queries reach it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        AddAddress add = open("");
        add.select_person.performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning a contact URI ending in 7 fills the name and phone fields from the provider's
        // rows.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("王五", add.input_name.getText().toString());
        assertEquals("13900001111", add.input_tel.getText().toString());
    }
}
