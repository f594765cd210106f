package com.obtanor.yunshangshu.entity.epub;

/**
 * Mutable text holder. toString prints only allText and selectText.
 */
public class TTTTTT {
    public  String allText;
    public  String  selectText;
    public int type;
    public  String idd;
    @Override
    public String toString() {
        return "TTTTTT{" +
                "allText='" + allText + '\'' +
                ", selectText='" + selectText + '\'' +
                '}';
    }
}
