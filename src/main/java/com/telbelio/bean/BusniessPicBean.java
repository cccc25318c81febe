/*
 * Holds a single image path; joining it to the server root is left to callers.
 */
package com.telbelio.bean;

/**
 * 商家/商品图片，imgLink 为服务器根目录下的相对路径
 */
public class BusniessPicBean {

    private String imgLink;

    public String getImgLink() {
        return imgLink;
    }

    public void setImgLink(String imgLink) {
        this.imgLink = imgLink;
    }
}
