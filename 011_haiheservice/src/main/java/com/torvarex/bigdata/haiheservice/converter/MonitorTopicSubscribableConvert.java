/*
 * Maps MonitorTopic.Subscribable to an integer column for JPA through the enum's own intValue and
 * valueOfInt.
 */
package com.torvarex.bigdata.haiheservice.converter;

import com.torvarex.bigdata.haiheservice.bean.MonitorTopic;

import javax.persistence.AttributeConverter;

public class MonitorTopicSubscribableConvert implements AttributeConverter<MonitorTopic.Subscribable, Integer> {
    @Override
    public Integer convertToDatabaseColumn(MonitorTopic.Subscribable attribute) {
        // A null attribute throws NullPointerException here rather than writing NULL.
        return attribute.intValue();
    }

    @Override
    public MonitorTopic.Subscribable convertToEntityAttribute(Integer dbData) {
        // The integer read back must be one that valueOfInt knows.
        return MonitorTopic.Subscribable.valueOfInt(dbData);
    }
}
