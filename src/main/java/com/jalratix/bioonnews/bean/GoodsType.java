/*
 * Names one goods category and lists its Commodity items.
 */
package com.jalratix.bioonnews.bean;

import java.util.ArrayList;

public class GoodsType {
	public  int id;
	public  String name;
	public ArrayList<Commodity> medsci_integral_mall_goods;

}
