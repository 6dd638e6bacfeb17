// Captcha reply: a Base64 image, the uuid to send back with the answer, and whether captcha is on.
package com.valvanor.cloud.model;

public class ImageCodeModel extends BaseBean {

    public String img;
    public String uuid;
    public boolean captchaEnabled;

    public String getImg() {
        return img;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isCaptchaEnabled() {
        return captchaEnabled;
    }
}
