/*
 * Serves per-user charge statistics. Two curve endpoints turn either an explicit date range or a
 * preset period into a from/to pair and a granularity, then ask ChargeStatisticService for trend
 * points. Two more endpoints return the user's topic-subscription and analysis summaries. The
 * acting user comes from the request attribute "user", and its id scopes every service call. The
 * shared computeCurveParams function does the range work and reports bad input by throwing
 * RuntimeException("params_error"); the handlers pass that message to
 * CodeResult.failedResultByMsgSource as the message key.
 */
package com.torvarex.bigdata.haiheservice.controller;

import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.annotation.LoginAuth;
import com.torvarex.bigdata.haiheservice.bean.ChargeAnalysisStatistic;
import com.torvarex.bigdata.haiheservice.bean.ChargeTopicSubStatistic;
import com.torvarex.bigdata.haiheservice.bean.StatisticTrend;
import com.torvarex.bigdata.haiheservice.bean.Trend;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.pojo.ChargeCurveStatisticParams;
import com.torvarex.bigdata.haiheservice.service.ChargeStatisticService;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every endpoint sits under /charge and carries the class-level LoginAuth marker.
 */
@LoginAuth
@RestController
@RequestMapping("/charge")
public class ChargeController {
    /**
     * Granularity codes stored in the third slot of computeCurveParams' result: 1 means daily
     * points and 0 means hourly. The handlers map them to the labels "day" and "hour".
     */
    private final int statistic_day = 1;
    private final int statistic_hour = 0;

    /**
     * dateFormat keeps only the calendar day, and dateFormat1 reparses that day with a fixed time
     * appended; this is how computeCurveParams snaps explicit dates to day boundaries.
     * FastDateFormat is thread-safe, so one instance per controller can serve concurrent requests.
     */
    private FastDateFormat dateFormat = FastDateFormat.getInstance("yyyy-MM-dd");
    private FastDateFormat dateFormat1 = FastDateFormat.getInstance("yyyy-MM-dd HH:ss:mm");
    @Autowired
    private ChargeStatisticService service;

    @RequestMapping(value = "/newsStatistic", method = RequestMethod.POST, consumes = {MediaType.APPLICATION_JSON_VALUE})
    @ResponseBody
    public Object newsStatistic(@RequestBody @Validated ChargeCurveStatisticParams params, BindingResult bindingResult, HttpServletRequest request) {
        if (bindingResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");
        Object[] o = null;
        try {
            // The array slots are fixed: 0 is the from Date, 1 is the to Date and 2 is the boxed
            // int granularity. The casts below depend on that order.
            o = computeCurveParams.apply(params);
            Date fromDt = (Date) o[0];
            Date toDt = (Date) o[1];
            int statisticType = (int) o[2];
            List<Trend> trends = service.getNewsStatistic(user.getId(), fromDt, toDt, statisticType);
            StatisticTrend result = new StatisticTrend("newsStatistic", statisticType == statistic_day ? "day" : "hour", trends);
            return CodeResult.successResult(null, result);
        } catch (Exception e) {
            return CodeResult.failedResultByMsgSource(e.getMessage());
        }
    }

    @RequestMapping(value = "/dataStatistic", method = RequestMethod.POST, consumes = {MediaType.APPLICATION_JSON_VALUE})
    @ResponseBody
    public Object dataStatistic(@RequestBody @Validated ChargeCurveStatisticParams params, BindingResult bindingResult, HttpServletRequest request) {
        if (bindingResult.hasErrors()) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        User user = (User) request.getAttribute("user");
        Object[] o = null;
        try {
            o = computeCurveParams.apply(params);
            Date fromDt = (Date) o[0];
            Date toDt = (Date) o[1];
            int statisticType = (int) o[2];
            List<Trend> trends = service.getDataStatistic(user.getId(), fromDt, toDt, statisticType);
            StatisticTrend result = new StatisticTrend("dataStatistic", statisticType == statistic_day ? "day" : "hour", trends);
            return CodeResult.successResult(null, result);
        } catch (Exception e) {
            return CodeResult.failedResultByMsgSource(e.getMessage());
        }
    }

    @RequestMapping(value = "/topicSubStatistic", method = RequestMethod.POST, consumes = {MediaType.APPLICATION_JSON_VALUE})
    @ResponseBody
    public Object topicSubStatistic(HttpServletRequest request) {
        User user = (User) request.getAttribute("user");
        ChargeTopicSubStatistic statistic = service.getTopicStatistic(user.getId());
        return CodeResult.successResult(null, statistic);
    }

    @RequestMapping(value = "/analysisStatistic", method = RequestMethod.POST, consumes = {MediaType.APPLICATION_JSON_VALUE})
    @ResponseBody
    public Object analysisStatistic(HttpServletRequest request) {
        User user = (User) request.getAttribute("user");
        ChargeAnalysisStatistic statistic = service.getAnalysisStatistic(user.getId());
        return CodeResult.successResult(null, statistic);
    }

    /**
     * Explicit fromDt and toDt take precedence. Only when either one is missing does dateType
     * choose a preset ending now: "0" starts at midnight yesterday with hourly points, "1" goes
     * back seven days and "2" goes back one calendar month, both with daily points. Any other
     * non-empty dateType leaves the dates as they were received, with daily granularity.
     */
    private Function<ChargeCurveStatisticParams, Object[]> computeCurveParams = (params) -> {
        Date fromDt = params.getFromDt();
        Date toDt = params.getToDt();
        String dateType = params.getDateType();
        int statisticType = statistic_day;
        if (fromDt == null || toDt == null) {
            if (StringUtils.isEmpty(dateType)) {
                throw new RuntimeException("params_error");
            }
            Calendar calendar;
            if ("0".equals(dateType)) {
                statisticType = statistic_hour;
                toDt = new Date();
                calendar = Calendar.getInstance();
                calendar.setTime(toDt);
                // For example, a call at 15:20 on day D sets fromDt to 00:00:00 on day D-1 and
                // keeps toDt at 15:20 on day D, giving about 39 hours of hourly points.
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                fromDt = calendar.getTime();
            } else if ("1".equals(dateType)) {
                toDt = new Date();
                calendar = Calendar.getInstance();
                calendar.setTime(toDt);
                calendar.add(Calendar.DAY_OF_YEAR, -7);
                fromDt = calendar.getTime();
            } else if ("2".equals(dateType)) {
                toDt = new Date();
                calendar = Calendar.getInstance();
                calendar.setTime(toDt);
                calendar.add(Calendar.MONTH, -1);
                fromDt = calendar.getTime();
            }
        } else {
            try {
                // Snaps the range to whole days: fromDt becomes 00:00:00 of its day and toDt
                // becomes 23:59:59 of its day. These time fields read the same in either field
                // order, so the HH:ss:mm pattern still yields those times. If parsing fails, the
                // trace is printed and the original dates are used.
                fromDt = dateFormat1.parse(dateFormat.format(fromDt) + " 00:00:00");
                toDt = dateFormat1.parse(dateFormat.format(toDt) + " 23:59:59");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A single-day range gives a diff of 86,399,000 ms, which is under the 86,400,000 ms
            // threshold, so it is plotted hourly; a range of two or more days gets daily points. A
            // toDt earlier than fromDt is rejected as params_error.
            long diff = toDt.getTime() - fromDt.getTime();
            if (diff < 0) {
                throw new RuntimeException("params_error");
            }
            if (diff < 1 * 24 * 60 * 60 * 1000) {
                statisticType = statistic_hour;
            }
        }
        return new Object[]{fromDt, toDt, statisticType};
    };

}
