/*
 * Sorts Data objects in String.compareTo order of PinyinUtils.getPingYin applied to each getPy
 * value; any other argument type throws ClassCastException.
 */
package com.selvanex.nees.util;

import com.selvanex.nees.entity.Data;

import java.util.Comparator;

/**
 * 按拼音对Data进行排序
 */
public class PinyinComparator implements Comparator{
    @Override
    public int compare(Object o1, Object o2) {
        String str1 = PinyinUtils.getPingYin(((Data) o1).getPy());
        String str2 = PinyinUtils.getPingYin(((Data) o2).getPy());
        return str1.compareTo(str2);
    }
}
