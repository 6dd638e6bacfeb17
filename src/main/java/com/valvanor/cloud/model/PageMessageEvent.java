/*
 * Carries a page position and an optional second position. A constructor that leaves out either
 * one leaves it at zero.
 */
package com.valvanor.cloud.model;

public class PageMessageEvent extends BaseModel {

    public int position;
    public int poitionBusinessViewPage;
    public PageMessageEvent(){};

    public PageMessageEvent(int position){
        this.position=position;
    }

    public PageMessageEvent(int position,int poitionBusinessViewPage){
        this.position=position;
        this.poitionBusinessViewPage=poitionBusinessViewPage;
    }
}
