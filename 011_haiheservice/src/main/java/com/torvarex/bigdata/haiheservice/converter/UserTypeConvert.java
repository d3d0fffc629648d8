/*
 * JPA attribute converter that persists a User.UserType as the integer from intValue and turns a
 * column value back through User.UserType.valueOfInt.
 */
package com.torvarex.bigdata.haiheservice.converter;

import com.torvarex.bigdata.haiheservice.bean.User;

import javax.persistence.AttributeConverter;

public class UserTypeConvert implements AttributeConverter<User.UserType, Integer> {
    @Override
    public Integer convertToDatabaseColumn(User.UserType attribute) {
        return attribute.intValue();
    }

    @Override
    public User.UserType convertToEntityAttribute(Integer dbData) {
        return User.UserType.valueOfInt(dbData);
    }
}
