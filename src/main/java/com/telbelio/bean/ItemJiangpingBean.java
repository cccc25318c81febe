/*
 * Holds one product record as twenty-one private String fields, declared in the same order as the
 * sample JSON above them, with a getter and setter for each. The accessors come in a different
 * order from the fields, but each pair reads and writes only its own field. No value is checked or
 * converted, so numbers such as proPrice, proStock and integral must be parsed by callers, and
 * fields the sample shows as null, such as vipPrice, proImg and proDescribe, stay null until set.
 */
package com.telbelio.bean;

public class ItemJiangpingBean {
     /*   "proId": "8",//必选//商品id
        "proName": "水果条形码",//必选//商品名称
        "proType": "二维码红包",//必选//商品种类
        "proPrice": "300",//必选//原价格
        "vipPrice": null,//会员价格
        "isIntegral": "1",//是否使用积分,0不使用,1使用//逻辑
        "integral": "400",//虚拟币占的比例//逻辑
        "transNum": "8",//必选逻辑//参加活动人数
        "proStock": "998",//必选//商品库存
        "addTime": "20170710",//必选//添加时间
        "status": "0",//逻辑//转赠点赞支持
        "proImg": null,//是封面//逻辑//参加活动图片
        "startTime": "20170710",//开始时间
        "endTime": "20170725",//结束时间
        "isOnlinePay": "1",//逻辑//在线支付支持
        "isRedPay": "0",//库存结束使用//逻辑//专享红包
        "activeType": "2",//逻辑//商品活动类型
        "proDescribe": null,//权益简介
        "proCont": null,//权益内容
        "useRule": "满足条件",//使用规则
        "businessId": "7"//逻辑//商家id*/
     /* type ={"0":"直降", "1":"折扣","2":"优惠券","3":"套装","4":"限量","5":"上门","6":"礼品兑换","7":"幸运星",
            "8":"红包抽奖","9":"积分抽奖",10:"二维码红包",11:"限时秒杀",-1:"其他"}*/

     private String proId;
     private String proName;
     private String proType;
     private String proPrice;
     /**
      * The sample has vipPrice null beside proPrice "300"; Integer.parseInt(null) throws
      * NumberFormatException, so price code has to test for null before parsing.
      */
     private String vipPrice;
     /**
      * The sample comment gives "1" as points used and "0" as not; "1".equals(isIntegral) tests
      * this and also yields false when the field is null, where isIntegral.equals would throw.
      */
     private String isIntegral;
     private String integral;
     private String transNum;
     /**
      * Stock is text such as "998", so a decrement means parse to 998, subtract to 997 and store
      * "997" back.
      */
     private String proStock;
     private String addTime;
     private String status;
     private String proImg;
     /**
      * The sample dates, 20170710 to 20170725, are eight digits, year first; at that fixed width
      * String.compareTo orders them the same as the dates themselves.
      */
     private String startTime;
     private String endTime;
     private String isOnlinePay;
     private String isRedPay;
     /**
      * The type map above keys 0 to 9 as text and 10, 11 and -1 as bare numbers; Integer.parseInt
      * turns "11" into 11 and "-1" into -1 for a switch, but throws on null or non-numeric text.
      */
     private String activeType;
     private String proDescribe;
     private String proCont;
     private String useRule;
     private String businessId;

    public String getIsOnlinePay() {
        return isOnlinePay;
    }

    public void setIsOnlinePay(String isOnlinePay) {
        this.isOnlinePay = isOnlinePay;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public String getUseRule() {
        return useRule;
    }

    public void setUseRule(String useRule) {
        this.useRule = useRule;
    }

    public String getProPrice() {
        return proPrice;
    }

    public void setProPrice(String proPrice) {
        this.proPrice = proPrice;
    }

    public String getIsIntegral() {
        return isIntegral;
    }

    public void setIsIntegral(String isIntegral) {
        this.isIntegral = isIntegral;
    }

    public String getActiveType() {
        return activeType;
    }

    public void setActiveType(String activeType) {
        this.activeType = activeType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProType() {
        return proType;
    }

    public void setProType(String proType) {
        this.proType = proType;
    }

    public String getProImg() {
        return proImg;
    }

    public void setProImg(String proImg) {
        this.proImg = proImg;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTransNum() {
        return transNum;
    }

    public void setTransNum(String transNum) {
        this.transNum = transNum;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getProStock() {
        return proStock;
    }

    public void setProStock(String proStock) {
        this.proStock = proStock;
    }

    public String getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(String vipPrice) {
        this.vipPrice = vipPrice;
    }

    public String getIsRedPay() {
        return isRedPay;
    }

    public void setIsRedPay(String isRedPay) {
        this.isRedPay = isRedPay;
    }

    public String getProCont() {
        return proCont;
    }

    public void setProCont(String proCont) {
        this.proCont = proCont;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getProDescribe() {
        return proDescribe;
    }

    public void setProDescribe(String proDescribe) {
        this.proDescribe = proDescribe;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
