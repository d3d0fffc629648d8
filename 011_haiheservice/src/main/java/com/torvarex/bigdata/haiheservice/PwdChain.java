/*
 * Keeps an ordered list of steps and a step counter that starts at 1. Each step is an inner
 * abstract class that carries a validation flag and turns a servlet request and a parameter map
 * into a CodeResult.
 */
package com.torvarex.bigdata.haiheservice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class PwdChain {
    protected List<Step> steps = new ArrayList<>();
    /**
     * Starts at 1, not 0; nothing in this class reads or changes it.
     */
    protected int nextStep = 1;

    protected void addPwdChain(Step step) {
        steps.add(step);
    }

    protected List<Step> getChain() {
        return steps;
    }

    abstract class Step {

        /**
         * False until a caller sets it; the class itself never sets it.
         */
        private boolean validate = false;

        public boolean isValidate() {
            return validate;
        }

        public void setValidate(boolean validate) {
            this.validate = validate;
        }

        public abstract CodeResult process(HttpServletRequest request, Map<String, String> params);
    }
}
