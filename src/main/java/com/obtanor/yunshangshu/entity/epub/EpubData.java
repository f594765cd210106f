package com.obtanor.yunshangshu.entity.epub;

/**
 * Epub 的一章的数据（阅读契约 getEpubChapterDataSuccess 的元素类型；目前没有提供者）
 */
public class EpubData {
}
