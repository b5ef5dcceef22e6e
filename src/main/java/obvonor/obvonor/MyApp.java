package obvonor.obvonor;

import android.app.Application;

import base.baseActivity;

import java.util.ArrayList;

import my.myXMLNode;

/**
 * Application-wide cache that every activity shares, plus the list of open activities.
 */
public class MyApp extends Application{
	
	public ArrayList<baseActivity> AL_activity;
	private baseActivity rootActivity;
	
	private String server; 					//缓存:服务器地址
	private String cityid;						//缓存:当前城市ID
	private String name;							//缓存:登录用户帐号
	private String str;								//缓存:2级页面传递参数
	private int index;								//缓存:2级页面传递参数
	private String Status;						//缓存:登录返回
	private String scitylist;					//缓存:获取城市列表
	private String sReload;						//缓存:刷新状态
	private String sPostUrl;						//缓存:要pos的url
	private ArrayList<myXMLNode> arrIcon;			//缓存:页面icon
	
	/**添加页面
	 */
	public void addActivity(baseActivity activity)
    {
        // AL_activity is created in onCreate, so activities must register only after the
        // application has been created.
        this.AL_activity.add(activity);
    }
	
    /**关闭所有页面
     */
    public void exit()
    {
         // Finishes every registered activity. The list itself is left as it is.
         for (baseActivity activity : this.AL_activity)
         {
        	 activity.finish();
         }
    }
	
	/**
	 * 获取rootActivity
	 * 
	 * @return rootActivity
	 */
	public baseActivity getRootActivity() {
		return rootActivity;
	}

	/**
	 * 设置rootActivity
	 * 
	 * @param root
	 */
	public void setRootActivity(baseActivity root) {
		rootActivity = root;
	}
	
	/**
	 * 获取Server
	 * 
	 * @return Server
	 */
	public String getServer() {
		return server;
	}

	/**
	 * 设置Server
	 * 
	 * @param server
	 */
	public void setServer(String server) {
		this.server = server;
	}
	
	/**
	 * 获取CityList
	 * 
	 * @return CityList
	 */
	public String getCityList() {
		return scitylist;
	}

	/**
	 * 设置CityList
	 * 
	 * @param scitylist
	 */
	public void setCityList(String scitylist) {
		this.scitylist = scitylist;
	}

	/**
	 * 获取CityID
	 * 
	 * @return CityID
	 */
	public String getCityID() {
		return cityid;
	}

	/**
	 * 设置CityID
	 * 
	 * @param cityid
	 */
	public void setCityID(String cityid) {
		this.cityid = cityid;
	}
	
	/**
	 * 获取UserName
	 * 
	 * @return UserName
	 */
	public String getUserName() {
		return name;
	}

	/**
	 * 设置UserName
	 * 
	 * @param name
	 */
	public void setUserName(String name) {
		this.name = name;
	}
	
	/**
	 * 获取str
	 * 
	 * @return str
	 */
	public String getStr() {
		return str;
	}

	/**
	 * 设置str
	 * 
	 * @param str
	 */
	public void setStr(String str) {
		this.str = str;
	}
	
	/**
	 * 获取index
	 * 
	 * @return index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * 设置Index
	 * 
	 * @param index
	 */
	public void setIndex(int index) {
		this.index = index;
	}
	
	
	/**
	 * 获取status
	 * 
	 * @return status
	 */
	public String getStatus() {
		return Status;
	}

	/**
	 * 设置status
	 * 
	 * @param status
	 */
	public void setStatus(String status) {
		this.Status=status;
	}
	
	
	/**
	 * 获取Reload
	 * 
	 * @return Reload
	 */
	public String getReload() {
		return sReload;
	}

	/**
	 * 设置Reload
	 * 
	 * @param reload
	 */
	public void setReload(String reload) {
		this.sReload=reload;
	}
	
	
	
	/**
	 * 获取PostUrl
	 * 
	 * @return PostUrl
	 */
	public String getPostUrl() {
		return sPostUrl;
	}

	/**
	 * 设置PostUrl
	 * 
	 * @param surl
	 */
	public void setPostUrl(String surl) {
		this.sPostUrl=surl;
	}
	
	
	
	
	/**
	 * 获取HomeIcon
	 * 
	 * @return HomeIcon
	 */
	public ArrayList<myXMLNode> getArrIcon() {
		return arrIcon;
	}

	/**
	 * 设置HomeIcon
	 * 
	 * @param arr
	 */
	public void setArrIcon(ArrayList<myXMLNode> arr) {
		this.arrIcon=arr;
	}

	/**
	 * Strings start as "" so their getters return empty rather than null before anything is set.
	 * scitylist and arrIcon are not set here and stay null until their setters run. rootActivity
	 * starts as null.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		this.server="";
		this.cityid="";
		this.name="";
		this.str="";
		this.index=0;
		this.Status="";
		this.sReload="";
		this.sPostUrl="";
		this.rootActivity=null;
		this.AL_activity=new ArrayList<baseActivity>();
	}
}
