package com.solsatra.android2d.iap;

/**
 * Stand-in for the billing library: in-app purchases are unavailable and nothing is ever paid.
 * It reports no shop, no prices and no product terms, starts no request, never reports a
 * purchase (Update gives 0, never 7) and verifies no code.
 */
public class IAPLib {
    public static boolean CheckAvailable() {
        return false;
    }

    public static void GetFeed() {
    }

    /**
     * 0: the shop's main screen, with nothing bought.
     */
    public static int Update() {
        return 0;
    }

    public static int getError() {
        return 0;
    }

    /**
     * No price, so the game lists no pack.
     */
    public static String GetPrice(int contentId, String kind) {
        return null;
    }

    public static String GetTermsAndConditions(int contentId, String kind) {
        return "";
    }

    public static String GetBillingType(int contentId, String kind) {
        return null;
    }

    public static void SendRequest(int contentId, String kind) {
    }

    public static boolean verifyRequest(int code) {
        return false;
    }

    public static void redeemCode() {
    }

    public static void reset() {
    }

    public static void setLanguage(String language) {
    }
}
