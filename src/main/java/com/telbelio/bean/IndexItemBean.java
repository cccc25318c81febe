package com.telbelio.bean;

/**
 * 首页商家条目（jsonindex 逐项填入）
 */
public class IndexItemBean extends BusniessBeanb {
}
