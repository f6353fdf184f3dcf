/*
 * Generates random arithmetic questions with a correct answer and multiple-choice options from a
 * settings bean. getTm turns the settings into an MtypeBean holding operand ranges, a result range
 * and the allowed operators. It hands that bean to get2BiTm for one-operator questions or to
 * get3BiTm for two-operator ones. On success both fill a KsTmBean with operands, symbols and
 * result, then finish with getGrxList, which adds three distinct wrong options and shuffles them
 * with the answer. Invalid draws are retried, either by a generator calling itself or by
 * generateTmByCnt looping past null.
 */
package com.lz.localgamexxsxgs.utils;

import com.lz.localgamexxsxgs.bean.KsTmBean;
import com.lz.localgamexxsxgs.bean.KsxlSettingBean;
import com.lz.localgamexxsxgs.bean.MtypeBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KsGiveQuestionUtil {
    /**
     * Keeps calling getTm until cnt questions are collected and drops any null; a cnt of zero or
     * less returns an empty list, and duplicate questions are not filtered.
     */
    public static List<KsTmBean> generateTmByCnt(KsxlSettingBean ksxlSettingBean, int cnt) {
        List<KsTmBean> list = new ArrayList<KsTmBean>();
        while (list.size() < cnt) {
            KsTmBean ksTmBean = getTm(ksxlSettingBean);
            if (ksTmBean != null) {
                list.add(ksTmBean);
            }
        }
        return list;
    }

    public static KsTmBean getTm(KsxlSettingBean ksxlSettingBean) {
        int bishu = ksxlSettingBean.getBishu();
        // A bishu of 0 means mixed: a coin flip makes each question a one-operator (1) or
        // two-operator (2) question. Any other value besides 1 takes the two-operator path below.
        if (bishu == 0) {
            if (RandomUtils.isRandomTrue()) {
                bishu = 1;
            } else {
                bishu = 2;
            }
        }
        int numArea = ksxlSettingBean.getNumArea();
        List<String> ruleList = ksxlSettingBean.getRuleList();
        MtypeBean mtype = new MtypeBean();
        // numArea selects the upper bound shared by every operand range and the result range: 0
        // gives 10, 1 gives 20, 2 gives 50 and any other value gives 100. The lower bound is
        // always 1.
        int max = 100;
        if (numArea == 0) {
            max = 10;
        } else if (numArea == 1) {
            max = 20;
        } else if (numArea == 2) {
            max = 50;
        }
        // These two operand ranges serve the one-operator case; the two-operator branch adds a
        // third, which get3BiTm requires.
        List<MtypeBean.NumAreaBean> list = new ArrayList<MtypeBean.NumAreaBean>();
        MtypeBean.NumAreaBean numAreaBean = new MtypeBean.NumAreaBean();
        numAreaBean.setMin(1);
        numAreaBean.setMax(max);
        list.add(numAreaBean);
        MtypeBean.NumAreaBean numAreaBean2 = new MtypeBean.NumAreaBean();
        numAreaBean2.setMin(1);
        numAreaBean2.setMax(max);
        list.add(numAreaBean2);
        List<String> arrSymbol = new ArrayList<>();
        if (bishu == 1) {
            // A one-operator question draws a single rule code at random from ruleList and maps
            // codes "0" to "3" onto +, -, × and ÷; any other code leaves arrSymbol empty.
            String rule = ruleList.get(RandomUtils.getRandom(0, ruleList.size() - 1));
            if ("0".equals(rule)) {
                arrSymbol.add("+");
            }
            if ("1".equals(rule)) {
                arrSymbol.add("-");
            }
            if ("2".equals(rule)) {
                arrSymbol.add("×");
            }
            if ("3".equals(rule)) {
                arrSymbol.add("÷");
            }
        } else {
            // A two-operator question gets every enabled operator; get3BiTm later picks two of
            // them, or repeats the only one.
            if (ruleList.contains("0")) {
                arrSymbol.add("+");
            }
            if (ruleList.contains("1")) {
                arrSymbol.add("-");
            }
            if (ruleList.contains("2")) {
                arrSymbol.add("×");
            }
            if (ruleList.contains("3")) {
                arrSymbol.add("÷");
            }
            MtypeBean.NumAreaBean numAreaBean3 = new MtypeBean.NumAreaBean();
            numAreaBean3.setMin(1);
            numAreaBean3.setMax(max);
            list.add(numAreaBean3);
        }
        mtype.setArrSymbol(arrSymbol);
        mtype.setNumRanges(list);
        // The result range has the same 1..max bounds; randomTm_jia_jian rejects answers outside
        // it and getGrxList reads its max.
        MtypeBean.NumAreaBean numAreaBean4 = new MtypeBean.NumAreaBean();
        numAreaBean4.setMin(1);
        numAreaBean4.setMax(max);
        mtype.setResultRange(numAreaBean4);
        if (bishu == 1) {
            return get2BiTm(mtype);
        } else {
            return get3BiTm(mtype);
        }
    }

    /**
     * 三笔的题目
     *
     * @param mTypeBean
     * @return
     */
    private static KsTmBean get3BiTm(MtypeBean mTypeBean) {
        // Returns null unless there are exactly three operand ranges, which getTm supplies
        // whenever it routes here.
        if (mTypeBean.getNumRanges().size() != 3) {
            return null;
        }
        List<MtypeBean.NumAreaBean> numRanges = mTypeBean.getNumRanges();
        int int1Min = numRanges.get(0).getMin();
        int int1Max = mTypeBean.getNumRanges().get(0).getMax();
        KsTmBean ksTmBean = new KsTmBean();
        {
            //生成两个符号
            List<String> arrSymbols = mTypeBean.getArrSymbol();
            // With one enabled operator both slots use it, giving for example N+N+N. With more,
            // the bean's own symbol list is shuffled in place and its first two entries become the
            // two operators, so they differ.
            String symbol1 = arrSymbols.get(0);
            String symbol2 = symbol1;
            if (arrSymbols.size() > 1) {
                Collections.shuffle(arrSymbols);
                symbol1 = arrSymbols.get(0);
                symbol2 = arrSymbols.get(1);
            }
            List<String> arr = new ArrayList<>();
            arr.add(symbol1);
            arr.add(symbol2);
            ksTmBean.setArrSymbol(arr);
        }
        // Mixed × and ÷ keeps division exact: int1 is the multiple int3·int2 and is divided by
        // int3, while the free factor result only scales it. Example with max 20: int3=3 and
        // int2=4 give int1=12, and result=5 yields 12÷3×5 or 5×12÷3, both 20. This answer is not
        // held to 1..max.
        if (ksTmBean.getArrSymbol().contains("÷") && ksTmBean.getArrSymbol().contains("×")) {
            //有除有乘的情况
            {
                // int3 is capped at max/5 so int2 still has room; a factor of 1 would make a
                // trivial step, so the whole question is redrawn recursively.
                int int3 = RandomUtils.getRandom(int1Min, (int1Max / 5));
                int int2 = RandomUtils.getRandom(int1Min, (int1Max / int3));
                int int1 = int3 * int2;
                if (int3 == 1 || int2 == 1) {
                    return get3BiTm(mTypeBean);
                }
                int result = RandomUtils.getRandom(int1Min, int1Max);
                List<Integer> list = new ArrayList<Integer>();
                // Operand order follows the first symbol so the displayed expression reads result
                // × int1 ÷ int3 or int1 ÷ int3 × result.
                if ((ksTmBean.getArrSymbol().get(0)).equals("×")) {
                    list.add(result);
                    list.add(int1);
                    list.add(int3);
                } else {
                    list.add(int1);
                    list.add(int3);
                    list.add(result);
                }
                ksTmBean.setArrNums(list);
                ksTmBean.setResult(result * int1 / int3);
            }
            ksTmBean.setArrGrx(getGrxList(mTypeBean, ksTmBean.getResult()));
            return ksTmBean;
        }
        // grd is a template with N for each operand, such as N+N÷N. One operator is filled first,
        // by priority ÷, ×, -, +, replacing its "N op N" pair with numbers, and bushu1Result keeps
        // that partial value.
        String grd = "N" + ksTmBean.getArrSymbol().get(0) + "N" + ksTmBean.getArrSymbol().get(1) + "N";
        //符号1的结果 + 符号1 + 符号2
        int bushu1Result = 0;
        if (ksTmBean.getArrSymbol().contains("÷")) {
            //先算除法
            int int3 = RandomUtils.getRandom(int1Min, (int1Max / 5));
            int int2 = RandomUtils.getRandom(int1Min, (int1Max / int3));
            int int1 = int3 * int2;
            if (int3 == 1 || int2 == 1) {

                return get3BiTm(mTypeBean);
            }
            grd = grd.replace("N" + "÷" + "N", int1 + "÷" + int3);
            bushu1Result = int1 / int3;
        } else if (ksTmBean.getArrSymbol().contains("×")) {
            //先算乘法，积小于int1Max，第三个数才有取值
            int int3 = RandomUtils.getRandom(int1Min, (int1Max / 5));
            // The product is held to max-1 so a following + or - still has a positive operand that
            // keeps the answer within max. Example with max 20: int3=4 allows int2 up to 19/4=4,
            // so the product is at most 16.
            int int2 = RandomUtils.getRandom(int1Min, ((int1Max - 1) / int3));
            grd = grd.replace("N" + "×" + "N", int3 + "×" + int2);
            bushu1Result = int3 * int2;
        } else if (ksTmBean.getArrSymbol().contains("-")) {
            // The minuend starts at min+1 and the subtrahend stops one below it, so the partial
            // difference is at least 1.
            int int1 = RandomUtils.getRandom(int1Min + 1, int1Max);
            int int2 = RandomUtils.getRandom(int1Min, int1 - 1);
            grd = grd.replace("N" + "-" + "N", int1 + "-" + int2);
            bushu1Result = int1 - int2;
        } else if (ksTmBean.getArrSymbol().contains("+")) {
            int int1 = 0;
            int int2 = 0;
            // For N+N+N the first two addends are capped so their sum is at most max-1, leaving
            // room for a third addend of at least 1. Example with max 10: int1 is at most 8, and
            // int1=6 allows int2 up to 3.
            if ("N+N+N".equals(grd)) {
                int1 = RandomUtils.getRandom(int1Min, int1Max - 2);
                int2 = RandomUtils.getRandom(int1Min, int1Max - int1 - 1);
            } else {
                int1 = RandomUtils.getRandom(int1Min, int1Max);
                int2 = RandomUtils.getRandom(int1Min, int1Max);
            }
            grd = grd.replace("N" + "+" + "N", int1 + "+" + int2);
            bushu1Result = int1 + int2;
        }

        // The remaining N is drawn by its position and neighbouring operator, checked in this
        // order. With "N-" the partial value is subtracted from N, so N is drawn above
        // bushu1Result and the answer is at least 1; with "-N" N is subtracted from the partial
        // value, so N is at most bushu1Result and the answer can be 0.
        int result = 0;
        if (grd.contains("N" + "-")) {
            result = RandomUtils.getRandom(Math.max(int1Min, bushu1Result + 1), int1Max);
            ksTmBean.setResult(result - bushu1Result);
        } else if (grd.contains("-" + "N")) {
            result = RandomUtils.getRandom(1, bushu1Result);
            ksTmBean.setResult(bushu1Result - result);
        } else if (grd.contains("N" + "+") || grd.contains("+" + "N")) {
            result = RandomUtils.getRandom(int1Min, (int1Max - bushu1Result));
            ksTmBean.setResult(result + bushu1Result);
        } else if (grd.contains("×" + "N")) {
            // A trailing ×N only arises from N×N×N; its factor is unrestricted, so the answer can
            // reach bushu1Result·max.
            result = RandomUtils.getRandom(int1Min, int1Max);
            ksTmBean.setResult(result * bushu1Result);
        } else if (grd.contains("÷" + "N")) {
            // A trailing ÷N only arises from N÷N÷N. The last divisor is a divisor of the partial
            // quotient other than 1 and itself, or 1 or the quotient when none exists, so the
            // answer stays whole. Example: 24÷3 gives 8 with divisors [2, 18→ no, 2, 4]; picking 4
            // yields 24÷3÷4 = 2.
            List<Integer> allDivisorNot1AndSelf = getAllDivisorNot1AndSelf(bushu1Result);
            if (allDivisorNot1AndSelf.size() == 0) {
                allDivisorNot1AndSelf.add(1);
                allDivisorNot1AndSelf.add(bushu1Result);
            }
            Collections.shuffle(allDivisorNot1AndSelf);
            result = allDivisorNot1AndSelf.get(0);
            ksTmBean.setResult(bushu1Result / result);
        }
        // Filling the last N and turning every operator into "_" leaves only the numbers in
        // display order: 12÷3+N with 7 becomes 12÷3+7, then 12_3_7, which parses to [12, 3, 7].
        grd = grd.replace("N", "" + result).replace("+", "_").replace("-", "_").replace("×", "_").replace("÷", "_");
        String[] strings = grd.split("_");
        List<Integer> list = new ArrayList<Integer>();
        if (strings != null) {
            for (String s : strings) {
                list.add(Integer.parseInt(s));
            }
        }
        ksTmBean.setArrNums(list);
        ksTmBean.setArrGrx(getGrxList(mTypeBean, ksTmBean.getResult()));
        return ksTmBean;
    }

    /**
     * Lists the divisors of number other than 1 and number, by trial division up to its square
     * root, adding each pair i and number/i and a square-root divisor once. The list is in
     * discovery order: 36 gives [2, 18, 3, 12, 4, 9, 6]. Numbers below 4 and primes give an empty
     * list.
     */
    private static List<Integer> getAllDivisorNot1AndSelf(int number) {
        List<Integer> divisors = new ArrayList<Integer>(); // 存放约数的集合

        // 用来放枚举范围的边界值
        // 约数是正整数且是成对出现的，因此枚举的范围不必超过 number 的平方根
        int bound = (int) Math.sqrt(number);

        // 从2开始遍历，不包含1
        for (int i = 2; i <= bound; i++) {

            if (i == number) {
                continue;
            }
            // 在上述的约束条件下 (i, number/i) 必然构成约数对
            if (number % i == 0) {
                // 注意：当枚举范围的边界拥有约数时，不可以将其添加两次到集合中
                if (number / i == i) {
                    if (!divisors.contains(i)) {
                        divisors.add(i);
                    }
                } else {
                    if (!divisors.contains(i)) {
                        divisors.add(i);
                    }
                    if (!divisors.contains(number / i)) {
                        divisors.add(number / i);
                    }
                }
            }
        }
        return divisors;
    }

    /**
     * 两笔的题目
     *
     * @param mTypeBean
     * @return
     */
    private static KsTmBean get2BiTm(MtypeBean mTypeBean) {
        // Picks the generator from the enabled symbols: without ÷ it uses × if present and
        // otherwise addition and subtraction; with ÷ plus other symbols one is drawn at random, ×
        // meaning multiplication and anything else division. A null result means an invalid draw,
        // and the method calls itself to try again.
        KsTmBean ksTmBean = null;
        if (!mTypeBean.getArrSymbol().contains("÷")) {
            //不是除法
            if (mTypeBean.getArrSymbol().contains("×")) {
                ksTmBean = randomTm_cheng(mTypeBean);
            } else {
                //除法和乘法都没有的情况下，就是加法和减法的算式
                ksTmBean = randomTm_jia_jian(mTypeBean);
            }
            if (ksTmBean == null) {
                return get2BiTm(mTypeBean);
            }
        } else {
            //有除法
            if (mTypeBean.getArrSymbol().size() > 1) {
                //还有其他符号
                String symbol = mTypeBean.getArrSymbol().get(RandomUtils.getRandom(0, mTypeBean.getArrSymbol().size() - 1));
                if (symbol.equals("×")) {
                    //生成乘法
                    ksTmBean = randomTm_cheng(mTypeBean);
                } else {
                    //生成除法
                    ksTmBean = randomTm_chu(mTypeBean);
                }
            } else {
                //只有除法
                ksTmBean = randomTm_chu(mTypeBean);
            }
            if (ksTmBean == null) {
                return get2BiTm(mTypeBean);
            }
        }
        // Only a finished question reaches this line, so its answer is set before the options are
        // built.
        ksTmBean.setArrGrx(getGrxList(mTypeBean, ksTmBean.getResult()));
        return ksTmBean;
    }

    /**
     * Builds dividend ÷ divisor as quotient·divisor so the division is exact, while first two
     * ranges of at most 10 use the fixed table instead. Example with max 20: divisor 6 limits the
     * quotient to 20/6 = 3, and quotient 3 gives 18÷6=3.
     */
    private static KsTmBean randomTm_chu(MtypeBean mTypeBean) {
        List<MtypeBean.NumAreaBean> numRanges = mTypeBean.getNumRanges();
        if (numRanges.get(0).getMax() <= 10 && numRanges.get(1).getMax() <= 10) {
            //如果是10以内的，就不用像下面那么计算了
            return randomTm_chu_1_1();
        }
        KsTmBean ksTmBean = new KsTmBean();
        int int2 = RandomUtils.getRandom(
                mTypeBean.getNumRanges().get(1).getMin()
                , mTypeBean.getNumRanges().get(1).getMax());
        int int3 = RandomUtils.getRandom(
                mTypeBean.getResultRange().getMin(),
                mTypeBean.getNumRanges().get(0).getMax() / int2);
        int int1 = int3 * int2;
        // A dividend outside the first range returns null and get2BiTm redraws.
        if (int1 < mTypeBean.getNumRanges().get(0).getMin() || int1 > mTypeBean.getNumRanges().get(0).getMax()) {
            //重新计算 第一个数值达不到要求  int2 除数  int3 商
            return null;
        } else {
            {
                List<Integer> arrNums = new ArrayList<>();
                arrNums.add(int1);
                arrNums.add(int2);
                ksTmBean.setArrNums(arrNums);
            }
            {
                List<String> arrSymbols = new ArrayList<>();
                arrSymbols.add("÷");
                ksTmBean.setArrSymbol(arrSymbols);
            }
            ksTmBean.setResult(int3);
        }
        return ksTmBean;
    }

    /**
     * The table holds every a÷b with 1 ≤ b ≤ a ≤ 10 where b divides a, so the drawn question
     * divides exactly; shuffling and taking the first entry picks one uniformly.
     */
    private static KsTmBean randomTm_chu_1_1() {
        List<String> list = new ArrayList<>();
        {
            list.add("1" + "÷" + "1");
            list.add("2" + "÷" + "1");
            list.add("2" + "÷" + "2");

            list.add("3" + "÷" + "1");
            list.add("3" + "÷" + "3");

            list.add("4" + "÷" + "1");
            list.add("4" + "÷" + "2");
            list.add("4" + "÷" + "4");

            list.add("5" + "÷" + "1");
            list.add("5" + "÷" + "5");

            list.add("6" + "÷" + "1");
            list.add("6" + "÷" + "2");
            list.add("6" + "÷" + "3");
            list.add("6" + "÷" + "6");

            list.add("7" + "÷" + "1");
            list.add("7" + "÷" + "7");

            list.add("8" + "÷" + "1");
            list.add("8" + "÷" + "2");
            list.add("8" + "÷" + "4");
            list.add("8" + "÷" + "8");

            list.add("9" + "÷" + "1");
            list.add("9" + "÷" + "3");
            list.add("9" + "÷" + "9");

            list.add("10" + "÷" + "1");
            list.add("10" + "÷" + "2");
            list.add("10" + "÷" + "5");
            list.add("10" + "÷" + "10");
        }
        Collections.shuffle(list);
        KsTmBean ksTmBean = new KsTmBean();
        String[] strings = list.get(0).split("÷");
        int int1 = Integer.parseInt(strings[0]);
        int int2 = Integer.parseInt(strings[1]);
        List<Integer> arrNums = new ArrayList<>();
        arrNums.add(int1);
        arrNums.add(int2);
        ksTmBean.setArrNums(arrNums);
        List<String> arrSymbols = new ArrayList<>();
        arrSymbols.add("÷");
        ksTmBean.setArrSymbol(arrSymbols);
        ksTmBean.setResult(int1 / int2);
        return ksTmBean;
    }

    /**
     * Draws each operand from its own range and multiplies them; the product is not checked
     * against the result range. The draw is refused only when both of the first two factors are at
     * least 100, which with getTm's ranges means 100×100.
     */
    private static KsTmBean randomTm_cheng(MtypeBean mTypeBean) {
        KsTmBean ksTmBean = new KsTmBean();
        List<Integer> arrNums = new ArrayList<>();
        for (MtypeBean.NumAreaBean numAreaBean : mTypeBean.getNumRanges()) {
            arrNums.add(RandomUtils.getRandom(numAreaBean.getMin(), numAreaBean.getMax()));
        }
        ksTmBean.setArrNums(arrNums);
        List<String> arrSymbols = new ArrayList<>();
        arrSymbols.add("×");
        ksTmBean.setArrSymbol(arrSymbols);
        int result = ksTmBean.getArrNums().get(0);
        for (int i = 1; i < ksTmBean.getArrNums().size(); i++) {
            result = result * ksTmBean.getArrNums().get(i);
        }
        ksTmBean.setResult(result);
        if (ksTmBean.getArrNums().get(0) >= 100 && ksTmBean.getArrNums().get(1) >= 100) {
            //乘法要在100以内的
            return null;
        }
        return ksTmBean;
    }

    /**
     * Shuffles the bean's symbol list in place when it has several entries, copies it, then draws
     * operands left to right. An operand after "-" is capped at the number just before it, so that
     * pair never goes negative. A symbol index past the list falls back to the first symbol, both
     * when drawing and when evaluating.
     */
    private static KsTmBean randomTm_jia_jian(MtypeBean mTypeBean) {
        KsTmBean ksTmBean = new KsTmBean();
        List<String> ruleList = mTypeBean.getArrSymbol();
        List<String> arrSymbols = new ArrayList<String>();
        {
            if (mTypeBean.getArrSymbol().size() > 1) {
                Collections.shuffle(ruleList);
            }
            for (String symbol : ruleList) {
                arrSymbols.add(symbol);
            }
        }
        ksTmBean.setArrSymbol(arrSymbols);

        {
            List<Integer> arrNums = new ArrayList<>();
            for (int i = 0; i < mTypeBean.getNumRanges().size(); i++) {
                MtypeBean.NumAreaBean numAreaBean = mTypeBean.getNumRanges().get(i);
                if (i == 0) {
                    arrNums.add(RandomUtils.getRandom(numAreaBean.getMin(), numAreaBean.getMax()));
                } else {
                    if (i - 1 < ksTmBean.getArrSymbol().size()) {
                        if (ksTmBean.getArrSymbol().get(i - 1).equals("-")) {
                            //减数不能大于前一个数字，否则会出现负数
                            arrNums.add(RandomUtils.getRandom(numAreaBean.getMin(), Math.min(arrNums.get(arrNums.size() - 1), numAreaBean.getMax())));
                        } else {
                            arrNums.add(RandomUtils.getRandom(numAreaBean.getMin(), numAreaBean.getMax()));
                        }
                    } else {
                        if (ksTmBean.getArrSymbol().get(0).equals("-")) {
                            //减数不能大于前一个数字，否则会出现负数
                            arrNums.add(RandomUtils.getRandom(numAreaBean.getMin(), Math.min(arrNums.get(arrNums.size() - 1), numAreaBean.getMax())));
                        } else {
                            arrNums.add(RandomUtils.getRandom(numAreaBean.getMin(), numAreaBean.getMax()));
                        }
                    }
                }
            }
            ksTmBean.setArrNums(arrNums);
        }
        // Evaluates strictly left to right, without operator precedence.
        int result = ksTmBean.getArrNums().get(0);
        for (int i = 1; i < ksTmBean.getArrNums().size(); i++) {
            String symbol = ksTmBean.getArrSymbol().get(0);
            if (i - 1 < ksTmBean.getArrSymbol().size()) {
                symbol = ksTmBean.getArrSymbol().get(i - 1);
            }
            int nums = ksTmBean.getArrNums().get(i);
            if (symbol.equals("+")) {
                result = result + nums;
            } else if (symbol.equals("-")) {
                result = result - nums;
            } else if (symbol.equals("×")) {
                result = result * nums;
            }
        }
        ksTmBean.setResult(result);
        // Answers outside the result range return null so get2BiTm redraws; with max 10, both
        // 8+5=13 and 5-5=0 are rejected.
        if (mTypeBean.getResultRange() != null && (
                ksTmBean.getResult() < mTypeBean.getResultRange().getMin() ||
                        ksTmBean.getResult() > mTypeBean.getResultRange().getMax()
        )) {
            //结果不满足条件
            return null;
        }
        return ksTmBean;
    }

    /**
     * Returns four options: dap and three different wrong answers, shuffled together. A result max
     * of 10 or less draws them from the other numbers 1 to 10. Otherwise near values come from ±5
     * always, ±10 above 20 and ±20 above 50, and the loop keeps only positive new values other
     * than dap until there are four.
     */
    private static List<Integer> getGrxList(MtypeBean mTypeBean, int dap) {
        int resultMax = mTypeBean.getResultRange().getMax();
        List<Integer> list = new ArrayList<>();
        list.add(dap);
        if (resultMax <= 10) {
            List<Integer> numList = new ArrayList<>();
            for (int i = 1; i <= 10; i++) {
                if (dap != i) {
                    numList.add(i);
                }
            }
            Collections.shuffle(numList);
            list.add(numList.get(0));
            list.add(numList.get(1));
            list.add(numList.get(2));
            Collections.shuffle(list);
            return list;
        }
        ArrayList<String> rule = new ArrayList<>();
        rule.add("+-5");
        if (dap > 20) {
            rule.add("+-10");
        }
        if (dap > 50) {
            rule.add("+-20");
        }
        while (list.size() < 4) {
            String currentRule = rule.get(RandomUtils.getRandom(0, rule.size() - 1));
            int random = 0;
            if ("+-5".equals(currentRule)) {
                // The ±5 window is clipped to 1..resultMax when dap lies in it. For example, dap 48
                // with max 50 gives 43..50; a product above resultMax keeps its whole window.
                int low = dap - 5 >= 1 ? (dap - 5) : 1;
                int high = dap + 5 <= resultMax || dap > resultMax ? (dap + 5) : resultMax;
                random = RandomUtils.getRandom(low, high);
            }
            // currentRule holds one of the literals added above, and identical Java string
            // literals are the same interned object, so these == checks match them.
            if (currentRule == "+-10") {
                if (RandomUtils.isRandomTrue()) {
                    random = dap - 10;
                } else {
                    random = dap + 10;
                }
            }
            if (currentRule == "+-20") {
                if (RandomUtils.isRandomTrue()) {
                    random = dap - 20;
                } else {
                    random = dap + 20;
                }
            }
            if (random > 0 && random != dap && !list.contains(random)) {
                list.add(random);
            }
        }
        Collections.shuffle(list);
        return list;
    }
}
