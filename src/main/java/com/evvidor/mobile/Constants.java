/*
 * Shared constants: handler message codes that JavaHelper sends to AppActivity.sendMessage,
 * preference keys for the heart counters, a heart interval in milliseconds, and app identifiers
 * held in mutable static fields.
 */
package com.evvidor.mobile;

public class Constants {
	public static String WEIXIN_APPID = "YOUR_WEIXIN_APPID";
	public static String TALKDATA_APPID = "YOUR_TALKINGDATA_APPID";
	
	/**
	 * Each WHAT_ value must be distinct, because the receiving handler tells the requests apart by
	 * this code.
	 */
	public static final int WHAT_SHOWPHONE = 19;
	public static final int WHAT_PAYINIT = 20;
	public static final int WHAT_PAYSTART = 21;
	public static final int WHAT_PAYFIAL = 22;
	public static final int WHAT_GAMEMORE = 23;
	public static final int WHAT_GAMEEXIT = 24;
	public static final int WHAT_PAYRUNNING = 25;
	

	public static String SERVICE_NAME = "com.evvidor.startSchool.uc.service";
	
	public static final int HEART_EVETY_TIME = 1800000; //30分钟
	/**
	 * JavaHelper.updateHearts and updateEnergys write these keys through SharedPreferencesUtils,
	 * and the time key holds System.currentTimeMillis().
	 */
	public static final String HEART_LAST_TIME = "HEART_LAST_TIME"; //最近一次时间
	public static final String HEART_MAX = "HEART_MAX"; //容量
	public static final String HEART_NUM = "HEART_NUM"; //当前数量

	
	public static final String PLAY_LAST_TIME = "PLAY_LAST_TIME";//玩家时间

}
