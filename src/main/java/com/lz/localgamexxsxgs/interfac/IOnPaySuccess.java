/*
 * Single callback fired after a payment succeeds; IndexActivity stores one through its setter.
 */
package com.lz.localgamexxsxgs.interfac;

public interface IOnPaySuccess {
    void onSuccess();
}
