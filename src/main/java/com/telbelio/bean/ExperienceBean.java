/*
 * Holds one product entry as eight private String fields with a getter and setter each; the sample
 * above the fields shows the shape, with ids carried as digit text and nothing here converting
 * them.
 */
package com.telbelio.bean;

public class ExperienceBean {

    /**
     * proId : 2
     * activeNextTit : 幸运星
     * activProId : 0
     * proName : 5元零食
     * proImg : onClick.db
     * proDescribe : 转超达到盈体超市零食金额五元
     * proCont : 此商品为零食品
     * useRule : 满55使用 限使用一次
     */
  //转赠
    private String proId;
    private String activeNextTit;
    /**
     * The sample pairs activProId 0 with proId 2, so the two ids are independent values and
     * neither can be derived from the other.
     */
    private String activProId;
    private String proName;
    private String proImg;
    private String proDescribe;
    private String proCont;
    /**
     * Rule text such as the sample's is free-form; nothing here extracts amounts or usage limits
     * from it.
     */
    private String useRule;

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public String getActiveNextTit() {
        return activeNextTit;
    }

    public void setActiveNextTit(String activeNextTit) {
        this.activeNextTit = activeNextTit;
    }

    public String getActivProId() {
        return activProId;
    }

    public void setActivProId(String activProId) {
        this.activProId = activProId;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getProImg() {
        return proImg;
    }

    public void setProImg(String proImg) {
        this.proImg = proImg;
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
