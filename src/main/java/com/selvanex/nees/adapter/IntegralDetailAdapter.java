/*
 * Reuses the ExchangeRecordAdapter row rendering unchanged to list IntegralFlow points entries,
 * adding no behaviour of its own.
 */
package com.selvanex.nees.adapter;

import android.content.Context;

import com.selvanex.nees.entity.IntegralFlow;

import java.util.ArrayList;

/**
 * 积分明细：与兑换记录同样显示积分流水。
 */
public class IntegralDetailAdapter extends ExchangeRecordAdapter {

	public IntegralDetailAdapter(Context context, ArrayList<IntegralFlow> data) {
		super(context, data);
	}
}
