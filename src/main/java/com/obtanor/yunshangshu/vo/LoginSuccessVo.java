/*
 * Logged-in user's data. It implements Serializable, so it can go through Java serialization, for
 * example as an Intent extra. Id and token have only getters. Name, logo, account and user type
 * have setters, so they can change in place, as verification does when it sets the type to 3.
 */
package com.obtanor.yunshangshu.vo;

import java.io.Serializable;

/**
 * 登录成功返回的用户信息（整体以 JSON 存在 key_system_user_type 下）
 */
public class LoginSuccessVo implements Serializable {

    /** 用户id */
    private Long id;
    /** 登录凭证 */
    private String token;
    /** 昵称 */
    private String name;
    /** 头像地址 */
    private String logo;
    /** 账号（手机号） */
    private String accountName;
    /** 用户类型：2 老师，3 学生，其他未认证 */
    private Integer userType;

    public Long getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }
}
