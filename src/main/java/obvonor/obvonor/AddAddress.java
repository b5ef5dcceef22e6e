/*
 * Runs a form for creating or editing a delivery address, with a three-level
 * province/city/district wheel picker. The activity loads the region list first (loader mode 0)
 * and builds the wheels from it. If an address id was passed in, it then switches to edit mode and
 * fetches that address (mode 3) to fill the form. Submitting validates the fields and sends them
 * to the server (mode 1), and delete asks for confirmation first (mode 2). All four responses come
 * back through one delegate that branches on the mode number. The current province, city, district
 * and zip names are shared state: the wheel callbacks update them, and submit and display read
 * them.
 */
package obvonor.obvonor;

import Aci.AciAnd;
import Aci.AciStr;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseCityActivity;
import base.baseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import my.myAlert;
import my.myAppLoader;
import my.myXMLDocument;

public class AddAddress extends BaseCityActivity implements View.OnClickListener, OnWheelChangedListener
{
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	public TextView btn_confirm,tv_title,select_person,input_city,btn_cancel;
	public EditText input_name,input_tel,input_add,input_zip;
	public LinearLayout btn_submit,div_delete,select_city;
	public ImageView btn_back,div_null;
	public ViewGroup view;
	public baseActivity othis;
	public myAlert alert; 
	
	myAppLoader myLoader;
	private MyApp myapp;
	/**
	 * Address id taken from the "surl" extra; when null or empty the form creates a new address,
	 * otherwise it edits and can delete this id.
	 */
	String sID;
	/**
	 * 0 when creating, set to 1 once an existing address is being edited; it is sent as the mode
	 * parameter of insertAddress.
	 */
	public int iMode;
	public myXMLDocument Xml;
	
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		othis=this;
		
		rootView = new RelativeLayout(this);
		this.addContentView(rootView, AciAnd.getParamFill());
		view = AciAnd.createViewByXml(this,R.layout.addaddress);
		rootView.addView(view,AciAnd.getParamFill());
		myapp=(MyApp)getApplication();
		setUpViews();
		setUpListener();
		alert=new myAlert(this);
		
		// This id decides later, in the mode 0 callback, whether the screen switches to edit mode.
		sID=getIntent().getStringExtra("surl");
		Log.d("aci","11======++"+sID);
		myLoader = new myAppLoader(this,rootView);
		myLoader.pdMsg= "";
		// The second argument of every LoadURL call below is the mode number that myDelegate
		// branches on to handle the response.
		myLoader.delegate=new myDelegate();
		
		Xml=new myXMLDocument();
		iMode = 0;
		String surl=myapp.getServer()+"/getProvinceArea.aspx?type=android" ;
		// Region data must arrive before anything else, because edit-mode loading is started only
		// from this request's callback.
		myLoader.LoadURL(surl,0);
	}
	
	private void setUpViews() 
	{
		mViewProvince = (WheelView) findViewById(R.id.id_province);
		mViewCity = (WheelView) findViewById(R.id.id_city);
		mViewDistrict = (WheelView) findViewById(R.id.id_district);
		btn_confirm = (TextView) findViewById(R.id.btn_confirm);
		btn_back = (ImageView)findViewById(R.id.btn_back);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("新建收货地址");
		
		input_name=(EditText)findViewById(R.id.input_name);
		input_tel=(EditText)findViewById(R.id.input_tel);
		input_city=(TextView)findViewById(R.id.input_city);
		input_add=(EditText)findViewById(R.id.input_add);
		select_person=(TextView)findViewById(R.id.select_person);
		btn_submit=(LinearLayout)findViewById(R.id.btn_submit);
		btn_cancel=(TextView) findViewById(R.id.btn_cancel);
		select_city=(LinearLayout)findViewById(R.id.select_city);
		input_zip=(EditText)findViewById(R.id.input_zip);
		
		div_delete=(LinearLayout)findViewById(R.id.div_delete);
		// The delete button starts hidden and is shown only when an existing address is opened for
		// editing.
		div_delete.setVisibility(View.GONE);
		div_null=(ImageView)findViewById(R.id.div_null);
		div_null.setVisibility(View.VISIBLE);
	}

	private void setUpListener() 
	{
		// 添加change事件
		mViewProvince.addChangingListener(this);
		// 添加change事件
		mViewCity.addChangingListener(this);
		// 添加change事件
		mViewDistrict.addChangingListener(this);
		// 添加onclick事件
		btn_confirm.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		select_person.setOnClickListener(this);
		input_city.setOnClickListener(this);
		input_name.setOnClickListener(this);
		input_tel.setOnClickListener(this);
		input_add.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		input_zip.setOnClickListener(this);
		div_delete.setOnClickListener(this);
	}

	/**
	 * Only the province wheel gets its adapter here; updateCities then builds the city adapter and
	 * updateAreas builds the district adapter from the selected names.
	 */
	private void setUpData(String data) 
	{
		initByString(data);
		// 设置可见条目数量
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mProvinceDatas));
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);

		updateCities();
		updateAreas();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) 
	{
		// Changing a higher level rebuilds the levels below it and resets them to their first
		// item, so the three current names always stay consistent with one another.
		if (wheel == mViewProvince) 
			updateCities();
		 else if (wheel == mViewCity) 
			updateAreas();
		 else if (wheel == mViewDistrict) 
		{
			// newValue indexes the district array of the current city, and the zip code is then
			// looked up by district name.
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
			mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
		}
	}

	private void updateAreas() 
	{
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		// A missing district list is replaced by a single empty entry, so the wheel still has an
		// item and areas[0] is valid.
		if (areas == null) areas = new String[] { "" };
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		mViewDistrict.setCurrentItem(0);
		mCurrentDistrictName = areas[0];
		mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
	}

	/**
	 * The province name is located by exact string match; see getCurrentItem for what happens when
	 * there is no match.
	 */
	private void updateProvice(String provice) {
		mViewProvince.setCurrentItem(getCurrentItem(mProvinceDatas,provice));
	}

	/**
	 * Unlike updateCities, this selects the named city instead of resetting to the first item; it
	 * is used to restore a saved address.
	 */
	private void updateCity(String city) {
		String[] arrC = mCitisDatasMap.get(mCurrentProviceName);
		if (arrC == null) arrC = new String[] { "" };
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, arrC));
		mViewCity.setCurrentItem(getCurrentItem(arrC,city));
	}

	private void updateDistrict(String district) {
		String[] arrD = mDistrictDatasMap.get(mCurrentCityName);
		if (arrD == null) arrD = new String[] { "" };
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, arrD));
		mViewDistrict.setCurrentItem(getCurrentItem(arrD,district));
	}
	
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		// Reads the province name from the wheel's position, so the province adapter must already
		// be set from mProvinceDatas.
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		mViewCity.setCurrentItem(0);
		updateAreas();
	}
	
	public void onClick(View v) 
	{
		// Every click hides the region picker first, so it stays open only when the city field
		// itself is tapped.
		select_city.setVisibility(LinearLayout.GONE);
		switch(v.getId())
		{
			case R.id.btn_back:
				finish();
				break;
			case R.id.div_delete:
				toDeleteAdd();
				break;	
			case R.id.input_name:
				input_name.setFocusable(true);
				input_name.requestFocus();
				input_name.setFocusableInTouchMode(true);
				input_name.requestFocusFromTouch(); 
				break;
			case R.id.input_tel:
				input_tel.setFocusable(true);
				input_tel.requestFocus();
				input_tel.setFocusableInTouchMode(true);
				input_tel.requestFocusFromTouch(); 
				break;
			case R.id.select_person:
				// Opens the system contact picker; the chosen contact comes back in
				// onActivityResult.
				Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, 0);
				break;
			case R.id.input_city:
				// The keyboard is hidden and the text fields are made non-focusable so the
				// keyboard does not come back over the picker; each field's own case makes it
				// focusable again when tapped.
				hiddenKeyBoard(v);
				input_name.clearFocus();
				input_name.setFocusable(false);
				input_tel.clearFocus();
				input_tel.setFocusable(false);
				input_add.clearFocus();
				input_add.setFocusable(false);
				input_zip.clearFocus();
				input_zip.setFocusable(false);
				select_city.setVisibility(LinearLayout.VISIBLE);
				break;	
			case R.id.input_add:
				input_add.setFocusable(true);
				input_add.requestFocus();
				input_add.setFocusableInTouchMode(true);
				input_add.requestFocusFromTouch(); 
				break;
			case R.id.input_zip:
				input_zip.setFocusable(true);
				input_zip.requestFocus();
				input_zip.setFocusableInTouchMode(true);
				input_zip.requestFocusFromTouch();
				break;		
			case R.id.btn_submit:
				toSubmit();
				break;		
			case R.id.btn_cancel:
				select_city.setVisibility(LinearLayout.GONE); 
				break;
			case R.id.btn_confirm:
				select_city.setVisibility(LinearLayout.GONE); 
				// Copies the current wheel selection into the city field; cancel closes the picker
				// without changing it.
				showSelectedResult();
				break;
			default: 
				break;
		}
	}
	
	void toDeleteAdd()
	{
		alert.Confirm("确定要删除该地址吗？" );
		alert.delegate=new myAlertDelegate();
	}
	class myAlertDelegate implements myAlert.alertDelegate
	{
		public void onConfirm() 
		{
			// Runs only after the user confirms the dialog; the response is handled by the mode 2
			// branch.
			String url=myapp.getServer()+"/deleteAddress.aspx?user="+myapp.getUserName()+"&id="+sID;
			myLoader.LoadURL(url, 2);
		}
		public void onCancel() 
		{
		}
	}
	
	public void toSubmit()
	{
		// Checks each field for emptiness in form order and reports only the first one that is
		// empty.
		if( input_name.getText().length() ==0)  showAlert("请输入收货人姓名！");
		else if( input_tel.getText().length() ==0)  showAlert("请输入联系方式！");
		else if( input_city.getText().length() ==0)  showAlert("请选择所在地区！");
		else if( input_add.getText().length() ==0)  showAlert("请输入详细地址！");
		else if( input_zip.getText().length() ==0)  showAlert("请输入邮政编码！");
		else
		{
			// Accepts only digits, '-' and '+', and because the pattern is anchored, find() must
			// match the whole text: "+86-138" passes, while "138 0000" fails because of the space.
			String regEx="^[0-9-+]+$";
	        Pattern pat = Pattern.compile(regEx);  
	        Matcher mat = pat.matcher(input_tel.getText());  
	        boolean rs = mat.find();  
			if( rs==false )  showAlert("请输入11位正确的手机号码！");
			else
			{	
		        // Six digits with a non-zero first digit: "210000" passes, while "012345" and
		        // "21000" fail.
		        pat = Pattern.compile("^[1-9]\\d{5}$");  
		        mat = pat.matcher(input_zip.getText());  
		        rs = mat.find();  
				if(!rs) showAlert("请输入正确的邮政编码！");
				else
				{
					String url=myapp.getServer()+"/insertAddress.aspx?mode="+iMode+"&user="+myapp.getUserName()+"&cityid="+myapp.getCityID();
					url+="&name="+AciStr.encodeUTF8(input_name.getText().toString());
				 	url+="&tel="+AciStr.encodeUTF8(input_tel.getText().toString());
				 	// Province, city and district are the names held from the wheels, not the text
				 	// shown in the city field.
				 	url+="&p="+mCurrentProviceName;
				 	url+="&c="+mCurrentCityName;
				 	url+="&d="+mCurrentDistrictName;
				 	url+="&add="+AciStr.encodeUTF8(input_add.getText().toString());
				 	url+="&zip="+AciStr.encodeUTF8(input_zip.getText().toString());
				 	url+="&id="+sID; 	
					// The response is handled by the mode 1 branch.
					myLoader.LoadURL(url,1);
				}		
			}		
		}
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) 
		{
			Uri contactData = data.getData();
			// The cursor is positioned on the first row of the picked contact before the name and
			// phone number are read.
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			String username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			String num = this.getContactPhone(cursor);
			input_name.setText(username);
			
			String regEx="^[0-9-+]+$";
	        Pattern pat = Pattern.compile(regEx);  
	        Matcher mat = pat.matcher(num);  
	        boolean rs = mat.find();  
	        // A phone number that fails the same pattern used on submit is not copied into the
	        // field; the name has already been filled in either way.
	        if( rs==false )  showAlert("请输入11位正确的手机号码！");
	        else  input_tel.setText(num);
		}
	}
					
	/**
	 * Returns an empty string when the contact has no phone number.
	 */
	private String getContactPhone(Cursor cursor) 
	{
		int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String result="";
		if (phoneNum > 0) 
		{
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(idColumn);
			/** 获得联系人的电话号码列表 */
			Cursor phone = getContentResolver() .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null,
					null);
			if (phone.moveToFirst()) 
			{
				// Every number of the contact is visited and each one overwrites result, so the
				// last number in the cursor is the one returned.
				for (; !phone.isAfterLast(); phone.moveToNext()) 
				{ // 遍历所有电话号码
					int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					result = phone.getString(index);
				}
			}
			if (!phone.isClosed()) phone.close();
		}
		return result;
	}
	
	private void showSelectedResult() {
		input_city.setText(mCurrentProviceName+mCurrentCityName+mCurrentDistrictName);
	}
	
	class myDelegate implements myAppLoader.myAppLoader_Delegate
	{
		public void myAppLoader_OnComplete(String response,int mode)
		{
			if(mode==0)
			{
				setUpData(response);	
				// In edit mode the screen is retitled, the delete button is shown, and the saved
				// address is fetched only now, once the wheels hold the region data needed to
				// select it.
				if( sID!=null && sID.length()!=0) 
				{
					div_null.setVisibility(ImageView.GONE);
					div_delete.setVisibility(LinearLayout.VISIBLE);
					tv_title.setText("编辑收货地址");
					iMode=1;
					String surl=myapp.getServer()+"/getAddress.aspx?id="+sID+"&user="+myapp.getUserName();
					myLoader.LoadURL(surl,3);
				}
			}
			else if(mode==1)
			{
				// On "[False]" nothing happens and the form stays open; any other reply is stored
				// on the app and the screen closes.
				if(!response.equals("[False]"))
				{
					myapp.setStr(response);
					othis.finish();
				}
			}	
			else if(mode==2)
			{
				if( !response.equals("[False]") )
				{ 
					Toast toast = Toast.makeText(othis.getApplicationContext(), "删除成功", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
				    toast.show();  
					// Records index 1 on the app before closing, after a successful delete.
					myapp.setIndex(1);
					othis.finish();
				}	
			}
			else if( mode==3 )
			{
				if( !response.equals("[False]") )
				{
				    Xml.LoadXML(response);
					input_name.setText( Xml.xmlRoot.getElementText("name") );
					input_tel.setText( Xml.xmlRoot.getElementText("tel") );
					// Each name is assigned before its wheel is updated, because updateCity and
					// updateDistrict pick their arrays from the current province and city names.
					mCurrentProviceName=Xml.xmlRoot.getElementText("p");
					updateProvice(mCurrentProviceName);
					mCurrentCityName=Xml.xmlRoot.getElementText("c");
					updateCity(mCurrentCityName);
					mCurrentDistrictName=Xml.xmlRoot.getElementText("d");
					updateDistrict(mCurrentDistrictName);
					
					input_city.setText(mCurrentProviceName+mCurrentCityName+mCurrentDistrictName);
					input_add.setText( Xml.xmlRoot.getElementText("add")  );
					input_zip.setText( Xml.xmlRoot.getElementText("zip") );
				}	
			}
		}
	}
	
	/**
	 * Returns the position of the first exact match, or -1 when there is none: for ["A","B"] and
	 * "B" it returns 1.
	 */
	int getCurrentItem(String[] arr,String name) 
	{
		int index=-1;
		for(int i=0;i<arr.length;i++) 
		{
			String item = arr[i];
			if(item.equals(name))
			{ 
				Log.d("aci",i+"===== "+name);
				index=i;
				break;
			}
		}
		return index;
	}
	
	void showAlert(String msg)
    {
    	Toast toast = Toast.makeText(this.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
	    toast.show();
    }
	
	public void hiddenKeyBoard(View div)
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(div.getWindowToken(), 0);
	}
	
}
