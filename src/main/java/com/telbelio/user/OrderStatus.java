package com.telbelio.user;

/**
 * 订单状态：待支付/待兑换（状态01）的所有类型订单
 */
public class OrderStatus extends OrderType {

	public OrderStatus() {
		super("01,02,04", "01");
	}
}
