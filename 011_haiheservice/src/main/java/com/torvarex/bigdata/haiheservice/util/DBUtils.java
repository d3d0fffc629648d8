/*
 * Builds parameterized INSERT and UPDATE statements from a JPA-annotated entity by reflection.
 * getTableName takes the table name from @Table or from the class. getFields picks the persisted
 * fields and their column names. Each builder reads the field values, runs any @Convert converter,
 * and returns the SQL with "?" placeholders plus a parameter array in the same order. Nothing is
 * cached, so every call scans the fields again and creates new converter instances.
 */
package com.torvarex.bigdata.haiheservice.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.AttributeConverter;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.reflect.FieldUtils;

public class DBUtils {

    /**
     * With ignoreNull, null fields are left out of both the column list and the values. Column
     * names are wrapped in backquotes but the table name is not. Example: fields id=5 and
     * name=null on a class mapped to table t give "INSERT INTO t(`id`) values(?)" with params [5].
     */
    public static ParamSQLWrapper buildInsertSQL(Object object, boolean ignoreNull) throws IllegalAccessException,InstantiationException {
        Class<?> classz = object.getClass();
        String tableName = getTableName(classz);

        List<FieldWrapper> fieldWrappers = getFields(classz);
        List<String> colunms = new LinkedList<String>();
        List<Object> values = new LinkedList<Object>();


        Object o = null;
        for (FieldWrapper wrapper : fieldWrappers) {
            // forceAccess true lets private fields be read without getters.
            o = FieldUtils.readField(wrapper.getField(), object, true);
            if (ignoreNull && o == null) {
                continue;
            }
            Class<?> convertClass = null;
            Convert convert = wrapper.getField().getAnnotation(Convert.class);
            if (convert != null) {
                convertClass = convert.converter();
            }
            if (convertClass != null) {
                values.add(((AttributeConverter) convertClass.newInstance()).convertToDatabaseColumn(o));
            } else {
                values.add(o);
            }
            // Column and value are appended in the same iteration, so the n-th "?" always lines up
            // with the n-th value.
            colunms.add( "`"+wrapper.getColunm()+"`");
        }

        // If every field is skipped, for instance all null under ignoreNull, there is nothing to
        // insert, so this throws instead of emitting empty parentheses.
        if (colunms.size() == 0) {
            throw new RuntimeException("colunms is 0");
        }

        String[] params = new String[colunms.size()];
        Arrays.fill(params, "?");

        StringBuilder builder = new StringBuilder();
        builder.append("INSERT INTO ").append(tableName).append("(");

        builder.append(org.apache.commons.lang3.StringUtils.join(colunms, ","));
        builder.append(")");
        builder.append(" values(");
        builder.append(org.apache.commons.lang3.StringUtils.join(params, ","));
        builder.append(")");
        return new ParamSQLWrapper(builder.toString(), values);
    }


    public static ParamSQLWrapper buildInsertSQL(Object o) throws IllegalAccessException,InstantiationException {
        return buildInsertSQL(o, true);
    }

    public static ParamSQLWrapper buildUpdateSQL(Object o) throws IllegalAccessException,InstantiationException {
        return buildUpdateSQL(o, true);
    }


    public static ParamSQLWrapper buildUpdateSQL(Object object, boolean ignoreNull) throws IllegalAccessException,InstantiationException {
        Class<?> classz = object.getClass();
        String tableName = getTableName(classz);

        List<FieldWrapper> fieldWrappers = getFields(classz);
        List<String> colunms = new LinkedList<String>();
        List<Object> values = new LinkedList<Object>();

        List<String> keyColunms = new LinkedList<String>();
        List<Object> keyValue = new LinkedList<Object>();

        Object o = null;
        for (FieldWrapper wrapper : fieldWrappers) {
            Field field = wrapper.getField();
            o = FieldUtils.readField(field, object, true);
            if (field.getAnnotation(Id.class) != null) {
                if (o == null) {
                    throw new RuntimeException("the db row key can not be null[" + wrapper.getColunm() + "]");
                }
                keyColunms.add(wrapper.getColunm() + "=?");
                keyValue.add(convertValue(field, o));
                continue;
            }
            if (ignoreNull && o == null) {
                continue;
            }
            values.add(convertValue(field, o));
            colunms.add("`"+wrapper.getColunm()+"`" + "=?");
        }
        if (keyColunms.size() == 0) {
            throw new RuntimeException("no key id");
        }

        if (colunms.size() == 0) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("UPDATE ").append(tableName).append(" SET ");
        builder.append(org.apache.commons.lang3.StringUtils.join(colunms, ","));
        builder.append(" where ").append(org.apache.commons.lang3.StringUtils.join(keyColunms.toArray(), " and "));
        // Key values go after the SET values because the WHERE placeholders come last in the SQL.
        values.addAll(keyValue);

        return new ParamSQLWrapper(builder.toString(), values);
    }

    private static Object convertValue(Field field, Object o) throws InstantiationException, IllegalAccessException {
        Class<?> convertClass = null;
        Convert convert = field.getAnnotation(Convert.class);
        if (convert != null) {
            convertClass = convert.converter();
        }
        if (convertClass != null) {
            return ((AttributeConverter) convertClass.newInstance()).convertToDatabaseColumn(o);
        }
        return o;
    }

    private static String getTableName(Class<?> clazz) {
        Entity entity = clazz.getAnnotation(Entity.class);
        if (entity == null) {
            throw new RuntimeException("obejct is not a entity");
        }
        Table table = clazz.getAnnotation(Table.class);
        String tableName = clazz.getSimpleName();
        if (table != null) {
            tableName = table.name();
        }
        return tableName;
    }

    private static List<FieldWrapper> getFields(Class<?> clazz) {
        return FieldUtils.getAllFieldsList(clazz).stream()
                .filter(x ->
                        x.getAnnotation(Transient.class) == null
                                && !Modifier.isStatic(x.getModifiers())
                )
                .map(x -> {
                    FieldWrapper wrapper = new FieldWrapper(x);
                    Column column = x.getAnnotation(Column.class);
                    if (column != null) {
                        wrapper.setColunm(column.name());
                    } else {
                        wrapper.setColunm(x.getName());
                    }
                    return wrapper;
                }).collect(Collectors.toList());
    }

    static class FieldWrapper {

        private final Field field;

        public Field getField() {
            return field;
        }

        private String colunm;

        public String getColunm() {
            return colunm;
        }

        public void setColunm(String colunm) {
            this.colunm = colunm;
        }

        public FieldWrapper(Field field) {
            this.field = field;
        }
    }

    /**
     * Immutable pair of SQL text and its positional parameters; the list is copied into an array
     * in the constructor.
     */
    public static class ParamSQLWrapper {

        private final String sql;

        public String getSql() {
            return sql;
        }

        public Object[] getParamValues() {
            return paramValues;
        }

        private final Object[] paramValues;

        public ParamSQLWrapper(String sql, List<Object> paramValues) {
            this.sql = sql;
            this.paramValues = paramValues.toArray();
        }
    }
}
