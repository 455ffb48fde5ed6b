/*
 * Worker detail with head image, nickname, id card, service count and average stars, all strings,
 * plus reviews as CommentList entries; numeric values arrive as text and need parsing before any
 * math.
 */
package com.selvanex.nees.entity;

import java.util.ArrayList;

/**
 * 师傅详情，list 为评价列表。
 */
public class MasterData {

	private String head_img;
	private String nick_name;
	private String id_card;
	private String service_num; // 服务次数
	private String start_average; // 平均星级
	private ArrayList<CommentList> list;

	public String getHead_img() {
		return head_img;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getId_card() {
		return id_card;
	}

	public String getService_num() {
		return service_num;
	}

	public String getStart_average() {
		return start_average;
	}

	public ArrayList<CommentList> getList() {
		return list;
	}

}
