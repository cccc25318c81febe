package com.telbelio.application;

import android.app.Application;
import android.graphics.Bitmap;

import com.telbelio.config.Constants;
import com.telbelio.config.ImageLoaderConfig;

/**
 * The app-wide state: the logged-in member and the located city and position. Nothing here is
 * saved; SplashActivity and LoginActivity fill it from the "USER" preferences.
 */
public class AppContext extends Application {
	private String USERID;
	private String USERNAME;
	private String memberIntegral;
	private String memberId;
	private String mId;
	private String passWord;
	private String userNCheng;
	private Bitmap setHead;
	// Never null: screens call contains() on it before the first location fix.
	private String mCityName = "";
	// 0 until the first location fix; screens test == 0 and fall back to the saved position.
	private double mLatitude;
	private double mLongitude;
	private String currentAddress;

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化ImageLoader，所有界面的图片都由它加载
		ImageLoaderConfig.initImageLoader(this, Constants.BASE_IMAGE_CACHE);
	}

	public String getUSERID() {
		return USERID;
	}

	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}

	public String getUSERNAME() {
		return USERNAME;
	}

	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}

	public String getMemberIntegral() {
		return memberIntegral;
	}

	public void setMemberIntegral(String memberIntegral) {
		this.memberIntegral = memberIntegral;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getmId() {
		return mId;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public void setUserNCheng(String userNCheng) {
		this.userNCheng = userNCheng;
	}

	public Bitmap getSetHead() {
		return setHead;
	}

	public void setSetHead(Bitmap setHead) {
		this.setHead = setHead;
	}

	public String getmCityName() {
		return mCityName == null ? "" : mCityName;
	}

	public void setmCityName(String mCityName) {
		this.mCityName = mCityName;
	}

	public double getmLatitude() {
		return mLatitude;
	}

	public void setmLatitude(double mLatitude) {
		this.mLatitude = mLatitude;
	}

	public double getmLongitude() {
		return mLongitude;
	}

	public void setmLongitude(double mLongitude) {
		this.mLongitude = mLongitude;
	}

	public void setCurrentAddress(String currentAddress) {
		this.currentAddress = currentAddress;
	}
}
