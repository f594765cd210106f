/*
 * Plain carrier of three boxed values, id, time and type, read and written through accessors. Each
 * field stays null until its setter is called.
 */
package com.obtanor.yunshangshu.event;

/**
 * 保存学习时长：书的 id、时长（分钟）、记录类型
 */
public class SaveTime {
    private Long id;
    private Integer time;
    private Integer type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
