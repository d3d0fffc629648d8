/*
 * Maps MonitorTopic.Type to an integer column for JPA through the enum's own intValue and
 * valueOfInt.
 */
package com.torvarex.bigdata.haiheservice.converter;

import com.torvarex.bigdata.haiheservice.bean.MonitorTopic;

import javax.persistence.AttributeConverter;

public class MonitorTopicTypeConvert implements AttributeConverter<MonitorTopic.Type, Integer> {
    @Override
    public Integer convertToDatabaseColumn(MonitorTopic.Type attribute) {
        // A null attribute throws NullPointerException here rather than writing NULL.
        return attribute.intValue();
    }

    @Override
    public MonitorTopic.Type convertToEntityAttribute(Integer dbData) {
        // The stored integer must be one that valueOfInt knows.
        return MonitorTopic.Type.valueOfInt(dbData);
    }
}
