/*
 * Picks a random prize index, weighted by a list of relative rates.
 */
package com.telbelio.chouJiang;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * 抽奖工具类<br>
 * <p/>
 * 2.通过随机数取得中奖百分比域中奖项目<br>
 * 3.返回中奖项目的index<br>
 */
public class LotteryUtil {
    /**
     * 取出随机数，通过随机数在概率表中取出此随机数出现的位置。
     *
     * @param orignalRates 原始的概率列表，probability空间的原子的概率分布比例，顺序与奖项顺序一致
     * @return probability空间的原子index，即lottery；列表为空时返回-1
     */
    public static int lottery(List<Double> orignalRates) {
        if (orignalRates == null || orignalRates.isEmpty()) {
            return -1;
        }

        int size = orignalRates.size();

        // 统计概率总和 最后x/sumRate
        double sumRate = 0d;
        for (double rate : orignalRates) {
            sumRate += rate;
        }

        // 计算每个物品在总概率的基础下的概率
        List<Double> sortOrignalRates = new ArrayList<Double>(size);
        Double tempSumRate = 0d;
        // Turns the rates into cumulative shares of the total: rates [1, 3] with sum 4 give [0.25,
        // 1.0].
        for (double rate : orignalRates) {
            tempSumRate += rate;
            sortOrignalRates.add(tempSumRate / sumRate);// 累计概率，在0.0～1.0范围内递增
        }

        // 生成随机数并放入累计概率表中
        double nextDouble = Math.random();
        sortOrignalRates.add(nextDouble);
        Collections.sort(sortOrignalRates);//将所有数升序排序

        return sortOrignalRates.indexOf(nextDouble);//取出编号
    }
}
