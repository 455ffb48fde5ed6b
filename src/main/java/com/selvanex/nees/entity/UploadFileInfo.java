/*
 * Extends BaseInfo with one UploadFileData payload, which stays null until setData.
 */
package com.selvanex.nees.entity;

public class UploadFileInfo extends BaseInfo {
	
	private UploadFileData data;

	public UploadFileData getData() {
		return data;
	}

	public void setData(UploadFileData data) {
		this.data = data;
	}
	
}
