/*
 * Constant 0 that data binding treats as the id covering every property.
 */
package com.pribenix.component;

/**
 * 数据绑定的忽略的属性标识辅助类
 */
public class BR {
    public static final int _all = 0;
}
