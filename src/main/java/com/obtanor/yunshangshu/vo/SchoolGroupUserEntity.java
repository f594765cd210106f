package com.obtanor.yunshangshu.vo;

/**
 * Holds only a team group id, as a public field that may be null.
 */
public class SchoolGroupUserEntity {
    /**分班id */
    public Long teamGroupId;
}
