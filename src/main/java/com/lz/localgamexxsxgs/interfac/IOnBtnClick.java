/*
 * Generic click callback; its varargs let each caller pass whatever values a click produces.
 */
package com.lz.localgamexxsxgs.interfac;

public interface IOnBtnClick {
    void onClick(Object... objects);
}
