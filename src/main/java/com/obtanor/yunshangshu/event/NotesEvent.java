/*
 * Plain data holder: note text, two nullable Boolean flags and a nullable Long id.
 */
package com.obtanor.yunshangshu.event;

/**
 * 笔记
 */
public class NotesEvent {
    public String ideaText ;
    public Boolean isAdd ;
    public Boolean isOpen ;
    public Long id ;
}
