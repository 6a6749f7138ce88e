/*
 * UC payment backend: a static table maps paytype to product name and price, init registers SDK
 * callbacks and then starts the UC game SDK, and pay builds an order Intent from the looked-up
 * product and sends it to SDKCore.pay. onInitFinished fires from the SDK's callback 0, not from
 * init directly, and payment outcomes reach the listener only through the callback created in each
 * pay call.
 */
package com.evvidor.mobile.pay.uc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.gamesdk.sa.UCGameSdk;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;
import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.integration.R;

import com.evvidor.mobile.jni.JavaHelper;
import com.evvidor.mobile.pay.GoodItem;
import com.evvidor.mobile.pay.IPay;
import com.evvidor.mobile.pay.IPayListener;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class UCPay implements IPay {

	/**
	 * Keys are paytype values as strings; for example paytype 308 looks up "308", giving name 50金币
	 * and price "5".
	 */
	private static Map<String, GoodItem> GOOD_CACHES=new HashMap<String, GoodItem>();
	static{
		//初始化金币
		GOOD_CACHES.put("308",new GoodItem("50金币", 5, "dd"));
		GOOD_CACHES.put("309",new GoodItem("100金币", 10, "dd"));
		GOOD_CACHES.put("310",new GoodItem("200金币", 20, "dd"));
		GOOD_CACHES.put("311",new GoodItem("300金币", 30, "dd"));
		
		//初始化道具
		GOOD_CACHES.put("301",new GoodItem("畅玩大礼包", 29, "dd"));
		GOOD_CACHES.put("302",new GoodItem("VIP特权", 15, "dd"));
		GOOD_CACHES.put("303",new GoodItem("道具大优惠", 20, "dd"));
		GOOD_CACHES.put("304",new GoodItem("复活大礼包", 15, "dd"));
		GOOD_CACHES.put("305",new GoodItem("幸运大抽奖", 15, "dd"));
		GOOD_CACHES.put("306",new GoodItem("特惠大礼包", 10, "dd"));
		GOOD_CACHES.put("307",new GoodItem("闯关大礼包", 20, "dd"));
		
		GOOD_CACHES.put("104",new GoodItem("三球发射器", 8, "dd"));
		GOOD_CACHES.put("103",new GoodItem("永恒瞄准线", 8, "dd"));
		GOOD_CACHES.put("401",new GoodItem("解锁关卡", 2, "dd"));
	}
	@Override
	public void init(String appid, String appkey, final IPayListener listener) {
		// Listener registered under callback id 1; only responses of type 101 are processed, by
		// parsing msg.getData() as JSON and reading the order fields.
		SDKCallbackListener payListener= new SDKCallbackListener() {
            /**
             * 回调通知结果
             * 
             * @param statusCode 状态码
             * @param msg 回调结果
             */
            @Override
            public void onSuccessful(int statusCode, Response msg) {
               
                // 判断充值状态
                if (msg.getType() == 100) {
                }else if (msg.getType() == 101) {
                	msg.setMessage("00");
                	try {
						// getString throws JSONException when a key is missing, which is caught
						// below and printed.
						JSONObject jsonObject=new JSONObject(msg.getData());
						jsonObject.getString("CP_ORDER_ID");
						jsonObject.getString("TRADE_ID");
						jsonObject.getString("PAY_MONEY");
						jsonObject.getString("PAY_TYPE");
						jsonObject.getString("ORDER_STATUS");
						jsonObject.getString("ORDER_FINISH_TIME");
						jsonObject.getString("PRO_NAME");
						jsonObject.optString("EXT_INFO");
						jsonObject.optString("ATTACH_INFO");
                	} catch (JSONException e1) {
                    	e1.printStackTrace();
					}
                }
            }
            /**
             * 回调通知失败
             * 
             * @param msg 错误信息
             */
            @Override
            public void onErrorResponse(SDKError msg) {
            	
                String errorInfo=msg.getMessage();
                if(TextUtils.isEmpty(errorInfo)){
                   
                }
            }
        };
        //注册回调
        UCGameSdk.defaultSdk().setCallback(1, payListener);
		// Callback id 0 forwards the SDK's init result to onInitFinished whatever the status code
		// is.
		UCGameSdk.defaultSdk().setCallback(0, new UCCallbackListener<String>() {
            @Override
            public void callback(int statuscode, String msg) {
                // sdk初始化完成后的操作放在这里
            	listener.onInitFinished();
            }
        });
		
        // SDK初始化
        try {
        	Bundle gameParamInfo = new Bundle();
        	//初始化参数
            UCGameSdk.defaultSdk().init((Activity) Cocos2dxActivity.getContext(), gameParamInfo);
        } catch (Exception e) {
        }
	}

	@Override
	public void pay(final String payCode, final int paytype, final IPayListener listenr) {
		// Fallback name and price used if the lookup below throws, for example for a paytype with
		// no table entry, where get returns null and reading .name throws NullPointerException.
		String name="VIP";
		String price="10";
		try {
			name=GOOD_CACHES.get(String.valueOf(paytype)).name;
			price=String.valueOf(GOOD_CACHES.get(String.valueOf(paytype)).money);
			// Paytype 301 on a telecom operator is priced "20" instead of its table price "29".
			if(paytype==301&&JavaHelper.getOperatorType()==JavaHelper.OperatorType.TELECOM){
				price="20";
			}
			Log.i("JavaHelper", "productName "+name+"  price "+price);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
        Intent data = new Intent();
        data.putExtra("cp_order_id",""+System.currentTimeMillis());
        data.putExtra("app_name", Cocos2dxActivity.getContext().getResources().getString(R.string.app_name));
        data.putExtra("product_name", name);
        // order_amount carries the money field as a string of whole units, for example "10" for
        // paytype 306.
        data.putExtra("order_amount", price);
        data.putExtra("debug_mode", true);
        // The SDK receives payCode as pay_code, while paytype only selects the name and price.
        data.putExtra("pay_code", payCode);
        try {
			SDKCore.pay((Activity)Cocos2dxActivity.getContext(), data, new SDKCallbackListener() {
				@Override
	            public void onSuccessful(int statusCode, Response msg) {
	                // 判断充值状态
	                if (msg.getType() == 100) {
	                } else if (msg.getType() == 101) {
	                	// Only type 101 reaches here and reports success; type 100 and other types
	                	// make no listener call.
	                	msg.setMessage("00");
	                	listenr.onPayEnd(payCode, paytype,true);
	                }
	            }
	            @Override
	            public void onErrorResponse(SDKError msg) {
	                // Any SDK error is reported as failure with the original payCode and paytype.
	                listenr.onPayEnd(payCode, paytype,false);
	            }
	        });
		} catch (Exception e1) {
			// If SDKCore.pay throws, the exception is printed and the listener gets no result for
			// this payCode.
			e1.printStackTrace();
		}
	}

	@Override
	public void exit() {

	}

}
