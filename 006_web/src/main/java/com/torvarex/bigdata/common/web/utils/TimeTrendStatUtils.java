/*
 * Builds a gap-free time series from sparse stats. Each overload first creates one new instance of
 * the given class for every step from the truncated start to the truncated end, and keys each slot
 * by its date formatted with the pattern. It then merges each supplied stat into the slot with the
 * same date string. Stats with no matching slot are dropped. The slots come back in ascending
 * order, or reversed when DESC is asked. The three overloads differ in taking Date bounds,
 * epoch-second bounds, or several stat lists.
 */
package com.torvarex.bigdata.common.web.utils;

import com.torvarex.bigdata.common.utils.DateUtils;
import com.torvarex.bigdata.common.web.bean.TimeTrendStat;
import com.torvarex.bigdata.common.web.core.Interval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class TimeTrendStatUtils {

    public enum Sort {
      DESC,ASC;
    }

    @FunctionalInterface
    public interface InitFunction<T>{
        void init(T stat);
    }


    /**
     * Null entries in the list are skipped. The end bound is included because the loop runs while
     * fromDate is not after toDate, so equal bounds still yield one slot.
     */
    public static <R,T extends TimeTrendStat<R>> List<T> fillTimeTrendStats(List<T> timeTrendStat, Interval interval, int step, Sort sort, Date fromDate, Date toDate, String pattern, InitFunction<T> initFunction, Class<T> clazz) throws InstantiationException, IllegalAccessException {
        // The LinkedHashMap keeps slot creation order. If the pattern is coarser than the
        // interval, later slots replace earlier ones under the same key, while the key keeps its
        // first position.
        Map<String,T> maps = new LinkedHashMap<String,T>(timeTrendStat.size());
        fromDate = interval.truncate(fromDate);
        toDate = interval.truncate(toDate);
        while (!fromDate.after(toDate)){
            // This needs an accessible no-argument constructor, and its reflective exceptions
            // propagate to the caller.
            T clazzObject = clazz.newInstance();
            clazzObject.setTs(fromDate);
            clazzObject.setDateStr(DateUtils.format(pattern,fromDate));
            // The optional hook lets the caller set starting values on every slot before any
            // merge.
            if (initFunction != null)
                initFunction.init(clazzObject);
            maps.put(clazzObject.getDateStr(),clazzObject);
            fromDate = interval.inc(fromDate,step);
        }

        String key;
        T old;
        for(T stat:timeTrendStat) {
            if (stat == null){
                continue;
            }
            // A stat's own dateStr wins, and ts is formatted only when that string is blank. A
            // dateStr written in another format therefore matches no slot and is ignored.
            if (StringUtils.isNotBlank(stat.getDateStr())){
                key = stat.getDateStr();
            }else{
                key = DateUtils.format(pattern,stat.getTs());
            }
            old = maps.get(key);
            // Several stats for one slot all merge into it.
            if(old != null) {
                old.mergeValue(stat.getValue());
            }
        }
        List<T> values = new ArrayList<>(maps.values());
        // Only DESC reverses the order, so ASC or null keep ascending order.
        if (Sort.DESC == sort){
            Collections.reverse(values);
        }
        return values;
    }

    /**
     * Bounds are epoch seconds, and unlike the Date overload, list entries are not null-checked.
     */
    public static <R,T extends TimeTrendStat<R>> List<T> fillTimeTrendStats(List<T> timeTrendStat,Interval interval,int step,Sort sort, Long fromDt, Long toDt, String pattern, InitFunction<T> initFunction,Class<T> clazz) throws InstantiationException, IllegalAccessException {
        Map<String,T> maps = new LinkedHashMap<String,T>(timeTrendStat.size());
        // Seconds times 1000 gives the milliseconds that Date expects, and a null bound fails when
        // it is unboxed.
        Date fromDate = interval.truncate(new Date(fromDt * 1000));
        Date toDate = interval.truncate(new Date(toDt * 1000));
        while (!fromDate.after(toDate)){
            T clazzObject = clazz.newInstance();
            clazzObject.setTs(fromDate);
            clazzObject.setDateStr(DateUtils.format(pattern,fromDate));
            if (initFunction != null)
                initFunction.init(clazzObject);
            maps.put(clazzObject.getDateStr(),clazzObject);
            fromDate = interval.inc(fromDate,step);
        }
        
        String key;
        T old;
        for(T stat:timeTrendStat) {
            if (StringUtils.isNotBlank(stat.getDateStr())){
                key = stat.getDateStr();
            }else{
                key = DateUtils.format(pattern,stat.getTs());
            }
            old = maps.get(key);
            if(old != null) {
                old.mergeValue(stat.getValue());
            }
        }
        List<T> values = new ArrayList<>(maps.values());
        if (Sort.DESC == sort){
            Collections.reverse(values);
        }
        return values;
    }

    /**
     * The class comes before the init hook here, and each list's stats merge into the same shared
     * slots.
     */
    @SafeVarargs
    public static <R,T extends TimeTrendStat<R>> List<T> fillTimeTrendStats(Interval interval,int step,Sort sort, Long fromDt, Long toDt,String pattern, Class<T> clazz,InitFunction<T> initFunction,List<T>... timeTrendStat) throws InstantiationException, IllegalAccessException {
        if(timeTrendStat == null || timeTrendStat.length == 0){
            throw new IllegalArgumentException("timeTrendStat can not be null or empty");
        }
        // This sizing hint counts lists, not slots.
        Map<String,T> maps = new LinkedHashMap<String,T>(timeTrendStat.length);
        Date fromDate = interval.truncate(new Date(fromDt * 1000));
        Date toDate = interval.truncate(new Date(toDt * 1000));
        while (!fromDate.after(toDate)){
            T clazzObject = clazz.newInstance();
            clazzObject.setTs(fromDate);
            clazzObject.setDateStr(DateUtils.format(pattern,fromDate));
            if (initFunction != null)
                initFunction.init(clazzObject);
            maps.put(clazzObject.getDateStr(),clazzObject);
            fromDate = interval.inc(fromDate,step);
        }

        String key;
        T old;
        // Lists are merged in argument order, so mergeValue sees their values for a slot in that
        // order.
        for(List<T> trendStat:timeTrendStat){
            for (T stat:trendStat){
                if (StringUtils.isNotBlank(stat.getDateStr())){
                    key = stat.getDateStr();
                }else{
                    key = DateUtils.format(pattern,stat.getTs());
                }
                old = maps.get(key);
                if(old != null) {
                        old.mergeValue(stat.getValue());
                }
            }
        }

        List<T> values = new ArrayList<>(maps.values());
        if (Sort.DESC == sort){
            Collections.reverse(values);
        }
        return values;
    }
}
