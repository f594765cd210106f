/*
 * Mutable public-field holder; toString prints allText and selectText only, leaving out type and
 * idd.
 */
package com.obtanor.yunshangshu.entity.epub;

public class TextSelection {
    public  String allText;
    public  String  selectText;
    public int type;
    public  String idd;
    @Override
    public String toString() {
        return "TextSelection{" +
                "allText='" + allText + '\'' +
                ", selectText='" + selectText + '\'' +
                '}';
    }
}
