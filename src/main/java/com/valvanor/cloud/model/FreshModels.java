// Models of the picture-tag feature.
package com.valvanor.cloud.model;

public class FreshModels {

    /**
     * A text tag pinned on a picture.
     */
    public static class Label extends BaseModel {
        public String labelName;
        /** "left" or "right": the side of the anchor point the tag text extends to. */
        public String direction;
        /** Anchor point as a fraction of the picture width. */
        public float percentX;
        /** Width of the picture the tag is placed on. */
        public float width;
    }
}
