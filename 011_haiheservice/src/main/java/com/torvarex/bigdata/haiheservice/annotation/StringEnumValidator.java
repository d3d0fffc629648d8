/*
 * Checks a String against the accepted values read from the annotation.
 */
package com.torvarex.bigdata.haiheservice.annotation;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class StringEnumValidator implements ConstraintValidator<StringEnumValidation, String> {

    private Set<String> values;

    @Override
    public void initialize(StringEnumValidation annotation) {
        // The values are copied once into a HashSet, so each check is a hash lookup; duplicates
        // collapse.
        values = new HashSet<>(Arrays.asList(annotation.values()));
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        // The match is exact and case-sensitive; an empty string passes only when it is listed.
        return value == null || values.contains(value);
    }
}
