/*
 * Plain holder for one product's display name, price and goods id.
 */
package com.evvidor.mobile.pay;

public class GoodItem {
	public String name;
	public int money;
	public String goodsId;
	public GoodItem( String name, int money,String goodsId){
		this.name=name;
		this.money=money;
		this.goodsId=goodsId;
	}
}
