package com.telbelio.bean;

/**
 * 产品实体类
 */

public class JiFenBean {
    /*  proId	商品id	String	L
        businessId	商家id	String	L
        proName	商品名称	String	R
        proType	商品类型	String	R
        proPrice	商品价格	String	R
        vipPrice	vip 价格	String
        isIntegral	是否使用积分	String	L
        integral	使用积分	String	L
        transNum	转增次数	String	E
        proStock	库存	String	R
        addTime	添加时间	String	L
        status	当前状态	String	L
        proImg	商品图片	String	R
        ( type 为 0，1，2，3，4，5 时为一 张图 1 张 为轮播图， type 为 6，7，8，9 时 为 zip，显示封面)
        startTime	开始时间	String
        endTime	结束时间	String
        isOnlinePay	是否校验在线支付	String	L
        isRedPay	是否添加专享券	String	L
        activeType	活动类型	String	L
        proDescribe	权益简介	String	转赠权益简介
        proCont	权益内容	String	转赠权益内容
        useRule	使用规则	String	转赠使用规则*/
  /*  type ={"0":"直降", "1":"折扣","2":"优惠券","3":"套装","4":"限量","5":"上门","6":"礼品兑换","7":"幸运星",
            "8":"红包抽奖","9":"积分抽奖",10:"二维码红包",11:"限时秒杀",-1:"其他"}*/

    String proId;
    /**
     * Same fields as ItemJiangpingBean but package-private, so classes in com.telbelio.bean can
     * read and write them directly. All values are Strings, and the type codes in the map above
     * must be matched as text, so "10" never equals 10.
     */
    String businessId;
    String proName;
    String proType;
    /**
     * vipPrice can arrive as null, as the ItemJiangpingBean sample shows, so check it before
     * parsing either price.
     */
    String proPrice;
    String vipPrice;
    String isIntegral;
    String integral;
    /**
     * transNum is a count held as text; "9" sorts after "10" as a String, so parse it before
     * comparing.
     */
    String transNum;
    String proStock;
    String addTime;
    String status;
    /**
     * Choosing between one image and a zip depends on the type code. That check must compare
     * String values such as "6", not ints.
     */
    String proImg;
    /**
     * This class puts no format rule on startTime or endTime; compare them as dates only after
     * parsing.
     */
    String startTime;
    String endTime;
    String isOnlinePay;
    String isRedPay;
    String activeType;
    String proDescribe;
    String proCont;
    String useRule;

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getProType() {
        return proType;
    }

    public void setProType(String proType) {
        this.proType = proType;
    }

    public String getProPrice() {
        return proPrice;
    }

    public void setProPrice(String proPrice) {
        this.proPrice = proPrice;
    }

    public String getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(String vipPrice) {
        this.vipPrice = vipPrice;
    }

    public String getIsIntegral() {
        return isIntegral;
    }

    public void setIsIntegral(String isIntegral) {
        this.isIntegral = isIntegral;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getTransNum() {
        return transNum;
    }

    public void setTransNum(String transNum) {
        this.transNum = transNum;
    }

    public String getProStock() {
        return proStock;
    }

    public void setProStock(String proStock) {
        this.proStock = proStock;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProImg() {
        return proImg;
    }

    public void setProImg(String proImg) {
        this.proImg = proImg;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getIsOnlinePay() {
        return isOnlinePay;
    }

    public void setIsOnlinePay(String isOnlinePay) {
        this.isOnlinePay = isOnlinePay;
    }

    public String getIsRedPay() {
        return isRedPay;
    }

    public void setIsRedPay(String isRedPay) {
        this.isRedPay = isRedPay;
    }

    public String getActiveType() {
        return activeType;
    }

    public void setActiveType(String activeType) {
        this.activeType = activeType;
    }

    public String getProDescribe() {
        return proDescribe;
    }

    public void setProDescribe(String proDescribe) {
        this.proDescribe = proDescribe;
    }

    public String getProCont() {
        return proCont;
    }

    public void setProCont(String proCont) {
        this.proCont = proCont;
    }

    public String getUseRule() {
        return useRule;
    }

    public void setUseRule(String useRule) {
        this.useRule = useRule;
    }
}
