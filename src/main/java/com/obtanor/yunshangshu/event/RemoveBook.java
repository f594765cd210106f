package com.obtanor.yunshangshu.event;

/**
 * 课程被移除
 */
public class RemoveBook {

}
