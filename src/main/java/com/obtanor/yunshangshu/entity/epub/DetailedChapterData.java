package com.obtanor.yunshangshu.entity.epub;

/**
 * 一章的详细内容（阅读契约 getDetailedChapterDataSuccess 的参数类型；目前没有提供者）
 */
public class DetailedChapterData {
}
