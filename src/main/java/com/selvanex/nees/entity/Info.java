package com.selvanex.nees.entity;

/**
 * assets/area.json 的内容，与 CityListData 相同：{"city":[...],"province":[...]}。
 */
public class Info extends CityListData {

}
