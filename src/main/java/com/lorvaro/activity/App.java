/*
 * Keeps app-wide state for the screens: on process start it writes two configuration values into
 * preferences, and otherwise holds four shared collections that any screen reaching the
 * Application can set and read. Each field stays null until its setter runs, and each getter
 * returns the stored reference itself, so a caller that changes the returned list or map changes
 * what every later caller sees.
 */
package com.lorvaro.activity;

import android.app.Application;

import com.lorvaro.bean.CompanyBean;
import com.lorvaro.util.Const;
import com.lorvaro.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class App extends Application {
	private ArrayList<HashMap<String, Object>> remarkList;
	private ArrayList<HashMap<String, Object>> placeList;
	private HashMap<Integer, HashMap<String, Integer>> daikanListViewPosMap;
	private ArrayList<CompanyBean> companyList;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs on every process start, so these two entries are rewritten each time and any other
		// value saved under the wxAppIdSP or wxSecretSP keys is replaced.
		PreferencesUtils.addConfigInfo(App.this, Const.WXAuthorSPKey.wxAppIdSP.getSpKey(),
				"YOUR_WX_APP_ID");
		PreferencesUtils.addConfigInfo(App.this, Const.WXAuthorSPKey.wxSecretSP.getSpKey(),
				"YOUR_WX_APP_SECRET");
	}

	public ArrayList<HashMap<String, Object>> getRemarkList() {
		return remarkList;
	}

	public void setRemarkList(ArrayList<HashMap<String, Object>> remarkList) {
		this.remarkList = remarkList;
	}

	public ArrayList<HashMap<String, Object>> getPlaceList() {
		return placeList;
	}

	public void setPlaceList(ArrayList<HashMap<String, Object>> placeList) {
		this.placeList = placeList;
	}

	public HashMap<Integer, HashMap<String, Integer>> getDaikanListViewPosMap() {
		return daikanListViewPosMap;
	}

	public void setDaikanListViewPosMap(
			HashMap<Integer, HashMap<String, Integer>> daikanListViewPosMap) {
		this.daikanListViewPosMap = daikanListViewPosMap;
	}

	public ArrayList<CompanyBean> getCompanyList() {
		return companyList;
	}

	public void setCompanyList(ArrayList<CompanyBean> companyList) {
		this.companyList = companyList;
	}

}
