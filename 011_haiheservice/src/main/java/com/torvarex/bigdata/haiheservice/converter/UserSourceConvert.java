/*
 * JPA attribute converter that stores a User.Source as its integer value in the column and
 * rebuilds it through User.Source.valueOfInt when reading.
 */
package com.torvarex.bigdata.haiheservice.converter;

import com.torvarex.bigdata.haiheservice.bean.User;

import javax.persistence.AttributeConverter;

public class UserSourceConvert implements AttributeConverter<User.Source, Integer> {
    @Override
    public Integer convertToDatabaseColumn(User.Source attribute) {
        return attribute.intValue();
    }

    @Override
    public User.Source convertToEntityAttribute(Integer dbData) {
        return User.Source.valueOfInt(dbData);
    }
}
