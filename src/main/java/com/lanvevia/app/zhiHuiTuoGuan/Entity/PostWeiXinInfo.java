/*
 * Carries a WeiXin login profile as eight string fields written through setters only; no getter
 * exists, so the values can be read back only by reflection or a field-based serializer.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

/**
 * 微信登录信息
 */
public class PostWeiXinInfo {

    private String unionid;
    private String openid;
    private String nickname;
    private String country;
    private String province;
    private String city;
    /**
     * sex is a String here but an int in UserInfo, so copying it across needs an explicit
     * conversion.
     */
    private String sex;
    private String headimgurl;

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
}
