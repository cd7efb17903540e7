/*
 * Turns a face-image HTML fragment into qq_-prefixed names by stripping the path, the border
 * attribute and the .gif suffix.
 */
package com.bribetor.travel.util;

public class EmojiUtils {

    public static String convertTag(String name){
        //将QQ表情图片路径转换为qq_前缀的表情名
        if(name.contains("../res/qqface/arclist/")){
            // The longer prefix is tested first, because replacing only the shorter one would
            // leave "..qq_" behind.
            name=name.replace("../res/qqface/arclist/","qq_");
        }else{
            name=name.replace("/res/qqface/arclist/","qq_");
        }
        name=name.replace("border=\"0\"","");
        name=name.replace(".gif","");



        return name;
    }


}
