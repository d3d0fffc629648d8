/*
 * Holds an ordered list of validators and runs them on a log one by one, stopping at the first
 * that reports an error. Conditional validators are wrapped so they run only when chosen fields of
 * the log's flat map equal given strings. Both kinds share one list, so registration order is run
 * order.
 */
package com.torvarex.bigdata.sdklog.common.processor.validator;

import com.torvarex.bigdata.sdklog.common.processor.bean.Reason;
import com.torvarex.bigdata.sdklog.common.processor.validator.bean.CommonLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 验证器管理类
 */
public class ValidatorManager {

    private final List<IValidator> globalValidators = new ArrayList<>();

    private class FieldWrapper {
        private final String key;
        private final String value;

        public FieldWrapper(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    private class FieldValidator implements IValidator {

        private final List<FieldWrapper> fieldWrappers = new LinkedList<>();
        private IValidator validator;

        public FieldValidator(IValidator validator) {
            this.validator = validator;
        }

        public void addFieldWrapper(FieldWrapper wrapper) {
            this.fieldWrappers.add(wrapper);
        }

        @Override
        public void validate(CommonLog value, Reason reason) {
            Map<String, Object> values = value.getFlatMap();
            boolean needValidate = true;
            int index = 0, length = fieldWrappers.size();
            // Every required key/value pair must match, and the loop stops at the first mismatch;
            // with no pairs the wrapped validator always runs. A missing key never matches, since
            // equals(null) is false.
            while (needValidate && index < length) {
                FieldWrapper fieldWrapper = fieldWrappers.get(index++);
                needValidate = fieldWrapper.value.equals(getValueAsString(values, fieldWrapper.key));
            }
            if (needValidate) {
                validator.validate(value, reason);
            }
        }

    }

    public List<IValidator> getValidators() {
        return globalValidators;
    }

    public void register(IValidator validator) {
        globalValidators.add(validator);
    }

    public void registerFieldValidator(IValidator validator, Map<String, String> fields) {
        FieldValidator fieldValidator = new FieldValidator(validator);
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            FieldWrapper fieldWrapper = new FieldWrapper(entry.getKey(), entry.getValue());
            fieldValidator.addFieldWrapper(fieldWrapper);
        }
        globalValidators.add(fieldValidator);
    }

    /**
     * Each validator gets a fresh Reason, and the one returned is the last used: that of the first
     * validator with an error, or, if none failed, that of the last validator. Returns null when
     * no validators are registered.
     */
    public Reason validate(CommonLog value) {
        Reason reason = null;
        for (IValidator validator : globalValidators) {
            reason = new Reason();
            validator.validate(value, reason);
            if (reason != null && reason.hasError()) {
                break;
            }
        }
        return reason;
    }

}
