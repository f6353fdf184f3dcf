/*
 * Holds one lock point: its key, whether it is unlocked, and its lock type string.
 */
package com.lz.localgamexxsxgs.bean;

// 场景的锁：locktype "1" 广告锁，"2" 会员锁，其他为免费
public class LockPointBean {

    private String key;
    /**
     * Defaults to false, meaning locked, until it is set.
     */
    private boolean unlock;
    private String locktype;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isUnlock() {
        return unlock;
    }

    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }

    public String getLocktype() {
        return locktype;
    }

    public void setLocktype(String locktype) {
        this.locktype = locktype;
    }
}
