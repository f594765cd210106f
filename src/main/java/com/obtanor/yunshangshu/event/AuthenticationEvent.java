package com.obtanor.yunshangshu.event;

/**
 * 身份认证
 *  选择班级频道切换
 */
public class AuthenticationEvent {

}
