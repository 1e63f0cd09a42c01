package com.solsatra.android2d.iap;

/**
 * Stand-in for the billing library: the service is there, but nothing is ever paid. Update
 * reports the list of packs (6) until a request is sent; every request is then answered with
 * error 1, not paid (3), unless a test's own call to setPaid(true) has it answered bought (7).
 * reset goes back to the main view (0) and GetFeed to the list. It has no price list (GetPrice
 * fails, so the game shows its own prices), no product terms and verifies no code.
 */
public class IAPLib {
    private static int state = 6;
    private static boolean paid;

    /** For tests only: whether the next requests are answered bought. */
    public static void setPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public static boolean CheckAvailable() {
        return true;
    }

    public static void GetFeed() {
        state = 6;
    }

    public static int Update() {
        return state;
    }

    public static int getError() {
        return state == 3 ? 1 : 0;
    }

    public static String GetPrice(int contentId, String kind) {
        throw new Error("the stand-in has no price list");
    }

    public static String GetTermsAndConditions(int contentId, String kind) {
        return "";
    }

    public static String GetBillingType(int contentId, String kind) {
        return null;
    }

    public static void SendRequest(int contentId, String kind) {
        state = paid ? 7 : 3;
    }

    public static boolean verifyRequest(int code) {
        return false;
    }

    public static void redeemCode() {
    }

    public static void reset() {
        state = 0;
    }

    public static void setLanguage(String language) {
    }
}
