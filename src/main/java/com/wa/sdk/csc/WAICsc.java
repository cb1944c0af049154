package com.wa.sdk.csc;

import java.util.Map;

/**
 * A customer service component (platform "CSC", module "CSC"): the bot, the chat and the FAQs.
 */
public abstract class WAICsc {

    public abstract void showElva(String showType, Map<String, Object> config);

    public abstract void showConversation(Map<String, Object> config);

    public abstract void showElvaOP(String showType, Map<String, Object> config);

    public abstract void showFAQs(Map<String, Object> config);
}
