package com.torvarex.bigdata.haiheservice.bean;

/**
 * Filters of the account search; copied with BeanUtils.cloneBean, so it stays a public bean.
 */
public class UserSearchParams {

    private String name;
    private String parentAccount;
    private User.Status status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentAccount() {
        return parentAccount;
    }

    public void setParentAccount(String parentAccount) {
        this.parentAccount = parentAccount;
    }

    public User.Status getStatus() {
        return status;
    }

    public void setStatus(User.Status status) {
        this.status = status;
    }
}
