/*
 * Callbacks through which a backend reports init completion and payment outcomes.
 */
package com.evvidor.mobile.pay;

public interface IPayListener {
	  public void onInitFinished();
	  public void onPayEnd(String payCode,int paytype,boolean isSuccess);
}
