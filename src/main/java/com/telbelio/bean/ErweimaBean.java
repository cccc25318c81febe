/*
 * Holds nine private String fields, each with one setter that stores the value as given and one
 * getter that returns it; there is no explicit constructor, so every field is null until its
 * setter runs.
 */
package com.telbelio.bean;

public class ErweimaBean {
    private String soId;
    private String memberId;
    private String orderId;
    private String proName;
    private String orCode;
    private String verCode;
    private String statDt;
    private String endDt;
    private String status;

    public void setSoId(String soId){
        this.soId = soId;
    }
    public void setMemberId(String memberId){
        this.memberId = memberId;
    }
    public void setOrderId(String orderId){
        this.orderId = orderId;
    }
    public void setProName(String proName){
        this.proName = proName;
    }
    public void setOrCode(String orCode){
        this.orCode = orCode;
    }
    public void setVerCode(String verCode){
        this.verCode = verCode;
    }
    /**
     * statDt and endDt are separate texts; nothing here parses them or checks that one comes
     * before the other.
     */
    public void setStatDt(String statDt){
        this.statDt = statDt;
    }
    public void setEndDt(String endDt){
        this.endDt = endDt;
    }
    /**
     * Any text or null is accepted, so callers comparing status must use equals on the exact
     * string.
     */
    public void setStatus(String status){
        this.status = status;
    }
    public String getSoId(){
        return this.soId;
    }
    public String getMemberId(){
        return this.memberId;
    }
    public String getOrderId(){
        return this.orderId;
    }
    public String getProName(){
        return this.proName;
    }
    public String getOrCode(){
        return this.orCode;
    }
    public String getVerCode(){
        return this.verCode;
    }
    public String getStatDt(){
        return this.statDt;
    }
    public String getEndDt(){
        return this.endDt;
    }
    public String getStatus(){
        return this.status;
    }
}
