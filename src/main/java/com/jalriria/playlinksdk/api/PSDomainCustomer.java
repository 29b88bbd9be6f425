/*
 * Customer profile values; StubCustomer returns null for all of them until a sign-in supplies the
 * parsed customer.
 */
package com.jalriria.playlinksdk.api;

import com.jalriria.playlinksdk.enums.PSGender;

import java.util.Date;

/**
 * The signed-in customer's profile; each value is null when unknown.
 */
public interface PSDomainCustomer {
    Double getTotalPurchaseAmount();

    Long getTotalPurchaseCount();

    Long getLevel();

    Date getBirthDate();

    Date getCreationTime();

    PSGender getGender();

    Date getLastPurchaseDate();

    String getPlayerNetworkId();
}
