/*
 * Chooses the payment backend and holds two global on/off flags for telecom and unicom payment;
 * getPay ignores its context and returns a fresh UCPay on every call.
 */
package com.evvidor.mobile.pay;

import android.content.Context;

import com.evvidor.mobile.pay.uc.UCPay;

public class PayFactory {
	public static boolean isCanPayTel=true;
	public static boolean isCanPayUnicom=true;
	public static IPay getPay(Context context){
		System.out.println("----PayFactory PayFactory-");
		return new UCPay();
	}
	public static boolean isCanPayTel(){
		return isCanPayTel;
	}
	public static void setCanPayTel(boolean isCanPay){
		isCanPayTel=isCanPay;
	}
	
	public static boolean isCanPayUnicom(){
		return isCanPayUnicom;
	}
	public static void setCanPayUnicom(boolean isCanPay){
		isCanPayUnicom=isCanPay;
	}
}
