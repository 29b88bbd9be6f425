/*
 * Gson fills these boxed fields straight from JSON and the customer interface hands them out. A
 * key missing from the answer therefore reads back as null rather than zero. The three date fields
 * stay raw and are turned into a Date only inside their getters.
 */
package com.jalriria.playlinksdk.system.domain_logic.customer;

import com.google.gson.annotations.SerializedName;
import com.jalriria.playlinksdk.enums.PSGender;

import java.util.Date;

/**
 * The signed-in customer, read from the "customer" object of the backend's sign-in answer. Dates
 * arrive as epoch milliseconds.
 */
public class PSDomainLogicCustomerImpl implements PSDomainLogicCustomer {
    @SerializedName("total_purchase_amount")
    Double mTotalPurchaseAmount;
    @SerializedName("total_purchase_count")
    Long mTotalPurchaseCount;
    @SerializedName("level")
    Long mLevel;
    /**
     * Kept as the raw number the backend sends; getBirthDate converts it on each call, as do the
     * creation and last-purchase getters.
     */
    @SerializedName("birth_date")
    Long mBirthDate;
    @SerializedName("creation_time")
    Long mCreationTime;
    @SerializedName("gender")
    PSGender mGender;
    @SerializedName("last_purchase_date")
    Long mLastPurchaseDate;
    @SerializedName("player_network_id")
    String mPlayerNetworkId;

    @Override
    public Double getTotalPurchaseAmount() {
        return mTotalPurchaseAmount;
    }

    @Override
    public Long getTotalPurchaseCount() {
        return mTotalPurchaseCount;
    }

    @Override
    public Long getLevel() {
        return mLevel;
    }

    @Override
    public Date getBirthDate() {
        return toDate(mBirthDate);
    }

    @Override
    public Date getCreationTime() {
        return toDate(mCreationTime);
    }

    @Override
    public PSGender getGender() {
        return mGender;
    }

    @Override
    public Date getLastPurchaseDate() {
        return toDate(mLastPurchaseDate);
    }

    @Override
    public String getPlayerNetworkId() {
        return mPlayerNetworkId;
    }

    /**
     * Null stays null, so an absent date reaches callers as absent. Otherwise every call builds a
     * new Date, so a caller that changes the returned object leaves this customer unchanged.
     */
    private static Date toDate(Long millis) {
        return millis == null ? null : new Date(millis);
    }
}
