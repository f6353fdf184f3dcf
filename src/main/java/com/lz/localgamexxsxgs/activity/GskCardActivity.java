/*
 * Shows a swipeable deck of knowledge cards for one card class, named by the "cid" intent extra,
 * and remembers the last card viewed in each class. initView sets up the views and the CardView
 * adapter, then getCardData reads a JSON asset on a pool thread. It numbers each card from 1, tags
 * it with a layout chosen by class and card type, and hands the list to the UI thread. The
 * adapter's convert callback sends each card to one of the set…CardData methods by that layout
 * tag. Position changes store the card's number in SharedPreferences and recolor the page, and the
 * stored number is read before loading so the deck can scroll back to it once the data arrives.
 */
package com.lz.localgamexxsxgs.activity;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.interfac.CustClickListener;
import com.lz.localgamexxsxgs.interfac.IOnSuccess;
import com.lz.localgamexxsxgs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexxsxgs.utils.ScreenUtils;
import com.lz.localgamexxsxgs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexxsxgs.utils.ThreadPoolUtils;
import com.lz.localgamexxsxgs.view.FitSizeFrameLayout;
import com.lz.localgamexxsxgs.view.FitSizeView;
import com.lz.localgamexxsxgs.view.cardview.CardBean;
import com.lz.localgamexxsxgs.view.cardview.CardInfoBean;
import com.lz.localgamexxsxgs.view.cardview.CardView;
import com.lz.localgamexxsxgs.view.cardview.OnItemStatusChange;
import com.lz.localgamexxsxgs.view.roundedimageview.FitSizeRoundedImageView;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**    
 * 描述:  概述知识点 卡片页面
 */
public class GskCardActivity extends BaseActivity {

    /**
     * Root page layout; its background is recolored on every card change, together with
     * mFrameBackBg and the three dots.
     */
    private LinearLayout mLinearRootPage;
    private FitSizeFrameLayout mFrameBackBg;
    /**
     * The "cid" extra. It picks the asset file, the layout tagging in getCardData, the color
     * palette in onItemPositionChanged and the preference key.
     */
    private String mStringClass;
    /**
     * Preference key built as "key_cardxh_" plus the class, so each class keeps its own last card
     * number; class "card_class_dwhs" stores under "key_cardxh_card_class_dwhs".
     */
    private String mStringCardXhKey;
    private CardView mCardView;
    /**
     * The list instance given to the CardView adapter. It is filled only on the UI thread in
     * getCardData, and its indexes are the positions that the adapter callbacks receive.
     */
    private List<CardBean> mListData;
    /**
     * Last position reported by onItemPositionChanged, whether or not that position was saved.
     */
    private int mIntRecycCurrentIndex;
    /**
     * Created at declaration so it exists before initView adds the three dot views that take the
     * dot color.
     */
    private List<FitSizeView> mListDot = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gsk_card);

        initView();

    }

    /**
     * Views, the key and the adapter are all set up before getCardData starts, because the load's
     * UI-thread step appends to mListData and notifies mCardView, so both must already be in
     * place.
     */
    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        mStringClass = getIntent().getStringExtra("cid");
        // An empty class calls finish; getCardData repeats the same check and returns without
        // loading anything.
        if (TextUtils.isEmpty(mStringClass)) {
            finish();
        }

        mLinearRootPage = findViewById(R.id.ll_root);
        mFrameBackBg = findViewById(R.id.fl_back_bg);
        
        FrameLayout flBack = findViewById(R.id.fl_back);
        flBack.setOnClickListener(mClickListener);
        
        FitSizeView viewDot1 = findViewById(R.id.view_dot1);
        FitSizeView viewDot2 = findViewById(R.id.view_dot2);
        FitSizeView viewDot3 = findViewById(R.id.view_dot3);
        
        mListDot.add(viewDot1);
        mListDot.add(viewDot2);
        mListDot.add(viewDot3);

        // Built before the adapter is attached, so every save in onItemPositionChanged sees the
        // final key.
        mStringCardXhKey = "key_cardxh_" + mStringClass;

        mCardView = findViewById(R.id.card_view);

        // Starts empty and is passed to the adapter as this exact instance; later loads add to it
        // in place, so the field must not be reassigned.
        mListData = new ArrayList<>();

        // The nine layouts given to the adapter match the nine that getCardData can assign, so
        // every possible tag has an entry here.
        int[] layouts = new int[]{
                R.layout.item_card_zc, R.layout.item_card_mj,
                R.layout.item_card_tj, R.layout.item_card_dwhs_type1,
                R.layout.item_card_dwhs_type2, R.layout.item_card_slgx,
                R.layout.item_card_ssfm, R.layout.item_card_sxgj_type1,
                R.layout.item_card_sxgj_type2,
        };
        mCardView.setAdapter(layouts, mListData, new OnItemStatusChange() {
            @Override
            protected void onCardItemConvert(ViewHolder holder, CardBean item, int position) {
                // Dispatches on the tag set in getCardData. The casts hold because getCardData
                // adds only CardInfoBean objects to the list.
                int resLayout = item.getResLayout();
                if (resLayout == R.layout.item_card_zc) {
                    setZcCardData(holder, (CardInfoBean) item, position);
                } else if (resLayout == R.layout.item_card_mj) {
                    setMjCardData(holder, (CardInfoBean) item, position);
                } else if (resLayout == R.layout.item_card_tj) {
                    setTjCardData(holder, (CardInfoBean) item, position);
                } else if (resLayout == R.layout.item_card_dwhs_type1) {
                    setDwhsType1CardData(holder, (CardInfoBean) item, position);
                } else if (resLayout == R.layout.item_card_dwhs_type2) {
                    setDwhsType2CardData(holder, (CardInfoBean) item, position);
                } else if (resLayout == R.layout.item_card_slgx) {
                    setSlgxCardData(holder, (CardInfoBean) item, position);
                } else if (resLayout == R.layout.item_card_ssfm) {
                    setSsfmCardData(holder, (CardInfoBean) item, position);
                } else if (resLayout == R.layout.item_card_sxgj_type1) {
                    setSxgjType1CardData(holder, (CardInfoBean) item, position);
                } else if (resLayout == R.layout.item_card_sxgj_type2) {
                    setSxgjType2CardData(holder, (CardInfoBean) item, position);
                }
            }

            @Override
            public void onItemPositionChanged(int position, boolean isFromTouchBottom) {
                super.onItemPositionChanged(position, isFromTouchBottom);
                // Recorded on every change, including changes where isFromTouchBottom is true and
                // nothing is saved.
                mIntRecycCurrentIndex = position;

                //保存当前的卡片编号
                if (!isFromTouchBottom) {
                    // Saves the card's own number, not its index. For example, position 4 holds
                    // the card numbered "5", so 5 is stored. The size check skips saving when the
                    // position is past the loaded list.
                    if (mListData != null && mListData.size() > position) {
                        SharedPreferencesUtil.getInstance(GskCardActivity.this).setCardXh(mStringCardXhKey, Integer.parseInt(mListData.get(position).getCardxh()));
                    }
                }

                // Each class maps to one of two palettes, the 327e8d set or the 474b87 set. Only
                // this class varies the palette per card, by card type.
                if ("card_class_zc_mj_tj".equals(mStringClass)) {
                    int cardType = ((CardInfoBean) mListData.get(position)).getCardType();
                    int rootColor, titleColor, dotColor;
                    // Type 1 uses the 327e8d palette. Type 2 and every other type share the 474b87
                    // palette, so a change to one of those two branches alone would make them
                    // differ.
                    if (2 == cardType) {
                        rootColor = Color.parseColor("#474b87");
                        titleColor = Color.parseColor("#b5b7cf");
                        dotColor =   Color.parseColor("#b5b7cf");
                    } else if (1 == cardType) {
                        rootColor = Color.parseColor("#327e8d");
                        titleColor = Color.parseColor("#96bfca");
                        dotColor =  Color.parseColor("#96bfca");
                    } else {
                        rootColor =  Color.parseColor("#474b87");
                        titleColor =  Color.parseColor("#b5b7cf");
                        dotColor =   Color.parseColor("#b5b7cf");
                    }

                    mLinearRootPage.setBackgroundColor(rootColor);
                    mFrameBackBg.setBackgroundColor(titleColor);
                    for (FitSizeView view : mListDot) {
                        view.setBackgroundColor(dotColor);
                    }
                } else if ("card_class_dwhs".equals(mStringClass)) {
                    int rootColor = Color.parseColor("#327e8d");
                    int titleColor = Color.parseColor("#96bfca");
                    int dotColor = Color.parseColor("#96bfca");

                    mLinearRootPage.setBackgroundColor(rootColor);
                    mFrameBackBg.setBackgroundColor(titleColor);
                    for (FitSizeView view : mListDot) {
                        view.setBackgroundColor(dotColor);
                    }
                } else if ("card_class_slgx".equals(mStringClass)) {
                    int rootColor =  Color.parseColor("#474b87");
                    int titleColor =  Color.parseColor("#b5b7cf");
                    int dotColor =   Color.parseColor("#b5b7cf");

                    mLinearRootPage.setBackgroundColor(rootColor);
                    mFrameBackBg.setBackgroundColor(titleColor);
                    for (FitSizeView view : mListDot) {
                        view.setBackgroundColor(dotColor);
                    }
                } else if ("card_class_ssfm".equals(mStringClass)) {
                    int rootColor =  Color.parseColor("#327e8d");
                    int titleColor =  Color.parseColor("#96bfca");
                    int dotColor =   Color.parseColor("#96bfca");

                    mLinearRootPage.setBackgroundColor(rootColor);
                    mFrameBackBg.setBackgroundColor(titleColor);
                    for (FitSizeView view : mListDot) {
                        view.setBackgroundColor(dotColor);
                    }
                } else if ("card_class_sxgj".equals(mStringClass)) {
                    int rootColor =   Color.parseColor("#474b87");
                    int titleColor =  Color.parseColor("#b5b7cf");
                    int dotColor =   Color.parseColor("#b5b7cf");

                    mLinearRootPage.setBackgroundColor(rootColor);
                    mFrameBackBg.setBackgroundColor(titleColor);
                    for (FitSizeView view : mListDot) {
                        view.setBackgroundColor(dotColor);
                    }
                }
            }

            // Only calls the base handler; this activity does no paging of its own, since the
            // whole deck is loaded at once.
            @Override
            public void onLoadLastPage(int position) {
                super.onLoadLastPage(position);

            }

            @Override
            public void onLoadNextPage(int position) {
                super.onLoadNextPage(position);

            }
        });

        // 读取上次保存的卡片编号，数据加载后滚动到该卡片
        int cardxh = SharedPreferencesUtil.getInstance(this).getCardXh(mStringCardXhKey);
        getCardData(new IOnSuccess() {
            @Override
            public void onSuccess() {
                // A position of -1 means no card matched. The saved int is compared as text
                // because cardxh is stored as a string. For example, a saved 5 matches "5" at
                // index 4, so the deck scrolls to index 4. If nothing matches, the deck stays
                // where the adapter starts.
                int position = -1;
                for (int i = 0; i < mListData.size(); i++) {
                    String strCardId = mListData.get(i).getCardxh();
                    if (("" + cardxh).equals(strCardId)) {
                        position = i;
                        break;
                    }
                }
                if (position >= 0) {
                    mCardView.scrollToPosition(position);
                }
            }
        });
    }

    /**
     * zc cards show a title, an icon looked up by name and the content text.
     */
    private void setZcCardData(ViewHolder holder, CardInfoBean item, int position) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        tvTitle.setText(item.getTitle());

        ImageView ivIcon = holder.getView(R.id.iv_icon);
        String icon = item.getIcon();
        // Resolves the icon name from the JSON to a mipmap id at run time; getIdentifier returns 0
        // when no mipmap has that name.
        int imgId = getResources().getIdentifier(icon, "mipmap",
                getPackageName());
        ivIcon.setImageResource(imgId);

        TextView tvContent = holder.getView(R.id.tv_content);
        tvContent.setText(item.getContent());

    }

    /**
     * Same as the zc card, plus a grid background with a 20 dp corner radius scaled through
     * ScreenUtils.
     */
    private void setMjCardData(ViewHolder holder, CardInfoBean item, int position) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        tvTitle.setText(item.getTitle());

        ImageView ivIcon = holder.getView(R.id.iv_icon);
        String icon = item.getIcon();
        int imgId = getResources().getIdentifier(icon, "mipmap",
                getPackageName());
        ivIcon.setImageResource(imgId);

        TextView tvContent = holder.getView(R.id.tv_content);
        tvContent.setText(item.getContent());

        FitSizeRoundedImageView roundedImageView = holder.getView(R.id.iv_gezi_bg);
        roundedImageView.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(this, 20.0F));
        roundedImageView.setImageResource(R.mipmap.gsk_gzbg);

    }

    /**
     * Same fields as the mj card; only the layout, chosen for card type 2, is different.
     */
    private void setTjCardData(ViewHolder holder, CardInfoBean item, int position) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        tvTitle.setText(item.getTitle());

        ImageView ivIcon = holder.getView(R.id.iv_icon);
        String icon = item.getIcon();
        int imgId = getResources().getIdentifier(icon, "mipmap",
                getPackageName());
        ivIcon.setImageResource(imgId);

        TextView tvContent = holder.getView(R.id.tv_content);
        tvContent.setText(item.getContent());

        FitSizeRoundedImageView roundedImageView = holder.getView(R.id.iv_gezi_bg);
        roundedImageView.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(this, 20.0F));
        roundedImageView.setImageResource(R.mipmap.gsk_gzbg);

    }

    /**
     * dwhs type 1 has no icon: a title, one content text and the rounded grid background.
     */
    private void setDwhsType1CardData(ViewHolder holder, CardInfoBean item, int position) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        tvTitle.setText(item.getTitle());

        TextView tvContent = holder.getView(R.id.tv_content);
        tvContent.setText(item.getContent());

        FitSizeRoundedImageView roundedImageView = holder.getView(R.id.iv_gezi_bg);
        roundedImageView.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(this, 20.0F));
        roundedImageView.setImageResource(R.mipmap.gsk_gzbg);

    }

    /**
     * dwhs type 2, used for card type 1, adds a second content text from getContent2.
     */
    private void setDwhsType2CardData(ViewHolder holder, CardInfoBean item, int position) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        tvTitle.setText(item.getTitle());

        TextView tvContent = holder.getView(R.id.tv_content);
        tvContent.setText(item.getContent());

        TextView tvContent2 = holder.getView(R.id.tv_content2);
        tvContent2.setText(item.getContent2());

        FitSizeRoundedImageView roundedImageView = holder.getView(R.id.iv_gezi_bg);
        roundedImageView.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(this, 20.0F));
        roundedImageView.setImageResource(R.mipmap.gsk_gzbg);

    }

    /**
     * slgx cards use title, content and the rounded background only.
     */
    private void setSlgxCardData(ViewHolder holder, CardInfoBean item, int position) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        tvTitle.setText(item.getTitle());

        TextView tvContent = holder.getView(R.id.tv_content);
        tvContent.setText(item.getContent());

        FitSizeRoundedImageView roundedImageView = holder.getView(R.id.iv_gezi_bg);
        roundedImageView.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(this, 20.0F));
        roundedImageView.setImageResource(R.mipmap.gsk_gzbg);

    }

    /**
     * ssfm cards fill the same two content texts as dwhs type 2.
     */
    private void setSsfmCardData(ViewHolder holder, CardInfoBean item, int position) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        tvTitle.setText(item.getTitle());

        TextView tvContent = holder.getView(R.id.tv_content);
        tvContent.setText(item.getContent());

        TextView tvContent2 = holder.getView(R.id.tv_content2);
        tvContent2.setText(item.getContent2());

        FitSizeRoundedImageView roundedImageView = holder.getView(R.id.iv_gezi_bg);
        roundedImageView.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(this, 20.0F));
        roundedImageView.setImageResource(R.mipmap.gsk_gzbg);

    }

    /**
     * sxgj type 1, used for every card type other than 1 in that class. It has an optional second
     * title and either an intro text or the formula block.
     */
    private void setSxgjType1CardData(ViewHolder holder, CardInfoBean item, int position) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        tvTitle.setText(item.getTitle());

        TextView tvTitle2 = holder.getView(R.id.tv_title2);
        String title2 = item.getTitle2();
        // The second title is shown only when it is non-empty. It is hidden with GONE so it takes
        // no space in the card.
        if (!TextUtils.isEmpty(title2)) {
            tvTitle2.setText(title2);
            tvTitle2.setVisibility(View.VISIBLE);
        } else {
            tvTitle2.setVisibility(View.GONE);
        }

        LinearLayout linearGongshi = holder.getView(R.id.ll_gongshi);
        TextView tvIntro = holder.getView(R.id.tv_intro);
        String intro = item.getIntro();
        // An intro equal to the literal "公式" hides the intro text and shows the ll_gongshi block.
        // Any other intro, including null, is shown as text and the block is hidden. Both views
        // are set on each bind because holders are reused between cards.
        if ("公式".equals(intro)) {
            tvIntro.setVisibility(View.GONE);
            linearGongshi.setVisibility(View.VISIBLE);
        } else {
            tvIntro.setVisibility(View.VISIBLE);
            tvIntro.setText(intro);
            linearGongshi.setVisibility(View.GONE);
        }

        TextView tvContent = holder.getView(R.id.tv_content);
        tvContent.setText(item.getContent());

        FitSizeRoundedImageView roundedImageView = holder.getView(R.id.iv_gezi_bg);
        roundedImageView.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(this, 20.0F));
        roundedImageView.setImageResource(R.mipmap.gsk_gzbg);

    }

    /**
     * sxgj type 2, used for card type 1, shows title and two content texts with no intro
     * switching.
     */
    private void setSxgjType2CardData(ViewHolder holder, CardInfoBean item, int position) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        tvTitle.setText(item.getTitle());

        TextView tvContent = holder.getView(R.id.tv_content);
        tvContent.setText(item.getContent());

        TextView tvContent2 = holder.getView(R.id.tv_content2);
        tvContent2.setText(item.getContent2());

        FitSizeRoundedImageView roundedImageView = holder.getView(R.id.iv_gezi_bg);
        roundedImageView.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(this, 20.0F));
        roundedImageView.setImageResource(R.mipmap.gsk_gzbg);

    }

    /**
     * Loads the class's cards and calls onSuccess on the UI thread only after they are in
     * mListData, so the scroll lookup in initView sees the full list.
     */
    private void getCardData(IOnSuccess onSuccess) {
        if (TextUtils.isEmpty(mStringClass)) {
            return;
        }

        // Reading and parsing run on a pool thread, so the UI thread is not held up by asset I/O
        // and JSON parsing.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                String json = readStringFromAssets(mStringClass);
                // An empty result, for example when the asset could not be opened, returns without
                // calling onSuccess. The list stays empty and no restore scroll happens.
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                // mGson turns the JSON array into CardInfoBean objects; the result can be null,
                // which the next check handles by adding no cards.
                List<CardInfoBean> cards = mGson.fromJson(json, new TypeToken<List<CardInfoBean>>() {
                }.getType());
                List<CardBean> tempDatas = new ArrayList<>();
                if (cards != null) {
                    for (int i = 0; i < cards.size(); i++) {
                        CardInfoBean cardInfoBean = cards.get(i);
                        // Numbers cards 1, 2, 3… in file order. The preference stores these
                        // numbers, so reordering the JSON changes which card a saved number points
                        // to.
                        cardInfoBean.setCardxh("" + (i + 1));
                        // The layout tag is chosen from the class and, for three classes, from
                        // cardType; onCardItemConvert and the palette code depend on the same
                        // class strings. For any other class no layout is assigned here.
                        if ("card_class_zc_mj_tj".equals(mStringClass)) {
                            int cardType = cardInfoBean.getCardType();
                            if (2 == cardType) {
                                cardInfoBean.setResLayout(R.layout.item_card_tj);
                            } else if (1 == cardType) {
                                cardInfoBean.setResLayout(R.layout.item_card_mj);
                            } else {
                                cardInfoBean.setResLayout(R.layout.item_card_zc);
                            }
                        } else if ("card_class_dwhs".equals(mStringClass)) {
                            int cardType = cardInfoBean.getCardType();
                            if (1 == cardType) {
                                cardInfoBean.setResLayout(R.layout.item_card_dwhs_type2);
                            } else {
                                cardInfoBean.setResLayout(R.layout.item_card_dwhs_type1);
                            }
                        } else if ("card_class_slgx".equals(mStringClass)) {
                            cardInfoBean.setResLayout(R.layout.item_card_slgx);
                        } else if ("card_class_ssfm".equals(mStringClass)) {
                            cardInfoBean.setResLayout(R.layout.item_card_ssfm);
                        } else if ("card_class_sxgj".equals(mStringClass)) {
                            int cardType = cardInfoBean.getCardType();
                            if (1 == cardType) {
                                cardInfoBean.setResLayout(R.layout.item_card_sxgj_type2);
                            } else {
                                cardInfoBean.setResLayout(R.layout.item_card_sxgj_type1);
                            }
                        }
                        // Each card goes into a local list, not mListData, because mListData
                        // belongs to the UI thread.
                        tempDatas.add(cardInfoBean);
                    }
                }

                // The list change, view refresh and callback must run on the main thread because
                // this block runs on a pool thread. Cards are added only after the whole file is
                // parsed and tagged, so the list grows in one step.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListData.addAll(tempDatas);
                        mCardView.notifyDataSetChanged();
                        if (onSuccess != null) {
                            onSuccess.onSuccess();
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the asset as one string by joining its lines with no separators. This is harmless for
     * JSON, where line breaks between tokens are only whitespace.
     */
    private String readStringFromAssets(String fileName) {
        StringBuffer buffer = new StringBuffer();

        AssetManager assetManager = getAssets();
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {
            is = assetManager.open("card/" + fileName + ".json");
            isr = new InputStreamReader(is);
            reader = new BufferedReader(isr);
            buffer.append(reader.readLine());
            String line = null;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }

            reader.close();
            isr.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the reader, the stream reader and the stream in that order, each only if it
            // was created, so an open that failed part-way skips the missing ones.
            try {
                if (reader != null) reader.close();
                if (isr != null) isr.close();
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return buffer.toString();
    }

    // 页面View点击事件处理
    private void onPageViewClick(View view) {
        // When mAntiShake.check reports true for this view the click is dropped, so a repeated tap
        // does not act twice.
        if (mAntiShake.check(view)) {
            return;
        }

        int id = view.getId();
        // The back frame is the only view handled, and it closes the page.
        if (id == R.id.fl_back) {
            finish();
        } 
    }

    /**
     * Created by the field initializer, which runs before onCreate, so it is already set when
     * initView registers it on the back frame.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };
}
