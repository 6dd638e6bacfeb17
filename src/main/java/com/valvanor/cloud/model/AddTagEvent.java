/*
 * Carries a tag image of the common library's ImageInfo type, its name and an inEdit flag, all set
 * by the single constructor.
 */
package com.valvanor.cloud.model;

public class AddTagEvent extends BaseModel {

    public com.fenlario.common.entity.ImageInfo tag;
    public String tagName;
    public boolean inEdit;

    public AddTagEvent(com.fenlario.common.entity.ImageInfo tag, String tagName, boolean inEdit) {
        this.tag = tag;
        this.tagName = tagName;
        this.inEdit = inEdit;
    }
}
