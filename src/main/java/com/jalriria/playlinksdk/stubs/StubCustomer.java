/*
 * PSPlaylinkManager serves this as the customer domain until sign-in parses the real customer from
 * the answer. Callers must treat null as unknown, since even getGender returns null rather than
 * PSGender.UNKNOWN.
 */
package com.jalriria.playlinksdk.stubs;

import com.jalriria.playlinksdk.enums.PSGender;
import com.jalriria.playlinksdk.system.domain_logic.customer.PSDomainLogicCustomer;

import java.util.Date;

/**
 * The customer before activation: nothing is known yet, so every value is null.
 */
public class StubCustomer implements PSDomainLogicCustomer {
    @Override
    public Double getTotalPurchaseAmount() {
        return null;
    }

    @Override
    public Long getTotalPurchaseCount() {
        return null;
    }

    @Override
    public Long getLevel() {
        return null;
    }

    @Override
    public Date getBirthDate() {
        return null;
    }

    @Override
    public Date getCreationTime() {
        return null;
    }

    @Override
    public PSGender getGender() {
        return null;
    }

    @Override
    public Date getLastPurchaseDate() {
        return null;
    }

    @Override
    public String getPlayerNetworkId() {
        return null;
    }
}
