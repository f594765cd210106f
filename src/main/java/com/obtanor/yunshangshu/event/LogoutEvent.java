package com.obtanor.yunshangshu.event;

/**
 * 退出登录
 *  清除掉所有界面
 */
public class LogoutEvent {

}
