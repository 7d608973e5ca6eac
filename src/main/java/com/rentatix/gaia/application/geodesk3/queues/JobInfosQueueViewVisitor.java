/*
 * Fills the two display columns for one job according to the queue view type that visits it. The
 * first column defaults to the job name and the second stays null until a visit method runs, so
 * getValue gives a full row only after the view type has visited. Numeric fields become strings by
 * concatenation with an empty string.
 */
package com.rentatix.gaia.application.geodesk3.queues;

class JobInfosQueueViewVisitor implements QueueViewType.QueueViewTypeVisitor {

    private final OneJobInfos oneJobInfos_;
    private String firstColumn_;
    private String secondColumn_;

    JobInfosQueueViewVisitor(OneJobInfos oneJobInfos) {
        oneJobInfos_ = oneJobInfos;
        firstColumn_ = oneJobInfos_.getJobName();
    }

    @Override
    public void visitNameAndProject() {
        secondColumn_ = oneJobInfos_.getProjectName();
    }

    @Override
    public void visitNameAndNumber() {
        secondColumn_ = oneJobInfos_.getJobNumber() + "";
    }

    @Override
    public void visitNameAndPriority() {
        secondColumn_ = oneJobInfos_.getJobPriority() + "";
    }

    @Override
    public void visitNameAndCallCode() {
        secondColumn_ = oneJobInfos_.getNotificationCode();
    }

    @Override
    public void visitNameAndUser() {
        secondColumn_ = oneJobInfos_.getCreatedByUser();
    }

    @Override
    public void visitNameAndNodes() {
        secondColumn_ = oneJobInfos_.getNodes() + "";
    }

    @Override
    public void visitProjectAndUser() {
        firstColumn_ = oneJobInfos_.getProjectName();
        secondColumn_ = oneJobInfos_.getCreatedByUser();
    }

    /**
     * Any index other than 0 returns the second column, e.g. 1 or 5 both give secondColumn_.
     */
    String getValue(int columnIndex) {
        if (columnIndex == 0) {
            return firstColumn_;
        }
        return secondColumn_;
    }

}
