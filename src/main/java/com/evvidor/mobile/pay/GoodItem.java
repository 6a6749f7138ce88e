package com.evvidor.mobile.pay;

public class GoodItem {
	public String name;
	public int money;
	public String goodsId;
	public GoodItem( String name, int m,String gId){
		this.name=name;
		this.money=m;
		this.goodsId=gId;
	}
}
