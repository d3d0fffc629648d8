/*
 * Declares a Bean Validation constraint that StringEnumValidator checks against the listed
 * strings.
 */
package com.torvarex.bigdata.haiheservice.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * The String value must be one of values; null passes.
 */
@Documented
@Constraint(validatedBy = StringEnumValidator.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
public @interface StringEnumValidation {

    // Has no default, so every use must list its accepted strings.
    String[] values();

    String message() default "value is not one of the allowed values";

    // groups and payload are members the Bean Validation specification requires of every
    // constraint.
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
