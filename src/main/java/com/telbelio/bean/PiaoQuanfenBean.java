/*
 * Holds the four String values named in the sample above, each stored by a plain setter and
 * returned by a plain getter; ids such as proId "25" stay text and nothing is validated.
 */
package com.telbelio.bean;

public class PiaoQuanfenBean {
    /**
     * proId:"25",
        businessId:"2",
        proName:"哈哈",
        proType:"优惠券"
     */
    private String proId;
    private String businessId;
    private String proName;
    private String proType;

    public void setProId(String proId){
        this.proId = proId;
    }
    public void setBusinessId(String businessId){
        this.businessId = businessId;
    }
    public void setProName(String proName){
        this.proName = proName;
    }
    public void setProType(String proType){
        this.proType = proType;
    }

    public String getProId(){
        return this.proId;
    }
    public String getBusinessId(){
        return this.businessId;
    }
    public String getProName(){
        return this.proName;
    }
    public String getProType(){
        return this.proType;
    }
}
