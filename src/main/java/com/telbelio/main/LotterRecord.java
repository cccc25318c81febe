package com.telbelio.main;

import com.telbelio.user.MyJiangpingDetailActivity;

/**
 * 抽奖记录：会员的中奖记录（order/prize?memberId=），与我的奖品列表相同
 */
public class LotterRecord extends MyJiangpingDetailActivity {
}
