/*
 * Validates one EditText against an ordered list of rules, each a regular expression or the marker
 * "must", paired with a message. The add helpers append to the parallel lists AL_reg and AL_msg,
 * which stay the same length because CheckInput reads both by one index. Messages may hold several
 * languages separated by "@@"; getText picks the part at iLanguage when an error is shown.
 */
package my;

import android.content.Context;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * Checks one EditText against a list of rules. Each rule is a regular expression and a message;
 * an empty field passes every rule but must. The result is shown on the field: the yes icon, or
 * the no icon with the message.
 */
public class myCheckInput {
	public Context cnt;
	public EditText eT;
	public int iYes;
	public int iNo;
	public int iLanguage = 0;
	public Boolean isCheckOk;
	public String sMessage;
	ArrayList<String> AL_reg;
	ArrayList<String> AL_msg;

	public myCheckInput(Context context, EditText et, int yesIcon, int noIcon) {
		cnt = context;
		eT = et;
		iYes = yesIcon;
		iNo = noIcon;
		isCheckOk = true;
		sMessage = "";
		AL_reg = new ArrayList<String>();
		AL_msg = new ArrayList<String>();
	}

	void addReg(String reg, String msg, String defaultMsg) {
		AL_reg.add(reg);
		// An empty caller message falls back to the built-in two-language default; a null msg
		// throws here on length().
		AL_msg.add(msg.length() == 0 ? defaultMsg : msg);
	}

	//必填
	public void addRegMust(String msg) {
		addReg("must", msg, "Required@@此项不能为空");
	}
	public void addRegInt(String msg) {
		addReg("^-?\\d+$", msg, "Numbers only@@请输入整数");
	}
	public void addRegEmail(String msg) {
		addReg("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", msg, "Invalid email@@请输入正确的邮箱");
	}
	public void addRegTel(String msg) {
		addReg("^[0-9-+]+$", msg, "Invalid phone number@@请输入正确的电话号码");
	}
	public void addRegDate(String msg) {
		addReg("^\\d{4}-\\d{1,2}-\\d{1,2}$", msg, "Invalid date@@请输入正确的日期");
	}
	public void addRegUser(String msg) {
		addReg("^[A-Za-z0-9_]{4,20}$", msg, "4-20 letters, digits or _@@用户名为4-20位字母、数字或下划线");
	}
	public void addRegChinese(String msg) {
		addReg("^[\\u4e00-\\u9fa5]+$", msg, "Chinese only@@请输入中文");
	}
	public void addRegPwd(String msg) {
		addReg("^\\S{6,20}$", msg, "6-20 characters, no spaces@@密码为6-20位字符");
	}

	public void setLanguage(int language) {
		iLanguage = language;
		// Only a failed field is re-shown, so switching language never adds an error to a passing
		// field.
		if (isCheckOk == false) showErrorMessage();
	}

	/**
	 * Stops at the first rule that fails; its message becomes sMessage.
	 */
	public Boolean CheckInput() {
		// Trimmed, so a field of only spaces counts as empty.
		String text = eT.getText().toString().trim();
		isCheckOk = true;
		sMessage = "";
		for (int i = 0; i < AL_reg.size(); i++) {
			String reg = AL_reg.get(i);
			boolean ok;
			// matches needs the whole text to fit the pattern: with the integer rule, "3a" fails
			// and "30" passes.
			if (reg.equals("must")) ok = text.length() > 0;
			else ok = text.length() == 0 || text.matches(reg);
			if (!ok) {
				isCheckOk = false;
				sMessage = AL_msg.get(i);
				break;
			}
		}
		if (isCheckOk) {
			eT.setError(null);
			eT.setCompoundDrawablesWithIntrinsicBounds(0, 0, iYes, 0);
		} else {
			showErrorMessage();
		}
		return isCheckOk;
	}

	// The no icon is a plain compound drawable: an error icon would be swapped back for the
	// drawable it covered once the error clears, hiding the yes icon set after it.
	public void showErrorMessage() {
		eT.setCompoundDrawablesWithIntrinsicBounds(0, 0, iNo, 0);
		eT.setError(getText(sMessage), null);
	}

	public void ClearValue() {
		isCheckOk = true;
		sMessage = "";
		eT.setError(null);
		// Removes all compound drawables, so neither the yes icon nor the no icon remains.
		eT.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

	String getText(String sText) {
		if (sText.indexOf("@@") > -1) {
			// For "A@@B", language 0 gives A and language 1 gives B. iLanguage must be below the
			// number of parts, and split drops trailing empty parts.
			sText = sText.split("@@")[iLanguage];
		}
		return sText;
	}
}
