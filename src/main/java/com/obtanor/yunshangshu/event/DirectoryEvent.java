/*
 * Plain data holder: an int position and two strings, public and mutable, with no behavior.
 */
package com.obtanor.yunshangshu.event;

/**
 * 目录点击事件
 */
public class DirectoryEvent {
    public int location;
    public String fragmentid;
    public String navHref;
}
