/*
 * Answer callbacks: right or wrong, each with the question, plus a tap that loads a numbered
 * level.
 */
package com.lz.localgamexxsxgs.interfac;

import com.lz.localgamexxsxgs.bean.TmBean;

public interface IOnDtStatus {
    void onRight(TmBean tmBean);

    void onError(TmBean tmBean);

    void onLoadLevelClick(int level);
}
