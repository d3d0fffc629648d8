/*
 * JPA attribute converter that stores a User.Status as its integer value in the column and
 * rebuilds it through User.Status.valueOfInt when reading.
 */
package com.torvarex.bigdata.haiheservice.converter;

import com.torvarex.bigdata.haiheservice.bean.User;

import javax.persistence.AttributeConverter;

public class UserStatusConvert implements AttributeConverter<User.Status, Integer> {
    @Override
    public Integer convertToDatabaseColumn(User.Status attribute) {
        return attribute.intValue();
    }

    @Override
    public User.Status convertToEntityAttribute(Integer dbData) {
        return User.Status.valueOfInt(dbData);
    }
}
