/*
 * Collects the error and warning messages for one log, together with the raw text of that log.
 * Every mutator returns this, so calls can be chained as in
 * Reason.newInstance().addError(msg).setOriginal(raw). hasError and hasWarn only test whether the
 * matching list is non-empty, so a Reason may carry both kinds.
 */
package com.torvarex.bigdata.sdklog.common.processor.bean;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class Reason {
    public static Reason newInstance(){
        return new Reason();
    }

    /**
     * Duplicate messages are kept. The getters return these live lists, not copies.
     */
    private List<String> errors = new LinkedList<>();
    private List<String> warnings = new LinkedList<>();

    public boolean hasError(){
        return !errors.isEmpty();
    }

    public boolean hasWarn(){
        return !warnings.isEmpty();
    }

    /**
     * Raw log text; CommonLogParser sets it to the input string, the array element or the log's
     * stored original.
     */
    private String original;

    public String getOriginal() {
        return original;
    }

    public Reason setOriginal(String original) {
        this.original = original;
        return this;
    }

    /**
     * Each vararg becomes one entry; an empty call adds nothing.
     */
    public Reason addErrors(String... errors){
        this.errors.addAll(Arrays.asList(errors));
        return this;
    }

    public Reason addError(String error){
        this.errors.add(error);
        return this;
    }

    public Reason addWarn(String warn){
        this.warnings.add(warn);
        return this;
    }

    public Reason addWarns(String ... warns) {
        this.warnings.addAll(Arrays.asList(warns));
        return this;
    }

    public List<String> getErrors() {
        return errors;
    }

    public List<String> getWarnings() {
        return warnings;
    }
}
