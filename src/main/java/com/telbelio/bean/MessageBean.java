/*
 * Holds one announcement for the member's message list: its id, title, body and release time, each
 * kept as the string it was set to, with no parsing or checks, so any field never set reads back
 * as null.
 */
package com.telbelio.bean;

/**
 * 我的消息（公告）
 */
public class MessageBean {

    private String annId;
    private String annName;
    private String annContent;
    private String releaseTime;

    public String getAnnId() {
        return annId;
    }

    public void setAnnId(String annId) {
        this.annId = annId;
    }

    public String getAnnName() {
        return annName;
    }

    public void setAnnName(String annName) {
        this.annName = annName;
    }

    public String getAnnContent() {
        return annContent;
    }

    public void setAnnContent(String annContent) {
        this.annContent = annContent;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }
}
