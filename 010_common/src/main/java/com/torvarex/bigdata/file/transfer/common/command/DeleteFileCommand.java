/*
 * Command that carries a deadline as a Long, which stays null until set.
 */
package com.torvarex.bigdata.file.transfer.common.command;

public class DeleteFileCommand extends Command {

    private Long deadline;

    public Long getDeadline() {
        return deadline;
    }

    public void setDeadline(Long deadline) {
        this.deadline = deadline;
    }
}
