/*
 * Expands a list of Dispose items into one working entry per unit, then sets what each unit costs
 * once the selected discount sources (CouponList, Cardtype, Vip and Festival beans held in beans)
 * are applied. The constructor fills disposes with the working units, keeps reset twins in
 * originalDisposes and records each template's price in priceById; refreshEnableState decides
 * which unchecked beans still have a free unit to act on. sortAndApply walks the checked beans by
 * getOrder, and each apply step claims only units not yet matched or present, so earlier beans
 * win; recalculate rebuilds units from originalDisposes before reapplying. Per unit, money and
 * thisfee hold the amount payable, discount the percentage payable, disfee the amount taken off,
 * and disid, distype and disremark the source.
 */
package com.jalraria.doctor.app.utils;

import android.text.TextUtils;

import com.base.bean.MutilBean;
import com.jalraria.doctor.app.bean.Cardtype;
import com.jalraria.doctor.app.bean.CouponList;
import com.jalraria.doctor.app.bean.Dispose;
import com.jalraria.doctor.app.bean.Festival;
import com.jalraria.doctor.app.bean.Vip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Applies all kinds of discounts (coupons, cards, vip, festivals) to a list of diagnose items
 * (Dispose). The items' money, thisfee, discount and disfee fields are updated in place.
 */
public class DiscountCalculator
{
    /**
     * Discount sources shown to the user. It stays null when the constructor gets null, so
     * refreshEnableState, getFilteredBeans and sortAndApply need a non-null list; sortAndApply
     * reorders this list in place.
     */
    private ArrayList<MutilBean> beans;

    /**
     *counts!=0, 从原始resource展开dispose list
     *counts==0, 直接加入disposes list
     */
    private List<Dispose> disposes = new ArrayList<Dispose>();
    // useInfo原始list
    private List<Dispose> originalDisposes = new ArrayList<Dispose>();
    // 原始价格
    private ConcurrentHashMap<String, Double> priceById = new ConcurrentHashMap<String, Double>();

    /**
     * Takes the raw item list and the beans. An item with counts 0 is added itself, with its list
     * index as position; an item with counts n becomes n copies with counts 1 and positions 0 to
     * n-1, and the input object is left holding the last unit's position. Each working entry gets
     * a reset twin in originalDisposes, which recalculate uses to start over.
     */
    public DiscountCalculator(List dispose, ArrayList<MutilBean> allBeans)
    {
        disposes.clear();
        originalDisposes.clear();

        //展开并save disposes(用于后续计算)/originalDisposes(用于recalculate回归初始)
        int len = dispose.size();
        Dispose disposeItem;
        String tId;
        int counts;
        double discountedPrice;
        double discoutRate;
        for (int i = 0; i < len; i++)
        {
            // Every element must be a Dispose; any other type fails this cast.
            disposeItem = (Dispose) dispose.get(i);
            tId = disposeItem.getTemplateId();
            counts = disposeItem.getCounts();
            discountedPrice = disposeItem.getPrice();
            // 折扣(0.0-1.0)
            discoutRate = ((double) disposeItem.getDiscount()) / 100;

            double price = 0.0;
            // With counts 0 the product in the else branch is also 0, so such an entry starts with
            // money and thisfee 0 either way, but still appears once in both lists.
            if (counts == 0)
            {
                if (disposeItem.isPresent())
                {
                    disposeItem.setMoney(0.0);
                    disposeItem.setThisfee(0.0);
                } else
                {
                    price = counts * discountedPrice * discoutRate;
                    disposeItem.setMoney(price);
                    disposeItem.setThisfee(price);
                }

                // The input object itself, not a copy, goes into disposes here, so later apply
                // steps change the caller's item.
                disposeItem.setPosition(i);
                disposes.add(disposeItem);

                Dispose temp = new Dispose();
                temp.copy(disposeItem);

                // resetDispose clears the match and discount info on the twin, so originalDisposes
                // holds unmatched entries at discount 100 while money and thisfee keep the value
                // set above.
                resetDispose(temp);
                originalDisposes.add(temp);
            }
            for (int j = 0; j < counts; j++)
            {
                // The position is written to the shared input object before copying, so each copy
                // carries its own unit index; recalculate matches entries on identity plus this
                // position.
                disposeItem.setPosition(j);
                if (disposeItem.isPresent())
                {
                    disposeItem.setMoney(0.0);
                    disposeItem.setThisfee(0.0);
                } else
                {
                    // Per-unit payable amount: price 100 with discount 90 gives 100 * 0.9 = 90 on
                    // every copy, while present units cost 0.
                    price = discountedPrice * discoutRate;
                    disposeItem.setMoney(price);
                    disposeItem.setThisfee(price);
                }
                // Each unit is a separate copy with counts and temCount 1, so later discounts act
                // on single units.
                Dispose tempDispose = new Dispose();
                tempDispose.copy(disposeItem);
                tempDispose.setTemCount(1);
                tempDispose.setCounts(1);
                disposes.add(tempDispose);

                Dispose temp = new Dispose();
                temp.copy(tempDispose);

                resetDispose(temp);
                originalDisposes.add(temp);
            }

            // Items sharing a template id overwrite each other here, so priceOf returns the price
            // of the last such item.
            if (!TextUtils.isEmpty(tId))
            {
                priceById.put(tId, discountedPrice);
            }
        }

        if (allBeans != null)
        {
            this.beans = allBeans;
        }
    }

    /*****
     * 是否可用于dispose list
     *****/
    private boolean matchVip(Vip vip)
    {
        // Answers true as soon as one handle entry with at least one handle type has a handle id
        // string that contains the template id of a unit that is neither present nor matched; a
        // null or empty handle list gives false.
        int size = disposes.size();
        ArrayList<Vip.Handle_list> handlerList = vip.getHandle_lists();

        if (handlerList == null)
        {
            return false;
        }

        int dhandleSize = handlerList.size();
        if (dhandleSize == 0)
        {
            return false;
        }

        Vip.Handle_list tempDhandle;
        Dispose tempDispose;
        for (int ii = 0; ii < dhandleSize; ii++)
        {
            tempDhandle = handlerList.get(ii);
            if (tempDhandle.getHandleTypes() == null || tempDhandle.getHandleTypes().size() == 0)
            {
                continue;
            }
            for (int jj = 0; jj < size; jj++)
            {
                tempDispose = disposes.get(jj);
                // contains is a substring test on the handle id string, so one handle id can cover
                // several template ids.
                if (!tempDispose.isPresent() && !tempDispose.isMatch() && tempDhandle.getHandleid().contains(tempDispose.getTemplateId()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    //券中每个项目所需数量均不超过未匹配的单数量时可用
    private boolean matchCouponCount(CouponList cl)
    {
        // Builds two counts: how many times each handle id appears in the coupon, and how many
        // free units (not present, not matched) exist per template id, then requires every coupon
        // id to be covered. Example: coupon ids A, A, B against free units A x1 and B x2 gives A
        // needing 2 of 1 available, so false. Unlike the other match checks, ids are compared by
        // exact equality as map keys.
        ArrayList<CouponList.Handle_list> handle_list = cl.getHandle_list();
        int handleidSize = handle_list.size();
        if (handleidSize == 0)
        {
            return false;
        }
        int size = disposes.size();
        HashMap<String, Integer> appointmentHandleids = new HashMap<String, Integer>();
        HashMap<String, Integer> handleids = new HashMap<String, Integer>();
        for (int i = 0; i < handleidSize; i++)
        {
            String handleid = handle_list.get(i).getHandleid();
            if (appointmentHandleids.containsKey(handleid))
            {
                appointmentHandleids.put(handleid, appointmentHandleids.get(handleid) + 1);
            } else
            {
                appointmentHandleids.put(handleid, 1);
            }
        }

        Dispose tempDispose;
        String templateId;
        for (int i = 0; i < size; i++)
        {
            tempDispose = disposes.get(i);
            if (!tempDispose.isPresent() && !tempDispose.isMatch())
            {
                templateId = tempDispose.getTemplateId();
                if (handleids.containsKey(templateId))
                {
                    handleids.put(templateId, handleids.get(templateId) + 1);
                } else
                {
                    handleids.put(templateId, 1);
                }
            }
        }

        // A coupon id missing from the free units, or needed more times than available, rejects
        // the coupon; a duplicated id is simply checked again with the same outcome.
        for (int i = 0; i < handleidSize; i++)
        {
            String appointHandleid = handle_list.get(i).getHandleid();
            if (!handleids.containsKey(appointHandleid)
                    || appointmentHandleids.get(appointHandleid).intValue() > handleids.get(appointHandleid).intValue())
            {
                return false;
            }
        }
        return true;
    }

    /************填充数据到disposes**************/

    /**
     * @param handleArr
     * @return mutilMap(HashMap-key为tempId+"type"/"discount"/"typeid", value为Object)
     */
    private HashMap<String, Object> buildCardDiscountMap(ArrayList<Cardtype.Handle_list> handleArr, String cardtypeid, String cardname)
    {
        // For each card handle item either gives units away or records a rate. Gift items (prjtype
        // 1) mark up to remcount matching free units as present at once, so every later apply step
        // skips them. Other items store, per handle id, the lowest rate seen under id+"type",
        // id+"discount" and id+"typeid"; the map stays null when no such item exists, and
        // applyCard then leaves units untouched.
        int len = handleArr.size();
        HashMap<String, Object> mutilMap = null;
        Cardtype.Handle_list handlerItem;
        double discoutamount;
        double discount0;
        int remcount;
        String tempId;
        int priType;
        int handtype;
        int discountType;
        boolean isPresent;
        double disCount;
        Dispose disPoseInfo;
        for (int i = 0; i < len; i++)
        {
            handlerItem = handleArr.get(i);
            discoutamount = handlerItem.getDiscoutamount();
            discount0 = handlerItem.getDiscount();
            remcount = handlerItem.getRemcount();
            tempId = handlerItem.getHandleid();
            priType = handlerItem.getPrjtype();
            handtype = handlerItem.getHandtype();
            discountType = 0;
            // handtype 0 or 2 maps to distype 4, handtype 4 to distype 8, and any other handtype
            // keeps 0 along with a rate of 0.
            if (handtype == 0 || handtype == 2)
            {
                //0 无限次折扣, 2 次卡折扣
                discountType = 4;
            } else if (handtype == 4)
            {
                //4 打包折扣
                discountType = 8;
            }

            isPresent = false;
            disCount = 0;
            //次卡赠送
            if (priType == 1)
            {
                int count = disposes.size();
                for (int j = 0; j < count; j++)
                {
                    disPoseInfo = disposes.get(j);
                    isPresent = disPoseInfo.isPresent();
                    String tempId1 = disPoseInfo.getTemplateId();
                    // A unit is given away only while remcount is above 0, when its template id is
                    // a substring of the handle id and it is still unmatched. Example: remcount 2
                    // with three matching free units gifts the first two; each pays 0 and its
                    // disfee is the recorded price.
                    if (remcount != 0 && !isPresent && (tempId.contains(tempId1)) && !isMatchedDispose(disPoseInfo))
                    {
                        double price = priceOf(tempId1);
                        disPoseInfo.setDiscount(0);
                        disPoseInfo.setPresent(1);
                        disPoseInfo.setDisfee("" + price);
                        disPoseInfo.setThisfee(0);
                        disPoseInfo.setMoney(0);
                        disPoseInfo.setDiscountPresent(1);

                        disPoseInfo.setHandleprjidentity(handlerItem.getHandleprjidentity());
                        applyDiscountInfo(disPoseInfo, discountType, cardtypeid, cardname, true);
                        remcount--;
                    }
                    // isPresent was read before the unit was marked, so the loop stops right after
                    // the gift that brings remcount to 0, or at the first free unit when remcount
                    // started at 0.
                    if (!isPresent && remcount == 0)
                    {
                        break;
                    }
                }
            } else
            {
                if (mutilMap == null)
                {
                    mutilMap = new HashMap<String, Object>();
                }
                //折扣比例
                if (handtype == 0 || handtype == 2)
                {
                    //0 无限次折扣, 2 次卡折扣
                    disCount = discount0 / 100;
                } else if (handtype == 4)
                {
                    //4 打包折扣
                    double price = priceOf(tempId);
                    // The package rate is what remains after the fixed amount off, as a share of
                    // the price looked up by the whole handle id: price 200 with 50 off gives 150
                    // / 200 = 0.75; an amount above the price clamps the rate to 0.
                    double z = (price - discoutamount);
                    if (z < 0)
                    {
                        z = 0.0;
                    }
                    double cardDiscount = (z / price);
                    cardDiscount = RoundingUtils.roundToThreeDecimals(cardDiscount);
                    disCount = cardDiscount;
                }
                // The first item for a handle id sets all three keys; a later item for the same id
                // replaces them only with a strictly lower rate, so the cheapest option wins and
                // ties keep the first.
                if (mutilMap.get(tempId + "discount") == null || mutilMap.get(tempId + "type") == null)
                {
                    mutilMap.put(tempId + "type", discountType);
                    mutilMap.put(tempId + "discount", disCount);
                    mutilMap.put(tempId + "typeid", handlerItem.getHandleprjidentity());
                } else
                {
                    double localDis = (Double) mutilMap.get(tempId + "discount");
                    if (disCount < localDis)
                    {
                        mutilMap.put(tempId + "type", discountType);
                        mutilMap.put(tempId + "discount", disCount);
                        mutilMap.put(tempId + "typeid", handlerItem.getHandleprjidentity());
                    }
                }
            }
        }
        return mutilMap;
    }

    //总金额
    private double totalCouponAmount(CouponList myCoupon)
    {
        if (myCoupon == null)
        {
            return 0.0;
        }

        // Face value of the coupon's items: for each item with an id, number times the recorded
        // price. Example: one item of 100 and two of 50 give 100 + 2 * 50 = 200; ids never
        // recorded add 0.
        ArrayList<CouponList.Handle_list> couponsHadler = myCoupon.getHandle_list();
        CouponList.Handle_list handlerItem;
        String tempId;
        int size = couponsHadler.size();
        int counts;
        double total = 0;
        for (int i = 0; i < size; i++)
        {
            handlerItem = couponsHadler.get(i);
            tempId = handlerItem.getHandleid();
            if (TextUtils.isEmpty(tempId))
            {
                continue;
            }
            counts = handlerItem.getNumber();
            total += counts * priceOf(tempId);
        }
        return total;
    }

    /**
     * Expands a list into fresh per-unit copies the way the constructor does, leaving the input
     * entries untouched. Each unit gets money and thisfee of price times counts times the discount
     * fraction, rounded to two decimals, using the input entry's counts; for entries from
     * originalDisposes (counts 1, discount 100) this is just the price. It also re-records each
     * entry's price in priceById.
     */
    private List<Dispose> rebuildDisposes(List<Dispose> myDisposes)
    {
        List<Dispose> disposerList = new ArrayList<Dispose>();
        int len = myDisposes.size();
        Dispose tempDisPose;
        String tempId;
        int counts;
        double disCount;
        double thisfee;
        for (int i = 0; i < len; i++)
        {
            tempDisPose = myDisposes.get(i);
            tempId = tempDisPose.getTemplateId();
            counts = tempDisPose.getCounts();
            disCount = tempDisPose.getDiscount() / 100;
            double price = tempDisPose.getPrice();
            //四舍五入
            thisfee = RoundingUtils.roundMoneyTwo(tempDisPose.getPrice() * counts * disCount);

            // A counts-0 entry is copied once with its list index as position and its money left
            // as copied.
            if (counts == 0)
            {
                Dispose tempDispose = new Dispose();
                tempDispose.copy(tempDisPose);
                tempDispose.setPosition(i);
                disposerList.add(tempDispose);
            }
            for (int j = 0; j < counts; j++)
            {
                Dispose tempDispose = new Dispose();
                tempDispose.copy(tempDisPose);
                // Units keep the entry's own position plus their offset, so twins from
                // originalDisposes (counts 1) keep exactly the position the constructor gave them.
                tempDispose.setPosition(tempDisPose.getPosition() + j);
                tempDispose.setTemCount(1);
                tempDispose.setCounts(1);
                tempDispose.setMoney(thisfee);
                tempDispose.setThisfee(thisfee);
                disposerList.add(tempDispose);
            }

            if (!TextUtils.isEmpty(tempId))
            {
                priceById.put(tempId, price);
            }
        }
        return disposerList;
    }

    /*****
     *根据templateId取对应原始价格---为四舍五入前的
     *****/
    private double priceOf(String TemplateId)
    {
        if (TextUtils.isEmpty(TemplateId))
        {
            return 0.0;
        }
        // The id must have been recorded by the constructor or by rebuildDisposes. An unknown id
        // yields 0.
        Double price = priceById.get(TemplateId);
        return price == null ? 0.0 : price;
    }

    //sum(handIds)
    private double sumMatchedPrice(ArrayList<String> handIds)
    {
        // Adds price * counts * discount / 100 of every free unit whose template id is a substring
        // of one of the given ids, rounded to three decimals; a unit covered by several ids is
        // added once per id. Example: ids A and B with free units A at 100 (discount 100) and B at
        // 50 (discount 80) give 100 + 40 = 140. A null or empty id list gives 0.
        if (handIds == null || handIds.size() == 0)
        {
            return 0;
        }
        int hlen = handIds.size();
        int len = disposes.size();
        double sum = 0.0;
        int counts;
        for (int j = 0; j < hlen; j++)
        {
            String tid = handIds.get(j);
            for (int i = 0; i < len; i++)
            {
                Dispose tempDispose = disposes.get(i);
                if (!tempDispose.isPresent() && tid.contains(tempDispose.getTemplateId()))
                {
                    counts = tempDispose.getCounts();
                    if (!isMatchedDispose(tempDispose))
                    {
                        sum += tempDispose.getPrice() * counts * tempDispose.getDiscount() / 100;
                    }
                }
            }
        }
        sum = RoundingUtils.roundToThreeDecimals(sum);
        return sum;
    }

    /**
     * Same scheme as buildCardDiscountMap, but for a single vip handle entry: all its handle types
     * share that entry's handle id, so the map holds at most one type and discount pair and no
     * typeid. Null input or null handle types return null.
     */
    private HashMap<String, Object> buildVipDiscountMap(Vip.Handle_list tempVipLIst, String cardtypeid, String cardname)
    {
        if (tempVipLIst == null)
        {
            return null;
        }

        HashMap<String, Object> mutilMap = null;
        String mearsgeTempId = tempVipLIst.getHandleid();
        ArrayList<Vip.Handle_list.HandleType> handleTypes = tempVipLIst.getHandleTypes();
        if (handleTypes == null)
        {
            return null;
        }

        int typeSize = handleTypes.size();
        int tempGiftype;
        Vip.Handle_list.HandleType tempType;
        double discoutamount;
        double giftdiscount;
        int remcount;
        int discountType;
        boolean isPresent;
        double disCount;
        for (int j = 0; j < typeSize; j++)
        {
            tempType = handleTypes.get(j);
            discoutamount = tempType.getDiscoutamount();
            giftdiscount = tempType.getGiftdiscount();
            remcount = tempType.getRemcount();
            tempGiftype = tempType.getGifttype();
            discountType = 0;
            isPresent = false;
            disCount = 0;
            // Gift type 1 gives away at most remcount free units whose template id is a substring
            // of the handle id, tagged distype 5; unlike card gifts, money keeps the recorded
            // price while thisfee becomes 0.
            if (tempGiftype == 1)
            {
                int size = disposes.size();
                for (int i = 0; i < size; i++)
                {
                    Dispose disPoseInfo = disposes.get(i);
                    isPresent = disPoseInfo.isPresent();
                    String tempId1 = disPoseInfo.getTemplateId();
                    if (!isPresent && mearsgeTempId.contains(tempId1) && !isMatchedDispose(disPoseInfo))
                    {
                        double price = priceOf(tempId1);
                        disPoseInfo.setDiscount(0);
                        disPoseInfo.setPresent(1);
                        disPoseInfo.setDisfee("" + price);
                        disPoseInfo.setMoney(price);
                        disPoseInfo.setThisfee(0);
                        disPoseInfo.setDiscountPresent(1);

                        discountType = 5;
                        applyDiscountInfo(disPoseInfo, discountType, cardtypeid, cardname, true);
                        remcount--;
                    }
                    // Stops after the gift that takes remcount to 0; a remcount of 0 at the start
                    // stops at the first free unit without gifting.
                    if (!isPresent && remcount == 0)
                    {
                        break;
                    }
                }
            } else
            {
                if (mutilMap == null)
                {
                    mutilMap = new HashMap<String, Object>();
                }

                // Gift types 3 and 6 give a percentage rate with distype 3; types 7 and 8 turn a
                // fixed amount off into a rate with distype 5, e.g. price 80 with 20 off gives 60
                // / 80 = 0.75; any other type records rate 0 with distype 0.
                if (tempGiftype == 3 || tempGiftype == 6)
                {
                    discountType = 3;
                    disCount = giftdiscount / 100;
                } else if (tempGiftype == 7 || tempGiftype == 8)
                {
                    discountType = 5;
                    // The price is looked up by the whole handle id, so it is a recorded price
                    // only when that string is itself a recorded template id.
                    double price = priceOf(mearsgeTempId);
                    double z = (price - discoutamount);
                    if (z < 0)
                    {
                        z = 0.0;
                    }
                    double cardDiscount = (z / price);
                    cardDiscount = RoundingUtils.roundToThreeDecimals(cardDiscount);
                    disCount = cardDiscount;
                }

                // A lower rate replaces the stored pair; equal or higher rates are ignored.
                if (mutilMap.get(mearsgeTempId + "discount") == null || mutilMap.get(mearsgeTempId + "type") == null)
                {
                    mutilMap.put(mearsgeTempId + "type", discountType);
                    mutilMap.put(mearsgeTempId + "discount", disCount);
                } else
                {
                    double localDis = (Double) mutilMap.get(mearsgeTempId + "discount");
                    if (disCount < localDis)
                    {
                        mutilMap.put(mearsgeTempId + "type", discountType);
                        mutilMap.put(mearsgeTempId + "discount", disCount);
                    }
                }
            }
        }
        return mutilMap;
    }


    /**
     * Used by most apply and gift steps to skip units that an earlier discount has already taken.
     */
    private boolean isMatchedDispose(Dispose meddispose)
    {
        return meddispose.isMatch();
    }

    /**
     * Returns a unit to the undiscounted state: not matched, no source id, fee or remark, discount
     * 100 (full price payable) and distype 0; money, thisfee and the present flag stay as they
     * are.
     */
    private void resetDispose(Dispose dispose)
    {
        if (dispose == null)
        {
            return;
        }
        dispose.setMatch(false);

        dispose.setDisid("");
        dispose.setDisfee("");
        dispose.setDisremark("");
        dispose.setDiscount(100);

        dispose.setDistype(0);
    }

    private void applyCouponInfo(Dispose dispose, CouponList cl, boolean isAdd)
    {
        // Coupon card type 1 tags the unit with distype 21, type 2 with 22 and anything else with
        // 23. With isAdd false the id, type and remark are cleared, while the fees already set by
        // the caller stay.
        final int cardtype = cl.getCardtype();
        int distype;
        if (cardtype == 1)
        {

            distype = 21;
        } else if (cardtype == 2)
        {

            distype = 22;
        } else
        {

            distype = 23;
        }

        dispose.setDisid(isAdd ? cl.getCardid() : "");
        dispose.setDistype(isAdd ? distype : 0);
        dispose.setDisremark(isAdd ? cl.getCardname() : "");
    }

    /**
     * Tags or clears the source fields with a caller-chosen distype; applyFestival always passes
     * 0.
     */
    private void applyFestivalInfo(Dispose dispose, int distype, String typeId, String typeremark, boolean isAdd)
    {
        dispose.setDisid(isAdd ? typeId : "");
        dispose.setDistype(isAdd ? distype : 0);
        dispose.setDisremark(isAdd ? typeremark : "");
    }

    /**
     * Same as applyFestivalInfo; the card and vip steps call it with isAdd true, so their units
     * are tagged whatever the bean's checked state.
     */
    private void applyDiscountInfo(Dispose dispose, int disType, String disId, String disRemrk, boolean isAdd)
    {

        dispose.setDisid(isAdd ? disId : "");
        dispose.setDistype(isAdd ? disType : 0);
        dispose.setDisremark(isAdd ? disRemrk : "");
    }


    private boolean matchCardType(Cardtype cardtype)
    {
        // True when any handle item fits a free unit: either its handle id contains the unit's
        // template id, or the unit has no template id and the handle item is handtype 0. An empty
        // handle list gives false.
        int size = disposes.size();
        ArrayList<Cardtype.Handle_list> handList = cardtype.getHandle_list();

        int dhandleSize = handList.size();
        if (dhandleSize == 0)
        {
            return false;
        }

        for (int ii = 0; ii < dhandleSize; ii++)
        {
            boolean isPresent;
            String tempId;
            Cardtype.Handle_list tempDhandle;
            for (int i = 0; i < size; i++)
            {
                Dispose disPoseInfo = disposes.get(i);
                isPresent = disPoseInfo.isPresent();
                tempId = disPoseInfo.getTemplateId();
                if (!isPresent && !disPoseInfo.isMatch())
                {
                    tempDhandle = handList.get(ii);
                    int handtype = tempDhandle.getHandtype();
                    if ((TextUtils.isEmpty(tempId) && handtype == 0) || (!TextUtils.isEmpty(tempId) && tempDhandle.getHandleid().contains(tempId)))
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private boolean matchCouponSatisfy(CouponList cl)
    {
        // Adds price * counts of free units whose template id lies within a handle id, across all
        // handle items in order, and answers true once the total reaches satisfymoney; a threshold
        // of 0 or less accepts the first such unit. Example: threshold 300 with units of 120 and
        // 200 is reached on the second unit at 320. A unit covered by two handle items counts
        // twice.
        int size = disposes.size();
        double payfee = cl.getSatisfymoney();
        ArrayList<CouponList.Handle_list> handle_list = cl.getHandle_list();
        int dhandleSize = handle_list.size();
        if (dhandleSize == 0)
        {
            return false;
        }
        boolean isPresent;
        String tempId;
        double sum = 0.0;
        for (int ii = 0; ii < dhandleSize; ii++)
        {
            for (int i = 0; i < size; i++)
            {
                Dispose disPoseInfo = disposes.get(i);
                isPresent = disPoseInfo.isPresent();
                tempId = disPoseInfo.getTemplateId();
                if (!isPresent && !disPoseInfo.isMatch() && handle_list.get(ii).getHandleid().contains(tempId))
                {
                    sum += disPoseInfo.getPrice() * disPoseInfo.getCounts();
                    if (payfee <= 0 || (payfee > 0 && sum >= payfee))
                    {//满减
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean matchFestival(Festival festival)
    {
        // Festival type 0 needs one free unit whose template id lies within a handle id. Any other
        // type reads a comma-separated id list and needs the summed payable price of matching free
        // units to reach the pay threshold. A true result also marks the festival as used, and a
        // false one never clears that flag.
        int size = disposes.size();
        int festivaltype = festival.getFestivaltype();
        int discounttype = festival.getDiscounttype();
        boolean isUserfalse = false;
        if (festivaltype == 0)
        {//指定类
            ArrayList<Festival.Handle_list> handle_list = festival.getHandle_lists();
            int dhandleSize = handle_list.size();
            if (dhandleSize == 0)
            {
                return false;
            }

            boolean isPresent;
            String tempId;
            for (int ii = 0; ii < dhandleSize; ii++)
            {
                String templateId = handle_list.get(ii).getHandleid();
                for (int j = 0; j < size; j++)
                {
                    Dispose tempDispose = disposes.get(j);
                    isPresent = tempDispose.isPresent();
                    tempId = tempDispose.getTemplateId();
                    if (!isPresent && !tempDispose.isMatch())
                    {
                        if (templateId.contains(tempId))
                        {
                            return true;
                        }
                    }
                }
            }
        } else
        { //任意
            // A string without commas is taken as a single id; an empty or null string gives no
            // ids, so the sum is 0 and only a threshold of 0 or less passes.
            String handStrs = festival.getHandleList();
            ArrayList<String> hadlers = new ArrayList<String>();
            if (!TextUtils.isEmpty(handStrs))
            {
                if (!handStrs.contains(","))
                {
                    hadlers.add(handStrs);
                } else
                {
                    String[] str = handStrs.split(",");
                    for (int i = 0; i < str.length; i++)
                    {
                        hadlers.add(str[i]);
                    }
                }
            }
            double sumMatchedPrice = sumMatchedPrice(hadlers);
            double payfee = festival.getDoublePayfee();

            if (sumMatchedPrice >= payfee)
            {
                isUserfalse = true;
            }
        }

        if (isUserfalse)
        {
            festival.setUse(true);
        }
        return isUserfalse;
    }

    // [beans] 重新计算是否可用
    public void refreshEnableState(boolean applyAll)
    {
        // Checked beans keep their state. For the rest, layout type 15 covers coupons and cards
        // (coupon card type 3 by unit counts, other coupons by spend threshold), 16 is cast to Vip
        // and 17 to Festival, and any other layout type ends up disabled. The checks ignore units
        // already matched or present, so the outcome depends on what has been applied to disposes
        // before this call.
        for (MutilBean mutilBeanItem : beans)
        {
            //已选中的不须重新计算是否可用
            if (mutilBeanItem.isChecked())
            {
                continue;
            }

            boolean isUsable = false;
            if (mutilBeanItem.getLayoutViewType() == 15)
            {
                if (mutilBeanItem instanceof CouponList)
                {
                    CouponList couponlist = (CouponList) mutilBeanItem;
                    if (couponlist.getCardtype() == 3)
                    {
                        isUsable = matchCouponCount(couponlist);//按比例
                    } else
                    {
                        isUsable = matchCouponSatisfy(couponlist);//满减
                    }
                } else if (mutilBeanItem instanceof Cardtype)
                {
                    Cardtype cardtype = (Cardtype) mutilBeanItem;
                    isUsable = matchCardType(cardtype);//卡
                }
            } else if (mutilBeanItem.getLayoutViewType() == 16)
            {
                Vip vip = (Vip) mutilBeanItem;
                isUsable = matchVip(vip);//vip
            } else if (mutilBeanItem.getLayoutViewType() == 17)
            {
                Festival festival = (Festival) mutilBeanItem;
                isUsable = matchFestival(festival);
            }

            //未选中项根据实时计算设置可用性
            mutilBeanItem.setEnable(isUsable);

            //不可用的取消选中
            if (!isUsable)
            {
                mutilBeanItem.setChecked(false);
                mutilBeanItem.setEnable(false);
            }
        }
    }

    /**
     * [sortAndApply的p]
     * 按券的剩余金额(tempDiscount)依次抵扣匹配的项目
     */
    public void applyTempCoupon(CouponList cl)
    {
        // Cash coupon: the remaining amount in tempDiscount is spent unit by unit over free units
        // whose template id lies within a handle id. Example: 150 against two units of 100: the
        // first is fully covered (thisfee 0, tempDiscount 50), the second pays the uncovered 50 at
        // rate 0.5 and tempDiscount becomes -50.
        final boolean isUse = cl.isChecked();

        int size = disposes.size();
        ArrayList<CouponList.Handle_list> handle_list = cl.getHandle_list();
        int dhandleSize = handle_list.size();

        boolean isPresent;
        String tempId;
        for (int ii = 0; ii < dhandleSize; ii++)
        {
            String mess_tempId = handle_list.get(ii).getHandleid();
            for (int j = 0; j < size; j++)
            {
                Dispose tempDispose = disposes.get(j);
                isPresent = tempDispose.isPresent();
                tempId = tempDispose.getTemplateId();
                if (!isPresent && mess_tempId.contains(tempId) && !isMatchedDispose(tempDispose))
                {
                    //优惠单剩余金额
                    double tempDiscount = cl.getTempDiscount();
                    double price = priceOf(tempId);
                    double discountFee = tempDiscount - price;

                    // Reaching another matching unit after the amount is used up restores
                    // tempDiscount to the coupon's full discount and stops; if no such unit
                    // follows, tempDiscount keeps its last value, which may be negative.
                    if (tempDiscount <= 0)
                    {
                        //已用完, 恢复并退出
                        cl.setTempDiscount(cl.getDiscount());
                        return;
                    }
                    cl.setTempDiscount(discountFee);

                    double disRate = 0;
                    double money = 0;
                    double thisfee;
                    // A discountFee of 0 or more means the unit is fully covered: it pays 0 at
                    // rate 0, and its previous money becomes the disfee.
                    if (discountFee >= 0)
                    {
                        //满足要求
                        money = tempDispose.getMoney();
                        thisfee = 0;
                    } else
                    {
                        //（单）优惠比例
                        disRate = Math.abs(discountFee) / price;
                        disRate = RoundingUtils.roundToThreeDecimals(disRate);
                        money = tempDispose.getMoney();
                        thisfee = Math.abs(discountFee);
                        thisfee = RoundingUtils.roundToThreeDecimals(thisfee);
                    }

                    tempDispose.setMatch(true);
                    tempDispose.setThisfee(thisfee);
                    tempDispose.setMoney(thisfee);
                    tempDispose.setDiscount(100 * disRate);

                    tempDispose.setDisfee("" + (money - thisfee));

                    // isUse is the coupon's checked flag; an unchecked coupon still marks units
                    // matched and sets their fees but leaves no source tag.
                    applyCouponInfo(tempDispose, cl, isUse);
                }
            }
        }

    }

    /**
     * [sortAndApply的p]
     * 选中优惠对dispose的操作: disposes/set discount-setDisid/DisType/DisFee/Remark...
     */
    public void applyCoupon(CouponList cl)
    {
        // Percentage coupon: every free unit whose template id lies within a handle id pays its
        // own price * counts at the coupon's discount percentage. Example: price 200, counts 1,
        // discount 80 gives thisfee 160 and disfee 40. It reads the unit's price field rather than
        // priceById.
        int size = disposes.size();
        final boolean isUse = cl.isChecked();
        ArrayList<CouponList.Handle_list> mess_handle_list = cl.getHandle_list();
        int mess_handleSize = mess_handle_list.size();

        boolean isPresent;
        String tempId, mess_tempId;
        for (int ii = 0; ii < mess_handleSize; ii++)
        {
            mess_tempId = mess_handle_list.get(ii).getHandleid();
            for (int j = 0; j < size; j++)
            {
                Dispose tempDispose = disposes.get(j);
                isPresent = tempDispose.isPresent();
                tempId = tempDispose.getTemplateId();
                if (!isPresent && mess_tempId.contains(tempId) && !isMatchedDispose(tempDispose))
                {
                    double intent_price = tempDispose.getPrice();
                    int counts = tempDispose.getCounts();
                    tempDispose.setMatch(true);
                    double all = intent_price * counts;
                    tempDispose.setDiscount(cl.getDiscount());
                    double thisFee = all * tempDispose.getDiscount() / 100;
                    tempDispose.setDisfee("" + (all - thisFee));
                    tempDispose.setMoney(thisFee);
                    tempDispose.setThisfee(thisFee);

                    applyCouponInfo(tempDispose, cl, isUse);
                }
            }
        }
    }

    //周年庆
    public void applyFestival(Festival festival)
    {

        boolean use = festival.isChecked();
        int size = disposes.size();
        int discounttype = festival.getDiscounttype();
        int festivaltype = festival.getFestivaltype();
        double discount = festival.getDiscount();
        double payfee = festival.getDoublePayfee();
        // Type 0 discounts each free, unmatched unit whose template id lies within a handle id, or
        // every free unit when discounttype is 1, to the festival's percentage of its recorded
        // price. Example: price 300 at discount 90 pays 270 with disfee 30; discount keeps the
        // percentage, not a fraction.
        if (festivaltype == 0)
        {//指定类
            ArrayList<Festival.Handle_list> handle_lists = festival.getHandle_lists();
            int hlLen = handle_lists.size();
            Dispose tempDispose;

            boolean isPresent;
            String tempId;
            for (int ii = 0; ii < hlLen; ii++)
            {
                String templateId = handle_lists.get(ii).getHandleid();
                for (int j = 0; j < size; j++)
                {
                    tempDispose = disposes.get(j);
                    isPresent = tempDispose.isPresent();
                    tempId = tempDispose.getTemplateId();

                    if (!isPresent)
                    {
                        double price = priceOf(tempId);

                        if ((templateId.contains(tempId) || discounttype == 1) && !isMatchedDispose(tempDispose))
                        {
                            double disCount = RoundingUtils.roundToThreeDecimals(price * (discount / 100));
                            tempDispose.setDiscount(discount);//使用折扣, 不是折扣比例
                            tempDispose.setMatch(true);
                            tempDispose.setMoney(disCount);
                            tempDispose.setThisfee(disCount);
                            tempDispose.setDisfee("" + (price - disCount));
                            applyFestivalInfo(tempDispose, 0, festival.getCardid(), festival.getCardname(), use);
                        }
                    }
                }
            }
        }

        // Type 1 works from the comma-separated ids: multiple is how many whole times the summed
        // payable price of matching free units covers payfee, and nothing is applied below one.
        if (festivaltype == 1)
        { //任意
            String handStrs = festival.getHandleList();
            ArrayList<String> hadlers = new ArrayList<String>();
            if (!handStrs.contains(","))
            {
                hadlers.add(handStrs);
            } else
            {
                String[] str = handStrs.split(",");
                if (str == null)
                {
                    return;
                }
                for (int i = 0; i < str.length; i++)
                {
                    hadlers.add(str[i]);
                }
            }
            // From here size counts ids, not units; the inner loop reads disposes.size() directly.
            size = hadlers.size();
            double sumMatchedPrice = sumMatchedPrice(hadlers);
            int multiple = (int) (sumMatchedPrice / payfee);

            if (multiple > 0)
            {
                //按满额倍数叠加优惠
                if (discounttype == 3)
                {
                    // The amount off grows with each threshold reached: a sum of 300 over payfee
                    // 100 gives multiple 3, so 30 off becomes 90 off.
                    discount = discount * multiple;
                }
                Dispose tempDispose;

                boolean isPresent;
                String tempId;
                for (int i = 0; i < size; i++)
                {
                    String tid = hadlers.get(i);
                    // The price comes from the list id itself, so it is a recorded price only when
                    // that id equals a recorded template id.
                    double price = priceOf(tid);
                    for (int j = 0; j < disposes.size(); j++)
                    {
                        tempDispose = disposes.get(j);
                        isPresent = tempDispose.isPresent();
                        tempId = tempDispose.getTemplateId();
                        if (!isPresent && tid.contains(tempId) && !isMatchedDispose(tempDispose))
                        {
                            tempDispose.setMatch(true);
                            // The amount off is spread over the matched units as one shared rate:
                            // (300 - 90) / 300 = 0.7, so units of 200 and 100 pay 140 and 70. The
                            // sum was fixed before any unit was marked, so every unit uses the
                            // same rate.
                            double dis = (sumMatchedPrice - discount) / sumMatchedPrice;
                            dis = RoundingUtils.roundToThreeDecimals(dis);
                            double thisfee = price * dis;
                            thisfee = RoundingUtils.roundToThreeDecimals(thisfee);
                            tempDispose.setDiscount(dis * 100);
                            tempDispose.setDisfee("" + (price - thisfee));
                            tempDispose.setMoney(thisfee);
                            tempDispose.setThisfee(thisfee);
                            applyFestivalInfo(tempDispose, 0, festival.getCardid(), festival.getCardname(), use);
                        }
                    }
                }
            }
        }
    }

    /**
     * [sortAndApply的p]
     * 选中优惠对dispose的操作: disposes/set discount-setDisid/DisType/DisFee/Remark...
     * 甄选出每个单对应的最优折扣！
     */
    public void applyCard(Cardtype cardtype)
    {

        // Building the rate map already gives away gift units and marks them present, so the loop
        // below skips them. Each remaining free unit is looked up by its own template id, so only
        // handle ids equal to that id apply here, unlike the substring test of the gift step.
        // Example: recorded price 200 at rate 0.75 pays 150, stores discount 75 and disfee 50, and
        // carries distype 4 or 8 plus the handle's project identity.
        String cardtypeid = cardtype.getCardid();
        String cardname = cardtype.getCardname();
        ArrayList<Cardtype.Handle_list> disHandleArr = cardtype.getHandle_list();
        int size = disposes.size();
        HashMap<String, Object> mutilMap = buildCardDiscountMap(disHandleArr, cardtypeid, cardname);
        Dispose tempDispose;
        double intent_price;
        double discountFee;
        double thisFee;
        double disCount = 0;
        boolean isPresent;
        String tempId;
        for (int k = 0; k < size; k++)
        {
            tempDispose = disposes.get(k);
            isPresent = tempDispose.isPresent();
            tempId = tempDispose.getTemplateId();
            if (!isPresent)
            {
                boolean isOk = false;
                String template_tempId1 = tempId;

                int handtype = 0;
                String tid = null;
                // A missing map or missing keys leave isOk false and the unit unchanged.
                if (mutilMap != null && mutilMap.get(template_tempId1 + "type") != null && mutilMap.get(template_tempId1 + "discount") != null)
                {
                    handtype = (Integer) mutilMap.get(template_tempId1 + "type");
                    disCount = (Double) mutilMap.get(template_tempId1 + "discount");
                    tid = (String) mutilMap.get(template_tempId1 + "typeid");
                    isOk = true;
                }
                if (isOk && template_tempId1.contains(tempDispose.getTemplateId()) && !isMatchedDispose(tempDispose))
                {
                    intent_price = priceOf(tempDispose.getTemplateId());
                    discountFee = intent_price * disCount;
                    thisFee = RoundingUtils.roundToThreeDecimals(discountFee);

                    tempDispose.setHandleprjidentity(tid);
                    tempDispose.setDiscount(disCount * 100);
                    tempDispose.setMatch(true);
                    tempDispose.setThisfee(thisFee);
                    tempDispose.setMoney(thisFee);
                    tempDispose.setDisfee("" + (intent_price - thisFee));

                    applyDiscountInfo(tempDispose, handtype, cardtypeid, cardname, true);
                }
            }
        }
    }

    /**
     * [sortAndApply的p]
     * 按比例券: 每个券项目只作用于第一个匹配的单
     *
     * @param coupon
     */
    public void applyProportionalCoupon(CouponList coupon)
    {
        // Proportional coupon: the rate is the coupon's discount value divided by the face value
        // of its items, and each matched unit pays its recorded price at that rate. Example: items
        // worth 200 in total with discount 150 give rate 0.75, so a unit recorded at 100 pays 75
        // with disfee 25.
        int size = disposes.size();
        Dispose tempDispose;
        final boolean isUse = coupon.isChecked();
        ArrayList<CouponList.Handle_list> handList = coupon.getHandle_list();
        int dhandleSize = handList.size();

        boolean isPresent;
        String tempId;
        for (int ii = 0; ii < dhandleSize; ii++)
        {
            String couponTId = handList.get(ii).getHandleid();
            for (int i = 0; i < size; i++)
            {
                tempDispose = disposes.get(i);
                isPresent = tempDispose.isPresent();
                tempId = tempDispose.getTemplateId();
                if (!isPresent && couponTId.contains(tempId) && !tempDispose.isMatch())
                {
                    double money = totalCouponAmount(coupon);
                    double rate = coupon.getDiscount() / money;
                    rate = RoundingUtils.roundToThreeDecimals(rate);
                    double price = priceOf(tempId);
                    double thisFee = price * rate;

                    thisFee = RoundingUtils.roundToThreeDecimals(thisFee);
                    tempDispose.setMatch(true);
                    tempDispose.setMoney(thisFee);
                    tempDispose.setThisfee(thisFee);
                    tempDispose.setDiscount(rate * 100);
                    tempDispose.setDisfee("" + (price - thisFee));
                    applyCouponInfo(tempDispose, coupon, isUse);
                    // Each handle entry takes only the first free matching unit, so an id listed
                    // twice in the coupon covers two units; matchCouponCount checks that enough
                    // units exist.
                    break;
                }
            }
        }
    }

    /**
     * [sortAndApply的p]
     * 选中优惠对dispose的操作: disposes/set discount-setDisid/DisType/DisFee/Remark...
     * 甄选出每个单对应的最优折扣！
     */
    public void applyVip(Vip vip)
    {

        // For each vip handle entry, builds its map (gifting units on the way), then gives every
        // free unit whose template id lies within the handle id its recorded price times the rate,
        // tagged with the stored distype and the vip's card id and name. Entries run in list
        // order, so a unit taken by an earlier entry keeps that rate even when a later entry's is
        // lower.
        int size = disposes.size();
        ArrayList<Vip.Handle_list> handlerList = vip.getHandle_lists();
        int dhandleSize = handlerList.size();
        Vip.Handle_list tempDhandle;
        Dispose tempDispose;
        int discountType;
        String mearsgeTempId;
        double intent_price;
        double thisFee;
        double cardDiscount;
        int i;
        for (i = 0; i < dhandleSize; i++)
        {
            tempDhandle = handlerList.get(i);
            mearsgeTempId = tempDhandle.getHandleid();
            HashMap<String, Object> mutilMap = buildVipDiscountMap(tempDhandle, vip.getCardid(), vip.getCardname());
            if (mutilMap == null || mutilMap.get(mearsgeTempId + "type") == null || mutilMap.get(mearsgeTempId + "discount") == null)
            {
                continue;
            }
            discountType = (Integer) mutilMap.get(mearsgeTempId + "type");
            cardDiscount = (Double) mutilMap.get(mearsgeTempId + "discount");
            boolean isPresent;
            String tempId1;
            for (int j = 0; j < size; j++)
            {
                tempDispose = disposes.get(j);
                isPresent = tempDispose.isPresent();
                tempId1 = tempDispose.getTemplateId();
                if (!isPresent && mearsgeTempId.contains(tempId1) && !isMatchedDispose(tempDispose))
                {
                    intent_price = priceOf(tempDispose.getTemplateId());
                    thisFee = intent_price * cardDiscount;

                    thisFee = RoundingUtils.roundToThreeDecimals(thisFee);
                    tempDispose.setDiscount(cardDiscount * 100);
                    tempDispose.setMatch(true);
                    tempDispose.setThisfee(thisFee);
                    tempDispose.setMoney(thisFee);
                    tempDispose.setDisfee("" + (intent_price - thisFee));
                    applyDiscountInfo(tempDispose, discountType, vip.getCardid(), vip.getCardname(), true);
                }
            }
        }
    }

    /**
     * Returns the live list, which sortAndApply reorders in place.
     */
    public ArrayList<MutilBean> getBeans()
    {
        return beans;
    }

    /**
     * Returns the working list itself; recalculate clears and refills this same object, so a
     * caller's reference stays current.
     */
    public List<Dispose> getDisposes()
    {
        return disposes;
    }

    /**
     * isApply true returns every bean and false only the checked ones; the result is a new list
     * holding the same bean objects.
     */
    public ArrayList<MutilBean> getFilteredBeans(boolean isApply)
    {
        int beansSize = beans.size();
        ArrayList<MutilBean> conditions = new ArrayList<MutilBean>(beansSize);

        MutilBean mutilBeanItem;
        for (int i = 0; i < beansSize; i++)
        {
            mutilBeanItem = beans.get(i);
            if (isApply)
            {
                conditions.add(mutilBeanItem);
            }
            //吐槽：下面这个多余
            else if (!isApply && mutilBeanItem.isChecked())
            {
                conditions.add(mutilBeanItem);
            }
        }
        return conditions;
    }

    public void recalculate()
    {
        Dispose tempDispose;
        // Keeps only units with no source id whose discount is not 100, expands originalDisposes
        // afresh and copies each kept unit over the fresh unit with the same identity and
        // position, so every other unit returns to its original state before all checked beans are
        // applied again. Without originals, the beans are just reapplied on top of the current
        // units.
        if (disposes == null)
        {
            return;
        }
        if (originalDisposes.size() > 0)
        {

            // 只保留未使用优惠(无disid)且有折扣的单
            Iterator<Dispose> itr = disposes.iterator();
            while (itr.hasNext())
            {
                tempDispose = itr.next();
                if (tempDispose.getDiscount() == 100 || !TextUtils.isEmpty(tempDispose.getDisid()))
                {
                    itr.remove();
                }
            }

            List<Dispose> calculateDisposes = rebuildDisposes(originalDisposes);

            int disposeSize;
            int size = disposes.size();
            disposeSize = calculateDisposes.size();

            String templateId;
            int templatePosition;
            Dispose disPoseItem;
            String tId;
            int tPosition;

            for (int i = 0; i < size; i++)
            {
                tempDispose = disposes.get(i);
                templateId = tempDispose.getIdentity();
                templatePosition = tempDispose.getPosition();

                for (int j = 0; j < disposeSize; j++)
                {
                    disPoseItem = calculateDisposes.get(j);
                    tId = disPoseItem.getIdentity();
                    tPosition = disPoseItem.getPosition();
                    // Positions repeat across items, each starting at 0, so identity is needed as
                    // well; the first fresh unit matching both takes the copy.
                    if (templateId.equals(tId) && templatePosition == tPosition)
                    {

                        disPoseItem.copy(tempDispose);
                        break;
                    }
                }
            }
            disposes.clear();
            disposes.addAll(calculateDisposes);
        }

        sortAndApply(0, false);
    }

    /**
     * [beans] 按order排序后依次对选中项进行优惠规则的计算, 完成后按itemPosition恢复顺序
     */
    public void sortAndApply(int baseOrder, boolean isRemoveAll)
    {
        // Lower getOrder runs first; since every apply step skips units already matched or
        // present, the first checked bean to reach a unit decides its price.
        Collections.sort(beans, new Comparator<MutilBean>()
        {
            @Override
            public int compare(MutilBean first, MutilBean second)
            {
                return (int) (first.getOrder() - second.getOrder());
            }
        });

        final int beanSize = beans.size();
        for (int i = 0; i < beanSize; i++)
        {
            MutilBean mutilBeanItem = beans.get(i);
            // Unchecked beans change nothing, and units are not reset here, so a second call
            // without recalculate finds them already matched.
            if (!mutilBeanItem.isChecked())
            {//未选中的不计算
                continue;
            }

            if (mutilBeanItem instanceof CouponList)
            {
                //优惠劵
                CouponList couponTemList = (CouponList) (mutilBeanItem);

                // With isRemoveAll, coupons are applied as percentage coupons, all of them when
                // baseOrder is 0 and only card type 2 otherwise; without it, card type 1 is a cash
                // coupon, 2 a percentage coupon and 3 proportional, and other types do nothing.
                // Cards, vip and festivals are applied either way.
                if (isRemoveAll && (baseOrder == 0 || couponTemList.getCardtype() == 2))
                {
                    applyCoupon(couponTemList);
                } else if (!isRemoveAll)
                {
                    switch (couponTemList.getCardtype())
                    {
                        case 1:
                            applyTempCoupon(couponTemList);
                            break;
                        case 2:
                            applyCoupon(couponTemList);
                            break;

                        case 3:
                            applyProportionalCoupon(couponTemList);
                            break;
                    }
                }
            } else if (mutilBeanItem instanceof Cardtype)
            {
                //卡
                Cardtype cardTemList = (Cardtype) mutilBeanItem;
                applyCard(cardTemList);
            } else if (mutilBeanItem instanceof Vip)
            {
                //vip
                Vip vipTemList = (Vip) mutilBeanItem;
                applyVip(vipTemList);
            } else if (mutilBeanItem instanceof Festival)
            {
                //周年庆
                Festival fesTemList = (Festival) mutilBeanItem;
                applyFestival(fesTemList);
            }
        }

        // Restores display order by itemPosition once all checked beans have been applied.
        Collections.sort(beans, new Comparator<MutilBean>()
        {
            @Override
            public int compare(MutilBean first, MutilBean second)
            {
                return first.getItemPosition() - second.getItemPosition();
            }
        });
    }
}
