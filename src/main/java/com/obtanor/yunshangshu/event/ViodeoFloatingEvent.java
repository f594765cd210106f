/*
 * Holds the same three public fields as ViodeoEvent in a separate type with no behavior.
 */
package com.obtanor.yunshangshu.event;

/**
 * 悬浮窗关闭
 */
public class ViodeoFloatingEvent {

    public String videoUrl ;
    public String videoFileName ;
    public Integer CurrentPosition ;

}
