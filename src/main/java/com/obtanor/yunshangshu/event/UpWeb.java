package com.obtanor.yunshangshu.event;

/**
 * 更新书架webview
 */
public class UpWeb {
}
