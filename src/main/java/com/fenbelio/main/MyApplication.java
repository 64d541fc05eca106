/*
 * Keeps process-wide static state for the app: the signed-in user id, location, chosen city, push
 * jump targets and home-button data, plus lists of open activities that can be finished together.
 * At startup it tags the device for push delivery with the user id from getAppId, starts push
 * messaging and registers the crash log uploader. getAppId and getName read the login_sp
 * preferences, and getDialog and getToken give screens a shared loading dialog and request token.
 */
package com.fenbelio.main;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;

import com.fenbelio.main.utils.CrashUtils;
import com.fenbelio.main.utils.MD5;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class MyApplication extends Application {
	/**
	 * Activities registered here are finished by delete; clubList is finished by deleteClub and
	 * activitys by destory, so each list is closed on its own.
	 */
	public static List<Activity> activityList = new LinkedList<Activity>(); 
	public static List<Activity> clubList = new LinkedList<Activity>(); 
	public static List<Object> activitys = new ArrayList<Object>(); 
	private static MyApplication app;
	/**
	 * These static values live only in memory, so they are null again after the process restarts
	 * until a setter runs.
	 */
	private static String uId;
	private static String mylat;//当前纬度
	private static String mylon;//当前经度
	private static String selectCity;//选择的城市
	private static String pushto;//推送上来的跳转界面
	private static String pushcid;//推送上来的跳转代号
	private static String aimg,asurl,arurl;
	
	public void onCreate() {
	        super.onCreate();
	        
	        // On Android 6.0 and above, init also asks for runtime permissions before starting
	        // push; below that, push is started directly. In both branches the push tag is the
	        // user id, and it is set only when getAppId finds one in memory or saved at login.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	            // 6.0才用动态权限
	        	 if(MyApplication.getAppId(this)!=null){
		        	Set<String> tags = new HashSet<>();
		        	tags.add(MyApplication.getAppId(this));
		        	JPushInterface.setTags(this, tags , null);
		         }
	            init();
	        } else {
	            // JPush初始化
	        	 if(MyApplication.getAppId(this)!=null){
		        	Set<String> tags = new HashSet<>();
		        	tags.add(MyApplication.getAppId(this));
		        	JPushInterface.setTags(this, tags , null);
		         }
	        	
	            JPushInterface.setDebugMode(true);
	            JPushInterface.init(this);
	        }
	        
	        // 提供崩溃日志的上传地址
	        CrashUtils.getInstance().init(this, "https://ride-api.example/api/register/andiorlog");
	    }

	    /**
	     * JPush初始化
	     */
	    private void init() {
	        // Asks for runtime permissions through the push library, then starts it.
	        JPushInterface.requestPermission(this);
	        JPushInterface.setDebugMode(true);
	        
	        JPushInterface.init(this);
	    }
	
	public static MyApplication getInstance(){
		if(app == null){
			app = new MyApplication();
		}
		return app;
	}
	
	public  static MyApplication getApp(){
		return app;
	}
	
	//获得当前程序的用户ID号
	public static void setUid(String uid){
		uId = uid;
	}
	public static String getuId(){
		return uId;
	}
	
	//当地信息mylat,mylon
	public static void setLat(String lat){
		mylat = lat;
	}
	public static String getLat(){
		return mylat;
	}
	public static void setLon(String lon){
		mylon = lon;
	}
	public static String getLon(){
		return mylon;
	}
	
	//获取配置到的城市信息
	public static void setSelectCity(String cityName){
		selectCity = cityName;
	}
	public static String getSelectCity(){
		return selectCity;
	}
	
	//活动推送保存参数
	public static String getPushto() {
		return pushto;
	}
	public static void setPushto(String pushto) {
		MyApplication.pushto = pushto;
	}
	public static String getPushcid() {
		return pushcid;
	}
	public static void setPushcid(String pushcid) {
		MyApplication.pushcid = pushcid;
	}
	
	//回到首页按钮信息存储
	public static String getAimg() {
		return aimg;
	}
	public static void setAimg(String aimg) {
		MyApplication.aimg = aimg;
	}
	public static String getAsurl() {
		return asurl;
	}
	public static void setAsurl(String asurl) {
		MyApplication.asurl = asurl;
	}
	public static String getArurl() {
		return arurl;
	}
	public static void setArurl(String arurl) {
		MyApplication.arurl = arurl;
	}
	
	/**
	 * 关闭activityList中的所有Activity
	 */
	public static void delete(){
		for(Activity activity:activityList){
			activity.finish();
		}
		// Each activity is finished first and the list is cleared only afterwards, so the list is
		// not changed while it is being iterated; the size check only skips clearing an empty
		// list.
		if(activityList.size()!=0){
			activityList.clear();
		}
	}
	
	/**
		 * 关闭clubList中的所有Activity
		 */
		public static void deleteClub(){
			for(Activity activity:clubList){
				activity.finish();
			}
			if(clubList.size()!=0){
				clubList.clear();
			}
		}
	    
	 
	    //添加Activity方法
	    public void addActivity(Activity activty){
	        //判断当前集合中不存在该Activity
	        if(!activitys.contains(activty)){
	        	
	            // The contains check keeps an activity from being added twice, so destory finishes
	            // each one once.
	            activitys.add(activty);//添加Activity到集合中
	        }
    }
    public void destory(){
        //遍历集合，关闭每一个Activity
        for(Object activty: activitys){
            ((Activity)activty).finish();
        }
        // Ends the whole process after finishing the registered activities, so all static state in
        // this class is lost.
        System.exit(0);//退出进程
    }
	
	/**
	 * 
	 * @param context
	 * @return  获取id
	 */
	public static String getAppId(Context context) {
		String id = null;
		SharedPreferences sp = context.getSharedPreferences("login_sp", Context.MODE_PRIVATE);
		// The in-memory user id wins over the login_id saved in login_sp; if neither is set, the
		// result is null.
		if(MyApplication.getuId()!=null){
			id =  MyApplication.getuId();
		}else{
			if(sp.getString("login_id", null)!=null){
				id = sp.getString("login_id", null);
			}
		}
		return id;
	}
	
	/**
	 * 
	 * @param context
	 * @return  获取name
	 */
	public static String getName(Context context){
		String name = null;
		SharedPreferences sp = context.getSharedPreferences("login_sp", Context.MODE_PRIVATE);
		// Returns null when no login_name has been saved.
		if(sp.getString("login_name", null)!=null){
			name = sp.getString("login_name", null);
		}
		return name;
	}
	
	/**
	 * 
	 * @param context
	 * @return
	 * 返回的是一个进度条对象
	 */
	public static ProgressDialog getDialog(Context context){
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("正在努力加载中...");
		// The dialog is cancelable, so a back press can dismiss it before a request finishes.
		dialog.setCancelable(true);
		return dialog;
	}
	
	/**
	 * 
	 *	token的生成
	 */
	public static String getToken(){
		// The token is the MD5 digest of a fixed string, so every call returns the same value
		// whichever user is signed in.
		String token = null;
		MD5 md5 = new MD5();
		String md5openid = MD5.md5("YOUR_TOKEN_SALT");
		token = md5openid;
		return token;
	}
}
