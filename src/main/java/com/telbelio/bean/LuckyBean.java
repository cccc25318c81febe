package com.telbelio.bean;

/**
 * 转超二期新增 幸运星
 */

public class LuckyBean {
    /**
     * activProId	活动产品id	String	E	L	（主键ID）
     * proOrder	活动产品排序	String	R	L	序号
     * activeStatus	活动产品状态	String	R	L	0.未启用   1.启用
     * addDate	添加日期	String	E	L	yyyyMMdd
     * probability	抽中概率	String	R	R	最小0.00000
     * activityType	判断跳转到哪个活动 0：现金抽奖 1幸运星答题
     * activityTitle	活动标题	String
     * proId	商品id	String	R	L
     * proName	商品名称	String	R	R
     * proDescribe	权益简介	String	R	R
     * proCont	权益内容	String	R	R
     * useRule	使用规则	String	R	R
     * proImg	商品图片	String	R	R （type 为 0，1，2，3，4，5 时为一 张图 1 张 为轮播图， type 为 6，7，8，9 时 为 zip，显示封面）
     * activeNextTit	活动下页标题	String	R	R
     */
    private String proStock;
    private String activProId;
    /**
     * proOrder is text, so a String sort puts "10" before "2"; parse it to a number before
     * ordering.
     */
    private String proOrder;
    /**
     * activeStatus holds "0" or "1" as text; compare with equals, since == on Strings checks
     * identity.
     */
    private String activeStatus;
    /**
     * Because addDate is yyyyMMdd, two dates compare correctly as Strings as long as both keep
     * eight digits.
     */
    private String addDate;
    /**
     * probability is a decimal in text form. Parsing "0.00000" gives 0, and parsing null throws,
     * so check for null before drawing.
     */
    private String probability;
    private String activityType;
    private String activityTitle;
    private String proId;
    private String proName;
    private String proDescribe;
    private String proCont;
    private String useRule;
    private String proImg;
    private String activeNextTit;


    public String getActivProId() {
        return activProId;
    }

    public void setActivProId(String activProId) {
        this.activProId = activProId;
    }

    public String getProOrder() {
        return proOrder;
    }

    public void setProOrder(String proOrder) {
        this.proOrder = proOrder;
    }

    public String getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(String activeStatus) {
        this.activeStatus = activeStatus;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getProbability() {
        return probability;
    }

    public void setProbability(String probability) {
        this.probability = probability;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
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

    public String getProImg() {
        return proImg;
    }

    public void setProImg(String proImg) {
        this.proImg = proImg;
    }

    public String getActiveNextTit() {
        return activeNextTit;
    }

    public void setActiveNextTit(String activeNextTit) {
        this.activeNextTit = activeNextTit;
    }

    /**
     * proStock is absent from the field list above and stays null unless set.
     */
    public String getProStock() {
        return proStock;
    }

    public void setProStock(String proStock) {
        this.proStock = proStock;
    }
}
