package com.selvanex.nees.entity;

/**
 * 返回数据
 * @ClassName: ResultData
 */
public class ResultData {

}
