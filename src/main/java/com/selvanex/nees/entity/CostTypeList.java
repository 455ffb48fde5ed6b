/*
 * A named service category holding its CostList items as sublist.
 */
package com.selvanex.nees.entity;

import java.util.ArrayList;

/**
 * 服务大类，sublist 为其下的服务项目。
 */
public class CostTypeList {

	private String name;
	private ArrayList<CostList> sublist;

	public String getName() {
		return name;
	}

	public ArrayList<CostList> getSublist() {
		return sublist;
	}

}
