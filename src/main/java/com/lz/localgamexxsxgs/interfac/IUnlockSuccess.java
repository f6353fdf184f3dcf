/*
 * Unlock success callback that passes an int code along with the success.
 */
package com.lz.localgamexxsxgs.interfac;

public interface IUnlockSuccess {
    void onSuccess(int code);
}
