package com.obtanor.yunshangshu.event;

/**
 * 班级添加成功
 */
public class TeamAddEvent {

}
