package com.selvanex.nees.entity;

/**
 * 登录 / 自动登录返回，与 UserInfos 同样是 data 为 UserInfo。
 */
public class RegisterInfo extends UserInfos {

}
