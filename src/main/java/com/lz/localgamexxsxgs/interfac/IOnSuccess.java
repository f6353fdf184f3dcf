/*
 * Success callback with no arguments.
 */
package com.lz.localgamexxsxgs.interfac;

public interface IOnSuccess {
    void onSuccess();
}
