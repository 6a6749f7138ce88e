/*
 * Contract each payment backend implements; results arrive through an IPayListener.
 */
package com.evvidor.mobile.pay;

public interface IPay {
	  public void init(String appId,String appKey,IPayListener listener);
	  public void pay(String payCode,int paytype,IPayListener listener);
	  public void exit();
}
