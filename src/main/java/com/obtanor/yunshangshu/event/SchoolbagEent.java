package com.obtanor.yunshangshu.event;

/**
 * 切换书包顶部tab,
 *  如上课中切换我的课程
 */
public class SchoolbagEent {

}
