/*
 * Holds one queue's name and status, plus the site fields that QueuesModel sets after
 * construction. Equality, hashing and ordering use only the name, so queues sort by name and
 * collapse in sets whatever their status or site.
 */
package com.rentatix.geodesk.component.queues;

/**
 * A queue identified by its name, with its status and execution site.
 */
public class OneQueue implements Comparable<OneQueue> {

    private final String name_;
    private final String status_;
    private String typeSite_;
    private String nameSiteRemote_;
    private static final String RUNNING_QUEUE_STATUS = "running";

    public OneQueue(String name, String status) {
        name_ = name;
        status_ = status;
    }

    public String getName() {
        return name_;
    }

    public String getStatus() {
        return status_;
    }

    /**
     * True only for an exact, case-sensitive match of "running"; a null status gives false because
     * equals is called on the constant.
     */
    public boolean isRunning() {
        return RUNNING_QUEUE_STATUS.equals(status_);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return name_;
    }

    public String getTypeSite() {
        return typeSite_;
    }

    public void setTypeSite(String typeSite) {
        this.typeSite_ = typeSite;
    }

    public String getNameSiteRemote() {
        return nameSiteRemote_;
    }

    public void setNameSiteRemote(String nameSiteRemote) {
        this.nameSiteRemote_ = nameSiteRemote;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        OneQueue oneQueue = (OneQueue) o;

        // Two queues with the same name are equal even when their status or site differs; two null
        // names are also equal.
        return name_ != null ? name_.equals(oneQueue.name_) : oneQueue.name_ == null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return name_ != null ? name_.hashCode() : 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int compareTo(OneQueue o) {
        // Orders by name alone, which agrees with equals; both names must be non-null here.
        return this.getName().compareTo(o.getName());
    }

}
