/*
 * Service item with id, name, price, unit and type, plus a selected flag and a chosen quantity. It
 * implements Parcelable: writeToParcel writes all seven fields and the Parcel constructor reads
 * them back.
 */
package com.selvanex.nees.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务项目及价格。number（数量）和 isSelect 是本地选择的状态；
 * Parcelable 是为了选中的列表能放进 Intent 传给下一个页面。
 */
public class CostList implements Parcelable {

	private boolean isSelect;

	private String id;
	private String name;
	private float money;
	private String unit;
	private int type;
	private int number;

	public CostList() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field in
	 * one method without the other would misread every later value.
	 */
	protected CostList(Parcel in) {
		isSelect = in.readByte() != 0;
		id = in.readString();
		name = in.readString();
		money = in.readFloat();
		unit = in.readString();
		type = in.readInt();
		number = in.readInt();
	}

	/**
	 * Android looks up this static CREATOR field to rebuild CostList objects and arrays from a
	 * Parcel.
	 */
	public static final Creator<CostList> CREATOR = new Creator<CostList>() {
		@Override
		public CostList createFromParcel(Parcel in) {
			return new CostList(in);
		}

		@Override
		public CostList[] newArray(int size) {
			return new CostList[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The flag is stored as one byte, 1 when selected and 0 otherwise, and read back as
		// selected when nonzero.
		dest.writeByte((byte) (isSelect ? 1 : 0));
		dest.writeString(id);
		dest.writeString(name);
		dest.writeFloat(money);
		dest.writeString(unit);
		dest.writeInt(type);
		dest.writeInt(number);
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public float getMoney() {
		return money;
	}

	public String getUnit() {
		return unit;
	}

	public int getType() {
		return type;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

}
