/*
 * Binds a form's EditText fields to named entries and adds drop-down lists, input checks,
 * cross-field equality checks, XML loading and URL query building. Each registered name owns one
 * index in six parallel lists: name, rule strings, type, bound EditText, drop-down and checker.
 * addInputArray registers the names first. InitInput then binds every EditText whose tag matches a
 * name and builds its helpers through InputSetting. Only after that do setInputValue, CheckInput,
 * getURL and the getters have fields to work on.
 */
package base;

import Aci.AciAnd;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import my.myCheckInput;
import my.myDropDownList;
import my.myXMLDocument;

public class baseInput {
    ArrayList<String> AL_name;
    ArrayList<EditText> AL_input;
    ArrayList<myDropDownList> AL_ddl;
    ArrayList<String> AL_type;
    ArrayList<String[]>  AL_reg;
    public myXMLDocument Xml;
    public ViewGroup viewMain;
    public Context cnt;
    /**
     * Index into "@@"-separated text variants, used by getRegMsg; 0 picks the first.
     */
    public int iLanguage = 0;
    public int iBtnYes;
    public int iBtnNo;
    ArrayList<myCheckInput> AL_checkInput;

    ArrayList<String> AL_compareA;
    ArrayList<String> AL_compareB;
    ArrayList<String> AL_compareMsg;

    public baseInput(Context context, ViewGroup viewgroup) {
        cnt = context;
        viewMain = viewgroup;

        AL_name = new ArrayList<String>();
        AL_reg = new ArrayList<String[]>();
        AL_type = new ArrayList<String>();
        AL_input = new ArrayList<EditText>();
        AL_ddl = new ArrayList<myDropDownList>();
        AL_checkInput = new ArrayList<myCheckInput>();

        AL_compareA = new ArrayList<String>();
        AL_compareB = new ArrayList<String>();
        AL_compareMsg = new ArrayList<String>();

        Xml = new myXMLDocument();

        // System drawable ids passed to every myCheckInput that InputSetting creates.
        iBtnYes = android.R.drawable.presence_online;
        iBtnNo = android.R.drawable.presence_busy;

    }

    /**
     * Records a pair of field names whose texts must be equal, with the message CheckInput shows
     * on both fields when they differ.
     */
    public void addCompare(String sA, String sB, String sMsg) {
        AL_compareA.add(sA);
        AL_compareB.add(sB);
        AL_compareMsg.add(sMsg);
    }

    /**
     * Does nothing for an unknown name or a field not yet bound by InitInput. A changed type drops
     * the drop-down, and a different or null rule array drops the checker, so InputSetting rebuilds
     * it, or leaves the field unchecked. Arrays compare by reference, so a new array with equal
     * contents counts as changed.
     */
    public void resetInputArray(String sItem, String sType, String[] arrReg) {
        int i = AL_name.indexOf(sItem);
        if (i>-1) {
            EditText etxt = AL_input.get(i);
            if (etxt != null) {
                if (sType.equals(AL_type.get(i)) == false) {
                    AL_ddl.set(i, null);
                }
                if (arrReg == null || arrReg.equals(AL_reg.get(i)) == false) {
                    AL_checkInput.set(i, null);
                }
                AL_type.set(i, sType);
                AL_reg.set(i, arrReg);
                InputSetting(etxt, i);
            }
        }
    }

    /**
     * Appends the name with null EditText, drop-down and checker slots, keeping all six lists the
     * same length; InitInput fills the slots later.
     */
    public void addInputArray(String sItem, String sType, String[] arrReg) {
        AL_name.add(sItem);
        AL_reg.add(arrReg);
        AL_type.add(sType);
        AL_input.add(null);
        AL_ddl.add(null);
        AL_checkInput.add(null);
    }

    /**
     * Passes the language to the drop-downs and checkers already built; iLanguage also changes
     * which variant getRegMsg returns.
     */
    public void setLanguage(int language) {
        iLanguage = language;
        for(int i=0;i<AL_ddl.size();i++) {
            myDropDownList ddl = AL_ddl.get(i);
            if (ddl!=null) ddl.setLanguage(language);
            myCheckInput ci = AL_checkInput.get(i);
            if (ci != null) ci.setLanguage(language);
        }
    }

    /**
     * A drop-down field is cleared through its list rather than its text; every existing checker
     * is reset as well.
     */
    public void ClearInputs() {
        for(int i=0;i<AL_ddl.size();i++) {
            myDropDownList ddl = AL_ddl.get(i);
            if (ddl!=null) {
                ddl.ClearValue();
            } else {
                EditText etxt = AL_input.get(i);
                if (etxt != null) etxt.setText("");
            }
            myCheckInput ci = AL_checkInput.get(i);
            if (ci!=null) ci.ClearValue();
        }
    }

    /**
     * Every checker runs with no early exit, so each field shows its own result; the equality
     * pairs are compared only when all of them pass.
     */
    public Boolean CheckInput() {
        Boolean isCheckOk = true;
        int i;
        for(i=0;i<AL_checkInput.size();i++) {
            myCheckInput ci = AL_checkInput.get(i);
            if (ci != null) {
                if (ci.CheckInput()==false) isCheckOk = false;
            }
        }
        if (isCheckOk) {
            for (i = 0; i < AL_compareA.size(); i++) {
                int iA=AL_name.indexOf(AL_compareA.get(i));
                int iB=AL_name.indexOf(AL_compareB.get(i));
                if (AL_input.get(iA).getText().toString().equals(AL_input.get(iB).getText().toString())==false) {
                    isCheckOk= false;
                    myCheckInput ci = AL_checkInput.get(iA);
                    ci.isCheckOk = false;
                    ci.sMessage = AL_compareMsg.get(i);
                    ci.showErrorMessage();
                    ci = AL_checkInput.get(iB);
                    ci.isCheckOk = false;
                    ci.sMessage = AL_compareMsg.get(i);
                    ci.showErrorMessage();
                }
            }
        }
        return isCheckOk;
    }

    /**
     * Collects all EditTexts under viewMain; one whose tag text equals a registered name is bound
     * to that index, and untagged or unknown ones are ignored.
     */
    public void InitInput() {
        ArrayList<EditText> AL_all = AciAnd.getEditTextByView(viewMain);
        for(int ei=0;ei<AL_all.size();ei++)
        {
            EditText etxt = AL_all.get(ei);
            if (etxt.getTag()!=null) {
                String stag = etxt.getTag().toString();
                int i = AL_name.indexOf(stag);
                if (i>-1) {
                    AL_input.set(i, etxt);
                    InputSetting(etxt, i);
                }
            }
        }
    }

    /**
     * Builds helpers only for empty slots, so a second call keeps the existing ones;
     * resetInputArray nulls a slot to force a rebuild.
     */
    void InputSetting(EditText eT, int i) {
        String stype=AL_type.get(i);
        if (stype.indexOf("ddl:")>-1) {
            if (AL_ddl.get(i)==null) {
                myDropDownList ddl = new myDropDownList(cnt, "", AciAnd.LayoutWrap);
                ddl.sBtnString = "Return@@取消返回";
                // The text after "ddl:" feeds the list, e.g. type "ddl:A,B" passes "A,B" to Add.
                ddl.Add(stype.split("ddl:")[1]);
                ddl.setTB(eT);
                AL_ddl.set(i, ddl);
            }
        }
        String[] arrReg = AL_reg.get(i);
        if (arrReg!=null) {
            if (AL_checkInput.get(i)==null) {
                myCheckInput ci = new myCheckInput(cnt, eT, iBtnYes, iBtnNo);
                AL_checkInput.set(i,ci);
                for (int ai = 0; ai < arrReg.length; ai++) {
                    // Each rule is "name" or "name,message": "must,Required" adds a must rule with
                    // the message "Required", "int" alone adds one with an empty message, a rule
                    // with three or more parts also gets an empty message, and an unknown name
                    // adds nothing.
                    String[] arr = arrReg[ai].split(",");
                    String sMsg = "";
                    if (arr.length == 2) sMsg = arr[1];
                    if (arr[0].equals("must")) ci.addRegMust(sMsg);
                    if (arr[0].equals("int")) ci.addRegInt(sMsg);
                    if (arr[0].equals("email")) ci.addRegEmail(sMsg);
                    if (arr[0].equals("tel")) ci.addRegTel(sMsg);
                    if (arr[0].equals("date")) ci.addRegDate(sMsg);
                    if (arr[0].equals("user")) ci.addRegUser(sMsg);
                    if (arr[0].equals("chinese")) ci.addRegChinese(sMsg);
                    if (arr[0].equals("pwd")) ci.addRegPwd(sMsg);
                }
            }
        }
    }

    /**
     * An empty xml string loads nothing and leaves every field unchanged. Otherwise each bound
     * field takes its element's text, narrowed to the current language, into either the drop-down
     * selection or the text box. A non-empty value is checked at once.
     */
    public void setInputValue(String xml) {
        if (xml.length()>0) Xml.LoadXML(xml);
        for(int i=0;i<AL_input.size();i++) {
            EditText etxt = AL_input.get(i);
            if (etxt != null) {
                String stag = AL_name.get(i);
                String sv = "";
                if (xml.length()>0) {
                    sv = getRegMsg(Xml.xmlRoot.getElementText(stag));
                    if (AL_type.get(i).indexOf("ddl:")>-1) {
                        myDropDownList ddl = AL_ddl.get(i);
                        if (ddl!=null) ddl.setSelectValue(sv);
                    } else {
                        etxt.setText(sv);
                    }
                }
                if (sv.equals("")==false) {
                    myCheckInput ci = AL_checkInput.get(i);
                    if (ci != null)  ci.CheckInput();
                }
            }
        }
    }

    /**
     * Returns null for an unknown name or for a field InitInput has not bound.
     */
    public EditText getInputByName(String sItem) {
        EditText etxt = null;
        int i = AL_name.indexOf(sItem);
        if (i>-1) {
            etxt = AL_input.get(i);
        }
        return  etxt;
    }

    /**
     * Returns null unless the field's type contains "ddl:" and its list has been built.
     */
    public myDropDownList getDDLByName(String sItem) {
        myDropDownList ddl = null;
        int i = AL_name.indexOf(sItem);
        if (i>-1 && AL_type.get(i).indexOf("ddl:")>-1) {
            ddl = AL_ddl.get(i);
        }
        return  ddl;
    }

    public String getURL(String sPass) {
        String sUrl = "";
        String[] arrInput = sPass.split("@@"); //pageTo=Menu@@name:name
        for(int ai=0;ai<arrInput.length;ai++) {
            String[] arr = arrInput[ai].split(":");
            if (arr.length==2) {
                String sVal = "";
                int i=AL_name.indexOf(arr[1]);
                if (AL_type.get(i).indexOf("ddl:")>-1) {
                    myDropDownList ddl = AL_ddl.get(i);
                    if (ddl!=null) {
                        try {
                            sVal = URLEncoder.encode(ddl.selectValue, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    EditText etxt = AL_input.get(i);
                    if (etxt!=null) {
                        try {
                            sVal = URLEncoder.encode(etxt.getText().toString().trim(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (sUrl.length()==0) {
                    sUrl=sUrl+"?" + arr[0] + "=" + sVal;
                } else {
                    sUrl=sUrl+"&" + arr[0] + "=" + sVal;
                }
            }
        }
        return sUrl;
    }

    String getRegMsg(String sMsg) {
        if (sMsg.indexOf("@@")>-1) {
            sMsg = sMsg.split("@@")[iLanguage];
        }
        return  sMsg;
    }
}
