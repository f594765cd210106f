/*
 * Plain data holder pairing an int count with a query string, with no behavior.
 */
package com.obtanor.yunshangshu.event;

/**
 * 阅读器搜索
 *  通知刷新高亮
 */
public class EpudSearchEvent {
    public int theNumber ;
    public String queryText;
}
