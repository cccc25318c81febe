package com.telbelio.bean;

/**
 * 产品详情
 */

public class GoodDetail {
}
