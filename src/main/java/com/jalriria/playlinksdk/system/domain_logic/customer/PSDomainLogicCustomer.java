package com.jalriria.playlinksdk.system.domain_logic.customer;

import com.jalriria.playlinksdk.api.PSDomainCustomer;

/**
 * The customer domain as the SDK's other domains hold it.
 */
public interface PSDomainLogicCustomer extends PSDomainCustomer {
}
