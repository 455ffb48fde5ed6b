package com.selvanex.nees.entity;

/**
 * 没有 data 的返回，只读 result。
 */
public class ResultInfo extends BaseInfo {

}
