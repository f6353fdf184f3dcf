/*
 * A FrameLayout that shows one multiple-choice question from a TmBean with up to four options,
 * takes a single tap, and colours the picked and correct options. loadLevel resets every option
 * through clearLevel and fills in the texts. It then either unlocks tapping or, for a question
 * that already has an answer status, redraws the stored result read-only with the bottom buttons.
 * Taps go through onPageViewClick into clickAnswer, which writes the chosen letter and status back
 * into the TmBean and reports through IOnDtStatus. The level buttons only report a neighbouring
 * level number to the listener. setCtbMode has to run before loadLevel for its flags to affect how
 * a question is drawn.
 */
package com.lz.localgamexxsxgs.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.bean.TmBean;
import com.lz.localgamexxsxgs.interfac.CustClickListener;
import com.lz.localgamexxsxgs.interfac.IOnDtStatus;
import com.lz.localgamexxsxgs.utils.ScreenUtils;

/**
 * Inflates its content once in the constructor and keeps direct references to every child, so each
 * state change is a plain setter call on those views.
 */
public class DtView extends FrameLayout {

    /**
     * Set together by setCtbMode. isCtbMode switches the bottom controls to the single next button
     * and reveals the answer and jiexi right after a tap, and ctAgain makes loadLevel treat
     * answered questions as fresh.
     */
    private boolean isCtbMode;
    private boolean ctAgain;

    /**
     * The question being shown. It is null after clearLevel or after loadLevel with null, which
     * makes clickAnswer ignore taps, and the delayed reveal compares it by identity.
     */
    private TmBean mCurrentTm;
    /**
     * Gate for option taps. It becomes true only when loadLevel shows an unanswered question (or
     * any question under ctAgain), and the first accepted tap clears it, so each question takes
     * one answer.
     */
    private boolean mBooleanCanClick;
    /**
     * Level passed to loadLevel. The level buttons send it plus or minus one, and the values 1 and
     * 10 dim the previous and next buttons.
     */
    private int mIntLevel;
    private boolean mBooleanIsLastLevel;

    //题目 答案
    private TextView mTextQuestion;
    private FitSizeFrameLayout mFrameOptionA, mFrameOptionB, mFrameOptionC, mFrameOptionD;
    private TextView mTextA, mTextB, mTextC, mTextD;
    private TextView mTextOptionA, mTextOptionB, mTextOptionC, mTextOptionD;
    private ImageView mImageIconOptionA, mImageIconOptionB, mImageIconOptionC, mImageIconOptionD;

    private TextView mTextAnswer;
    private LinearLayout mLinearJieXiContent;
    private TextView mTextJieXi;

    private FrameLayout mFrameBottomBtns;

    //闯关模式按钮
    private LinearLayout mLinearBottomDtModeBtns;
    private FitSizeTextView mTextDtModeLastLevel;
    private FitSizeTextView mTextDtModeNextLevel;
    private TextView mTextCtModeNextLevel;

    private IOnDtStatus onDtStatus;

    /**
     * Only stores the flags and does not refresh views already drawn, so the change shows from the
     * next loadLevel or tap.
     */
    public void setCtbMode(boolean isCtbMode, boolean ctAgain) {
        this.isCtbMode = isCtbMode;
        this.ctAgain = ctAgain;
    }

    public void setOnDtStatus(IOnDtStatus onDtStatus) {
        this.onDtStatus = onDtStatus;
    }

    /**
     * One listener is shared by every clickable child and dispatches on view id in
     * onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    public DtView(Context context) {
        this(context, null);
    }

    public DtView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the child views exist before any setter or loadLevel runs.
     */
    public DtView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated without a parent and then added with MATCH_PARENT params below, so the content
        // fills this frame.
        View inflate = View.inflate(getContext(), R.layout.view_dt_content, null);
        mTextQuestion = inflate.findViewById(R.id.tv_question);

        mFrameOptionA = inflate.findViewById(R.id.fl_optiona);
        mFrameOptionB = inflate.findViewById(R.id.fl_optionb);
        mFrameOptionC = inflate.findViewById(R.id.fl_optionc);
        mFrameOptionD = inflate.findViewById(R.id.fl_optiond);

        mTextA = inflate.findViewById(R.id.tv_a);
        mTextB = inflate.findViewById(R.id.tv_b);
        mTextC = inflate.findViewById(R.id.tv_c);
        mTextD = inflate.findViewById(R.id.tv_d);

        mTextOptionA = inflate.findViewById(R.id.tv_optiona);
        mTextOptionB = inflate.findViewById(R.id.tv_optionb);
        mTextOptionC = inflate.findViewById(R.id.tv_optionc);
        mTextOptionD = inflate.findViewById(R.id.tv_optiond);

        mImageIconOptionA = inflate.findViewById(R.id.iv_icon_optiona);
        mImageIconOptionB = inflate.findViewById(R.id.iv_icon_optionb);
        mImageIconOptionC = inflate.findViewById(R.id.iv_icon_optionc);
        mImageIconOptionD = inflate.findViewById(R.id.iv_icon_optiond);

        // Only the option frames take taps. The letter, text and icon views inside a frame are
        // chosen later by which frame was hit.
        mFrameOptionA.setOnClickListener(mClickListener);
        mFrameOptionB.setOnClickListener(mClickListener);
        mFrameOptionC.setOnClickListener(mClickListener);
        mFrameOptionD.setOnClickListener(mClickListener);

        mTextAnswer = inflate.findViewById(R.id.tv_answer);

        mLinearJieXiContent = inflate.findViewById(R.id.ll_jiexi_content);

        mTextJieXi = inflate.findViewById(R.id.tv_jiexi);

        mFrameBottomBtns = inflate.findViewById(R.id.fl_bottom_btns);
        mLinearBottomDtModeBtns = inflate.findViewById(R.id.ll_bottom_dt_mode_btns);

        mTextDtModeLastLevel = inflate.findViewById(R.id.tv_dt_mode_last_level);
        mTextDtModeNextLevel = inflate.findViewById(R.id.tv_dt_mode_next_level);

        mTextDtModeLastLevel.setOnClickListener(mClickListener);
        mTextDtModeNextLevel.setOnClickListener(mClickListener);

        mTextCtModeNextLevel = inflate.findViewById(R.id.tv_ct_mode_next_level);
        mTextCtModeNextLevel.setOnClickListener(mClickListener);

        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        addView(inflate, layoutParams);
    }

    /**
     * Resets first so nothing from the previous question lingers. A null tm leaves the view blank
     * with taps blocked.
     */
    public void loadLevel(TmBean tm, int level, boolean isLastLevel) {
        clearLevel();
        if (tm == null) {
            return;
        }

        mBooleanIsLastLevel = isLastLevel;
        mIntLevel = level;

        mCurrentTm = tm;

        String question = mCurrentTm.getQuestion();
        mTextQuestion.setText(question);

        String optiona = mCurrentTm.getOptiona();
        // Empty or null option text hides that whole frame, so a question with fewer options shows
        // only the filled ones.
        if (!TextUtils.isEmpty(optiona)) {
            mFrameOptionA.setVisibility(VISIBLE);
            mTextOptionA.setText(optiona);
        } else {

            mFrameOptionA.setVisibility(GONE);
        }

        String optionb = mCurrentTm.getOptionb();
        if (!TextUtils.isEmpty(optionb)) {
            mFrameOptionB.setVisibility(VISIBLE);
            mTextOptionB.setText(optionb);
        } else {

            mFrameOptionB.setVisibility(GONE);
        }

        String optionc = mCurrentTm.getOptionc();
        if (!TextUtils.isEmpty(optionc)) {
            mFrameOptionC.setVisibility(VISIBLE);
            mTextOptionC.setText(optionc);
        } else {

            mFrameOptionC.setVisibility(GONE);
        }

        String optiond = mCurrentTm.getOptiond();
        if (!TextUtils.isEmpty(optiond)) {
            mFrameOptionD.setVisibility(VISIBLE);
            mTextOptionD.setText(optiond);
        } else {

            mFrameOptionD.setVisibility(GONE);
        }

        // The answer text is set even for unanswered questions but stays hidden, because
        // clearLevel made it GONE. It is revealed below for answered questions, or by clickAnswer
        // in isCtbMode.
        mTextAnswer.setText("答案：" + mCurrentTm.getAnswer());

        String jiexi = mCurrentTm.getJiexi();
        if (!TextUtils.isEmpty(jiexi)) {
            mTextJieXi.setText(jiexi);
        } else {
            mTextJieXi.setText("");
        }
        int answerStatus = mCurrentTm.getAnswerStatus();

        // Status 0 means unanswered; clickAnswer stores 1 for a right pick and 2 for a wrong one.
        // An answered question is redrawn read-only, unless ctAgain is set, in which case it is
        // offered again as fresh.
        if (answerStatus != 0 && !ctAgain) {
            mBooleanCanClick = false;
            mFrameBottomBtns.setVisibility(VISIBLE);
            mTextAnswer.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(jiexi)) {
                mLinearJieXiContent.setVisibility(VISIBLE);
            } else {
                mLinearJieXiContent.setVisibility(GONE);
            }


            FitSizeFrameLayout frameLayoutRightOption;
            ImageView ivRightOption;
            TextView tvRightSelect;
            TextView tvRightOption;

            // Any answer other than A, B or C, including null, falls through to option D.
            if ("A".equals(mCurrentTm.getAnswer())) {

                frameLayoutRightOption = mFrameOptionA;
                ivRightOption = mImageIconOptionA;
                tvRightSelect = mTextA;
                tvRightOption = mTextOptionA;
            } else if ("B".equals(mCurrentTm.getAnswer())) {

                frameLayoutRightOption = mFrameOptionB;
                ivRightOption = mImageIconOptionB;
                tvRightSelect = mTextB;
                tvRightOption = mTextOptionB;
            } else if ("C".equals(mCurrentTm.getAnswer())) {

                frameLayoutRightOption = mFrameOptionC;
                ivRightOption = mImageIconOptionC;
                tvRightSelect = mTextC;
                tvRightOption = mTextOptionC;
            } else {

                frameLayoutRightOption = mFrameOptionD;
                ivRightOption = mImageIconOptionD;
                tvRightSelect = mTextD;
                tvRightOption = mTextOptionD;
            }

            // In this branch the correct option always gets the right colours, with the icon
            // replacing its letter, whether or not it was the one chosen.
            frameLayoutRightOption.setBackgroundColor(Color.parseColor("#f4faf1"));
            frameLayoutRightOption.setStroke(
                    ScreenUtils.dp2px(getContext(), 1),
                    Color.parseColor("#d0e5c6")
            );
            ivRightOption.setImageResource(R.mipmap.play_icon_right);
            ivRightOption.setVisibility(VISIBLE);
            tvRightSelect.setVisibility(GONE);
            tvRightOption.setTextColor(Color.parseColor("#1c1c1c"));


            // Status 2 also marks the stored wrong pick in the wrong colours. For example, with
            // answer B and fillAnswer D, B is drawn right and D wrong. A fillAnswer other than A,
            // B or C maps to D.
            if (answerStatus == 2) {
                FitSizeFrameLayout frameLayoutFillOption;
                ImageView ivFillOption;
                TextView tvFillSelect;
                TextView tvFillOption;
                if ("A".equals(mCurrentTm.getFillAnswer())) {
                    frameLayoutFillOption = mFrameOptionA;
                    ivFillOption = mImageIconOptionA;
                    tvFillSelect = mTextA;
                    tvFillOption = mTextOptionA;
                } else if ("B".equals(mCurrentTm.getFillAnswer())) {
                    frameLayoutFillOption = mFrameOptionB;
                    ivFillOption = mImageIconOptionB;
                    tvFillSelect = mTextB;
                    tvFillOption = mTextOptionB;
                } else if ("C".equals(mCurrentTm.getFillAnswer())) {
                    frameLayoutFillOption = mFrameOptionC;
                    ivFillOption = mImageIconOptionC;
                    tvFillSelect = mTextC;
                    tvFillOption = mTextOptionC;
                } else {
                    frameLayoutFillOption = mFrameOptionD;
                    ivFillOption = mImageIconOptionD;
                    tvFillSelect = mTextD;
                    tvFillOption = mTextOptionD;
                }
                frameLayoutFillOption.setBackgroundColor(Color.parseColor("#fdf8f7"));
                frameLayoutFillOption.setStroke(
                        ScreenUtils.dp2px(getContext(), 1),
                        Color.parseColor("#fadad2")
                );
                ivFillOption.setImageResource(R.mipmap.play_icon_wrong);
                ivFillOption.setVisibility(VISIBLE);
                tvFillSelect.setVisibility(GONE);
                tvFillOption.setTextColor(Color.parseColor("#fb6c62"));
            }
            // Outside isCtbMode the previous/next pair is shown. The colours only dim the buttons
            // and do not stop their clicks.
            if (!isCtbMode) {
                mLinearBottomDtModeBtns.setVisibility(VISIBLE);
                mTextCtModeNextLevel.setVisibility(GONE);
                // Previous is dimmed at level 1, but a tap still sends level 0 to the listener.
                if (mIntLevel == 1) {
                    mTextDtModeLastLevel.setBackgroundColor(Color.parseColor("#b8d7f3"));
                    mTextDtModeLastLevel.setTextColor(Color.parseColor("#d6e8f8"));
                } else {
                    mTextDtModeLastLevel.setBackgroundColor(Color.parseColor("#4e9ce1"));
                    mTextDtModeLastLevel.setTextColor(Color.parseColor("#ffffff"));
                }

                // Next is dimmed at level 10 or when the caller flagged the last level, for
                // example level 7 with isLastLevel true.
                if (mIntLevel == 10 || mBooleanIsLastLevel) {
                    mTextDtModeNextLevel.setBackgroundColor(Color.parseColor("#b8d7f3"));
                    mTextDtModeNextLevel.setTextColor(Color.parseColor("#d6e8f8"));
                } else {
                    mTextDtModeNextLevel.setBackgroundColor(Color.parseColor("#4e9ce1"));
                    mTextDtModeNextLevel.setTextColor(Color.parseColor("#ffffff"));
                }
            } else {
                // In isCtbMode a redrawn answered question shows neither button group, although
                // the bottom frame itself is visible.
                mLinearBottomDtModeBtns.setVisibility(GONE);
                mTextCtModeNextLevel.setVisibility(GONE);
            }
        } else {
            // A fresh question hides the controls and accepts one tap.
            mFrameBottomBtns.setVisibility(GONE);
            mBooleanCanClick = true;
        }


    }

    /**
     * Returns every option to the neutral look: white background, 1dp stroke, letter shown, icon
     * hidden, default text colour. It also hides the answer, the jiexi and the bottom frame.
     * loadLevel is its only caller.
     */
    private void clearLevel() {
        // Taps stay blocked until loadLevel decides the question can be answered.
        mBooleanCanClick = false;
        mBooleanIsLastLevel = false;
        mCurrentTm = null;
        mFrameOptionA.setBackgroundColor(Color.parseColor("#ffffff"));
        mFrameOptionA.setStroke(
                ScreenUtils.dp2px(getContext(), 1),
                Color.parseColor("#dce4e8")
        );
        mTextA.setVisibility(VISIBLE);
        mImageIconOptionA.setVisibility(GONE);
        mTextOptionA.setText("");
        mTextOptionA.setTextColor(Color.parseColor("#1c1c1c"));

        mFrameOptionB.setBackgroundColor(Color.parseColor("#ffffff"));
        mFrameOptionB.setStroke(
                ScreenUtils.dp2px(getContext(), 1),
                Color.parseColor("#dce4e8")
        );
        mTextB.setVisibility(VISIBLE);
        mImageIconOptionB.setVisibility(GONE);
        mTextOptionB.setText("");
        mTextOptionB.setTextColor(Color.parseColor("#1c1c1c"));

        mFrameOptionC.setBackgroundColor(Color.parseColor("#ffffff"));
        mFrameOptionC.setStroke(
                ScreenUtils.dp2px(getContext(), 1),
                Color.parseColor("#dce4e8")
        );
        mTextC.setVisibility(VISIBLE);
        mImageIconOptionC.setVisibility(GONE);
        mTextOptionC.setText("");
        mTextOptionC.setTextColor(Color.parseColor("#1c1c1c"));

        mFrameOptionD.setBackgroundColor(Color.parseColor("#ffffff"));
        mFrameOptionD.setStroke(
                ScreenUtils.dp2px(getContext(), 1),
                Color.parseColor("#dce4e8")
        );
        mTextD.setVisibility(VISIBLE);
        mImageIconOptionD.setVisibility(GONE);
        mTextOptionD.setText("");
        mTextOptionD.setTextColor(Color.parseColor("#1c1c1c"));

        mTextAnswer.setText("");
        mTextAnswer.setVisibility(GONE);

        mLinearJieXiContent.setVisibility(GONE);
        mTextJieXi.setText("");


        mFrameBottomBtns.setVisibility(GONE);
    }


    /**
     * Maps the clicked id either to one option's views and letter or to a level request.
     */
    private void onPageViewClick(View view) {

        int viewId = view.getId();
        if (viewId == R.id.fl_optiona) {

            clickAnswer(mFrameOptionA, mImageIconOptionA, mTextOptionA, mTextA, "A");
        } else if (viewId == R.id.fl_optionb) {

            clickAnswer(mFrameOptionB, mImageIconOptionB, mTextOptionB, mTextB, "B");
        } else if (viewId == R.id.fl_optionc) {

            clickAnswer(mFrameOptionC, mImageIconOptionC, mTextOptionC, mTextC, "C");
        } else if (viewId == R.id.fl_optiond) {

            clickAnswer(mFrameOptionD, mImageIconOptionD, mTextOptionD, mTextD, "D");
        } else if (viewId == R.id.tv_dt_mode_last_level) {

            // The level buttons only report the target level. This view does not change level
            // itself.
            if (onDtStatus != null) {
                onDtStatus.onLoadLevelClick(mIntLevel - 1);
            }
        } else if (viewId == R.id.tv_dt_mode_next_level
                || viewId == R.id.tv_ct_mode_next_level) {

            // The next button of the pair and the single isCtbMode button both request mIntLevel +
            // 1, including when the latter is labelled as finished.
            if (onDtStatus != null) {
                onDtStatus.onLoadLevelClick(mIntLevel + 1);
            }
        }
    }

    /**
     * Handles one tap. The view arguments belong to the tapped option, and option is its letter.
     * It returns without effect when taps are locked or no question is loaded.
     */
    private void clickAnswer(FitSizeFrameLayout frameLayoutSelectOption, ImageView ivSelectOption, TextView tvSelectOption, TextView tvSelectSelect, String option) {

        if (!mBooleanCanClick) {
            return;
        }

        if (mCurrentTm == null) {
            return;
        }

        // Locked before any work, so a second tap on this or another option is ignored until the
        // next loadLevel.
        mBooleanCanClick = false;

        FitSizeFrameLayout frameLayoutRightOption;
        ImageView ivRightOption;
        TextView tvRightSelect;
        TextView tvRightOption;

        // The correct option's views are resolved now for the delayed reveal after a wrong pick.
        // An unmatched answer maps to D.
        if ("A".equals(mCurrentTm.getAnswer())) {

            frameLayoutRightOption = mFrameOptionA;
            ivRightOption = mImageIconOptionA;
            tvRightSelect = mTextA;
            tvRightOption = mTextOptionA;
        } else if ("B".equals(mCurrentTm.getAnswer())) {

            frameLayoutRightOption = mFrameOptionB;
            ivRightOption = mImageIconOptionB;
            tvRightSelect = mTextB;
            tvRightOption = mTextOptionB;
        } else if ("C".equals(mCurrentTm.getAnswer())) {

            frameLayoutRightOption = mFrameOptionC;
            ivRightOption = mImageIconOptionC;
            tvRightSelect = mTextC;
            tvRightOption = mTextOptionC;
        } else {

            frameLayoutRightOption = mFrameOptionD;
            ivRightOption = mImageIconOptionD;
            tvRightSelect = mTextD;
            tvRightOption = mTextOptionD;
        }

        // Stores the pick on the TmBean, so a later loadLevel of the same object can redraw it via
        // getFillAnswer.
        mCurrentTm.setFillAnswer(option);

        // isCtbMode reveals the answer, the jiexi (only if loadLevel set non-empty text) and the
        // single next button straight away. Outside that mode none of these is shown here.
        if (isCtbMode) {
            mTextAnswer.setVisibility(VISIBLE);

            if (!TextUtils.isEmpty(mTextJieXi.getText().toString())) {
                mLinearJieXiContent.setVisibility(VISIBLE);
            } else {
                mLinearJieXiContent.setVisibility(GONE);
            }

            mFrameBottomBtns.setVisibility(VISIBLE);
            mLinearBottomDtModeBtns.setVisibility(GONE);
            mTextCtModeNextLevel.setVisibility(VISIBLE);

            // The finished label appears only when ctAgain is set on the last level. The click
            // still requests the next level.
            if (ctAgain && mBooleanIsLastLevel) {
                mTextCtModeNextLevel.setText("已完成");
            } else {
                mTextCtModeNextLevel.setText("下一题");
            }
        }

        // Case-sensitive comparison with the stored answer. A null answer makes every pick wrong.
        if (option.equals(mCurrentTm.getAnswer())) {

            frameLayoutSelectOption.setBackgroundColor(Color.parseColor("#f4faf1"));
            frameLayoutSelectOption.setStroke(
                    ScreenUtils.dp2px(getContext(), 1),
                    Color.parseColor("#d0e5c6")
            );
            ivSelectOption.setImageResource(R.mipmap.play_icon_right);
            ivSelectOption.setVisibility(VISIBLE);
            tvSelectSelect.setVisibility(GONE);
            tvSelectOption.setTextColor(Color.parseColor("#1c1c1c"));


            // Status is set before the callback, so the listener sees the final state.
            mCurrentTm.setAnswerStatus(1);

            if (onDtStatus != null) {
                onDtStatus.onRight(mCurrentTm);
            }

        } else {

            frameLayoutSelectOption.setBackgroundColor(Color.parseColor("#fdf8f7"));
            frameLayoutSelectOption.setStroke(
                    ScreenUtils.dp2px(getContext(), 1),
                    Color.parseColor("#fadad2")
            );
            ivSelectOption.setImageResource(R.mipmap.play_icon_wrong);
            ivSelectOption.setVisibility(VISIBLE);
            tvSelectSelect.setVisibility(GONE);
            tvSelectOption.setTextColor(Color.parseColor("#fb6c62"));

            // Captured so the delayed reveal can tell whether loadLevel replaced the question in
            // the meantime.
            final TmBean tm = mCurrentTm;
            // reveal the correct option shortly after marking the wrong one
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the reveal if another question was loaded, or the view was cleared,
                    // within the 600 ms, so it cannot paint over new content.
                    if (tm != mCurrentTm) {
                        return;
                    }
                    frameLayoutRightOption.setBackgroundColor(Color.parseColor("#f4faf1"));
                    frameLayoutRightOption.setStroke(
                            ScreenUtils.dp2px(getContext(), 1),
                            Color.parseColor("#d0e5c6")
                    );
                    ivRightOption.setImageResource(R.mipmap.play_icon_right);
                    ivRightOption.setVisibility(VISIBLE);
                    tvRightSelect.setVisibility(GONE);
                    tvRightOption.setTextColor(Color.parseColor("#1c1c1c"));
                }
            }, 600);


            // Status 2 lets a later loadLevel redraw both the right option and the wrong
            // fillAnswer.
            mCurrentTm.setAnswerStatus(2);

            if (onDtStatus != null) {
                onDtStatus.onError(mCurrentTm);
            }
        }
    }

}
