/*
 * Checks recursively whether a result matches a template, where the template states only what must
 * hold: a null template matches anything, maps compare only the template's keys, and lists and
 * arrays compare element by element and need equal length. A mismatch on one element sets a flag
 * rather than returning early, so every entry is still visited.
 */
package com.torvarex.bigdata.layoutdata.client.utils;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @description 返回结果验证工具
 */
public class TemplateEqualsUtils {
    public static boolean equals(Object template,Object params){
        if(template==params){
            return true;
        }

        if(template==null){//模板参数为空不验证
            return true;
        }

        if(params==null){//验证参数为空 验证不通过
            return false;
        }

        if(template instanceof CharSequence && params instanceof CharSequence){//字符串  不区分对象，比较后的字符串
            return template.toString().equals(params.toString());
        }

        // A Number template compares as text, so Integer 5 matches the string "5" or Long 5.
        if(template instanceof Number){//数字  不区分对象，按字符串比较
            return String.valueOf(template.toString()).equals(params.toString());
        }

        // Extra keys in params are ignored; a template key absent from params yields null there,
        // which fails unless the template value is also null.
        if(template instanceof Map){
            if(!(params instanceof Map)){//类型不匹配直接验证失败
                return false;
            }
            Set<Map.Entry<Object,Object>> entries = ((Map<Object, Object>) template).entrySet();
            boolean check=true;
            for (Map.Entry<Object, Object> entry : entries) {
                if(!equals(entry.getValue(),((Map<Object, Object>) params).get(entry.getKey()))){
                    check=false;
                }
            }
            return check;
        }

        // Unlike maps, lists and arrays need the exact same class, so an ArrayList template fails
        // against a LinkedList.
        if(template.getClass()!=params.getClass()){//类型不匹配直接验证失败
            return false;
        }


        if(template instanceof List){
            List list=(List)template;
            List paramsList=(List)params;
            if(list.size()!=paramsList.size()){
                return false;
            }

            boolean check=true;
            for(int i=0;i<list.size();i++){
                if(!equals(list.get(i),paramsList.get(i))){
                    check=false;
                }
            }
            return check;
        }

        if(template instanceof Object[]){
            Object[] list=(Object[])template;
            Object[] paramsList=(Object[])params;
            if(list.length!=paramsList.length){
                return false;
            }

            boolean check=true;
            for(int i=0;i<list.length;i++){
                if(!equals(list[i],paramsList[i])){
                    check=false;
                }
            }
            return check;
        }


        // Same-class values of any other type, such as booleans, match when equal.
        return template.equals(params);
    }
}
