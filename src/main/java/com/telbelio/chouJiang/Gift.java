/*
 * Describes one prize slot of a lottery draw by position, name, product id and chance of being
 * drawn; nothing here checks that the probabilities of several gifts add up to anything.
 */
package com.telbelio.chouJiang;

/**
 * 抽奖奖项：序号、名称、商品id（gitfId 照调用处拼写）、抽中概率
 */
public class Gift {

    private Integer index;
    private String giftName;
    private String gitfId;
    private Double probability;

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGitfId() {
        return gitfId;
    }

    public void setGitfId(String gitfId) {
        this.gitfId = gitfId;
    }

    /**
     * Unboxes the stored Double, so calling this before setProbability throws
     * NullPointerException.
     */
    public double getProbability() {
        return probability;
    }

    public void setProbability(Double probability) {
        this.probability = probability;
    }

    @Override
    public String toString() {
        // Any field not yet set prints as null.
        return "Gift{" +
                "index=" + index +
                ", giftName=" + giftName +
                ", gitfId=" + gitfId +
                ", probability=" + probability +
                '}';
    }
}
