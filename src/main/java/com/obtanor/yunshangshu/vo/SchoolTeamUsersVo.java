/*
 * Read-only group details: the teacher's name and avatar, the URL of the QR code for joining, and
 * the member list of SchoolGroupUserVo entries.
 */
package com.obtanor.yunshangshu.vo;

import java.util.List;

/**
 * 班组详情：老师、二维码和成员
 */
public class SchoolTeamUsersVo {

    /** 老师姓名 */
    private String teacherName;
    /** 老师头像 */
    private String teacherLogo;
    /** 加入班组的二维码 */
    private String qrcodeUrl;
    /** 成员列表 */
    private List<SchoolGroupUserVo> userVoList;

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherLogo() {
        return teacherLogo;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public List<SchoolGroupUserVo> getUserVoList() {
        return userVoList;
    }
}
